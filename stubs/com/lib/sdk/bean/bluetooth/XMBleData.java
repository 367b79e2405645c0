// Stands in for the camera SDK's XMBleData: one message a device sent over Bluetooth (protocol
// version, function id, command id, content as hex text).
package com.lib.sdk.bean.bluetooth;

public class XMBleData {
    private int version;
    private int funId;
    private int cmdId;
    private String contentDataHexString;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getFunId() {
        return funId;
    }

    public void setFunId(int funId) {
        this.funId = funId;
    }

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public String getContentDataHexString() {
        return contentDataHexString;
    }

    public void setContentDataHexString(String contentDataHexString) {
        this.contentDataHexString = contentDataHexString;
    }
}
