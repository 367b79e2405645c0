package record;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import codec.DataDecoder;

/** Searches a device's SD card for the recordings of a time span and hands them to its listener. */
public class RecordSearcher implements IFunSDKResult {

    private static final int MAX_FILES = 64;

    private final int handle;
    private RecordSearch.SearchListener listener;

    public RecordSearcher() {
        handle = FunSDK.GetId(0, this);
    }

    public void setSearchListener(RecordSearch.SearchListener listener) {
        this.listener = listener;
    }

    /** Looks for the recordings {@code findInfo} describes (channel, span, file and stream type). */
    public void search(String devId, H264_DVR_FINDINFO findInfo) {
        find(handle, devId, findInfo);
    }

    /** Asks the device for the recordings of {@code findInfo}; the answer (5101) goes to {@code handle}. */
    public static void find(int handle, String devId, H264_DVR_FINDINFO findInfo) {
        FunSDK.DevFindFile(handle, devId, DataDecoder.findParams(findInfo), MAX_FILES, 10000, 0);
    }

    /** The recordings a successful find answer holds, or null for none. */
    public static H264_DVR_FILE_DATA[] files(Message msg, MsgContent ex) {
        if (msg.arg1 <= 0 || ex.pData == null) {
            return null;
        }
        H264_DVR_FILE_DATA[] files = new H264_DVR_FILE_DATA[msg.arg1];
        for (int i = 0; i < files.length; i++) {
            files[i] = new H264_DVR_FILE_DATA();
        }
        DataDecoder.decodeFiles(files, ex.pData);
        return files;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5101 || listener == null) {
            return 0;
        }
        if (msg.arg1 < 0) {
            listener.onMessageReceived(msg, ex);
            listener.onSearchFinished(null, false);
            return 0;
        }
        listener.onSearchFinished(files(msg, ex), true);
        return 0;
    }
}
