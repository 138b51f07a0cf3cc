/*
 * Holds the shared integer flag value YES, equal to 1.
 */
package com.lordalia.stvgamesdk.plugin.constant;

public class Constant {
    public static final int YES = 1;
}
