/*
 * Edits one doorbell call reservation. parseIntent reads the device id, edit type and existing
 * list from the launching Intent, then either takes the entry at the given position (type 1) or
 * builds a new entry with defaults (any other type). initViews shows the entry in four rows. Taps
 * open a name dialog or a repeat selector, or slide in CallModeFragment or CallTimeFragment; the
 * ReserveView callbacks setSelectedIndexes and setDisplayFlags write the results back into
 * parameter and set modified. Saving checks the call time against the other entries, wakes the
 * device if needed, then adds or changes the entry through ReserveWakeUpHandler, and
 * ResultCallback closes the page on success.
 */
package com.sydevia.devset.idr.reservation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.DevWakeBaseActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.SingleSelectionDlg;

import dialog.NameInputDialog;
import qd.DeviceCapabilityHelper;
import app.reserve.ReserveView;
import app.reserve.ReserveWakeUpHandler;

import errors.ErrorReporter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import callback.WindowIndexListener;

/**
 * 门铃来电提醒设置页
 */
public class CallSetActivity extends DevWakeBaseActivity implements ReserveView {

    /**
     * Intent extra keys shared by start and parseIntent. EXTRA_TYPE selects add (0) or edit (1),
     * and EXTRA_POS is read only when editing.
     */
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_DATA = "data";
    public static String EXTRA_POS  = "pos";

    public ListSelectItem nameItem;

    public NameInputDialog nameDialog;

    /**
     * Created lazily in checkAndSave, so saveToDevice depends on checkAndSave having run first.
     */
    public ReserveWakeUpHandler handler;

    public String                  devId;
    public int                     type;
    /**
     * The entry being edited. In edit mode it is the same object held in parameterList at
     * position, so edits here also change that list element.
     */
    public ReserveWakeUp.Parameter parameter;

    public List<ReserveWakeUp.Parameter> parameterList;
    /**
     * Index of the edited entry. It stays 0 when adding, and isCallTimeUnique skips it only when
     * type is 1.
     */
    public int position;

    public ListSelectItem timeItem;
    public ListSelectItem modeItem;
    public ListSelectItem repeatItem;

    public SingleSelectionDlg repeatDialog;

    public CallModeFragment modeFragment;

    public CallTimeFragment timeFragment;

    /**
     * Set by every edit callback. onBackPressed reads it to decide whether leaving needs
     * confirmation.
     */
    public boolean modified;

    /**
     * Sends a tap on a row's right-hand part to the row's own click handling, so both areas act
     * the same.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View v) {
            item.performClick();
        }
    };

    /**
     * Launch helper. pos only matters when type is 1.
     */
    public static void start(Activity activity, String devId, int type, ArrayList<ReserveWakeUp.Parameter> parameters, int pos) {
        Intent intent = new Intent(activity, CallSetActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putParcelableArrayListExtra(EXTRA_DATA, parameters);
        intent.putExtra(EXTRA_POS, pos);
        activity.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.idr_call_set_act);
        // parseIntent must run before initViews, because initViews reads parameter and type.
        parseIntent();
        initViews();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public final void parseIntent() {
        devId = getIntent().getStringExtra("devId");
        if (null == devId) {
            devId = DataCenter.getInstance().getCurDevId();
            Log.e("CallSetActivity", "不建议通过DataCenter.getInstance().getCurDevId()来获取当前设备序列号");
        }
        // Both the type and the list are required. If either is missing, the page aborts with a
        // RuntimeException instead of opening empty.
        if (!getIntent().hasExtra(EXTRA_TYPE) || !getIntent().hasExtra(EXTRA_DATA)) {
            throw new RuntimeException("请传入门铃来电预约编辑类型和已有的来电预约集合");
        }
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        parameterList = getIntent().getParcelableArrayListExtra(EXTRA_DATA);
        if (type == 1) {
            // A missing pos defaults to -1, which List.get rejects with an exception, so callers
            // that edit must pass a valid index.
            position = getIntent().getIntExtra(EXTRA_POS, -1);
            parameter = parameterList.get(position);
        } else {
            parameter = new ReserveWakeUp.Parameter();
            // generateDefaultName reads parameterList, so the list must be assigned before this
            // line, as it is above.
            parameter.Name = generateDefaultName();
            // The ID is the current time as 14 digits, from year down to second.
            parameter.ID = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            parameter.PushMsg = true;
            parameter.SnapEnable = false;
            parameter.RecordEnable = false;
            // Seconds are fixed at 00. Later code strips the last three characters (":00") to get
            // minute precision for display and comparison.
            parameter.DateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.CHINA).format(new Date());
        }
    }

