package ef;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.common.NetworkUtils;
import df.ForgetPasswordPresenter;

/**
 * Decides the first step of the forgotten-password screen: accounts here may be phone numbers
 * (Chinese locale, or a build that takes numbers of every country) or only e-mail addresses.
 * The answer comes on the main thread after the screen is set up.
 */
public class ForgetPwdPresenter {
    public final ForgetPasswordPresenter view;

    public ForgetPwdPresenter(ForgetPasswordPresenter view) {
        this.view = view;
        new Handler(Looper.getMainLooper()).post(this::checkPhoneSupport);
    }

    public void checkPhoneSupport() {
        Context context = view.getViewContext();
        view.onPhoneSupportChecked(context != null && NetworkUtils.canRegisterByPhone(context));
    }
}
