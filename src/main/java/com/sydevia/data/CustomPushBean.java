package com.sydevia.data;

/**
 * A push message of the app's own kind (not a device alarm): it opens a link or a page by type.
 * A notification built from it starts the app with the extra "FromType" set to {@link #PUSH_TYPE}.
 */
public class CustomPushBean {

    public static final String PUSH_TYPE = "custom_push";

    public String url;
    public int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
