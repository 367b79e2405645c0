package com.sydevia.data;

import java.io.Serializable;

/** The server's answer to a finished coin task: coins awarded, and how often the task was done of how often it may be. */
public class CoinTaskFinishBean implements Serializable {

    private int awardCoins;
    private int execTimes;
    private int taskTimes;

    public int getAwardCoins() {
        return awardCoins;
    }

    public int getExecTimes() {
        return execTimes;
    }

    public int getTaskTimes() {
        return taskTimes;
    }
}
