package com.sydevia.data;

import java.io.Serializable;

/**
 * A firmware upgrade offered for a device: the version it runs and the firmware file that
 * replaces it. Handed to the upgrade screen under the extra "upgradeBean".
 */
public class UpgradeBean implements Serializable {
    private String curVersion;
    private String fileName;

    public UpgradeBean() {
    }

    public UpgradeBean(String curVersion, String fileName) {
        this.curVersion = curVersion;
        this.fileName = fileName;
    }

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
