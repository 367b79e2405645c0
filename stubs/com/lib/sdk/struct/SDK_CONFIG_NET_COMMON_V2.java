// Stands in for the camera SDK's SDK_CONFIG_NET_COMMON_V2 struct: a device found on the local
// network (host name, serial number, device type).
package com.lib.sdk.struct;

public class SDK_CONFIG_NET_COMMON_V2 {
    /** Host name, zero-padded. */
    public byte[] st_00_HostName = new byte[64];
    /** Serial number, zero-padded. */
    public byte[] st_14_sSn = new byte[64];
    public int st_15_DeviceType;
}
