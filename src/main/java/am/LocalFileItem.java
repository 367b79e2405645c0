package am;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Calendar;

import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;

import wc.FishEyeFrameSource;

/**
 * The record player of one recording kept on the device (remote playback): it plays the file or
 * time range that the find info names, on the channel the find info names.
 */
public class LocalFileItem extends ChannelController {

    private final H264_DVR_FINDINFO findInfo;

    /** owner: the device (serial number) or account the recording belongs to. */
    public LocalFileItem(Context context, int mode, ViewGroup parent, H264_DVR_FINDINFO findInfo, String owner) {
        super(context, mode, parent);
        this.findInfo = findInfo;
        FishEyeFrameSource source = new FishEyeFrameSource();
        source.deviceId = deviceOf(owner);
        if (findInfo != null) {
            source.channel = findInfo.st_0_nChannelN0;
            source.streamType = findInfo.st_6_StreamType;
        }
        setPlayInfo(source);
        if (findInfo != null) {
            int begin = seconds(findInfo.st_2_startTime);
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(begin * 1000L);
            day = startOfDay(start);
            setRange(begin, seconds(findInfo.st_3_endTime));
        }
    }

    public H264_DVR_FINDINFO getFindInfo() {
        return findInfo;
    }

    public LocalFileItem(Context context, int mode, ViewGroup parent, H264_DVR_FINDINFO findInfo, SDBDeviceInfo device) {
        this(context, mode, parent, findInfo, device == null ? null : device.getSN());
    }

    /** decodeMode: the app's decode setting, for the window's stream. */
    public LocalFileItem(Context context, int mode, ViewGroup parent, H264_DVR_FINDINFO findInfo, int decodeMode) {
        this(context, mode, parent, findInfo, (String) null);
    }
}
