package base;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;

/**
 * Base of the presenters that work on one device through the SDK: the SDK handle (userId) whose
 * answers come to OnFunSDKResult, and the device's id.
 */
public abstract class BaseDevicePresenter implements IFunSDKResult {
    public int userId;
    public String devId;

    public BaseDevicePresenter() {
        userId = FunSDK.GetId(userId, this);
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

}
