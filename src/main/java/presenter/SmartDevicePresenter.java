/*
 * Reads and changes the current device's smart sensors and alarm modes through FunSDK commands and
 * JSON configs, keeping the last answers in three lists the page reads directly. Positions index
 * devices and armed in step, and currentMode indexes menu. Changes are applied to the local lists
 * and reported to the listener at once, then sent to the device; loads are reported only when
 * OnFunSDKResult gets the reply. Replies stop reaching the page once the activity is finishing,
 * and armed states from a status read reach it only between onResume and onPause.
 */
package presenter;

import android.app.Activity;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetAllDevListBean;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.ActionListener;
import codec.DataDecoder;

/**
 * The smart sensors paired to the current device and its alarm modes, through the device: the
 * sensors ("GetAllDevList"), each sensor's armed state ("Consumer.SensorStatus"), the modes and
 * the current one ("Consumer.SensorMode"), and operations on a sensor ("OPSensorCtrl" with an
 * Action). The page hears of loaded lists (onFinished), changed modes (onRefresh), modes that
 * can't be read (onError) and a sensor's new armed state (onStateChanged).
 */
public class SmartDevicePresenter implements IFunSDKResult {
    private static final String LIST = "GetAllDevList";
    private static final String STATUS = "Consumer.SensorStatus";
    private static final String MODE = "Consumer.SensorMode";
    private static final String OP = "OPSensorCtrl";

    private final Activity activity;
    private final ActionListener listener;
    /**
     * Handle from FunSDK.GetId with this as receiver; onDestroy gives it up.
     */
    private int handle;
    private final List<GetAllDevListBean> devices = new ArrayList<>();
    private final List<String> menu = new ArrayList<>();
    /**
     * Armed flag for each position in devices; it grows on demand, so a position past its end
     * reads as disarmed.
     */
    private final List<Boolean> armed = new ArrayList<>();
    /**
     * Index into menu of the mode in use, as read from the device's Current field.
     */
    private int currentMode;
    private boolean active;

    public SmartDevicePresenter(Activity activity, int pageHandle, ActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.handle = FunSDK.GetId(pageHandle, this);
    }

    /**
     * Read at each call, so requests follow whichever device is current at that moment.
     */
    private String devId() {
        return com.mobile.main.DataCenter.getInstance().getCurDevId();
    }

    /** Reads the alarm modes. */
    public void init() {
        // The answer arrives in OnFunSDKResult as a 5128 reply named MODE.
        FunSDK.DevGetConfigByJson(handle, devId(), MODE, 1024, -1, 8000, 0);
    }

    public List<String> getMenuList() {
        return menu;
    }

    public List<GetAllDevListBean> getDeviceList() {
        return devices;
    }

    /** The current mode's name ("" before the modes are read). */
    public String getTitle() {
        // The index is guarded because Current comes from the device and may lie outside the list.
        return currentMode >= 0 && currentMode < menu.size() ? menu.get(currentMode) : "";
    }

    public void selectMenuItem(int position) {
        if (position < 0 || position >= menu.size()) {
            return;
        }
        currentMode = position;
        saveModes();
    }

    /** Renames the current mode. */
    public void changeMenuName(String name) {
        if (name == null || name.trim().isEmpty() || currentMode < 0 || currentMode >= menu.size()) {
            return;
        }
        menu.set(currentMode, name.trim());
        saveModes();
    }

