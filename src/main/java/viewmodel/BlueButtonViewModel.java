/*
 * Drives the alarm buttons paired to one camera through FunSDK and hands every result to the page
 * as live data. The constructor registers the object for answers under its own handle and frees
 * that handle when the activity is destroyed. OnFunSDKResult matches list loads, alarm state reads
 * and button operations by ex.str, and tells operations apart by the seq they were sent with. A
 * search records how many buttons were listed before it, reloads the list when it succeeds and
 * compares the two counts.
 */
package viewmodel;

import android.app.Activity;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetAllDevListBean;

import java.util.ArrayList;
import java.util.List;

import codec.DataDecoder;

/**
 * The Bluetooth alarm buttons paired to a camera, through the camera: the list ("GetAllDevList"),
 * the alarm switch ("Alarm.BlueButton"), and searching, renaming and removing buttons
 * ("OPBlueButton" with an Action). Answers come as live data; a failed operation posts the
 * device's error code (108 when a search found no new button).
 */
public class BlueButtonViewModel implements IFunSDKResult {
    private static final String LIST = "GetAllDevList";
    private static final String ALARM = "Alarm.BlueButton";
    private static final String OP = "OPBlueButton";
    /**
     * Sequence numbers sent with each operation; the answer's ex.seq tells which action it belongs
     * to.
     */
    private static final int SEQ_SEARCH = 1;
    private static final int SEQ_RENAME = 2;
    private static final int SEQ_DELETE = 3;
    private static final int SEQ_EXIT = 4;
    public static final int ERROR_NOTHING_FOUND = 108;

    public final MutableLiveData<List<GetAllDevListBean>> deviceList = new MutableLiveData<>();
    public final MutableLiveData<Boolean> alarmState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> clearResult = new MutableLiveData<>();
    public final MutableLiveData<Boolean> deleteResult = new MutableLiveData<>();
    public final MutableLiveData<Integer> errorCode = new MutableLiveData<>();

    private final int handle;
    /**
     * Button count taken when a search starts; -1 means no search is waiting for its list.
     */
    private int countBeforeSearch = -1;
    /**
     * Device of the last operation, used to reload the list after a successful search.
     */
    private String lastDevId;

    public BlueButtonViewModel(Activity activity) {
        handle = FunSDK.GetId(0, this);
        ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                FunSDK.UnRegUser(handle);
            }
        });
    }

    public void loadDeviceList(String devId) {
        FunSDK.DevCmdGeneral(handle, devId, 1042, LIST, -1, 8000, null, 0, 0);
    }

    public void loadAlarmState(String devId) {
        FunSDK.DevGetConfigByJson(handle, devId, ALARM, 1024, -1, 8000, 0);
    }

    public void setAlarmPush(String devId, boolean enable) {
        JSONObject value = new JSONObject();
        value.put("Enable", enable);
        JSONObject json = new JSONObject();
        json.put("Name", ALARM);
        json.put(ALARM, value);
        // For enable true this sends
        // {"Name":"Alarm.BlueButton","Alarm.BlueButton":{"Enable":true}}.
        FunSDK.DevSetConfigByJson(handle, devId, ALARM, json.toJSONString(), -1, 8000, 0);
    }

    public void startSearch(String devId) {
        List<GetAllDevListBean> now = deviceList.getValue();
        // With no list loaded yet the baseline is 0, so any button the search lists counts as new.
        countBeforeSearch = now == null ? 0 : now.size();
        operate(devId, action("Search"), SEQ_SEARCH);
    }

    public void renameDevice(String devId, String name, String subDevId) {
        JSONObject op = action("Rename");
        op.put("DevID", subDevId);
        op.put("DevName", name);
        operate(devId, op, SEQ_RENAME);
    }

    public void deleteDevice(String devId, String subDevId) {
        JSONObject op = action("Delete");
        op.put("DevID", subDevId);
        operate(devId, op, SEQ_DELETE);
    }

    /** Ends a running search when the page is left. */
    public void exit(String devId) {
        operate(devId, action("StopSearch"), SEQ_EXIT);
    }

    private static JSONObject action(String action) {
        JSONObject op = new JSONObject();
        op.put("Action", action);
        return op;
    }

    private void operate(String devId, JSONObject op, int seq) {
        lastDevId = devId;
        JSONObject json = new JSONObject();
        json.put("Name", OP);
        json.put(OP, op);
        // The body is {"Name":"OPBlueButton","OPBlueButton":{...}}; a rename, for example, carries
        // Action, DevID and DevName inside it.
        FunSDK.DevCmdGeneral(handle, devId, 1040, OP, -1, 8000, json.toJSONString().getBytes(), -1, seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5131 && LIST.equals(ex.str)) {
            List<GetAllDevListBean> list = new ArrayList<>();
            // A failed or unreadable list still posts an empty list, which replaces what the page
            // showed.
            if (msg.arg1 >= 0 && ex.pData != null) {
                try {
                    JSONObject root = JSON.parseObject(DataDecoder.bytesToString(ex.pData));
                    JSONArray array = root == null ? null : root.getJSONArray(LIST);
                    if (array != null) {
                        list.addAll(array.toJavaList(GetAllDevListBean.class));
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            if (countBeforeSearch >= 0) {
                // With 3 buttons before the search, a reloaded list of 3 posts 108 and a list of 4
                // posts no error; in both cases the list is posted and the search baseline is
                // cleared.
                if (list.size() <= countBeforeSearch) {
                    errorCode.setValue(ERROR_NOTHING_FOUND);
                }
                countBeforeSearch = -1;
            }
            deviceList.setValue(list);
        } else if (msg.what == 5128 && ALARM.equals(ex.str)) {
            boolean enabled = false;
            if (msg.arg1 >= 0 && ex.pData != null) {
                try {
                    JSONObject root = JSON.parseObject(DataDecoder.bytesToString(ex.pData));
                    JSONObject value = root == null ? null : root.getJSONObject(ALARM);
                    // A failed read, a missing object or a parse error reports the alarm as off.
                    enabled = value != null && value.getBooleanValue("Enable");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            alarmState.setValue(enabled);
        } else if (msg.what == 5131 && OP.equals(ex.str)) {
            if (msg.arg1 < 0) {
                // A failed search clears its baseline, so a later list load is not compared
                // against it.
                if (ex.seq == SEQ_SEARCH) {
                    countBeforeSearch = -1;
                }
                // A failed StopSearch posts no error code; every other failed operation posts the
                // device's negative code.
                if (ex.seq != SEQ_EXIT) {
                    errorCode.setValue(msg.arg1);
                }
                return 0;
            }
            // A successful search only starts a new list load; the check for new buttons runs when
            // that list arrives.
            if (ex.seq == SEQ_SEARCH) {
                loadDeviceList(lastDevId);
            } else if (ex.seq == SEQ_RENAME) {
                clearResult.setValue(true);
            } else if (ex.seq == SEQ_DELETE) {
                deleteResult.setValue(true);
            }
        }
        return 0;
    }
}
