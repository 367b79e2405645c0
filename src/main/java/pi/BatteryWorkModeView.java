package pi;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;

/**
 * The battery and work mode page as its presenter drives it.
 */
public interface BatteryWorkModeView {

    void showWaitDialog(boolean success, String msg);

    void hideWaitDialog();

    void onWorkModeLoaded(WorkModeBean workModeBean);

    void onFailed(Message msg, MsgContent msgContent, String error);
}
