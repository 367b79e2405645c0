/*
 * Shows a device's SD-card pictures in a ListView, one row per file of the list it is given. Each
 * row looks for its picture in the cache file named by localFile. If that file is there and
 * non-empty, Glide draws it; otherwise the row is blanked and one download from the device into
 * that file is started. Download answers come back to OnFunSDKResult, which redraws the list so
 * the file now present is loaded. The SDK user id is registered at construction and unregistered
 * when the context's lifecycle is destroyed.
 */
package adapters;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.see.iot.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import codec.DataDecoder;

/**
 * Rows of a device's SD-card pictures: the picture, fetched from the device into the app's cache
 * the first time its row shows, and its time. Fish-eye pictures are shown cut to a circle.
 */
public class DeviceMediaAdapter extends BaseAdapter implements IFunSDKResult {
    private final Context context;
    private final ListView listView;
    private final List<H264_DVR_FILE_DATA> files;
    private final LayoutInflater inflater;
    /**
     * Paths already asked for, so a row shown again while its download runs doesn't start another;
     * a failed path is dropped from here so it is tried again.
     */
    private final HashSet<String> requested = new HashSet<>();
    private final int userId;
    private boolean fishEye;
    private int channel = -1;

    public DeviceMediaAdapter(Context context, ListView listView, List<H264_DVR_FILE_DATA> files) {
        this.context = context;
        this.listView = listView;
        this.files = files;
        this.inflater = LayoutInflater.from(context);
        this.userId = FunSDK.GetId(0, this);
        ((LifecycleOwner) context).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                FunSDK.UnRegUser(userId);
            }
        });
    }

    /**
     * Read in getView, so it takes effect for rows drawn after it is set.
     */
    public void setFishEye(boolean fishEye) {
        this.fishEye = fishEye;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /** The list was changed in place; show it again. */
    public void refreshData() {
        notifyDataSetChanged();
    }

    /** Where the picture of the file is kept once fetched from the device. */
    public File localFile(H264_DVR_FILE_DATA file) {
        String name = DataDecoder.cacheFileName(file.st_2_fileName);
        // Keyed by device, channel and file name, so files of different devices or channels don't
        // share a cache file.
        return new File(new File(context.getCacheDir(), "device_media"),
                DataCenter.getInstance().getDevId() + "_" + file.st_0_ch + "_" + name + ".jpg");
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public H264_DVR_FILE_DATA getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_device_media, parent, false);
        H264_DVR_FILE_DATA file = getItem(position);
        ImageView image = view.findViewById(R.id.iv_device_media);
        TextView time = view.findViewById(R.id.tv_device_media_time);
        time.setText(file.st_3_beginTime.getTime());
        File local = localFile(file);
        // A zero-length file is treated as absent.
        if (local.exists() && local.length() > 0) {
            RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(context).load(local);
            (fishEye ? request.circleCrop() : request.centerCrop()).into(image);
        } else {
            image.setImageDrawable(null);
            if (requested.add(local.getAbsolutePath())) {
                // The row's position goes as the request's seq, and the target is the cache path.
                FunSDK.DevDowonLoadByFile(userId, DataCenter.getInstance().getDevId(),
                        DataDecoder.objectToBytes(file), local.getAbsolutePath(), position);
            }
        }
        return view;
    }

    /** 5116 answers a fetched picture; its row is drawn again. */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5116) {
            if (msg.arg1 < 0 && msgContent != null && msgContent.str != null) {
                // The answer's str is taken as the requested path, so removing it lets getView ask
                // for the file again.
                requested.remove(msgContent.str);
            }
            // The whole list is redrawn, not only the fetched row, and this happens on success and
            // on failure alike.
            notifyDataSetChanged();
        }
        return 0;
    }
}