    public final void initViews() {
        XTitleBar xTitleBar = findViewById(R.id.dev_set_title);
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        xTitleBar.setRightIvClick(new XTitleBar.OnRightIvClickListener() {
            @Override
            public void onRightIvClick() {
                checkAndSave();
            }
        });
        xTitleBar.setTitleText(parameter.Name);
        nameItem = findViewById(R.id.call_name);
        timeItem = findViewById(R.id.call_time);
        modeItem = findViewById(R.id.call_mode);
        repeatItem = findViewById(R.id.call_repeat);
        nameItem.setOnClickListener(this);
        timeItem.setOnClickListener(this);
        modeItem.setOnClickListener(this);
        repeatItem.setOnClickListener(this);
        nameItem.setOnRightClick(rightClickListener);
        timeItem.setOnRightClick(rightClickListener);
        modeItem.setOnRightClick(rightClickListener);
        repeatItem.setOnRightClick(rightClickListener);
        nameItem.setTitle(FunSDK.TS(type == 0 ? "Name" : "Rename"));
        nameItem.setRightText(parameter.Name);
        // Drops the trailing ":ss" so the row shows the time only to the minute.
        timeItem.setRightText(parameter.DateTime.substring(0, parameter.DateTime.length() - 3));
        modeItem.setRightText(getModeText());
        repeatItem.setRightText(FunSDK.TS(parameter.Loop ? "every_day" : "Only"));
    }

