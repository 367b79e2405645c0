package search;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import record.RecordSearcher;

/**
 * Searches a device's SD card for the recordings around an alarm (the span of a find request)
 * and hands them to the attached page.
 */
public class PushPermissionHelper implements IFunSDKResult {

    private final int handle;
    private SearchContract.SearchProgressListener listener;

    public PushPermissionHelper() {
        handle = FunSDK.GetId(0, this);
    }

    public void attach(SearchContract.SearchProgressListener listener) {
        this.listener = listener;
    }

    public void search(String devId, H264_DVR_FINDINFO findInfo) {
        RecordSearcher.find(handle, devId, findInfo);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5101 || listener == null) {
            return 0;
        }
        if (msg.arg1 < 0) {
            listener.onLoginError(msg, ex);
            return 0;
        }
        listener.onSearchProgress(msg.arg1);
        listener.onLoginSuccess(RecordSearcher.files(msg, ex), false);
        return 0;
    }
}
