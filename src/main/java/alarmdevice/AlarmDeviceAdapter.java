/*
 * Backs a RecyclerView list of devices that have alarm-push permission. setDevices filters the
 * incoming list by that permission, and setAbilities stores ability records. Each bound row shows
 * the device name and an online or offline icon for a single- or multi-channel device. Channel
 * configs are read from the cache whenever a view holder is created and kept in a field that
 * updateDeviceIcon reads. Clicks on a row's two areas go to the AlarmItemListener with the decoded
 * st_0_Devmac value and the row position.
 */
package alarmdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.base.BaseActivity;
import com.see.iot.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cache.CacheUtils;
import codec.DataDecoder;
import util.PreferenceHelper;
import ib.ScreenUtils;

public class AlarmDeviceAdapter extends RecyclerView.Adapter<AlarmDeviceAdapter.DeviceViewHolder> {
    public Context context;

    public AlarmItemListener itemListener;

    public List<SDBDeviceInfo> devices = new ArrayList<>();
    /**
     * Channel configs looked up by the decoded st_0_Devmac value. They are re-read from the
     * ChannelFile cache each time onCreateViewHolder runs, and the field is null until the first
     * holder is created.
     */
    public HashMap<String, SDK_ChannelNameConfigAll> channelConfigs;
    /**
     * Ability records read by the message area when it is clicked. If this is null or empty, the
     * support flag passed to the listener stays false.
     */
    public List<SysDevAbilityInfoBean> abilities;


    public AlarmDeviceAdapter(Context context) {
        this.context = context;

    }

    @Override
    public AlarmDeviceAdapter.DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_dev_list, null);
        BaseActivity.applyViewStyle(view);

        // Because this is re-read on every holder creation, icons bound afterwards see the most
        // recently cached channel counts.
        channelConfigs = (HashMap<String, SDK_ChannelNameConfigAll>) CacheUtils.readCache(parent.getContext(), "ChannelFile");

        AlarmDeviceAdapter.DeviceViewHolder holder = new AlarmDeviceAdapter.DeviceViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(DeviceViewHolder holder, final int position) {
        final SDBDeviceInfo device = devices.get(position);
        // A null entry leaves the holder unbound.
        if (device == null) {
            return;
        }
        String devMac = DataDecoder.decode(device.st_0_Devmac);
        //设备名称绑定
        holder.devName.setText(device.getDevName());

        // The push-setting area reports onItemClick with the decoded st_0_Devmac value. It reads
        // the device again at click time, using the position captured when the row was bound.
        holder.pushSettingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SDBDeviceInfo device = devices.get(position);
                if (itemListener != null) {
                    if (device != null) {
                        itemListener.onItemClick(v, DataDecoder.decode(device.st_0_Devmac), position);
                    }
                }
            }
        });

        // The message area reports onPushSettingClick, along with whether this device's ability
        // record enables the xmc.service.support config.
        holder.messageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SDBDeviceInfo device = devices.get(position);
                boolean isPaasSupport = false;
                if (abilities != null&&abilities.size()>0) {
                    if (ScreenUtils.isValidSn(device.getSN())) {
                        // The loop does not stop at a match, so when several records share the SN
                        // the last one decides. For example, records for that SN with support true
                        // and then false give false.
                        for (int i = 0; i < abilities.size(); i++) {
                            SysDevAbilityInfoBean ab = abilities.get(i);
                            if (device.getSN().equals(ab.getDevId())) {
                                isPaasSupport = ab.isConfigSupport("xmc.service.support");
                            }
                        }
                    }
                }
                if (itemListener != null) {
                    if (device != null) {
                        itemListener.onPushSettingClick(v, DataDecoder.decode(device.st_0_Devmac), position, isPaasSupport);
                    }
                }

            }
        });


        updateDeviceIcon(holder, device);
    }


    /**
     * A device counts as multi-channel when its per-device preference flag is set or its cached
     * channel config reports more than one channel. For example, with no flag, nChnCount 4 gives
     * the multi-channel icon and nChnCount 1 the single-channel one. Online status then picks one
     * of four drawables.
     */
    public final void updateDeviceIcon(DeviceViewHolder holder, final SDBDeviceInfo devAccount) {
        String devMac = DataDecoder.decode(devAccount.st_0_Devmac);
        PreferenceHelper perference = PreferenceHelper.getInstance(context);
        //ipc和nvr判断：本地缓存标记，或通道数大于1
        boolean is_nvr_or_dvr = perference.getBoolean("is_nvr_or_dvr" + devMac, false);
        if (!is_nvr_or_dvr) {
            if (channelConfigs != null) {
                if (channelConfigs.get(DataDecoder.decode(devAccount.st_0_Devmac)) != null) {
                    if (channelConfigs.get(DataDecoder.decode(devAccount.st_0_Devmac)).nChnCount > 1) {
                        is_nvr_or_dvr = true;
                    }
                }
            }
        }
        if (devAccount.isOnline) {
            if (is_nvr_or_dvr) {
                holder.icon.setImageResource(R.drawable.alarm_dev_nvr_online);
            } else {
                holder.icon.setImageResource(R.drawable.alarm_dev_ipc_online);
            }
        } else {
            if (is_nvr_or_dvr) {
                holder.icon.setImageResource(R.drawable.alarm_dev_nvr_offline);
            } else {
                holder.icon.setImageResource(R.drawable.alarm_dev_ipc_offline);
            }
        }

    }


    /**
     * The message-area listener reads this field when clicked, so replacing the list affects every
     * later click, not only rows bound after this call.
     */
    public void setAbilities(List<SysDevAbilityInfoBean> abilities) {
        this.abilities = abilities;
        this.notifyDataSetChanged();

    }

    /**
     * @Description 初始化设备数据，只保留有报警推送权限的设备
     */
    public void setDevices(List<SDBDeviceInfo> list) {
        // Clearing first means a null or empty list leaves the adapter empty.
        devices.clear();
        //add方式初始化数据
        if (list != null && list.size() > 0) {
            for (SDBDeviceInfo info :
                    list) {
                // Only devices with alarm-push permission are kept, so the rest never appear as
                // rows.
                if (info.hasPermissionAlarmPush()) {
                    devices.add(info);
                }
            }
        }
        this.notifyDataSetChanged();
    }


    public void setItemListener(AlarmItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    /**
     * Holds the row views, looked up once from item_alarm_dev_list.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public TextView devName;
        public TextView pushSettingText;

        public RelativeLayout pushSettingLayout;
        public RelativeLayout messageLayout;


        public DeviceViewHolder(View itemView) {
            super(itemView);
            pushSettingLayout = itemView.findViewById(R.id.rl_push_setting);
            icon = itemView.findViewById(R.id.iv_item_alarm_icon);
            devName = (TextView) itemView.findViewById(R.id.tv_item_alarm_devname);
            messageLayout = itemView.findViewById(R.id.rl_alarm_message);
            pushSettingText = itemView.findViewById(R.id.tv_push_setting);
        }
    }
}
