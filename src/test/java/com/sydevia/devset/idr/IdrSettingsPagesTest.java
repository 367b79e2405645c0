/*
 * Covers a doorbell's own settings pages. Each page is started directly with a devId extra naming
 * the doorbell that setUp registers with the IDR type. open keeps the latest controller in page so
 * tearDown can end its life cycle. A test that opens another page closes the current one itself
 * first, because only the last controller is kept. Most tests tap a row or switch, drain the main
 * looper, then check the value saved through SdkEngine.config or read it back by reopening the
 * page. switchOf is public and is also used by other classes to reach a row's CompoundButton.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.devset.DevPsdManageActivityTest;
import com.sydevia.devset.idr.batteryandworkmode.BatteryWorkModeActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalTimeSetFragment;
import com.sydevia.devset.idr.keymanager.KeyManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.notice.NoticeActivity;
import com.sydevia.fragment.IDRSelectRingFragment;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.sydevia.devset.idr.reservation.CallSetActivity;
import com.sydevia.devset.idr.workmode.WorkModeActivity;
import com.ui.controls.ListSelectItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qd.DeviceCapabilityHelper;

/** A doorbell's own settings pages, opened from its settings menu. */
@RunWith(RobolectricTestRunner.class)
public class IdrSettingsPagesTest {

    private static final String BELL = "b0b1b2b3b4b5b6b7";

