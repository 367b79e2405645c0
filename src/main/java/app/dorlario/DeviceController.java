package app.dorlario;

import android.content.Context;
import android.net.DhcpInfo;
import android.os.Handler;
import android.os.Looper;

import com.mobile.main.MyApplication;

import app.common.AccountHelper;
import app.common.NetworkUtils2;

/**
 * What the phone's network allows at start: whether it is on a device's own Wi-Fi (AP mode: the
 * device hands out addresses as gateway 192.168.10.1, the address it is reached at), and whether
 * it can reach the internet.
 */
public class DeviceController {

    /** Told the result of {@link #init}. */
    public interface InitListener {
        /** deviceType: the device whose Wi-Fi the phone is on (0 when none); isOnline: internet. */
        void onInitResult(int deviceType, boolean isOnline);
    }

    /** The gateway of a device's own Wi-Fi (192.168.10.1, as an int in DhcpInfo's byte order). */
    public static final int DEVICE_AP_GATEWAY = (1 << 24) | (10 << 16) | (168 << 8) | 192;

    private static DeviceController instance;

    private final Context context;
    private final AccountHelper accountHelper;

    public DeviceController(Context context) {
        this.context = context.getApplicationContext();
        this.accountHelper = AccountHelper.getInstance(this.context);
    }

    public static synchronized DeviceController getInstance() {
        if (instance == null) {
            instance = new DeviceController(MyApplication.getInstance());
        }
        return instance;
    }

    /** 0 none, 1 Wi-Fi, 2 mobile data, 3 other. */
    public static int getNetworkType(Context context) {
        return NetworkUtils2.getNetworkType(context);
    }

    public AccountHelper getAccountHelper() {
        return accountHelper;
    }

    /** The phone is on a device's own Wi-Fi. */
    public boolean isApConnected() {
        if (NetworkUtils2.getNetworkType(context) != 1) {
            return false;
        }
        DhcpInfo dhcp = accountHelper.getDhcpInfo();
        return dhcp != null && dhcp.gateway == DEVICE_AP_GATEWAY;
    }

    /** The cloud can be reached: a network is up and it is not a device's own Wi-Fi. */
    public boolean isEnabled() {
        return NetworkUtils2.getNetworkType(context) != 0 && !isApConnected();
    }

    /** Checks the network and tells the listener on the main thread. */
    public void init(Context context, InitListener listener) {
        boolean ap = isApConnected();
        int deviceType = ap ? AccountHelper.getDeviceType(accountHelper.getName()) : 0;
        boolean online = isEnabled();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitResult(deviceType, online));
        }
    }
}
