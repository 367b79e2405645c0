/*
 * Loads a device's panorama position config, shows its saved panoramic snapshot, and turns scroll
 * offsets of the panorama view into pan commands for the device. It also passes lens and zoom
 * queries through to a LensController. setDeviceSn points the ConfigManager at the device and
 * requests the GoToPosition config, which onRecvData stores before reporting the image and step
 * counts to the ChannelListener. onPanoramaMoved picks one of nine slice images and calls
 * sendPosition. sendPosition keeps at most one OPPTZControl command outstanding through
 * pendingPosition, which onMessage clears or resends when a reply arrives.
 */
package panorama;

import app.dorlario.ConfigManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.PanoramaView;

import app.common.FileUtils2;
import gg.ChannelListener;
import listener.DeviceListener;

import java.io.File;
import java.util.ArrayList;

public class PanoramaPresenter implements DeviceListener, IFunSDKResult, PanoramaView.OnPanoramaListener {

    public GoToPositionBean position;

    /**
     * Set to the horizontal step count divided by 8; for example, 800 steps gives 100.
     */
    public int choi;

    public String deviceSn;

    /**
     * -1 means no pan command is outstanding. Otherwise it holds the latest offset asked for,
     * either the one already sent or a newer one waiting.
     */
    public int pendingPosition = -1;

    public ArrayList<String> history = new ArrayList<>();

    public ChannelListener view;

    public int sdkId;

    public ConfigManager sdkCaller;

    /** The lenses and zoom of the device shown (a multi-lens camera); the screen may hand in its own. */
    public LensController lensController;

    public PanoramaPresenter(Context context, ChannelListener view) {

        this.view = view;

        // sendPosition only sends while this id is non-zero, and release sets it back to 0.
        sdkId = FunSDK.GetId(sdkId, this);

        sdkCaller = ConfigManager.getInstance(context, this.getClass().getName(), null, this);

        lensController = new LensController(context);
    }

    @Override
    public void onRecvData(String jsonName, int requestType) {

        if (requestType == 2) {

            if (StringUtils.contrast(jsonName, "GoToPosition")) {

                position = (GoToPositionBean) sdkCaller.getConfig(jsonName);

                if (position != null) {

                    choi = position.getHorSteps() / 8;

                    if (view != null) {

                        Bitmap image;

                        // If the file is missing, the load is still reported as successful with a
                        // null image.
                        String path = MyApplication.imagePath + File.separator + deviceSn + "_Panoramic.jpg";

                        if (FileUtils2.isFileExists(path)) {

                            image = BitmapFactory.decodeFile(path);

                        } else {

                            image = null;
                        }

                        // Needs deviceSn set first; otherwise the snapshot path is built from a
                        // null serial.
                        view.onPanoramaLoaded(true, image, position.getHorSteps(), position.getHorNow());
                    }
                }
            } else if (StringUtils.contrast(jsonName, "OPPTZControl")) {

            }
        }
    }

    @Override
    public void showLoading() {

        if (view != null) {

            view.showWaitDialog();
        }
    }

    @Override
    public void hideLoading() {

        if (view != null) {

            view.hideWaitDialog();
        }
    }

    @Override
    public void onPanoramaMoved(int left) {
        if (view == null)
            return;
        // Also required by sendPosition, which reads the vertical start from position.
        if (position == null) {
            return;
        }
        // Maps the offset to slice 0..8. With 900 steps, an offset of 450 gives 4, and an offset
        // of 900 gives 9, which is clamped to 8.
        int currentPage = left * 9 / position.getHorSteps();
        if (currentPage >= 9) {
            currentPage = 8;
        }
        String path = MyApplication.imagePath + File.separator + deviceSn + "_Panoramic_" + currentPage + ".jpg";
        view.updatePanoramaImage(path);
        sendPosition(left);
    }

    @Override
    public void onPanoramaBitmap(Bitmap image) {

    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent data) {

        return 0;
    }

    @Override
    public void onPositionFailed(String jsonName, int requestType) {

        if (requestType == 2) {

            if (StringUtils.contrast(jsonName, "GoToPosition")) {

                if (view != null) {
                    // A failed config load is reported with no image and zero steps.
                    view.onPanoramaLoaded(false, null, 0, 0);
                }
            }
        }
    }

