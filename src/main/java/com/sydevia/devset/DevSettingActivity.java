/*
 * Builds a vertical list of settings rows for one device. onCreate fixes devId first, getRows()
 * then picks the pages from the device's type, and each row opens its page by class name with the
 * device passed along. The same device id, device type and channel go into every page's intent, so
 * each page can read whichever of those extras it uses. getRows(), isDoorbell() and isDoorLock()
 * all read devId, so they need onCreate to have set it.
 */
package com.sydevia.devset;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

import qd.DeviceCapabilityHelper;

/**
 * A camera's settings menu: one row per settings page, each opening that page for the current
 * device (the "devId" extra, else the app's current device). Doorbells list their own pages too.
 */
public class DevSettingActivity extends AppCompatActivity {

    /** A menu row: the title's language key and the page it opens. */
    public static class Row {
        /**
         * A key passed to FunSDK.TS for the row's text.
         */
        public final String titleKey;
        /**
         * The fully qualified class name of an activity in this app; the row's intent targets that
         * class directly.
         */
        public final String page;

        public Row(String titleKey, String page) {
            this.titleKey = titleKey;
            this.page = page;
        }
    }

    /**
     * The device that every row opens its page for; set once in onCreate.
     */
    public String devId;
    public LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_setting_act);
        // A missing extra falls back to DataCenter's current device before any row is built.
        devId = getIntent().getStringExtra("devId");
        if (devId == null) {
            devId = DataCenter.getInstance().getCurDevId();
        }
        XTitleBar titleBar = findViewById(R.id.dev_setting_title);
        titleBar.setTitleText(FunSDK.TS("Device_Setting"));
        titleBar.setLeftClick(this::finish);
        list = findViewById(R.id.dev_setting_list);
        // Rows are added in getRows() order, which is the order shown.
        for (Row row : getRows()) {
            addRow(row);
        }
    }

    /** The pages of this menu, in the order they are listed. */
    public List<Row> getRows() {
        // Ten pages come first for every device and the developer page always comes last. That
        // gives 11 rows, or 25 for a doorbell, or 16 for a door lock.
        List<Row> rows = new ArrayList<>();
        rows.add(new Row("About_Device", "com.sydevia.devset.DevAboutSettingActivity"));
        rows.add(new Row("Advanced_Setting", "com.sydevia.devset.DevAdvancedSettingActivity"));
        rows.add(new Row("Device_Password", "com.sydevia.devset.DevPsdManageActivity"));
        rows.add(new Row("Encode_Setting", "com.sydevia.devset.codesetting.EncodeConfigureActivity"));
        rows.add(new Row("PTZ_Reverse", "com.sydevia.devset.PtzReverseActivity"));
        rows.add(new Row("Detect_Reverse", "com.sydevia.devset.DevDetectReverseActivity"));
        rows.add(new Row("One_Key_Shading", "com.sydevia.devset.onekeyshading.view.OneKeyShadingActivity"));
        rows.add(new Row("Alarm_Setting", "com.sydevia.devset.alarm.view.DevSmartAlarmSetActivity"));
        rows.add(new Row("Push_Setting", "com.sydevia.devset.alarm.view.DevPushSetActivity"));
        rows.add(new Row("Light_Alarm", "com.sydevia.devset.lightalarm.DevLightAlarmActivity"));
        // At most one of the two groups below is added, since isDoorbell() excludes door locks.
        if (isDoorbell()) {
            rows.add(new Row("Basic_Setting", "com.sydevia.devset.idr.basicset.BasicSetActivity"));
            rows.add(new Row("Audio_And_Video", "com.sydevia.devset.idr.AudioAndVideoActivity"));
            rows.add(new Row("Light_Setting", "com.sydevia.devset.idr.LightSettingActivity"));
            rows.add(new Row("Work_Mode", "com.sydevia.devset.idr.workmode.WorkModeActivity"));
            rows.add(new Row("Battery_Manager", "com.sydevia.devset.idr.aov.AovBatteryManagerActivity"));
            rows.add(new Row("Intelligent_Detect", "com.sydevia.devset.idr.AOVIntelligentDetectActivity"));
            rows.add(new Row("Interval_Manager", "com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity"));
            rows.add(new Row("Contacts", "com.sydevia.devset.idr.contacts.ContactsActivity"));
            rows.add(new Row("Key_Manager", "com.sydevia.devset.idr.keymanager.KeyManagerActivity"));
            rows.add(new Row("Notice_Setting", "com.sydevia.devset.idr.notice.NoticeActivity"));
            rows.add(new Row("No_Disturb", "com.sydevia.devset.idr.nodisturb.NoDisturbActivity"));
            rows.add(new Row("Call_Reservation", "com.sydevia.devset.idr.reservation.CallListActivity"));
            rows.add(new Row("Pantilt_Setting", "com.sydevia.devset.idr.PantiltSettingActivity"));
            rows.add(new Row("Pass_And_Permission", "com.sydevia.devset.idr.PassAndPermActivity"));
        }
        if (isDoorLock()) {
            rows.add(new Row("Door_Lock_Notice", "com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity"));
            rows.add(new Row("Door_Lock_Message", "com.sydevia.devset.doorlock.message.DoorLockMsgActivity"));
            rows.add(new Row("Contacts_Power", "com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity"));
            rows.add(new Row("Push_Manager", "com.sydevia.devset.doorlock.pushmanager.PushManagerActivity"));
            rows.add(new Row("Scene_Mode", "com.sydevia.devset.doorlock.scenemode.SceneActivity"));
        }
        rows.add(new Row("Developer_Options", "com.sydevia.devset.DeveloperActivity"));
        return rows;
    }

    /** Doorbells and peepholes have their own pages (door locks, in the same range, have theirs). */
    public boolean isDoorbell() {
        // The type is fetched from DataCenter on each call, not cached.
        int type = DataCenter.getInstance().getDeviceType(devId);
        return DeviceCapabilityHelper.isIdrDevice(type) && !DeviceCapabilityHelper.isDoorLock(type);
    }

    public boolean isDoorLock() {
        return DeviceCapabilityHelper.isDoorLock(DataCenter.getInstance().getDeviceType(devId));
    }

    private void addRow(final Row row) {
        ListSelectItem item = new ListSelectItem(this);
        item.setTitle(FunSDK.TS(row.titleKey));
        // The tag keeps the page's class name on the view itself.
        item.setTag(row.page);
        // The listener captures this row, so each item opens its own page.
        item.setOnClickListener(v -> openPage(row.page));
        // Each row takes the full width and its own height, one under the other in list order.
        list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Opens a settings page for this menu's device. */
    public void openPage(String page) {
        // A ComponentName built from this context uses the app's own package plus the class name.
        // A page that is not declared as an activity makes startActivity throw
        // ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, page));
        // Every page gets the same extras, whether it reads them or not.
        intent.putExtra("devId", devId);
        // the door lock's message pages take the device as "sn_val" and its type
        intent.putExtra("sn_val", devId);
        intent.putExtra("devType", DataCenter.getInstance().getDeviceType(devId));
        // The channel comes from this menu's own chnId extra, else from DataCenter's current
        // channel.
        intent.putExtra("chnId", getIntent().getIntExtra("chnId", DataCenter.getInstance().getChannel()));
        startActivity(intent);
    }
}
