package ef;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import df.ForgetEmailView;
import errors.ErrorReporter;

/**
 * Sends a password-reset code to an e-mail account (code type "fp"); the answer (5016) goes to
 * the step's view.
 */
public class ForgetEmailPresenter implements IFunSDKResult {
    public final ForgetEmailView view;
    public int msgHandle;
    public String account;

    public ForgetEmailPresenter(ForgetEmailView view) {
        this.view = view;
        msgHandle = FunSDK.GetId(msgHandle, this);
    }

    public void sendVerifyCode(String email) {
        account = email;
        FunSDK.SysSendGlobalPhoneCode(msgHandle, email, "fp", 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5016) {
            if (msg.arg1 < 0) {
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, ex.str, true);
            }
            view.onSendCodeResult(account, msg.arg1 >= 0);
        }
        return 0;
    }
}
