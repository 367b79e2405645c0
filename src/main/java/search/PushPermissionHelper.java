package search;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import codec.DataDecoder;

/**
 * Searches a device's SD card for the recordings around an alarm (the span of a find request)
 * and hands them to the attached page.
 */
public class PushPermissionHelper implements IFunSDKResult {

    private static final int MAX_FILES = 64;

    private final int handle;
    private SearchContract.SearchProgressListener listener;

    public PushPermissionHelper() {
        handle = FunSDK.GetId(0, this);
    }

    public void attach(SearchContract.SearchProgressListener listener) {
        this.listener = listener;
    }

    public void search(String devId, H264_DVR_FINDINFO findInfo) {
        FunSDK.DevFindFile(handle, devId, DataDecoder.findParams(findInfo), MAX_FILES, 10000, 0);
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
        if (msg.arg1 == 0 || ex.pData == null) {
            listener.onLoginSuccess(null, false);
            return 0;
        }
        H264_DVR_FILE_DATA[] files = new H264_DVR_FILE_DATA[msg.arg1];
        for (int i = 0; i < files.length; i++) {
            files[i] = new H264_DVR_FILE_DATA();
        }
        DataDecoder.decodeFiles(files, ex.pData);
        listener.onLoginSuccess(files, false);
        return 0;
    }
}
