/*
 * Shows one device's door-lock messages of one kind: notices when msgType is 0, exceptions when it
 * is 1. The user and device are first confirmed through a ConfigLoader login check. Once logged
 * in, loadAlarms asks CloudManager about a service and picks a mode: either a single search for
 * today, or a time-range search over the last seven days that pages backwards. Search replies
 * arrive in OnFunSDKResult, which parses the records, keeps those matching the sub-device and
 * message kind, and appends them to alarmList, the list the adapter displays. Tapping an entry
 * opens a statistics or picture screen, and static helpers map event types to icons and text.
 */
package com.sydevia.devset.doorlock.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.config.ConfigLoader;

import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.devset.doorlock.messagestatistics.DoorMsgStatisticsActivity;
import com.sydevia.dialog.CommonDialog;
import com.sydevia.widget.MyListView;

import errors.ErrorReporter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cloud.CloudDataCallback;
import cloud.CloudManager;
import app.common.DevTypeUtils;
import adapter.DoorLockMsgAdapter;
import bytes.ByteUtils;

/**
 * Item clicks are handled by the activity itself, which registers as the list's listener in
 * initTitleAndList.
 */
public class DoorLockMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * devSn identifies the device for the login check, the cloud check and every search request,
     * and is also passed to the picture viewer.
     */
    public String devSn;
    /**
     * Used to keep only records whose sub-device serial matches, unless the device type counts as
     * standalone.
     */
    public String subSn;
    public int devType;
    public boolean pushNotice;
    /**
     * 0 keeps DoorLockNotify and DoorLockCall events and sets the notice title. 1 keeps
     * DoorLockAlarm and PIRAlarm events. Any value other than 0 gives the exception title.
     */
    public int msgType;
    public MyListView listView;
    /**
     * This same list instance is handed to the adapter, so it is cleared and filled in place, and
     * changes appear only after notifyDataSetChanged.
     */
    public List<AlarmInfo> alarmList = new ArrayList<>();
    public DoorLockMsgAdapter alarmAdapter;
    /**
     * Set from the cloud service check in loadAlarms. True selects seven-day backward paging and
     * false a single today-only search, and the value also changes how OnFunSDKResult finishes a
     * load.
     */
    public boolean useTimeRange = false;
    /**
     * Replaced with a new ConfigLoader on every checkLogin call.
     */
    public ConfigLoader loginChecker;
    /**
     * The extra keys written here must match those read in readIntentExtras.
     * DoorLockMsgPreActivity calls this with pushNotice false and msgType 0 or 1.
     */
    public static void start(Context context, String sn, String subSn, int devType, boolean pushNotice, int msgType) {
        Intent intent = new Intent(context, DoorLockMsgActivity.class);
        intent.putExtra("sn_val", sn);
        intent.putExtra("subSn", subSn);
        intent.putExtra("devType", devType);
        intent.putExtra("push_notice", pushNotice);
        intent.putExtra("msgType", msgType);
        context.startActivity(intent);
    }
    /**
     * Missing extras default to 0 or false. If the serial is absent, the device is unknown to
     * DataCenter, or the user is not logged in, a toast is shown and the activity finishes. finish
     * only schedules closing, so onCreated still goes on to build the list and start the login
     * check.
     */
    public final void readIntentExtras() {
        devSn = this.getIntent().getStringExtra("sn_val");
        subSn = getIntent().getStringExtra("subSn");
        devType = getIntent().getIntExtra("devType", 0);
        pushNotice = getIntent().getBooleanExtra("push_notice", false);
        msgType = getIntent().getIntExtra("msgType", 0);
        if (devSn == null || !DataCenter.getInstance().hasDevice(devSn) || !DataCenter.getInstance().isLoggedIn(this)) {
            Toast.makeText(
                    this,
                    FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"),
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }
    /**
     * Starts a login check for devSn and reacts to the outcome. Success loads the alarms. Code -1
     * shows a confirm dialog whose button closes the screen, and -2 shows a toast and closes. Any
     * other failure code leaves the screen open with nothing loaded. This runs at creation, on
     * pull-to-refresh and on a new intent.
     */
    public final void checkLogin() {
        loginChecker = new ConfigLoader(new ConfigLoader.ChannelMonitorListener() {
            @Override
            public void onLoginResult(String devSn, boolean isLogin, int errorCode) {
                if (isLogin) {
                    loadAlarms();
                } else {
                    if (errorCode == -1) {
                        CommonDialog.showConfirmDialog(DoorLockMsgActivity.this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else if (errorCode == -2) {
                        Toast.makeText(
                                DoorLockMsgActivity.this,
                                FunSDK.TS("TR_First_to_login_tips") + "\n"
                                        + FunSDK.TS("Device_NotExist"),
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
            // The loader drives the activity's shared loading view while its check is in progress.
            @Override
            public void onLoadingChanged(boolean isWaiting) {
                if (isWaiting) {
                    getLoadingView().show();
                } else {
                    getLoadingView().dismiss();
                }
            }
            @Override
            public Context getContext() {
                return DoorLockMsgActivity.this;
            }
        });
        loginChecker.check(devSn);
    }
    public final void initTitleAndList() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setTitleText(FunSDK.TS(msgType == 0 ? "Notice_Message_2" : "Exception_Message"));
        listView = findViewById(R.id.dl_list);
        // The empty image is shown whenever the adapter has no rows, including during a reload
        // after alarmList is cleared.
        listView.setEmptyView(findViewById(R.id.empty_iv));
        // Refresh is the only list gesture: pulling reruns the login check and so a full reload.
        // Load-more is disabled and its callback does nothing.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new MyListView.XListViewListener() {
            @Override
            public void onRefresh() {
                checkLogin();
            }

            @Override
            public void onLoadMore() {

            }
        });
        alarmAdapter = new DoorLockMsgAdapter(alarmList);
        listView.setAdapter(alarmAdapter);
        listView.setOnItemClickListener(this);
    }
    /**
     * Order matters here. The layout must be set before views are looked up, and the extras must
     * be read before the title uses msgType and the login check uses devSn.
     */
    @Override
    public void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.doorlock_msg_act);
        readIntentExtras();
        initTitleAndList();
        checkLogin();
    }

    @Override
    public void onViewClick(int id) {

    }

    /**
     * Shows the loading view, then asks CloudManager whether the device has the service before
     * choosing a search mode. Both modes clear alarmList first, so a reload starts from an empty
     * list.
     */
    public final void loadAlarms() {
        getLoadingView().show();
        CloudManager.getInstance().checkService(DoorLockMsgActivity.this, getDevId(), "xmc.service.normal", false, new CloudDataCallback<Boolean>() {
            @Override
            public void onResult(Boolean properties) {
                // A null answer counts as false, which also avoids unboxing a null Boolean.
                if (properties == null) {
                    useTimeRange = false;
                } else {
                    useTimeRange = properties;
                }
                if (useTimeRange) {
                    alarmList.clear();
                    // The start is midnight six days ago and the end is now. If today is the 10th,
                    // the range runs from the 4th at 00:00:00, which covers seven calendar days
                    // including today.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_MONTH, -6);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    Calendar endCalendar = Calendar.getInstance();
                    searchAlarmsByTime(calendar, endCalendar);
                } else {
                    alarmList.clear();
                    searchTodayAlarms();
                }
            }
        });
    }
    /**
     * Builds one request covering today from 00:00:00 to 23:59:59, and its reply fills the list in
     * one go with no paging. Calendar months are zero-based, hence the +1.
     */
    public final void searchTodayAlarms() {
        XPMS_SEARCH_ALARMINFO_REQ alarmreq = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setValue(
                alarmreq.st_00_Uuid,
                devSn);
        Calendar c = Calendar.getInstance();
        alarmreq.st_02_StarTime.st_0_year = c.get(Calendar.YEAR);
        alarmreq.st_02_StarTime.st_1_month = c.get(Calendar.MONTH) + 1;
        alarmreq.st_02_StarTime.st_2_day = c.get(Calendar.DAY_OF_MONTH);
        alarmreq.st_02_StarTime.st_4_hour = 0;
        alarmreq.st_02_StarTime.st_5_minute = 0;
        alarmreq.st_02_StarTime.st_6_second = 0;
        alarmreq.st_03_EndTime.st_0_year = c.get(Calendar.YEAR);
        alarmreq.st_03_EndTime.st_1_month = c.get(Calendar.MONTH) + 1;
        alarmreq.st_03_EndTime.st_2_day = c.get(Calendar.DAY_OF_MONTH);
        alarmreq.st_03_EndTime.st_4_hour = 23;
        alarmreq.st_03_EndTime.st_5_minute = 59;
        alarmreq.st_03_EndTime.st_6_second = 59;
        alarmreq.st_04_Channel = 0;
        alarmreq.st_06_Number = 0;
        MpsClient.SearchAlarmInfo(getUserId(), ByteUtils.objToBytes(alarmreq), 0);
    }
    /**
     * Requests the next older page. The start stays at midnight six days ago. The end is one
     * second before startTime, parsed as yyyy-MM-dd HH:mm:ss, so the record that ended the
     * previous page is not fetched again: a last start of 08:30:00 gives an end of 08:29:59. If
     * parsing fails, the end is one second before the current time.
     */
    public final void searchAlarmsBefore(String startTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        XPMS_SEARCH_ALARMINFO_REQ alarmreq = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setValue(
                alarmreq.st_00_Uuid,
                devSn);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = format.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(date);
        endCalendar.add(Calendar.SECOND, -1);
        searchAlarmsByTime(calendar, endCalendar);
    }
    /**
     * Copies both calendars into the request field by field, adding 1 to the zero-based month, and
     * sends it with SearchAlarmInfoByTime. Milliseconds are not carried over.
     */
    public final void searchAlarmsByTime(Calendar startTime, Calendar endTime) {
        XPMS_SEARCH_ALARMINFO_REQ alarmreq = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setValue(
                alarmreq.st_00_Uuid,
                devSn);
        alarmreq.st_02_StarTime.st_0_year = startTime.get(Calendar.YEAR);
        alarmreq.st_02_StarTime.st_1_month = startTime.get(Calendar.MONTH) + 1;
        alarmreq.st_02_StarTime.st_2_day = startTime.get(Calendar.DAY_OF_MONTH);
        alarmreq.st_02_StarTime.st_4_hour = startTime.get(Calendar.HOUR_OF_DAY);
        alarmreq.st_02_StarTime.st_5_minute = startTime.get(Calendar.MINUTE);
        alarmreq.st_02_StarTime.st_6_second = startTime.get(Calendar.SECOND);
        alarmreq.st_03_EndTime.st_0_year = endTime.get(Calendar.YEAR);
        alarmreq.st_03_EndTime.st_1_month = endTime.get(Calendar.MONTH) + 1;
        alarmreq.st_03_EndTime.st_2_day = endTime.get(Calendar.DAY_OF_MONTH);
        alarmreq.st_03_EndTime.st_4_hour = endTime.get(Calendar.HOUR_OF_DAY);
        alarmreq.st_03_EndTime.st_5_minute = endTime.get(Calendar.MINUTE);
        alarmreq.st_03_EndTime.st_6_second = endTime.get(Calendar.SECOND);
        alarmreq.st_04_Channel = 0;
        alarmreq.st_06_Number = 0;
        MpsClient.SearchAlarmInfoByTime(getUserId(), ByteUtils.objToBytes(alarmreq), 0);
    }
    /**
     * Handles every SDK callback for this activity. It first closes the loading view and any
     * refresh animation. It then treats -222400 as the end of results and other negative arg1
     * values as errors passed to ErrorReporter. Only a what of 6003 is read as search data.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getLoadingView().dismiss();
        if (listView.isRefreshing()) {
            listView.stopRefresh();
        }
        // This code ends the load, with a "not found" message unless time-range paging already
        // collected alarms. In time-range mode it also ends the backward paging.
        if (msg.arg1 == -222400) {
            if (useTimeRange && alarmList.size() > 0) {
                alarmAdapter.notifyDataSetChanged();
                return 0;
            }
            Toast.makeText(
                    DoorLockMsgActivity.this,
                    FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"),
                    Toast.LENGTH_SHORT).show();
            return 0;
        }
        if (msg.arg1 < 0) {
            ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        // In time-range mode, a page with no records (arg3 of 0 or less) ends the backward paging
        // and shows whatever has been collected, or a toast if nothing was.
        if (msg.what == 6003) {
            if (msgContent.arg3 <= 0 && useTimeRange) {
                getLoadingView().dismiss();
                if (alarmList.size() > 0) {
                    alarmAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(
                            DoorLockMsgActivity.this,
                            FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"),
                            Toast.LENGTH_SHORT).show();
                }
                return 0;
            } else {
                AlarmInfo alarmInfo = null;
                int[] ret = new int[1];
                String json = "";
                // pData is decoded in place, then arg3 strings are read one after another.
                // readString returns the string at index and puts the next offset in ret[0].
                ByteUtils.decode(msgContent.pData);
                int index = 0;
                for (int i = 0; i < msgContent.arg3; i++) {
                    json = ByteUtils.readString(msgContent.pData, index, ret);
                    index = ret[0];
                    alarmInfo = new AlarmInfo();
                    // A record that fails to parse is parsed again with "{" in front of it, and it
                    // is skipped only if that also fails.
                    if (!alarmInfo.onParse(json) && !alarmInfo.onParse("{" + json)) {
                        continue;
                    }
                    // A record is kept only if the device is standalone or its sub-device serial
                    // matches subSn, and only if its event fits msgType.
                    if (DevTypeUtils.isStandaloneDevice(devType) || (alarmInfo.getLinkCenterExt() != null && StringUtils.contrast(alarmInfo.getLinkCenterExt().getSubSn(), subSn))) {
                        if (msgType == 0
                                && (StringUtils.contrast(alarmInfo.getEvent(), "DoorLockNotify")
                                || StringUtils.contrast(alarmInfo.getEvent(), "DoorLockCall"))) {
                            alarmList.add(alarmInfo);
                        } else if (msgType == 1
                                && (StringUtils.contrast(alarmInfo.getEvent(), "DoorLockAlarm") ||
                                StringUtils.contrast(alarmInfo.getEvent(), "PIRAlarm"))) {
                            alarmList.add(alarmInfo);
                        }
                    }
                }
                // alarmInfo holds the last record object built in the loop, whether it was kept or
                // filtered out, so the next page starts before the whole page just received.
                // Paging stops only on an empty page, the -222400 result or an error.
                if (useTimeRange) {
                    // Continue searching backwards from the last received alarm
                    searchAlarmsBefore(alarmInfo.getStartTime());
                } else {
                    // Without time ranges, this single reply completes the load.
                    getLoadingView().dismiss();
                    if (alarmList.size() > 0) {
                        alarmAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(
                                DoorLockMsgActivity.this,
                                FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"),
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
        return 0;
    }
    /**
     * Maps a message type to its drawable, and unknown types give 0. The argument must not be
     * null, because a switch on a null String throws NullPointerException.
     */
    public static int getEventIcon(String msgType) {
        switch (msgType) {
            case "DoorBell": {
                return R.drawable.dl_doorbell;
            }
            case "Card": {
                return R.drawable.dl_card;
            }
            case "Passwd": {
                return R.drawable.dl_passwd;
            }
            case "Temporary": {
                return R.drawable.dl_temporary;
            }
            case "Key": {
                return R.drawable.dl_key;
            }
            case "FingerPrint": {
                return R.drawable.dl_fingerprint;
            }
            case "HasBeenOpen": {
                return R.drawable.dl_hasbeenopen;
            }
            case "HasBeenLocked": {
                return R.drawable.dl_hasbeenlocked;
            }
            case "CardError": {

                return R.drawable.dl_carderror;
            }
            case "PasswdError": {
                return R.drawable.dl_passwderror;
            }
            case "FingerPrintError": {

                return R.drawable.dl_fingerprinterror;
            }
            case "UnKnowKey": {
                return R.drawable.dl_unknowkey;
            }
            case "LockedCancel": {
                return R.drawable.dl_lockedcancel;
            }
            case "Trespassing": {
                return R.drawable.dl_trespassing;
            }
            case "ForceDelAlarm": {
                return R.drawable.dl_forcedelalarm;
            }
            case "LowBattery": {
                return R.drawable.dl_lowbattery;
            }
            case "ForceFingerOpen": {
                return R.drawable.dl_forcefingeropen;
            }
            case "HasBeenClose": {
                return R.drawable.dl_hasbeenclose;
            }
            case "LowElectAlarm": {
                return R.drawable.dl_lowelectalarm;
            }
            case "PIRAlarm": {
                return R.drawable.dl_pir;
            }
            case "DoorLockRestore": {
                return R.drawable.dl_doorlockrestore;
            }
            case "DoorLockOpenCount": {
                return R.drawable.dl_msg_statistics;
            }
            default:
                return 0;
        }
    }
    /**
     * Builds the display text for a record's message type. Card, password and fingerprint entries
     * put the record's message in front of the translated suffix. The grouped types look up a key
     * made from DL_ plus the type, so LowBattery uses DL_LowBattery. Unknown types give an empty
     * string. linkCenterExt and its message type must be non-null.
     */
    public static String getEventText(AlarmInfo.LinkCenterExt linkCenterExt) {
        String eventText = "";
        switch (linkCenterExt.getMsgType()) {
            case "DoorBell": {
                eventText = FunSDK.TS("DoorBell_pressed");
                break;
            }
            case "Card": {
                eventText = linkCenterExt.getMsg() + FunSDK.TS("Has_go_home");
                break;
            }
            case "Passwd": {
                eventText = linkCenterExt.getMsg() + FunSDK.TS("Has_go_home");
                break;
            }
            case "Temporary": {
                eventText = FunSDK.TS("Visitors_visit");
                break;
            }
            case "Key": {
                eventText = FunSDK.TS("Unlock_by_key");
                break;
            }
            case "FingerPrint": {
                eventText = linkCenterExt.getMsg() + FunSDK.TS("Has_go_home");
                break;
            }
            case "HasBeenOpen":
            case "HasBeenClose":
            case "HasBeenLocked":
            case "CardError":
            case "PasswdError":
            case "FingerPrintError":
            case "UnKnowKey":
            case "LockedCancel":
            case "Trespassing":
            case "ForceFingerOpen":
            case "ForceDelAlarm":
            case "LowBattery":
            case "LowElectAlarm":
            case "DoorLockRestore": {
                eventText = FunSDK.TS("DL_" + linkCenterExt.getMsgType());
                break;
            }
            case "UnlockFailed": {
                eventText = FunSDK.TS("TR_UnlockFailed");
                break;
            }
            case "DoorLockOpenCount": {
                eventText = FunSDK.TS("Message_Statistics");
                break;
            }
        }
        return eventText;
    }
    /**
     * Only PIRAlarm has text; any other event gives an empty string, and a null event throws on
     * the switch.
     */
    public static String getPirText(String event) {
        String eventText = "";
        switch (event) {
            case "PIRAlarm": {
                eventText = FunSDK.TS("IDR_MSG_LOITERING");
                break;
            }
        }
        return eventText;
    }
    /**
     * Statistics entries are checked first and open DoorMsgStatisticsActivity with their
     * open-count data, so they need no picture. Other entries open the picture viewer only when
     * they have a picture and an id; otherwise a toast says there is none.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlarmInfo alarmInfo = alarmList.get(position);
        if (alarmInfo != null) {
            AlarmInfo.LinkCenterExt linkCenterExt = alarmInfo.getLinkCenterExt();
            if (linkCenterExt != null
                    && StringUtils.contrast(linkCenterExt.getMsgType(), "DoorLockOpenCount")) {
                Intent intent = new Intent(DoorLockMsgActivity.this, DoorMsgStatisticsActivity.class);
                intent.putExtra("doorLockOpenCountInfo", linkCenterExt.getDlOpenCountBean());
                startActivity(intent);
                return;
            }
            if (!alarmInfo.isHavePic() || alarmInfo.getId() == null) {
                Toast.makeText(
                        this,
                        FunSDK.TS("No_Push_Pic"),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, AlarmPicViewActivity.class);
            intent.putExtra("alarm", alarmInfo);
            intent.putExtra("devId", devSn);
            intent.putExtra("devType", devType);
            startActivity(intent);
        } else {
            Toast.makeText(
                    this,
                    FunSDK.TS("Data_exception"),
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Reruns the login check, which reloads the alarms. The extras are not read again, so devSn
     * and msgType keep their values from creation.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkLogin();
    }
}
