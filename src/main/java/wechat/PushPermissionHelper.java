package wechat;

import android.app.Activity;

import com.lib.FunSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Binds the user's WeChat account so that alarms can be pushed there: start() hands the user to
 * WeChat; the outcome comes to the callback. Without WeChat on the phone it reports an error.
 */
public class PushPermissionHelper {

    /** The outcome of a bind. */
    public interface Callback {
        void onError(String msg);

        void onSuccess();
    }

    private static final String WX_APP_ID = "wx_alarm_push";

    private Activity activity;
    private Callback callback;
    private IWXAPI api;

    public PushPermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Asks WeChat for the user's authorisation. */
    public void start() {
        if (activity == null) {
            return;
        }
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        }
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.onError(FunSDK.TS("TR_WX_Not_Installed"));
            }
            return;
        }
        com.tencent.mm.opensdk.modelmsg.SendAuth.Req req = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "alarm_push_bind";
        if (!api.sendReq(req) && callback != null) {
            callback.onError(FunSDK.TS("TR_Bind_Failed"));
        }
    }

    /** Lets go of the page and the callback. */
    public void release() {
        callback = null;
        activity = null;
        if (api != null) {
            api.detach();
            api = null;
        }
    }
}