    private void saveModes() {
        JSONObject value = new JSONObject();
        // A copy, so the JSON doesn't share the list that later edits change.
        value.put("Modes", new JSONArray(new ArrayList<>(menu)));
        value.put("Current", currentMode);
        JSONObject json = new JSONObject();
        json.put("Name", MODE);
        json.put(MODE, value);
        // The whole mode set is written, e.g.
        // {"Name":"Consumer.SensorMode","Consumer.SensorMode":{"Modes":[...],"Current":1}}; the
        // listener is told right away, not on the device's reply.
        FunSDK.DevSetConfigByJson(handle, devId(), MODE, json.toJSONString(), -1, 8000, 0);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void requestDeviceList() {
        // Command 1042 with no payload; the list comes back as a 5131 reply.
        FunSDK.DevCmdGeneral(handle, devId(), 1042, LIST, -1, 8000, null, 0, 0);
    }

    public void requestStatus() {
        FunSDK.DevGetConfigByJson(handle, devId(), STATUS, 1024, -1, 8000, 0);
    }

    public void renameDevice(int position, String name) {
        GetAllDevListBean bean = at(position);
        if (bean == null || name == null || name.trim().isEmpty()) {
            return;
        }
        // The local bean is renamed before the device answers, so the page shows the new name at
        // once through onFinished.
        bean.DevName = name.trim();
        JSONObject op = action("Rename", bean);
        op.put("DevName", bean.DevName);
        operate(op);
        if (listener != null) {
            listener.onFinished();
        }
    }

    /** Arms a disarmed sensor or disarms an armed one. */
    public void handleDeviceAction(int position) {
        GetAllDevListBean bean = at(position);
        if (bean == null) {
            return;
        }
        // Toggles from the local flag; e.g. with armed empty and position 2, the list becomes
        // [false, false, false], then position 2 is set true and sent as Enable true.
        boolean now = !isArmed(position);
        while (armed.size() <= position) {
            armed.add(false);
        }
        armed.set(position, now);
        JSONObject op = action("Arm", bean);
        op.put("Enable", now);
        operate(op);
        if (listener != null) {
            listener.onStateChanged(position, now);
        }
    }

    /** The sensor's message setting msgPos (e.g. how it reports) for the given day(s). */
    public void updateDeviceSetting(int position, int msgPos, int day) {
        GetAllDevListBean bean = at(position);
        if (bean == null) {
            return;
        }
        JSONObject op = action("Setting", bean);
        op.put("Msg", msgPos);
        op.put("Day", day);
        operate(op);
    }

    /** Whether the sensor's alarms go to the alarm server (status 1) or not (0). */
    public void setAlarmServerStatus(int position, int status) {
        GetAllDevListBean bean = at(position);
        if (bean == null) {
            return;
        }
        JSONObject op = action("AlarmServer", bean);
        op.put("Status", status);
        operate(op);
    }

    private boolean isArmed(int position) {
        return position >= 0 && position < armed.size() && armed.get(position);
    }

    private GetAllDevListBean at(int position) {
        return position >= 0 && position < devices.size() ? devices.get(position) : null;
    }

    /**
     * Each sensor operation names its Action and the sensor's DevID; callers add their own fields.
     */
    private static JSONObject action(String action, GetAllDevListBean bean) {
        JSONObject op = new JSONObject();
        op.put("Action", action);
        op.put("DevID", bean.DevID);
        return op;
    }

    private void operate(JSONObject op) {
        JSONObject json = new JSONObject();
        json.put("Name", OP);
        json.put(OP, op);
        // Wrapped as {"Name":"OPSensorCtrl","OPSensorCtrl":op} and sent as bytes with command
        // 1040.
        FunSDK.DevCmdGeneral(handle, devId(), 1040, OP, -1, 8000, json.toJSONString().getBytes(), -1, 0);
    }

    public void onResume() {
        active = true;
    }

    public void onPause() {
        active = false;
    }

    public void onDestroy() {
        FunSDK.UnRegUser(handle);
    }

    private static JSONObject parse(MsgContent ex) {
        if (ex.pData == null) {
            return null;
        }
        try {
            // Null for text that isn't a JSON object, so callers treat unreadable replies like
            // failed ones.
            return JSON.parseObject(DataDecoder.bytesToString(ex.pData));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Nothing is stored or reported once the page is finishing.
        if (activity.isFinishing()) {
            return 0;
        }
        if (msg.what == 5131 && LIST.equals(ex.str)) {
            // Cleared first, so a failed or unreadable reply leaves an empty list, and the page is
            // still told through onFinished.
            devices.clear();
            JSONObject root = msg.arg1 >= 0 ? parse(ex) : null;
            JSONArray array = root == null ? null : root.getJSONArray(LIST);
            if (array != null) {
                devices.addAll(array.toJavaList(GetAllDevListBean.class));
            }
            if (listener != null) {
                listener.onFinished();
            }
        } else if (msg.what == 5128 && STATUS.equals(ex.str)) {
            JSONObject root = msg.arg1 >= 0 ? parse(ex) : null;
            JSONObject value = root == null ? null : root.getJSONObject(STATUS);
            for (int i = 0; i < devices.size(); i++) {
                // The status object maps each sensor's DevID to its armed flag; a sensor missing
                // from it, or a failed read, counts as disarmed.
                boolean on = value != null && value.getBooleanValue(devices.get(i).DevID);
                while (armed.size() <= i) {
                    armed.add(false);
                }
                armed.set(i, on);
                // The flag is stored even while paused; only the callback waits for an active
                // page.
                if (listener != null && active) {
                    listener.onStateChanged(i, on);
                }
            }
        } else if (msg.what == 5128 && MODE.equals(ex.str)) {
            JSONObject root = msg.arg1 >= 0 ? parse(ex) : null;
            JSONObject value = root == null ? null : root.getJSONObject(MODE);
            JSONArray modes = value == null ? null : value.getJSONArray("Modes");
            // Without a Modes array, the previous menu and current mode stay and the page gets
            // onError.
            if (modes == null) {
                if (listener != null) {
                    listener.onError();
                }
                return 0;
            }
            menu.clear();
            for (int i = 0; i < modes.size(); i++) {
                menu.add(modes.getString(i));
            }
            currentMode = value.getIntValue("Current");
            if (listener != null) {
                listener.onRefresh();
            }
        }
        return 0;
    }
}
