package app.login2;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.common.AppConfig;
import app.event.EventCode;
import app.event.EventTracker;
import app.wechat.WeChatAuthEvent;

import com.lib.FunSDK;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社交登录帮助类
 */
public class SocialLoginHelper {
    /**
     * Host activity used for toasts, config lookups and launching the Line login screen; its
     * onActivityResult must forward to handleActivityResult for Line results to arrive.
     */
    public FragmentActivity activity;
    /**
     * Receives every login outcome; set it through setLoginListener before starting any login,
     * because the failure paths call it directly.
     */
    public LoginCallback listener;
    public IWXAPI wxApi;

    /**
     * Creates and registers the WeChat API with the configured app id and subscribes to the
     * default EventBus so onMessageEvent gets WeChat results; pair each instance with a later
     * release() call.
     */
    public SocialLoginHelper(FragmentActivity activity) {
        this.activity = activity;
        // 初始化微信登录
        String WX_LOGIN_APP_ID = AppConfig.getValue(this.activity, "WX_LOGIN_APP_ID");
        wxApi = WXAPIFactory.createWXAPI(this.activity, WX_LOGIN_APP_ID, true);
        wxApi.registerApp(WX_LOGIN_APP_ID);
        EventBus.getDefault().register(this);
    }

    /**
     * Maps a Line result to the callback: success passes the profile user id with login type 5 and
     * a null password, while cancel and any other response code report failure with different
     * toast messages.
     */
    public final void handleLineResult(LineLoginResult result) {
        if (result == null) {
            Toast.makeText(activity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
            listener.onLoginFailed();
            return;
        }
        switch (result.getResponseCode()) {
            case SUCCESS:
                // Reading the profile can throw, for example if the profile is absent; any
                // exception here is turned into a failure plus a tracked error event instead of
                // propagating.
                try {
                    String accountId = result.getLineProfile().getUserId();
                    listener.onLoginSuccess(5, accountId, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
                    listener.onLoginFailed();
                    new EventTracker(EventCode.LOGIN_LOGIN_LINE).putParam("result", "error").track();
                }
                break;
            case CANCEL:
                Toast.makeText(activity, FunSDK.TS("cancel_login_by_other_way"), Toast.LENGTH_SHORT).show();
                listener.onLoginFailed();
                break;
            default:
                Toast.makeText(activity, FunSDK.TS("login_failed"), Toast.LENGTH_SHORT).show();
                listener.onLoginFailed();
                break;
        }
    }

    /**
     * 开启 line 登录
     */
    public void startLineLogin() {
        try {
            String LINE_LOGIN_APP_ID = AppConfig.getValue(activity, "LINE_LOGIN_APP_ID");
            Intent intent = LineLoginApi.getLoginIntent(activity, LINE_LOGIN_APP_ID,
                    new LineAuthenticationParams.Builder().scopes(Arrays.asList(Scope.PROFILE)).build());
            // Request code 5 must match the case in handleActivityResult, otherwise the Line
            // result is ignored.
            activity.startActivityForResult(intent, 5);
        } catch (Exception e) {
            Toast.makeText(activity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
            listener.onLoginFailed();
        }
    }

    /**
     * 开启微信登录
     */
    public void startWeChatLogin() {
        if (wxApi != null) {
            if (wxApi.isWXAppInstalled()) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                // The WeChat answer does not come back through onActivityResult; it arrives later
                // as a WeChatAuthEvent on the EventBus and is handled in onMessageEvent.
                wxApi.sendReq(req);
            } else {
                Toast.makeText(activity, FunSDK.TS("Install_WeChat_Application"), Toast.LENGTH_SHORT).show();
                listener.onLoginFailed();
            }
        } else {
            Toast.makeText(activity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
            listener.onLoginFailed();
        }
    }

    /**
     * 外部只需要在 Activity 的 onActivityResult 回调中调用此方法即可
     * @param requestCode 请求码，需外部传入
     * @param resultCode  结果码，需外部传入
     * @param data        intent
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5 (Line) is handled; other codes fall through untouched, so the host
        // activity can route its own requests through the same callback.
        switch (requestCode) {
            case 5:
                // line 登陆
                if (resultCode == Activity.RESULT_OK) {
                    LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                    handleLineResult(result);
                } else {
                    Toast.makeText(activity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
                    listener.onLoginFailed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters from the event bus and releases the WeChat API.
     */
    public void release(){
        // After this call WeChat auth events are no longer delivered to this instance.
        EventBus.getDefault().unregister(this);
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
        }
    }

    public void setLoginListener(LoginCallback listener) {
        this.listener = listener;
    }

    /**
     * 微信登陆，回调接收
     * @param event    微信授权结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WeChatAuthEvent event) {
        // Success passes the WeChat authorization code, not a user id, as accountId with login
        // type 1.
        if (event.getErrCode() == BaseResp.ErrCode.ERR_OK) {
            if (listener != null) {
                listener.onLoginSuccess(1, event.getCode(), null);//WeChat
            }
        } else if (event.getErrCode() == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Toast.makeText(activity, FunSDK.TS("cancel_login_by_other_way"), Toast.LENGTH_SHORT).show();
            // Cancel and other error codes are both tracked as "error"; only cancel shows a toast.
            new EventTracker(EventCode.LOGIN_LOGIN_WECHAT).putParam("result", "error").track();
            listener.onLoginFailed();
        } else {
            new EventTracker(EventCode.LOGIN_LOGIN_WECHAT).putParam("result", "error").track();
            listener.onLoginFailed();
        }
    }

    public void noOpStart() { }
    public void noOpStop() { }

    /**
     * In this class logintype is 1 for WeChat and 5 for Line, and password is always passed as
     * null.
     */
    public interface LoginCallback {
        void onLoginSuccess(int logintype, String accountId, String password);
        void onLoginFailed();
    }
}
