package jf;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import contract.RegisterResultListener;
import errors.ErrorReporter;

/**
 * Registers an account under the name the user picked, proven by the code sent to their phone
 * number or e-mail address (answer 5011).
 */
public class RegisterSetPwdPresenter implements IFunSDKResult {
    public final RegisterResultListener view;
    public int msgHandle;

    public RegisterSetPwdPresenter(RegisterResultListener view) {
        this.view = view;
        msgHandle = FunSDK.GetId(msgHandle, this);
    }

    /** account: the phone number the code went to ("code:number" for other countries). */
    public void registerByPhone(String account, String code, String userName, String password) {
        FunSDK.SysRegUserToXM(msgHandle, userName, account, code, password, 0);
    }

    /** account: the e-mail address the code went to. */
    public void registerByEmail(String account, String code, String userName, String password) {
        FunSDK.SysRegUserToXM(msgHandle, userName, account, code, password, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5011) {
            if (msg.arg1 < 0 && msg.arg1 != -604012) {
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, ex.str, true);
                view.onSdkError(msg.arg1);
            }
            view.onRegisterResult(msg.arg1 >= 0, msg.arg1);
        }
        return 0;
    }
}
