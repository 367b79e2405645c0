package panoramicpresenter;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;

import java.nio.charset.StandardCharsets;

/**
 * The presenter of the page that shows a device's finished panorama. Taking the panorama left the
 * camera turned to the last cell; while the page shows, the camera is turned back to where the
 * panorama starts (horizontal position 0), so what the live view shows next matches its left
 * edge. Pausing holds that until the page is visible again.
 */
public class ShowPanoramicPresenter implements IFunSDKResult {

    private final Context context;
    private final String devId;
    private int userId;
    private boolean paused = true;
    private boolean returned;

    public ShowPanoramicPresenter(Context context, String devId) {
        this.context = context;
        this.devId = devId;
        this.userId = FunSDK.GetId(0, this);
    }

    public void resume() {
        paused = false;
        if (!returned && userId != 0) {
            OPPPanoramaPTZControlBean ptz = new OPPPanoramaPTZControlBean();
            ptz.setCommand("GoToPosition");
            ptz.getParameter().getPoint().setLeft(0);
            byte[] data = HandleConfigData.getSendData("OPPTZControl", "0x08", ptz).getBytes(StandardCharsets.UTF_8);
            FunSDK.DevCmdGeneral(userId, devId, 1400, "OPPTZControl", -1, 8000, data, -1, 0);
        }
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
        return 0;
    }
}
