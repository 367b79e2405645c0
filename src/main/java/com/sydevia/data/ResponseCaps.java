package com.sydevia.data;

import com.google.gson.annotations.SerializedName;

/** The caps server's answer: ret (200 for success) and the cloud disk capability asked for. */
public class ResponseCaps {
    private int ret;
    private Caps caps;

    public int getRet() {
        return ret;
    }

    public Caps getCaps() {
        return caps;
    }

    /** The capability "xmc.cloud.disk": whether it is on. */
    public static class Caps {
        @SerializedName("xmc.cloud.disk")
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }
    }
}
