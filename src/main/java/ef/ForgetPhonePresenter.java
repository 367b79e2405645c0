package ef;

import contract.PhoneRegisterView;
import df.ForgetPhoneView;
import presenter.PhoneRegisterPresenter;

/**
 * The forgotten password's phone step: the registration phone step's data (calling codes, number
 * check) with the reset code request (type "fp", answer 5016), under the names its page calls.
 */
public class ForgetPhonePresenter extends PhoneRegisterPresenter {

    public ForgetPhonePresenter(ForgetPhoneView page) {
        super(new PhoneRegisterView() {
            @Override
            public void onAreaCodesLoaded(String[] showCodes, String selectedCode) {
                page.onCountryCodesLoaded(showCodes, selectedCode);
            }

            @Override
            public void onAreaCodesLoadFailed() {
                page.onCountryCodesFailed();
            }

            @Override
            public void onPhoneChecked(String userId, boolean sent) {
                page.onSendCodeResult(userId, sent);
            }
        }, page, "fp");
    }

    public boolean isInternational() {
        return hasAreaCode();
    }

    public void setCountryIndex(int index) {
        selectAreaCode(index);
    }

    public String getCountryCode(Integer index) {
        return getAreaCode(index);
    }

    public void sendVerifyCode(String phone) {
        checkPhone(phone);
    }
}
