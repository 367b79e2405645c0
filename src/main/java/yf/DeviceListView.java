package yf;

import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

/** The cloud service page's device list, as its presenter and adapter talk to it. */
public interface DeviceListView {

    /** A device's cloud state changed; the page opens its cloud service. */
    void onCloudStatusChanged(String devId);

    void onDeviceInfo(int eid, SDBDeviceInfo dev);

    void onStatusChanged(boolean status);

    void onDeviceListChanged(List<SDBDeviceInfo> listDev);

    /** The user's devices with their cloud abilities; needReload when they were fetched again. */
    void showDeviceList(List<SysDevAbilityInfoBean> listDev, boolean needReload);

    void showLoading(boolean show);

    /** Open the cellular data plan page of the device. */
    void openCloudWebCellular(String devId);

    /** Open the cloud storage page of the device. */
    void openCloudWebService(String devId);

    void onDeviceClick(String devId);

    /** Open the device's cloud recordings. */
    void playBack(String devId);

    /** The device check before playback ended. */
    void onCheckFinished(String devId, boolean status, int channel);
}
