package am;

import android.content.Context;
import android.view.ViewGroup;

import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;

import wc.FishEyeFrameSource;

/**
 * The record player of one recording kept on the device (remote playback): it plays the file or
 * time range that the find info names, on the channel the find info names. (The camera SDK
 * stand-in has no call that streams a recording from the device, so the window is bound to the
 * device and channel of the file, but no picture arrives.)
 */
public class LocalFileItem extends ChannelController {

    private final H264_DVR_FINDINFO findInfo;

    /** owner: the device (serial number) or account the recording belongs to. */
    public LocalFileItem(Context context, int mode, ViewGroup parent, H264_DVR_FINDINFO findInfo, String owner) {
        super(context, mode, parent);
        this.findInfo = findInfo;
        FishEyeFrameSource source = new FishEyeFrameSource();
        source.deviceId = owner;
        if (findInfo != null) {
            source.channel = findInfo.st_0_nChannelN0;
            source.streamType = findInfo.st_6_StreamType;
        }
        setPlayInfo(source);
    }

    public LocalFileItem(Context context, int mode, ViewGroup parent, H264_DVR_FINDINFO findInfo, SDBDeviceInfo device) {
        this(context, mode, parent, findInfo, device == null ? null : device.getSN());
    }

    /** decodeMode: the app's decode setting, for the window's stream. */
    public LocalFileItem(Context context, int mode, ViewGroup parent, H264_DVR_FINDINFO findInfo, int decodeMode) {
        this(context, mode, parent, findInfo, (String) null);
    }
}
