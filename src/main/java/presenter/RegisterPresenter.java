package presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.common.NetworkUtils;
import contract.RegisterFlowListener;

/**
 * Decides the first step of account registration: accounts here may be phone numbers (Chinese
 * locale, or a build that takes numbers of every country) or only e-mail addresses. The answer
 * comes on the main thread after the screen is set up.
 */
public class RegisterPresenter {
    public final RegisterFlowListener view;

    public RegisterPresenter(RegisterFlowListener view) {
        this.view = view;
        new Handler(Looper.getMainLooper()).post(this::checkPhoneSupport);
    }

    public void checkPhoneSupport() {
        Context context = view.getActivityContext();
        view.onAgreementChecked(context != null && NetworkUtils.canRegisterByPhone(context));
    }
}
