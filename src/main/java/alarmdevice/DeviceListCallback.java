/*
 * Lets a caller hand over devices and then trigger loading.
 */
package alarmdevice;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

public interface DeviceListCallback {
    void load(boolean isConnect);
    void setDevices(List<SDBDeviceInfo> devices);
}
