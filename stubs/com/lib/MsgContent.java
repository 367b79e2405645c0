// Stands in for the camera SDK: the extra content of an SDK answer (Message.obj).
package com.lib;

public class MsgContent {
    public int sender;
    public int seq;
    public String str;
    public byte[] pData;
    public int arg3;

    public MsgContent() {
    }

    public MsgContent(int sender, int seq, String str, byte[] pData, int arg3) {
        this.sender = sender;
        this.seq = seq;
        this.str = str;
        this.pData = pData;
        this.arg3 = arg3;
    }
}
