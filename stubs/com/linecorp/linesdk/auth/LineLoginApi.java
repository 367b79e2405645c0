// Stand-in for the LINE SDK class com.linecorp.linesdk.auth.LineLoginApi: LINE sign-in is a service
// this build has no access to, so no login screen can be opened (getLoginIntent throws, which
// callers treat as unavailable) and any result handed back reads as cancelled.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;

public final class LineLoginApi {

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        throw new IllegalStateException("LINE login is not available");
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        return new LineLoginResult(LineApiResponseCode.CANCEL, null);
    }
}
