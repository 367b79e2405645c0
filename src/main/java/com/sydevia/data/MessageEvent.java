package com.sydevia.data;

/**
 * App-wide event on the EventBus. messageId says what happened: 1 a share was accepted,
 * 2 a device was renamed, 3 the user signed out, 5 a device was added, 6 one was deleted,
 * 7 a device was configured, 9 the cloud tab's visibility, 10 a shared device was added,
 * 11 and 12 devices new in the list, 13 the cloud service state of a device changed.
 */
public class MessageEvent {

    private final int messageId;
    private String devId;
    private int devType;
    private String devName;
    private boolean showCloudServer;
    private boolean supportCloudService;
    private String path;

    public MessageEvent(int messageId) {
        this.messageId = messageId;
    }

    public MessageEvent(int messageId, String devId) {
        this.messageId = messageId;
        this.devId = devId;
    }

    public MessageEvent(int messageId, String devId, int devType) {
        this.messageId = messageId;
        this.devId = devId;
        this.devType = devType;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public boolean isShowCloudServer() {
        return showCloudServer;
    }

    public void setShowCloudServer(boolean showCloudServer) {
        this.showCloudServer = showCloudServer;
    }

    public boolean isSupportCloudService() {
        return supportCloudService;
    }

    public void setSupportCloudService(boolean supportCloudService) {
        this.supportCloudService = supportCloudService;
    }

    public String getPath() {
        return path;
    }
}
