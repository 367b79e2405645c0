// Stands in for the camera SDK's H5DevListBean: the app, user and device list handed to a web
// page.
package com.lib.sdk.entity;

import java.util.List;

public class H5DevListBean {
    private String appName;
    private String appVersion;
    private String packageName;
    private String appKey;
    private String userId;
    private String userAccount;
    private List<DevBean> devList;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public List<DevBean> getDevList() {
        return devList;
    }

    public void setDevList(List<DevBean> devList) {
        this.devList = devList;
    }

    public static class DevBean {
        private String devId;
        private String devName;
        private int devType;
        private String oemId;
        private String pid;
        private int devState;
        private String qrcodeInfo;
        private List<ChnBean> chnList;

        public String getDevId() {
            return devId;
        }

        public void setDevId(String devId) {
            this.devId = devId;
        }

        public String getDevName() {
            return devName;
        }

        public void setDevName(String devName) {
            this.devName = devName;
        }

        public int getDevType() {
            return devType;
        }

        public void setDevType(int devType) {
            this.devType = devType;
        }

        public String getOemId() {
            return oemId;
        }

        public void setOemId(String oemId) {
            this.oemId = oemId;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public int getDevState() {
            return devState;
        }

        public void setDevState(int devState) {
            this.devState = devState;
        }

        public String getQrcodeInfo() {
            return qrcodeInfo;
        }

        public void setQrcodeInfo(String qrcodeInfo) {
            this.qrcodeInfo = qrcodeInfo;
        }

        public List<ChnBean> getChnList() {
            return chnList;
        }

        public void setChnList(List<ChnBean> chnList) {
            this.chnList = chnList;
        }
    }

    public static class ChnBean {
        private int chnId;
        private int chnState;

        public ChnBean(int chnId, int chnState) {
            this.chnId = chnId;
            this.chnState = chnState;
        }

        public int getChnId() {
            return chnId;
        }

        public int getChnState() {
            return chnState;
        }
    }
}
