package panoramicpresenter;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.ui.controls.PanoramaView;

import java.nio.charset.StandardCharsets;

/**
 * The presenter of the page that shows a device's finished panorama. Taking the panorama left the
 * camera turned to the last cell; while the page shows, the camera is turned back to where the
 * panorama starts (horizontal position 0), so what the live view shows next matches its left
 * edge. Pausing holds that until the page is visible again. A spot the user picks on the panorama
 * turns the camera there, within the device's PTZ range ("GoToPosition", read first).
 */
public class ShowPanoramicPresenter implements IFunSDKResult, PanoramaView.OnPanoramaListener {

    private final Context context;
    private final String devId;
    private int userId;
    private boolean paused = true;
    private boolean returned;
    private GoToPositionBean range;

    public ShowPanoramicPresenter(Context context, String devId) {
        this.context = context;
        this.devId = devId;
        this.userId = FunSDK.GetId(0, this);
        FunSDK.DevCmdGeneral(userId, devId, 1360, "GoToPosition", -1, 8000, null, 0, 0);
    }

    /** The panorama's position picked (0 … PanoramaView.STEPS): the camera turns to it. */
    @Override
    public void onPanoramaMoved(int left) {
        if (range == null || userId == 0) {
            return;
        }
        goTo(left * range.getHorSteps() / PanoramaView.STEPS, range.getVerStart());
    }

    @Override
    public void onPanoramaBitmap(android.graphics.Bitmap image) {
    }

    public void resume() {
        paused = false;
        if (!returned && userId != 0) {
            goTo(0, 0);
        }
    }

    /** Turns the camera to the PTZ position (left, top). */
    private void goTo(int left, int top) {
        OPPPanoramaPTZControlBean ptz = new OPPPanoramaPTZControlBean();
        ptz.setCommand("GoToPosition");
        ptz.getParameter().getPoint().setLeft(left);
        ptz.getParameter().getPoint().setTop(top);
        byte[] data = HandleConfigData.getSendData("OPPTZControl", "0x08", ptz).getBytes(StandardCharsets.UTF_8);
        FunSDK.DevCmdGeneral(userId, devId, 1400, "OPPTZControl", -1, 8000, data, -1, 0);
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex != null && "OPPTZControl".equals(ex.str) && msg.arg1 >= 0) {
            returned = true;
        }
        if (ex != null && "GoToPosition".equals(ex.str) && msg.arg1 >= 0 && ex.pData != null) {
            HandleConfigData<Object> data = new HandleConfigData<>();
            if (data.getDataObj(new String(ex.pData, StandardCharsets.UTF_8).trim(), GoToPositionBean.class)) {
                range = (GoToPositionBean) data.getObj();
            }
        }
        return 0;
    }
}
