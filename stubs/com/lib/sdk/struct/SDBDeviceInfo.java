// Stands in for the camera SDK's SDBDeviceInfo struct: one device of the user's device list.
package com.lib.sdk.struct;

import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class SDBDeviceInfo implements Serializable, Cloneable {
    /** Serial number, zero-padded. */
    public byte[] st_0_Devmac = new byte[64];
    /** Device name, zero-padded. */
    public byte[] st_1_Devname = new byte[128];
    /** Login name, zero-padded. */
    public byte[] st_4_loginName = new byte[16];
    /** Login password, zero-padded. */
    public byte[] st_5_loginPsw = new byte[80];
    public int st_6_nDMZTcpPort;
    /** Device type. */
    public int st_7_nType;

    /** Not part of the device struct: whether the device is online. */
    public boolean isOnline;

    private SDK_ChannelNameConfigAll channel;
    private OtherShareDevUserBean otherShareDevUserBean;

    public String getSN() {
        return text(st_0_Devmac);
    }

    /** The device name, or the serial number when no name is set. */
    /** The serial number (st_0_Devmac as text). */
    public String getDevId() {
        return text(st_0_Devmac);
    }

    public String getDevName() {
        String name = text(st_1_Devname);
        return name.isEmpty() ? getSN() : name;
    }

    public SDK_ChannelNameConfigAll getChannel() {
        return channel;
    }

    public void setChannel(SDK_ChannelNameConfigAll channel) {
        this.channel = channel;
    }

    /** Number of channels from the channel config; 0 while it is not loaded. */
    public int getChnCount() {
        return channel == null ? 0 : channel.nChnCount;
    }

    /** One entry per channel, numbered from 0. */
    public ArrayList<ChannelInfoBean> getChnInfos() {
        ArrayList<ChannelInfoBean> list = new ArrayList<>();
        for (int i = 0; i < getChnCount(); i++) {
            ChannelInfoBean info = new ChannelInfoBean();
            info.setChnId(i);
            list.add(info);
        }
        return list;
    }

    /** The share this device came from, or null for the user's own device. */
    public OtherShareDevUserBean getOtherShareDevUserBean() {
        return otherShareDevUserBean;
    }

    public void setOtherShareDevUserBean(OtherShareDevUserBean otherShareDevUserBean) {
        this.otherShareDevUserBean = otherShareDevUserBean;
    }

    public boolean isSharedDev() {
        return otherShareDevUserBean != null;
    }

    public boolean hasPermissionModifyConfig() {
        return hasPermission("DP_ModifyConfig");
    }

    public boolean hasPermissionAlarmPush() {
        return hasPermission("DP_AlarmPush");
    }

    public boolean hasPermissionModifyPwd() {
        return hasPermission("DP_ModifyPwd");
    }

    public boolean hasPermissionViewCloudWeb() {
        return hasPermission("DP_ViewCloudVideo");
    }

    public boolean hasPermissionDeleteCloudVideo() {
        return hasPermission("DP_DeleteCloudVideo");
    }

    /** Own devices allow everything; a shared one what its share's permission list names. */
    private boolean hasPermission(String permission) {
        if (otherShareDevUserBean == null) {
            return true;
        }
        String list = otherShareDevUserBean.getDevPermissions();
        if (list == null) {
            return false;
        }
        for (String p : list.split(",")) {
            if (p.trim().equals(permission)) {
                return true;
            }
        }
        return false;
    }

    /** A copy with its own byte arrays. */
    @Override
    public SDBDeviceInfo clone() {
        try {
            SDBDeviceInfo c = (SDBDeviceInfo) super.clone();
            c.st_0_Devmac = st_0_Devmac.clone();
            c.st_1_Devname = st_1_Devname.clone();
            c.st_4_loginName = st_4_loginName.clone();
            c.st_5_loginPsw = st_5_loginPsw.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(byte[] b) {
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }
}
