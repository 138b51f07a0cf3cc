/*
 * Holds one score history entry for a ScoreDetailHolder row: the task name, its creation time as
 * text, and the signed score change, readable only through getters.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle;

public class ScoreDetailBean {
    private String taskName;
    private String createTime;
    private int integral;

    public String getTaskName() {
        return taskName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIntegral() {
        return integral;
    }

}