    @Before
    public void setUp() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        DevPsdManageActivityTest.addDevice(BELL, DeviceCapabilityHelper.TYPE_IDR);
    }

    /**
     * Controller of the page opened last. Every test must set it before tearDown runs, since
     * tearDown calls through it without a null check.
     */
    private ActivityController<?> page;

    @After
    public void tearDown() {
        page.pause().stop().destroy();
    }

    /**
     * Adds devId to the intent and runs setup through resume. It records the controller and drains
     * the main looper, so work posted while the page was created is done before the page is
     * returned.
     */
    private <T extends Activity> T open(Class<T> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("devId", BELL);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        page = c;
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /**
     * Returns the view itself when it is a CompoundButton, or else the first one found depth-first
     * among its children, and null when there is none. Visibility is not considered here.
     */
    public static CompoundButton switchOf(View v) {
        if (v instanceof CompoundButton) {
            return (CompoundButton) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CompoundButton found = switchOf(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void detectionRowsShowTheirSwitchesAndASwitchedOnDetectionIsKept() {
        SdkEngine.deviceData(BELL).getJSONObject("configs").clear(); // as seeded: detection off
        AOVIntelligentDetectActivity a = open(AOVIntelligentDetectActivity.class);
        // Each of the three detection rows must contain a CompoundButton that is shown.
        for (int row : new int[]{R.id.lsi_intelligent_switch, R.id.lsi_intelligent_detect, R.id.lsi_rule_setting}) {
            assertTrue(switchOf(a.findViewById(row)).isShown());
        }
        CompoundButton detection = switchOf(a.findViewById(R.id.lsi_intelligent_switch));
        assertFalse(detection.isChecked());
        detection.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detection.isChecked());
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        // The first instance is ended before reopening, so the second must read the saved switch;
        // tearDown later ends the second.
        page.pause().stop().destroy();

        AOVIntelligentDetectActivity again = open(AOVIntelligentDetectActivity.class);
        assertTrue(switchOf(again.findViewById(R.id.lsi_intelligent_switch)).isChecked());
    }

    @Test
    public void keyPageShowsTheDoorbellsKeysAndSavesATappedSwitch() {
        KeyManagerActivity a = open(KeyManagerActivity.class);
        // Opening the key page must not show any toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // a key's options show while its switch is on (short press on, long press off)
        assertEquals(View.VISIBLE, a.findViewById(R.id.short_press_ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.long_press_ll).getVisibility());
        ListSelectItem snap = a.findViewById(R.id.short_press_snap);
        // Short press snap starts with right value 1, in line with ShortPress Snap being true in
        // the KeyEvent config read below.
        assertEquals(1, snap.getRightValue());
        CompoundButton record = switchOf(a.findViewById(R.id.long_press_record));
        assertEquals(View.VISIBLE, record.getVisibility());
        // The record switch saves as soon as it is tapped, with no Save button. The saved
        // LongPress entry then has Record true, while ShortPress Snap keeps its value.
        record.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        JSONObject keys = (JSONObject) SdkEngine.config(BELL, "Consumer.KeyEvent");
        assertTrue(keys.getJSONObject("LongPress").getBooleanValue("Record"));
        assertTrue(keys.getJSONObject("ShortPress").getBooleanValue("Snap"));
        // the long-press switch is tapped on: its options show and the key is saved switched on
        a.findViewById(R.id.long_press).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.long_press_ll).getVisibility());
        keys = (JSONObject) SdkEngine.config(BELL, "Consumer.KeyEvent");
        assertTrue(keys.getJSONObject("LongPress").getBooleanValue("Enable"));
    }

    @Test
    public void noticePageOpensItsRingPickerAndSavesASwitchedRow() {
        NoticeActivity a = open(NoticeActivity.class);
        // The ring row opens the picker fragment in the content container; back then pops it so
        // the shock row is tapped on the notice page itself.
        a.findViewById(R.id.notice_ring).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IDRSelectRingFragment picker = (IDRSelectRingFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(picker.isResumed());
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        switchOf(a.findViewById(R.id.notice_shock)).performClick();
        // The title bar's right icon saves the switched shock row. The page is then closed, and a
        // new instance must show the shock row with right value 1.
        a.findViewById(R.id.title_bar_right_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        page.pause().stop().destroy();
        assertEquals(1, ((ListSelectItem) open(NoticeActivity.class).findViewById(R.id.notice_shock)).getRightValue());
    }

    @Test
    public void lightPageShowsTheDoorbellsLightsAndSavesAVoicePromptSwitchedOff() {
        LightSettingActivity a = open(LightSettingActivity.class);
        // The empty image is GONE and the breath lamp view VISIBLE, so the doorbell's light state
        // was loaded.
        assertEquals(View.GONE, a.findViewById(R.id.iv_empty).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.adv_breath_lamp).getVisibility());
        ListSelectItem voice = a.findViewById(R.id.set_open_voice);
        assertEquals(1, voice.getSwitchState());
        // The voice prompt row starts at 1; one tap must save PlayVoiceTip as 0 in
        // FbExtraStateCtrl.
        voice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((JSONObject) SdkEngine.config(BELL, "FbExtraStateCtrl")).getIntValue("PlayVoiceTip"));
    }

    @Test
    public void noDisturbRowsShowTheirTitlesNotTheirIds() {
        NoDisturbActivity a = open(NoDisturbActivity.class);
        int[] rows = {R.id.no_disturb_manager, R.id.no_disturb_time, R.id.ls_breath_lamp, R.id.ls_call, R.id.ls_push, R.id.ls_deep_sleep};
        for (int id : rows) {
            // The placeholder is the resource entry name with underscores turned into spaces, so
            // no_disturb_time gives "no disturb time". A title equal to it, or an empty one, fails
            // the row.
            String placeholder = a.getResources().getResourceEntryName(id).replace('_', ' ');
            String title = ((ListSelectItem) a.findViewById(id)).getTitleView().getText().toString();
            assertFalse(title.isEmpty());
            assertNotEquals(placeholder, title);
        }
        // the page loaded the device's state: no span set yet
        assertEquals(FunSDK.TS("No_Set"), ((ListSelectItem) a.findViewById(R.id.no_disturb_time)).getRightText());
    }

    @Test
    public void aNoSleepTimePickedOnItsOwnPageIsKeptWhenTheWorkModePageShowsAgainAndSaved() {
        WorkModeActivity a = open(WorkModeActivity.class);
        a.findViewById(R.id.lsi_time).performClick();
        // The time row starts the time page; its intent is taken so that a result can be delivered
        // against it.
        Intent pick = shadowOf(a).getNextStartedActivity();
        // the time page covers the work mode page, which the doorbell wakes for again when it shows
        page.pause().stop();
        // The times travel as hour and minute int arrays, so {22, 30} must be saved as the string
        // "22:30" in the first NoSleepTimeSection.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("startTime", new int[] {22, 30}).putExtra("endTime", new int[] {23, 45}));
        // Restart and resume bring the page back after the result arrives; the picked span must
        // survive them to reach the save.
        page.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        java.util.ArrayList<View> save = new java.util.ArrayList<>();
        // Title bar views whose text contains Save, ignoring case, are collected, and the first
        // one is tapped.
        a.titleBar.findViewsWithText(save, "Save", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject section = ((JSONObject) SdkEngine.config(BELL, "LPDev.WorkMode")).getJSONArray("NoSleepTimeSection").getJSONObject(0);
        assertEquals("22:30", section.getString("StartTime"));
    }

    @Test
    public void intervalListOpensOverThePageAndAPickedIntervalIsSaved() {
        IntervalManagerActivity a = open(IntervalManagerActivity.class);
        a.findViewById(R.id.ls_interval_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The interval list is the fragment added under the tag intervalTimeSetFragment, and it
        // must be resumed over the page.
        IntervalTimeSetFragment list = (IntervalTimeSetFragment) a.getSupportFragmentManager()
                .findFragmentByTag("intervalTimeSetFragment");
        assertTrue(list.isResumed());
        ListView rows = list.getView().findViewById(R.id.interval_time_set_lv);
        // Position 4 with id 4 is the fifth row, and it must be saved as Interval 120 in
        // Consumer.IntervalWakeUp.
        rows.performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, ((JSONObject) SdkEngine.config(BELL, "Consumer.IntervalWakeUp")).getIntValue("Interval"));
    }

    @Test
    public void aNewReservationPageEndsItsWakingTipWhenTheDoorbellAnswersAndSaves() {
        CallListActivity list = open(CallListActivity.class);
        // The list's right icon starts the reservation set page. Its intent is reused to build
        // that page after the list's controller is ended.
        list.findViewById(R.id.title_bar_right_iv).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        page.pause().stop().destroy();
        ActivityController<CallSetActivity> c = Robolectric.buildActivity(CallSetActivity.class, started).setup();
        // page now holds the new controller, so tearDown ends the reservation page and not the
        // list.
        page = c;
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper drains, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        c.get().findViewById(R.id.title_bar_right_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving the new reservation must leave exactly one entry in Consumer.ReserveWakeUp.
        assertEquals(1, ((JSONArray) SdkEngine.config(BELL, "Consumer.ReserveWakeUp")).size());
    }

    @Test
    public void aPickedTurnSpeedIsKeptAndThePassPageOpensThePasswordPage() {
        PantiltSettingActivity a = open(PantiltSettingActivity.class);
        ListSelectItem speed = a.findViewById(R.id.lsi_speed_turn_round);
        assertEquals(FunSDK.TS("medium_speed"), speed.getRightText());
        speed.performClick();
        ((ViewGroup) speed.getExtraSpinner()).getChildAt(2).performClick();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        page.pause().stop().destroy();
        speed = open(PantiltSettingActivity.class).findViewById(R.id.lsi_speed_turn_round);
        assertEquals(FunSDK.TS("high_speed"), speed.getRightText());
        page.pause().stop().destroy();

        PassAndPermActivity pass = open(PassAndPermActivity.class);
        pass.findViewById(R.id.change_password).performClick();
        // Only the class of the started intent is checked; the password page itself is never
        // built.
        assertEquals(com.sydevia.devset.DevPsdManageActivity.class.getName(),
                shadowOf(pass).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPowerTipEndingInItsPercentageOrWithoutOneIsShown() {
        BatteryWorkModeActivity a = open(BatteryWorkModeActivity.class);
        TextView tip = a.findViewById(R.id.tv_normal_working_mode_tip);
        // A tip ending in a percentage gets the given level in its place, so 30% with 20 becomes
        // 20%. A tip without a percentage is shown as given.
        a.setPowerTip("Power saving below 30%", 20);
        assertEquals("Power saving below 20%", tip.getText().toString());
        a.setPowerTip("Power saving below a set level", 20);
        assertEquals("Power saving below a set level", tip.getText().toString());
    }
}
