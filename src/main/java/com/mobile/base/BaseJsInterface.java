package com.mobile.base;

/**
 * The calls the app's web pages make into the app through its JavaScript bridge. Web screens and
 * web dialogs implement them; each answer is a JSON text or a plain value.
 */
public interface BaseJsInterface {
    void accessTokenError(int errorCode);

    void payPalCard(int itemIndex);

    String getAppBaseMessage();

    String getSupportCloudServerDevList();

    void openCloudPlayBack(String param);

    String getAlarmPushInfo(String isEncrypted);

    int checkDevLogin(String devId);

    void closeWindow();

    void back();

    String getDeviceBySn(String sn);

    void openCloudMessage(String userId);

    String getDevInfo(String sn);

    void openQRScan();

    void playTimeAlbumVideo(String mark);

    void setEnableRefresh(boolean enabledRefresh);

    void setTopBottomBar(String jsonInfo);

    void notifyOrderResult(String result);

    void openPhoneSysSettings(String action);

    void openDetectionArea(String detectType);

    void openAlarmSettings(String cmdInfo);
}