    // Only one PTZ request is in flight at a time; later positions are kept and sent once it completes.
    public final void sendPosition(int left) {

        // When no command is outstanding, this offset is sent. Otherwise it overwrites the waiting
        // one, so only the latest offset survives.
        if (sdkId != 0 && pendingPosition < 0) {

            pendingPosition = left;

            OPPPanoramaPTZControlBean ptz = new OPPPanoramaPTZControlBean();

            ptz.setCommand("GoToPosition");

            ptz.getParameter().getPoint().setLeft(left);

            // The vertical position stays at the config's start; only the horizontal offset
            // follows the view.
            ptz.getParameter().getPoint().setTop(position.getVerStart());

            sdkCaller.sendCommand("OPPTZControl", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", ptz), null, left, true, false);
        } else {

            pendingPosition = left;
        }
    }

    public void setDeviceSn(String deviceSn) {

        this.deviceSn = deviceSn;

        sdkCaller.setDevId(this.deviceSn);

        // The stored config, read back in onRecvData, drives both the slice choice and every pan
        // command.
        sdkCaller.requestConfig("GoToPosition", 1360, null, GoToPositionBean.class, true, false);
    }

    public boolean isSharedDevice(String devName) {

        // An empty name, or a device with no stored info, counts as shared.
        if (StringUtils.isStringNULL(devName)) {

            return true;
        }

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceInfo(devName);

        if (deviceInfo != null) {

            return deviceInfo.isSharedDev();
        }

        return true;
    }

    public void release() {

        // After this, sendPosition no longer sends and only records offsets.
        FunSDK.UnRegUser(sdkId);

        sdkId = 0;

        sdkCaller.unregister(this.getClass().getName());
    }

    public void register() {

        if (sdkCaller != null)
            sdkCaller.register(this.getClass().getName(), this);
    }

    public void unregister() {

        if (sdkCaller != null)
            sdkCaller.unregister(this.getClass().getName());
    }

    @Override
    public void onMessage(Message msg, MsgContent data) {

        if (msg != null && data != null) {

            if (StringUtils.contrast(data.str, "OPPTZControl")) {
                // Resends only when the stored offset differs from the reply's seq. For example, a
                // reply with seq 300 while 500 waits sends 500; a reply with seq 300 while 300
                // waits just clears it.
                if (pendingPosition >= 0 && pendingPosition != data.seq) {
                    int left = pendingPosition;
                    // This must be cleared first, because sendPosition sends only when
                    // pendingPosition is negative.
                    pendingPosition = -1;
                    sendPosition(left);
                } else {
                    pendingPosition = -1;
                }
            }
        }
    }

    /** Uses the screen's lens controller, so zoom set here and there is one state. */
    public void setLensController(LensController lensController) {
        // A null argument keeps the controller made in the constructor.
        if (lensController != null) {
            this.lensController = lensController;
        }
    }

    /** Loads the panorama of the device again (its GoToPosition config and snapshot). */
    public void refresh(String devId) {
        setDeviceSn(devId);
    }

    public int getLensCount() {
        return lensController.getLensCount();
    }

    /** The number of cameras (lenses) whose pictures make up the view. */
    public int getCameraCount() {
        return lensController.getLensCount();
    }

    public LensController.LensInfo getLensInfo() {
        return lensController.getLensInfo();
    }

    /** The zoom times the device shows now (1 = whole picture). */
    public float getZoomScale() {
        return lensController.getScale();
    }

    /** The zoom seek bar's position for the current zoom. */
    public int getZoomProgress() {
        return lensController.getProgress();
    }

    /** The highest zoom above 1x of the last of cameraCount lenses. */
    public float getLensRatio(int cameraCount) {
        // Uses the lens at index cameraCount - 1; for example, 3 cameras reads lens 2.
        return lensController.getMaxZoom(cameraCount - 1);
    }

    /** The highest zoom above 1x of the first lens. */
    public float getDefaultRatio(int cameraCount) {
        // cameraCount is ignored here; lens 0 is always read.
        return lensController.getMaxZoom(0);
    }

    /** Sends a zoom to the device: stream, seek-bar value, channel (-1 the device's) and type. */
    public void setZoom(String devId, int stream, int value, int channel, int type) {
        // All zoom state lives in lensController, so a controller shared through setLensController
        // sees this change.
        lensController.changeZoom(devId, stream, value, channel, type);
    }
}
