/*
 * Loads and saves a base station's three wired network configs through FunSDK and keeps each as
 * parsed JSON that the getters and setters read and edit. requestConfig and saveConfig send their
 * requests and set pending to the number of answers awaited. OnFunSDKResult counts each matching
 * answer down and, when the count reaches zero, tells the view once whether any counted answer
 * failed. Both batches share pending and failed, so one batch should end before the next starts.
 * Setters create empty configs, and a default DHCP entry, when nothing was loaded, so a save can
 * still go out after a failed load.
 */
package wiredpresenter;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import net.NetUtils;
import wiredview.WiredNetworkView;

/**
 * A base station's wired network: address, mask, gateway and MAC ("NetWork.NetCommon"), the DNS
 * servers ("NetWork.NetDNS") and whether DHCP gives the address ("NetWork.NetDHCP"). Addresses
 * are shown dotted; the device keeps them as hex numbers with the first byte lowest.
 */
public class WiredNetworkPresenter implements IFunSDKResult {

    /**
     * Each name is sent in the request, matched against ex.str in OnFunSDKResult and used as the
     * key of the answer's JSON.
     */
    public static final String NET_COMMON = "NetWork.NetCommon";
    public static final String NET_DNS = "NetWork.NetDNS";
    public static final String NET_DHCP = "NetWork.NetDHCP";

    public WiredNetworkView view;
    public String devId;
    public int userId;
    public JSONObject netCommon;
    public JSONObject netDns;
    public JSONArray netDhcp;
    /**
     * pending is the number of answers still awaited in the current batch; failed is set when a
     * counted answer fails, and is reported as !failed.
     */
    public int pending;
    public boolean failed;

    public WiredNetworkPresenter(WiredNetworkView view) {
        this.view = view;
        // The device id comes from the page when the view is a BaseActivity, otherwise from
        // DataCenter's current device.
        devId = view instanceof BaseActivity ? ((BaseActivity) view).getDevId() : DataCenter.getInstance().getCurDevId();
        userId = FunSDK.GetId(userId, this);
    }

