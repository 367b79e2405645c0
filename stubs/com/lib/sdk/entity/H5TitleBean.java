// Stands in for the camera SDK's H5TitleBean: how a web page asks the app to show its title bar.
package com.lib.sdk.entity;

import java.util.List;

public class H5TitleBean {
    private boolean backShow;
    private boolean cloudHomePage;
    private boolean cloudExpired;
    private List<RightFunBtn> rightFunBtn;

    public boolean isBackShow() {
        return backShow;
    }

    public void setBackShow(boolean backShow) {
        this.backShow = backShow;
    }

    public boolean isCloudHomePage() {
        return cloudHomePage;
    }

    public void setCloudHomePage(boolean cloudHomePage) {
        this.cloudHomePage = cloudHomePage;
    }

    public boolean getCloudExpired() {
        return cloudExpired;
    }

    public void setCloudExpired(boolean cloudExpired) {
        this.cloudExpired = cloudExpired;
    }

    public List<RightFunBtn> getRightFunBtn() {
        return rightFunBtn;
    }

    public void setRightFunBtn(List<RightFunBtn> rightFunBtn) {
        this.rightFunBtn = rightFunBtn;
    }

    public static class RightFunBtn {
        private String funName;

        public String getFunName() {
            return funName;
        }

        public void setFunName(String funName) {
            this.funName = funName;
        }
    }
}
