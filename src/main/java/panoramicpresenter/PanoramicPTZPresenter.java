package panoramicpresenter;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.mobile.main.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import panoramicview.PanoramicPTZView;

/**
 * Takes a device's panorama: reads its PTZ range ("GoToPosition"), then for each of nine cells
 * turns the camera to that ninth of the horizontal range ("OPPTZControl" GoToPosition) and asks
 * for a picture ("OPSNAP"). A picture that comes back is saved as
 * {@code imagePath/<devId>_Panoramic_<cell>.jpg} (the names the live view's panorama reads); a
 * cell without one is reported with an empty path and may be retried. When all nine have a
 * picture the page gets their paths. Pausing holds the next step until resume.
 */
public class PanoramicPTZPresenter implements IFunSDKResult {

    public static final int CELLS = 9;

    private static final int SEQ_RANGE = 1000;
    private static final int SEQ_MOVE = 2000;
    private static final int SEQ_SNAP = 3000;

    private final Context context;
    private final String devId;
    private final PanoramicPTZView view;
    private int userId;
    private GoToPositionBean range;
    private final String[] paths = new String[CELLS];
    /** The cell being taken, -1 when idle. */
    private int current = -1;
    /** Taking all cells in turn (false while retrying a single cell). */
    private boolean sweeping;
    private boolean paused;
    private boolean stepPending;

    public PanoramicPTZPresenter(Context context, String devId, PanoramicPTZView view) {
        this.context = context;
        this.devId = devId;
        this.view = view;
        this.userId = FunSDK.GetId(0, this);
    }

    /** Starts over: every cell is taken again, from the first. */
    public void createPanoramic() {
        ensureRegistered();
        for (int i = 0; i < CELLS; i++) {
            paths[i] = null;
        }
        sweeping = true;
        current = 0;
        if (range == null) {
            FunSDK.DevCmdGeneral(userId, devId, 1360, "GoToPosition", -1, 8000, null, 0, SEQ_RANGE);
        } else {
            step();
        }
    }

    /** Takes one failed cell again. */
    public void retryImage(int position) {
        if (position < 0 || position >= CELLS || current >= 0) {
            return;
        }
        ensureRegistered();
        sweeping = false;
        current = position;
        if (range == null) {
            FunSDK.DevCmdGeneral(userId, devId, 1360, "GoToPosition", -1, 8000, null, 0, SEQ_RANGE);
        } else {
            step();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (stepPending) {
            stepPending = false;
            step();
        }
    }

    /** Stops taking pictures and lets go of the SDK handle. */
    public void release() {
        current = -1;
        sweeping = false;
        stepPending = false;
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
    }

    private void ensureRegistered() {
        if (userId == 0) {
            userId = FunSDK.GetId(0, this);
        }
    }

    private void step() {
        if (current < 0 || userId == 0 || range == null) {
            return;
        }
        if (paused) {
            stepPending = true;
            return;
        }
        view.onStartLoading(current);
        OPPPanoramaPTZControlBean ptz = new OPPPanoramaPTZControlBean();
        ptz.setCommand("GoToPosition");
        int steps = Math.max(1, range.getHorSteps());
        ptz.getParameter().getPoint().setLeft(current * steps / CELLS);
        ptz.getParameter().getPoint().setTop(range.getVerStart());
        byte[] data = HandleConfigData.getSendData("OPPTZControl", "0x08", ptz).getBytes(StandardCharsets.UTF_8);
        FunSDK.DevCmdGeneral(userId, devId, 1400, "OPPTZControl", -1, 8000, data, -1, SEQ_MOVE + current);
    }

    private void snap() {
        FunSDK.DevCmdGeneral(userId, devId, 1560, "OPSNAP", -1, 15000, null, 0, SEQ_SNAP + current);
    }

    /** The cell's result; moves on to the next cell, or reports the panorama when all are there. */
    private void finishCell(String path) {
        int cell = current;
        paths[cell] = path;
        view.onImageResult(cell, path == null ? "" : path);
        if (sweeping && cell + 1 < CELLS) {
            current = cell + 1;
            step();
            return;
        }
        current = -1;
        sweeping = false;
        ArrayList<String> list = new ArrayList<>();
        for (String p : paths) {
            if (p == null || p.isEmpty()) {
                return;
            }
            list.add(p);
        }
        view.onPanoramicCompleted(list);
    }

    /** Saves the picture bytes of a snap answer; null when the answer holds no JPEG picture. */
    private String savePicture(byte[] data, int cell) {
        if (data == null || data.length < 4 || (data[0] & 0xFF) != 0xFF || (data[1] & 0xFF) != 0xD8) {
            return null;
        }
        File file = new File(MyApplication.imagePath, devId + "_Panoramic_" + cell + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null || current < 0) {
            return 0;
        }
        if (ex.seq == SEQ_RANGE) {
            if (msg.arg1 >= 0 && ex.pData != null) {
                HandleConfigData<Object> data = new HandleConfigData<>();
                if (data.getDataObj(new String(ex.pData, StandardCharsets.UTF_8).trim(), GoToPositionBean.class)
                        && data.getObj() instanceof GoToPositionBean) {
                    range = (GoToPositionBean) data.getObj();
                }
            }
            if (range == null) {
                // Without the device's range no cell can be taken: each one fails.
                while (current >= 0) {
                    finishCell(null);
                }
                return 0;
            }
            step();
        } else if (ex.seq == SEQ_MOVE + current) {
            if (msg.arg1 < 0) {
                finishCell(null);
            } else {
                snap();
            }
        } else if (ex.seq == SEQ_SNAP + current) {
            finishCell(msg.arg1 < 0 ? null : savePicture(ex.pData, current));
        }
        return 0;
    }
}
