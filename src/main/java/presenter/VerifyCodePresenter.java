package presenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import contract.VerificationView;
import errors.ErrorReporter;

/**
 * Checks the code sent for a password reset (answer 5041); the account it was sent to is the
 * token the new-password step sends with the password.
 */
public class VerifyCodePresenter implements IFunSDKResult {
    public final VerificationView view;
    public int msgHandle;
    public String account;

    public VerifyCodePresenter(VerificationView view) {
        this.view = view;
        msgHandle = FunSDK.GetId(msgHandle, this);
    }

    /** A code sent to a phone number. */
    public void verifyResetCode(String account, String code) {
        this.account = account;
        FunSDK.CheckResetCodeXM(msgHandle, account, code, 0);
    }

    /** A code sent to an e-mail address. */
    public void verifyCode(String account, String code) {
        this.account = account;
        FunSDK.CheckResetCodeXM(msgHandle, account, code, 0);
    }

    public void release() {
        FunSDK.UnRegUser(msgHandle);
        msgHandle = 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5041) {
            if (msg.arg1 < 0) {
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, ex.str, true);
            }
            view.onCodeResult(account, msg.arg1 >= 0);
        }
        return 0;
    }
}
