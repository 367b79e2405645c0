package com.sydevia.data;

/**
 * The "stat" of the app capability answer: whether the cloud disk is offered ("disk") and the
 * voice speakers the app supports ("spk").
 */
public class DiskConfigBean {

    public boolean disk;
    public int[] spk;

    public boolean isDisk() {
        return disk;
    }

    public void setDisk(boolean disk) {
        this.disk = disk;
    }

    public int[] getSpk() {
        return spk;
    }

    public void setSpk(int[] spk) {
        this.spk = spk;
    }
}
