/*
 * Read-only data holder with one string and two integers, exposed through getters only, with no
 * setters or logic.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle;

public class ScoreTaskBean {
    private String empty;
    private int starNumber;
    private int endNumber;

    public String getEmpty() {
        return empty;
    }

    public int getStarNumber() {
        return starNumber;
    }

    public int getEndNumber() {
        return endNumber;
    }

}
