/*
 * Shows a bottom-anchored channel picker for one device and reports the tapped channel to a
 * listener. showDialog stores the listener, device id and default channel, builds the channel
 * values with buildChannelList, shows the dialog, then passes the values to setupChannelList,
 * which wires the RecyclerView and the tap handler. ChannelAdapter reads devId and the
 * all-channels flag back through the getters, so setAllChannels must be called before showDialog
 * to change the list and its labels.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import adapter.ItemListAdapter;
import binding.ChannelSelectBinding;
import cloud.CloudManager;
import app.common.DeviceSecurityUtil;

import com.mobile.base.BaseActivity;
import com.see.iot.R;

import util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public final class ChannelSelectDialog {

    private ChannelSelectBinding binding;
    /**
     * When true, the non-cloud list gains a leading -1 entry that the adapter labels as all
     * channels.
     */
    private Boolean allChannels = false;
    private String devId = "";
    private Integer defaultChannel = 0;
    private ChannelSelectListener listener;
    private AlertDialog dialog;

    public ChannelSelectDialog() {
    }

    public String getDevId() {
        return devId;
    }

    public Boolean getAllChannels() {
        return allChannels;
    }

    public void setAllChannels(Boolean allChannels) {
        this.allChannels = allChannels;
    }

    /**
     * Returns channel values, or null when the device check fails or the cloud list is null or
     * empty. Cloud: the cloud manager's list when it has one, else 0..n-1 from the stored count.
     * Non-cloud: 0..n-1, or -1..n-1 with allChannels. Example: stored count 3 with allChannels
     * gives [-1, 0, 1, 2]. A missing stored count gives an empty array, which showDialog treats
     * like null.
     */
    public Integer[] buildChannelList(String devId, Activity activity, boolean isCloud) {
        Integer[] data = null;
        boolean isSupported = DeviceSecurityUtil.isSupported(activity, devId);
        if (isSupported) {
            if (isCloud && DeviceSecurityUtil.isSupported(activity, devId)) {
                if (CloudManager.getInstance().hasChannelList(activity, devId)) {
                    List<Integer> simpleCaps = CloudManager.getInstance().getChannelList(activity, devId);
                    if (simpleCaps != null && simpleCaps.size() > 0) {
                        data = new Integer[simpleCaps.size()];
                        for (int i = 0; i < simpleCaps.size(); i++) {
                            data[i] = simpleCaps.get(i);
                        }
                    }
                } else {
                    // The stored count key is "device_chn_count" followed by devId, and it
                    // defaults to 0.
                    int nChannelCount = PreferenceHelper.getInstance(activity).getInt("device_chn_count" + devId, 0);
                    data = new Integer[nChannelCount];
                    for (int i = 0; i < nChannelCount; i++) {
                        data[i] = i;
                    }
                }
            } else if (!isCloud) {
                if (Boolean.TRUE.equals(allChannels)) {
                    // the leading -1 entry stands for "all channels"
                    int channelCount = PreferenceHelper.getInstance(activity).getInt("device_chn_count" + devId, 0);
                    data = new Integer[channelCount + 1];
                    for (int i = 0; i < channelCount + 1; i++) {
                        // Slot i holds i - 1, so slot 0 holds the -1 all-channels entry and the
                        // rest hold 0..n-1.
                        data[i] = i - 1;
                    }
                } else {
                    int channelCount = PreferenceHelper.getInstance(activity).getInt("device_chn_count" + devId, 0);
                    data = new Integer[channelCount];
                    for (int i = 0; i < channelCount; i++) {
                        data[i] = i;
                    }
                }
            }
        }
        return data;
    }

    /**
     * Shows nothing when the activity is null or destroyed, devId is null, or there are no
     * channels to pick.
     */
    public void showDialog(Activity activity, String devId, Integer defaultChannel, boolean isCloud,
                           ChannelSelectListener listener) {
        if (activity == null || activity.isDestroyed() || devId == null) {
            return;
        }
        this.listener = listener;
        // Stored here because ChannelAdapter reads it through getDevId to build thumbnail paths.
        this.devId = devId;
        this.defaultChannel = defaultChannel;
        Integer[] channels = buildChannelList(devId, activity, isCloud);
        if (channels == null || channels.length == 0) {
            return;
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(activity, R.style.FullScreenAlertDialog);
        binding = ChannelSelectBinding.inflate(LayoutInflater.from(activity));
        builder.setView(binding == null ? null : binding.getRoot());
        BaseActivity.initLayoutViews(binding == null ? null : binding.getRoot());
        dialog = builder.create();
        if (dialog != null) {
            dialog.setCancelable(true);
        }
        if (dialog != null) {
            dialog.show();
        }
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        if (window != null) {
            window.setDimAmount(0.4f);
        }
        if (window != null) {
            // A transparent window background with 0.4 dim lets the layout's own shape show over a
            // darkened activity.
            window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_tran));
        }
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // The tap handler set up here closes the dialog stored above, so this runs after the
        // dialog is created.
        setupChannelList(activity, channels, defaultChannel);
        if (binding != null && binding.layoutBackground != null) {
            // Tapping the background around the list closes the dialog without notifying the
            // listener.
            binding.layoutBackground.setOnClickListener(v -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Null entries are dropped, so the list positions match the adapter rows; the tap handler maps
     * a row back to its channel value through this same list.
     */
    public void setupChannelList(Activity activity, Integer[] channels, Integer defaultChannel) {
        ArrayList<Integer> arrayListOf = new ArrayList<>();
        for (Integer integer : channels) {
            if (integer != null) {
                arrayListOf.add(integer);
            }
        }
        if (binding != null && binding.rvChannels != null) {
            binding.rvChannels.setLayoutManager(new LinearLayoutManager(activity));
        }
        ItemListAdapter adapter = new ChannelAdapter(arrayListOf, this, defaultChannel);
        if (binding != null && binding.rvChannels != null) {
            binding.rvChannels.setAdapter(adapter);
        }
        adapter.setOnItemClickListener((itemAdapter, itemView, position) -> {
            if (listener != null) {
                // Reports the channel value, not the row, so with the all-channels entry a tap on
                // the first row reports -1.
                listener.onChannelSelected(arrayListOf.get(position));
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        // Scrolls only for a nonnegative default that is in the list; -1 or an absent channel
        // leaves the list at the top.
        int defaultPosition = arrayListOf.indexOf(defaultChannel);
        if (defaultChannel > -1 && defaultPosition > -1 && binding != null && binding.rvChannels != null) {
            binding.rvChannels.scrollToPosition(defaultPosition);
        }
    }
}
