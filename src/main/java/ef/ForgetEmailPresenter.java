package ef;

import df.ForgetEmailView;
import presenter.EmailRegisterPresenter;

/**
 * The forgotten password's e-mail step: the registration e-mail step with the reset code request
 * (type "fp", answer 5016), under the names its page calls.
 */
public class ForgetEmailPresenter extends EmailRegisterPresenter {

    public ForgetEmailPresenter(ForgetEmailView page) {
        super(page::onSendCodeResult, "fp");
    }

    public void sendVerifyCode(String email) {
        checkEmail(email);
    }
}
