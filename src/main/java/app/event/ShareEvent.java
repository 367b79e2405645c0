package app.event;

import app.share.ShareManager;

/**
 * The result of a share request to the server: whether it succeeded, the data it answered (JSON
 * text) or the error, and which request it was.
 */
public class ShareEvent {

    private final boolean success;
    private final ShareManager.ShareError error;
    private final String data;
    private final ShareManager.ShareAction action;

    public ShareEvent(boolean success, String data, ShareManager.ShareAction action) {
        this.success = success;
        this.error = null;
        this.data = data;
        this.action = action;
    }

    public ShareEvent(ShareManager.ShareError error, String data, ShareManager.ShareAction action) {
        this.success = false;
        this.error = error;
        this.data = data;
        this.action = action;
    }

    public boolean isSuccess() {
        return success;
    }

    public ShareManager.ShareError getError() {
        return error;
    }

    public String getData() {
        return data;
    }

    public ShareManager.ShareAction getAction() {
        return action;
    }
}
