package transferview;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

/** The page that moves a device's cloud service to another device, as its presenter and adapter talk to it. */
public interface TransferView {

    /** The devices the service can move to (null when they cannot be listed). */
    void onDeviceListLoaded(List<SDBDeviceInfo> deviceList);

    /** A device was picked; the page asks the user to confirm. */
    void onShowTransferTips(int position, SDBDeviceInfo device);

    void onTransferResult(boolean result);

    void onViewClick(int viewId);

    Context getViewContext();

    void onResult(boolean result);
}
