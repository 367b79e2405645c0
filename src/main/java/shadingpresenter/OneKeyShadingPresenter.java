/*
 * init registers this object with the SDK and asks for the config; the answer arrives in
 * OnFunSDKResult, which sets the view's switch from the device's Enable. setShelterEnable sends a
 * bean that holds only Enable. After a successful change the config is read again, so the switch
 * shows what the device really holds. After a failed change the switch goes back to the last state
 * read, or off if nothing was read, and a toast is shown. destroy unregisters the handle and sets
 * it to 0.
 */
package shadingpresenter;

import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;

import shadingview.OneKeyShadingView;

/**
 * One-key shading: the device config "General.OneKeyMaskVideo" of channel 0 covers the picture
 * while Enable is on. The page shows the device's state and turns it on or off; a failed change
 * puts the switch back.
 */
public class OneKeyShadingPresenter implements IFunSDKResult {

    public static final String CONFIG = "General.OneKeyMaskVideo";
    public static final int CHANNEL = 0;

    public String devId;
    public OneKeyShadingView view;
    public int userId;
    public OPOneKeyMaskVideoBean mask;
    public HandleConfigData<Object> configData = new HandleConfigData<>();

    public OneKeyShadingPresenter(String devId, OneKeyShadingView view) {
        this.devId = devId;
        this.view = view;
    }

    public void init() {
        // setShelterEnable sends with this handle, so init has to run before it.
        userId = FunSDK.GetId(userId, this);
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 1024, CHANNEL, 8000, 0);
    }

    public void setShelterEnable(boolean enable) {
        OPOneKeyMaskVideoBean bean = new OPOneKeyMaskVideoBean();
        bean.setEnable(enable);
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG,
                HandleConfigData.getSendData(HandleConfigData.getFullName(CONFIG, CHANNEL), bean), CHANNEL, 8000, 0);
    }

    public void destroy() {
        FunSDK.UnRegUser(userId);
        userId = 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Answers that name another config are ignored, so only this config's replies move the
        // switch.
        if (ex == null || !StringUtils.contrast(ex.str, CONFIG)) {
            return 0;
        }
        if (msg.what == 5128) {
            if (msg.arg1 >= 0 && ex.pData != null && configData.getDataObj(new String(ex.pData), OPOneKeyMaskVideoBean.class)) {
                mask = (OPOneKeyMaskVideoBean) configData.getObj();
                view.updateShelterState(mask.isEnable());
            } else {
                // A failed read, or a reply that cannot be parsed into the bean, shows the switch
                // as off.
                view.updateShelterState(false);
            }
        } else if (msg.what == 5129) {
            if (msg.arg1 < 0) {
                // mask is set only by a successful read, so a failed save falls back to the
                // device's last known state.
                view.updateShelterState(mask != null && mask.isEnable());
                Toast.makeText(view.getActivity(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            } else {
                FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 1024, CHANNEL, 8000, 0);
            }
        }
        return 0;
    }
}
