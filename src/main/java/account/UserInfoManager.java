package account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.main.DataCenter;

import app.common.AppConfig;

/**
 * The signed-in user's account info, handed to the page that asks for it (on the main thread).
 */
public class UserInfoManager {

    /** Told the user info (null when nobody is signed in); implement either method. */
    public interface UserInfoListener {
        default void onUserInfo(XMUserInfoBean info) {
            onUserInfoLoaded(info);
        }

        default void onUserInfoLoaded(XMUserInfoBean info) {
        }
    }

    private static UserInfoManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private UserInfoListener listener;

    private UserInfoManager() {
    }

    public static synchronized UserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public void setListener(UserInfoListener listener) {
        this.listener = listener;
    }

    public void setUserInfoListener(UserInfoListener listener) {
        setListener(listener);
    }

    /** Hands the current user info to the listener. */
    public void requestUserInfo() {
        final UserInfoListener l = listener;
        XMUserInfoBean known = DataCenter.getInstance().getUserInfo();
        String user = com.lib.FunSDK.GetFunStrAttr(12); // the signed-in account (id = name here)
        if (known == null && user != null && !user.isEmpty()) {
            known = new XMUserInfoBean();
            known.setUserId(user);
            known.setUsername(user);
            known.setNeedBindEmail(!user.contains("@"));
            known.setNeedBindPhone(user.contains("@"));
            DataCenter.getInstance().setUserInfo(known);
        }
        final XMUserInfoBean info = known;
        if (l != null) {
            main.post(() -> l.onUserInfo(info));
        }
    }

    public void refresh() {
        requestUserInfo();
    }

    public static void refresh(Context context, boolean force) {
        getInstance(context).requestUserInfo();
    }

    /** Drops the listener and pending answers. */
    public void release() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }

    /** Whether this build points users at its coin tasks (SUPPORT_COIN_TIPS). */
    public static boolean shouldShowCoinTips(Context context) {
        return AppConfig.isEnabled(context, "SUPPORT_COIN_TIPS");
    }
}
