// Stands in for the camera SDK's UartPTZControlCmd: the "Uart.PTZControlCmd" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class UartPTZControlCmd {
    @JSONField(name = "MirrorOperation")
    private boolean mirrorOperation;
    @JSONField(name = "FlipOperation")
    private boolean flipOperation;
    @JSONField(name = "ModifyCfg")
    private boolean modifyCfg;

    public boolean isMirrorOperation() {
        return mirrorOperation;
    }

    public void setMirrorOperation(boolean mirrorOperation) {
        this.mirrorOperation = mirrorOperation;
    }

    public boolean isFlipOperation() {
        return flipOperation;
    }

    public void setFlipOperation(boolean flipOperation) {
        this.flipOperation = flipOperation;
    }

    public boolean isModifyCfg() {
        return modifyCfg;
    }

    public void setModifyCfg(boolean modifyCfg) {
        this.modifyCfg = modifyCfg;
    }
}
