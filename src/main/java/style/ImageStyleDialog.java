/*
 * show lists three entries, each labelled with the translated title plus 1 to 3, and checks the
 * one whose name equals paramEx.Style. Picking an entry closes the dialog and calls save. save
 * sends the bean with the chosen style but puts the old style back right away. The held bean
 * therefore changes only when OnFunSDKResult sees the device accept, and only then is the listener
 * told. Each save gets an SDK handle, and the reply gives it back.
 */
package style;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.data.CameraParamExBeanNew;

/**
 * Picks the camera's image style (styles 1 to 3 are "typedefault", "type1", "type2") and writes
 * it to Camera.ParamEx of channel 0; the page hears the new settings once the device took them.
 */
public class ImageStyleDialog implements IFunSDKResult {

    public interface ImageStyleListener {
        void onImageStyleChanged(CameraParamExBeanNew cameraParamExBeanNew);
    }

    public static final String[] STYLES = {"typedefault", "type1", "type2"};
    public static final String CONFIG = "Camera.ParamEx";

    public Activity activity;
    public CameraParamExBeanNew paramEx;
    public ImageStyleListener listener;
    public int userId;
    public String pendingStyle;

    public ImageStyleDialog(Activity activity, CameraParamExBeanNew paramEx) {
        this.activity = activity;
        this.paramEx = paramEx;
    }

    public void setListener(ImageStyleListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] names = new String[STYLES.length];
        // Stays -1, meaning no entry checked, when paramEx is null or its Style matches none of
        // STYLES.
        int checked = -1;
        for (int i = 0; i < STYLES.length; i++) {
            // For i = 0 the label is the translated title followed by "1".
            names[i] = FunSDK.TS("TR_Image_Style") + (i + 1);
            if (paramEx != null && STYLES[i].equals(paramEx.Style)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("TR_Image_Style"))
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    save(STYLES[which]);
                })
                .show();
    }

    private void save(String style) {
        if (paramEx == null) {
            Toast.makeText(activity, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept for the reply to apply. A second save before the reply overwrites it.
        pendingStyle = style;
        String previous = paramEx.Style;
        // The chosen style is set only while the send data is built just below. The old value is
        // restored afterwards, so a failed save leaves the bean unchanged.
        paramEx.Style = style;
        // The device id comes from a BaseActivity when the activity is one, otherwise from
        // DataCenter's current device.
        String devId = activity instanceof BaseActivity ? ((BaseActivity) activity).getDevId()
                : DataCenter.getInstance().getCurDevId();
        userId = FunSDK.GetId(userId, this);
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG,
                HandleConfigData.getSendData(HandleConfigData.getFullName(CONFIG, 0), "0x01", paramEx), 0, 8000, 0);
        paramEx.Style = previous;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Handles only set replies for Camera.ParamEx; everything else is ignored.
        if (msg.what == 5129 && ex != null && CONFIG.equals(ex.str)) {
            if (msg.arg1 < 0) {
                Toast.makeText(activity, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            } else {
                // On success the pending style is written into the bean, and that updated bean is
                // what the listener receives.
                paramEx.Style = pendingStyle;
                if (listener != null) {
                    listener.onImageStyleChanged(paramEx);
                }
            }
            // The handle is given back after either outcome, so the next save registers a fresh
            // one.
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
        return 0;
    }
}
