package presenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import contract.EmailRegisterView;
import errors.ErrorReporter;

/**
 * Sends a registration code to an e-mail address (code type "re"; answer 5016). An address that
 * already has an account is refused.
 */
public class EmailRegisterPresenter implements IFunSDKResult {
    public final EmailRegisterView view;
    public int msgHandle;
    public String account;
    /** The kind of code asked for ("re" registration, "fp" password reset). */
    public final String codeType;

    public EmailRegisterPresenter(EmailRegisterView view) {
        this(view, "re");
    }

    protected EmailRegisterPresenter(EmailRegisterView view, String codeType) {
        this.view = view;
        this.codeType = codeType;
        msgHandle = FunSDK.GetId(msgHandle, this);
    }

    public void checkEmail(String email) {
        account = email;
        FunSDK.SysSendGlobalPhoneCode(msgHandle, email, codeType, 0);
    }

    public void release() {
        FunSDK.UnRegUser(msgHandle);
        msgHandle = 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5016) {
            if (msg.arg1 < 0) {
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, ex.str, true);
            }
            view.onEmailChecked(account, msg.arg1 >= 0);
        }
        return 0;
    }
}
