package com.sydevia.activity.cloud.view;

/**
 * The cloud purchase page of the older web version (used when the build's switch
 * USE_OLD_CLOUD_WEB is on): the same screen on the server's older page.
 */
public class OldCloudWebActivity extends CloudWebActivity {

    @Override
    public String getPagePath() {
        return "/cloud/old/goods";
    }
}