    public void requestConfig() {
        // Set before sending because OnFunSDKResult drops any answer that arrives while pending is
        // zero or below.
        pending = 3;
        failed = false;
        FunSDK.DevGetConfigByJson(userId, devId, NET_COMMON, 4096, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(userId, devId, NET_DNS, 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(userId, devId, NET_DHCP, 1024, -1, 8000, 0);
    }

    public void saveConfig() {
        // Counts only the requests actually sent. NetCommon goes only when it was loaded or
        // edited; DNS and DHCP always go, built by dns() and dhcp() when missing. For example,
        // with nothing loaded, an empty DNS object and one DHCP entry (Enable false, eth0) are
        // sent, and pending ends at 2.
        pending = 0;
        failed = false;
        if (netCommon != null) {
            pending++;
            FunSDK.DevSetConfigByJson(userId, devId, NET_COMMON, HandleConfigData.getSendData(NET_COMMON, netCommon), -1, 8000, 0);
        }
        pending++;
        FunSDK.DevSetConfigByJson(userId, devId, NET_DNS, HandleConfigData.getSendData(NET_DNS, dns()), -1, 8000, 0);
        pending++;
        FunSDK.DevSetConfigByJson(userId, devId, NET_DHCP, HandleConfigData.getSendData(NET_DHCP, dhcp()), -1, 8000, 0);
    }

    public String getIpAddress() {
        return address(netCommon, "HostIP");
    }

    public void setIpAddress(String ip) {
        // A refused address throws before the key is written, so the stored value stays as it was;
        // common() may already have created an empty netCommon, which saveConfig would then send.
        put(common(), "HostIP", ip);
    }

    public String getSubMask() {
        return address(netCommon, "Submask");
    }

    public void setSubMask(String mask) {
        put(common(), "Submask", mask);
    }

    public String getGateway() {
        return address(netCommon, "GateWay");
    }

    public void setGateway(String gateway) {
        put(common(), "GateWay", gateway);
    }

    public String getMac() {
        // The MAC is kept as plain text, not as a hex address, so it is neither formatted here nor
        // checked in setMac.
        return netCommon == null || netCommon.getString("MAC") == null ? "" : netCommon.getString("MAC");
    }

    public void setMac(String mac) {
        common().put("MAC", mac);
    }

    public String getDns() {
        return address(netDns, "Address");
    }

    public void setDns(String dns) {
        put(dns(), "Address", dns);
    }

    public String getSpareDns() {
        return address(netDns, "SpareAddress");
    }

    public void setSpareDns(String dns) {
        put(dns(), "SpareAddress", dns);
    }

    public boolean isDhcpEnabled() {
        // Only the first DHCP entry is read; a missing or empty array reads as disabled.
        return netDhcp != null && !netDhcp.isEmpty() && netDhcp.getJSONObject(0).getBooleanValue("Enable");
    }

    public void setDhcpEnabled(boolean enabled) {
        // dhcp() guarantees at least one entry, and only that first one is changed.
        dhcp().getJSONObject(0).put("Enable", enabled);
    }

    private JSONObject common() {
        if (netCommon == null) {
            // fastjson's ordered JSONObject keeps keys in insertion order.
            netCommon = new JSONObject(true);
        }
        return netCommon;
    }

    private JSONObject dns() {
        if (netDns == null) {
            netDns = new JSONObject(true);
        }
        return netDns;
    }

    private JSONArray dhcp() {
        if (netDhcp == null || netDhcp.isEmpty()) {
            netDhcp = new JSONArray();
            JSONObject wired = new JSONObject(true);
            wired.put("Enable", false);
            wired.put("Interface", "eth0");
            netDhcp.add(wired);
        }
        return netDhcp;
    }

    private static String address(JSONObject config, String key) {
        return config == null || config.getString(key) == null ? "" : NetUtils.formatIp(config.getString(key));
    }

    /**
     * A dotted address goes to the device as hex, first byte lowest; other text (not four numbers
     * of 0 to 255) is refused with an IllegalArgumentException, which the page tells as invalid.
     */
    private static void put(JSONObject config, String key, String dotted) {
        // With limit -1, trailing empty parts are kept, so "1.2.3.4." gives five parts and is
        // refused rather than read as four; null gives zero parts.
        String[] parts = dotted == null ? new String[0] : dotted.trim().split("\\.", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("not an address: " + dotted);
        }
        // Held as a long because a first part above 127 would make an int negative; the largest
        // result, 0xFFFFFFFF, fits.
        long value = 0;
        for (int i = 3; i >= 0; i--) {
            // One to three digits keeps parseInt from overflowing; leading zeros pass, so "010" is
            // read as 10.
            if (!parts[i].matches("\\d{1,3}") || Integer.parseInt(parts[i]) > 255) {
                throw new IllegalArgumentException("not an address: " + dotted);
            }
            value = (value << 8) | Integer.parseInt(parts[i]);
        }
        config.put(key, String.format("0x%08X", value));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Answers for other configs, and any answer arriving while no batch is pending, are
        // ignored without counting.
        if (ex == null || !(StringUtils.contrast(ex.str, NET_COMMON) || StringUtils.contrast(ex.str, NET_DNS)
                || StringUtils.contrast(ex.str, NET_DHCP)) || pending <= 0) {
            return 0;
        }
        // A successful load replaces the stored config only when the value under the config name
        // has the expected JSON type; otherwise the old one stays and the answer still counts as a
        // success.
        if (msg.what == 5128 && msg.arg1 >= 0 && ex.pData != null) {
            Object value = JSON.parseObject(new String(ex.pData)).get(ex.str);
            if (StringUtils.contrast(ex.str, NET_COMMON) && value instanceof JSONObject) {
                netCommon = (JSONObject) value;
            } else if (StringUtils.contrast(ex.str, NET_DNS) && value instanceof JSONObject) {
                netDns = (JSONObject) value;
            } else if (StringUtils.contrast(ex.str, NET_DHCP) && value instanceof JSONArray) {
                netDhcp = (JSONArray) value;
            }
        } else if (msg.arg1 < 0 && !StringUtils.contrast(ex.str, NET_DNS) && !StringUtils.contrast(ex.str, NET_DHCP)) {
            // a device without DNS or DHCP configs keeps the defaults; the common config must answer
            failed = true;
        } else if (msg.what == 5129 && msg.arg1 < 0) {
            // This branch is reached only by a failed DNS or DHCP save, since a failed NetCommon
            // answer took the branch above; a failed DNS or DHCP load matches no branch and counts
            // as a success.
            failed = true;
        }
        // Each matching answer counts down once, whatever its outcome.
        pending--;
        if (pending == 0) {
            // The last answer's message kind decides which result is reported: 5128 means a load,
            // and anything else means a save.
            if (msg.what == 5128) {
                view.onGetConfigResult(!failed);
            } else {
                view.onSaveConfigResult(!failed);
            }
        }
        return 0;
    }
}
