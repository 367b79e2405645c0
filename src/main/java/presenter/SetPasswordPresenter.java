package presenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import contract.ForgetPasswordView;
import errors.ErrorReporter;

/**
 * Sets the new password of an account whose reset code was accepted (answer 5042).
 */
public class SetPasswordPresenter implements IFunSDKResult {
    public final ForgetPasswordView view;
    public int msgHandle;

    public SetPasswordPresenter(ForgetPasswordView view) {
        this.view = view;
        msgHandle = FunSDK.GetId(msgHandle, this);
    }

    /** After a code sent to a phone number. */
    public void submitResetPassword(String account, String password) {
        FunSDK.ResetPwdXM(msgHandle, account, password, 0);
    }

    /** After a code sent to an e-mail address. */
    public void submitPassword(String account, String password) {
        FunSDK.ResetPwdXM(msgHandle, account, password, 0);
    }

    public void release() {
        FunSDK.UnRegUser(msgHandle);
        msgHandle = 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5042) {
            if (msg.arg1 < 0) {
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, ex.str, true);
            }
            view.onResetResult(msg.arg1 >= 0);
        }
        return 0;
    }
}