    public final void checkAndSave() {
        // The duplicate check runs before the loading dialog appears, so a clash shows only a
        // toast and sends nothing.
        if (!isCallTimeUnique()) {
            return;
        }
        if (null == handler) {
            handler = new ReserveWakeUpHandler();
        }
        // The loading dialog stays up until a success or failure callback dismisses it.
        getLoadingDlg().showLoading();
        // Devices that need waking are woken first, and saving continues only if the wake
        // succeeds. A failed wake dismisses loading and shows a toast.
        if (DeviceCapabilityHelper.needWakeUp(DataCenter.getInstance().getDeviceInfo(devId))) {
            // 先唤醒设备，成功后再保存
            handler.wakeUpDevice(devId, new ResultCallback<Object>() {

                @Override
                public void onSuccess(Object o) {
                    saveToDevice();
                }

                @Override
                public void onFailure(Message msg, MsgContent ex, String errorInfo) {
                    getLoadingDlg().dismissLoading();
                    Toast.makeText(CallSetActivity.this, FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            saveToDevice();
        }
    }

    public final void saveToDevice() {
        // Type 0 adds a new entry and type 1 changes an existing one; any other type sends no
        // request.
        if (type == 0) {
            handler.addReserveItem(devId, parameter, new ResultCallback() {

                @Override
                public void onFailure(Message msg, MsgContent ex, String errorInfo) {
                    // On the add path, arg1 -10000 maps to the list-size message shown in this
                    // toast. Every other failure falls through to ResultCallback's generic
                    // handling.
                    if (msg.arg1 == -10000) {
                        getLoadingDlg().dismissLoading();
                        Toast.makeText(CallSetActivity.this, FunSDK.TS("Call_Time_List_Can_Not_Exceed_Five"), Toast.LENGTH_LONG).show();
                    } else {
                        super.onFailure(msg, ex, errorInfo);
                    }
                }
            });
        } else if (type == 1) {
            handler.changeReserveItem(devId, parameter, new ResultCallback<>());
        }
    }

    /**
     * Shared completion handler. On success it dismisses loading, shows a toast and finishes the
     * page. On failure it dismisses loading and reports the error.
     */
    public class ResultCallback<T> implements WindowIndexListener<T> {

        @Override
        public void onSuccess(T t) {
            getLoadingDlg().dismissLoading();
            Toast.makeText(CallSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        public void onFailure(Message msg, MsgContent ex, String errorInfo) {
            getLoadingDlg().dismissLoading();
            // Uses ErrorReporter when both the SDK message and its content exist; otherwise it
            // toasts errorInfo if that is non-empty, and if neither exists only the loading dialog
            // closes.
            if (msg != null && ex != null) {
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, ex.str, true, CallSetActivity.this);
            } else if (!TextUtils.isEmpty(errorInfo)) {
                Toast.makeText(CallSetActivity.this, errorInfo, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onSaveClick(int id) {
        checkAndSave();
    }

    @Override
    public void onViewClick(int id) {
        // Each row id opens its own editor. Name and repeat are edited in dialogs; mode and time
        // are edited in fragments that call back through ReserveView.
        switch (id) {
            case R.id.call_name:
                nameDialog = new NameInputDialog(this, parameter.Name, FunSDK.TS("general_modify") + FunSDK.TS("Name"));
                nameDialog.setOnConfirmListener(new NameInputDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String newName) {
                        // Empty input is ignored. Otherwise the name passes through
                        // StringUtils.getWholeText with 30, and the result updates both parameter
                        // and the row.
                        if (TextUtils.isEmpty(newName)) {
                            return;
                        }
                        modified = true;
                        String str = StringUtils.getWholeText(newName, 30);
                        parameter.Name = str;
                        nameItem.setRightText(str);
                    }
                });
                nameDialog.showDialog();
                break;
            case R.id.call_repeat:
                // The dialog is built once and reused. updateSelection runs on every open so the
                // dialog reflects the current Loop value.
                if (null == repeatDialog) {
                    ArrayList<String> options = new ArrayList<>();
                    options.add(FunSDK.TS("every_day"));
                    options.add(FunSDK.TS("Only"));
                    repeatDialog = new SingleSelectionDlg(options);
                    repeatDialog.setOnSelectListener(new SingleSelectionDlg.OnSelectListener() {
                        @Override
                        public void onSelect(String option) {
                            // Loop becomes true only when the chosen option equals the translated
                            // every-day text.
                            parameter.Loop = StringUtils.contrast(option, FunSDK.TS("every_day"));
                            repeatItem.setRightText(option);
                        }
                    });
                }
                repeatDialog.updateSelection(parameter.Loop ? FunSDK.TS("every_day") : FunSDK.TS("Only"));
                repeatDialog.show(getSupportFragmentManager(), "SingleSelection");
                break;
            case R.id.call_mode:
                // The fragment instance is reused. replace together with addToBackStack lets back
                // return to this list.
                if (null == modeFragment) {
                    modeFragment = CallModeFragment.newInstance();
                }
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out,
                                R.anim.quick_right_in, R.anim.quick_right_out)
                        .addToBackStack(null)
                        .replace(R.id.fragment_container, modeFragment, "CallModeFragment")
                        .commit();
                // The entry's current flags are handed to the fragment each time it opens, so it
                // starts from the stored state.
                modeFragment.setBellEnabled(parameter.DoorBellEnable);
                modeFragment.setCaptureEnabled(parameter.SnapEnable);
                modeFragment.setAlarmPushEnabled(parameter.PushMsg);
                modeFragment.setRecordEnabled(parameter.RecordEnable);
                break;
            case R.id.call_time:
                if (null == timeFragment) {
                    timeFragment = CallTimeFragment.newInstance();
                }
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out,
                                R.anim.quick_right_in, R.anim.quick_right_out)
                        .addToBackStack(null)
                        .replace(R.id.fragment_container, timeFragment, "CallTimeFragment")
                        .commit();
                // Converts the stored DateTime string into the int array that CallTimeFragment
                // edits in place. Indices 0 to 4 are year, month, day, hour and minute.
                timeFragment.setDateTime(timeutil.DateTimeUtils.parseDateTime(parameter.DateTime));
                break;
        }
    }

    @Override
    public void setSelectedIndexes(int[] indexArr) {
        modified = true;
        // The formatted result replaces DateTime. The line below still strips three characters,
        // matching the ":00" format used elsewhere.
        parameter.DateTime = timeutil.DateTimeUtils.formatDateTime(true, indexArr);
        timeItem.setRightText(parameter.DateTime.substring(0, parameter.DateTime.length() - 3));
    }

    @Override
    public void setDeviceReady(boolean ready) {

    }

    @Override
    public void setDisplayFlags(boolean doorbell, boolean snap, boolean push, boolean record) {
        // updateModeText also copies the four flags into parameter, so this is where mode edits
        // reach the saved entry.
        modified = true;
        modeItem.setRightText(updateModeText(doorbell, snap, push, record));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // After recreation, the fragments are found again by tag so later taps reuse them.
        // Whatever remains in the container is then removed, so the page reopens on the main list.
        super.onRestoreInstanceState(savedInstanceState);
        FragmentManager manager = getSupportFragmentManager();
        if (null != savedInstanceState) {
            modeFragment = (CallModeFragment) manager.findFragmentByTag("CallModeFragment");
            timeFragment = (CallTimeFragment) manager.findFragmentByTag("CallTimeFragment");
        }
        // 移除恢复后残留在容器中的子页面
        if (manager.findFragmentById(R.id.fragment_container) != null) {
            manager.beginTransaction().remove(manager.findFragmentById(R.id.fragment_container)).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // If a sub-page is showing, or nothing changed, back uses default handling (popping the
        // sub-page or closing the page). Otherwise a confirmation dialog appears, and its confirm
        // action finishes without saving.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null || !modified) {
            super.onBackPressed();
            return;
        }
        CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, null);
    }

    // region - helper -

    public final boolean isCallTimeUnique() {
        // Compares times at minute precision by cutting ":ss" from both sides.
        String tempTime = parameter.DateTime.substring(0, parameter.DateTime.length() - 3);
        for (int i = 0; i < parameterList.size(); i++) {
            // When editing, the entry's own old time must not count as a clash.
            if (type == 1 && i == position) {
                // 编辑时跳过自身
                continue;
            } else if (tempTime.equals(parameterList.get(i).DateTime.substring(0, parameterList.get(i).DateTime.length() - 3))) {
                Toast.makeText(this, FunSDK.TS("Already_Has_The_Same_Call_Time"), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Single pass that increments index on each match. With prefix P, names P1 then P2 in list
     * order give P3; a list with no match gives P1.
     */
    public final String generateDefaultName() {
        String defaultName = FunSDK.TS("Call_Reservation");
        int index = 1;
        for (int i = 0; i < parameterList.size(); i++) {
            if (parameterList.get(i).Name.equals(defaultName + index)) {
                index++;
            }
        }
        defaultName = defaultName + index;
        return defaultName;
    }

    public final String getModeText() {
        // Joins the enabled flags with "/" in the fixed order bell, capture, push, record. For
        // example, bell and push on give "Bell/Alarm_message_push" as translated; all off give an
        // empty string.
        StringBuffer modeText = new StringBuffer();
        if (parameter.DoorBellEnable) {
            modeText.append(FunSDK.TS("Bell"));
        }
        if (parameter.SnapEnable) {
            if (modeText.length() > 0) {
                modeText.append("/");
            }
            modeText.append(FunSDK.TS("Capture"));
        }
        if (parameter.PushMsg) {
            if (modeText.length() > 0) {
                modeText.append("/");
            }
            modeText.append(FunSDK.TS("Alarm_message_push"));
        }
        if (parameter.RecordEnable) {
            if (modeText.length() > 0) {
                modeText.append("/");
            }
            modeText.append(FunSDK.TS("Records"));
        }
        return modeText.toString();
    }

    /**
     * Uses the same joining rule as getModeText, but first writes the four flags into parameter.
     */
    public final String updateModeText(boolean doorbell, boolean snap, boolean push, boolean record) {
        StringBuffer modeText = new StringBuffer();
        parameter.DoorBellEnable = doorbell;
        parameter.SnapEnable = snap;
        parameter.PushMsg = push;
        parameter.RecordEnable = record;

        if (doorbell) {
            modeText.append(FunSDK.TS("Bell"));
        }
        if (snap) {
            if (modeText.length() > 0) {
                modeText.append("/");
            }
            modeText.append(FunSDK.TS("Capture"));
        }
        if (push) {
            if (modeText.length() > 0) {
                modeText.append("/");
            }
            modeText.append(FunSDK.TS("Alarm_message_push"));
        }
        if (record) {
            if (modeText.length() > 0) {
                modeText.append("/");
            }
            modeText.append(FunSDK.TS("Records"));
        }
        return modeText.toString();
    }

    // endregion
}
