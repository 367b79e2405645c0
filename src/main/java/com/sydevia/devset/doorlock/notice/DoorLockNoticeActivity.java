/*
 * Door lock notification settings screen covering the push alarm, a second alarm toggle, ring
 * choice, shock, message statistics and a push manager entry. initViews leaves every item disabled
 * until the presenter reports device state through onDeviceStateLoaded. That method reads local
 * preferences and then requests the config that comes back through setWxAlarmState and
 * setMsgStatisticsState. Any right-side toggle sets hasChanges, the title bar's right icon saves
 * through saveSettings, and onSaveSuccess closes the screen. Leaving with unsaved changes asks for
 * confirmation, and onDestroy puts the device to sleep when the start flag asks for it.
 */
package com.sydevia.devset.doorlock.notice;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.devset.doorlock.pushmanager.PushManagerActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.CommonDialog;
import com.sydevia.fragment.IDRSelectRingFragment;

import notice.DoorLockNoticePresenter;
import notice.DoorLockNoticeView;
import notice.DoorLockNoticePresenterImpl;

import java.util.List;

import mvp.MvpActivity;
import util.PreferenceHelper;
import qd.DeviceCapabilityHelper;
import task.PlayTask;
import ring.RingUriProvider;
import org.greenrobot.eventbus.EventBus;

public class DoorLockNoticeActivity extends MvpActivity<DoorLockNoticePresenter> implements DoorLockNoticeView {
	public ListSelectItem alarmItem;
	public ListSelectItem wxAlarmItem;
	public ListSelectItem ringItem;
	public ListSelectItem shockItem;
	public ListSelectItem msgStatisticsItem;
	public ListSelectItem pushManagerItem;
	public AlarmGuideDialog alarmGuideDialog;


	/**
	 * When isDeviceOffline is true, onDestroy later releases the device helper, sleeps the device
	 * and posts its state on EventBus.
	 */
	public static void start(Context context, boolean isDeviceOffline) {
		Intent intent = new Intent(context, DoorLockNoticeActivity.class);
		intent.putExtra("is_activity_destroy_sleep_dev", isDeviceOffline);
		context.startActivity(intent);
	}

	@Override
	public void initContent() {
		super.initContent();
		setContentView(R.layout.doorlock_set_notice_act);

		initViews();
	}

	@Override
	public DoorLockNoticePresenter createPresenter() {
		return new DoorLockNoticePresenterImpl(this, this);
	}

	/**
	 * Set by any right-side toggle and cleared only in onSaveSuccess; onBackPressed reads it to
	 * decide whether to ask before leaving.
	 */
	public boolean hasChanges = false;

	public void refreshPushState() {
		// The preference key includes the device id, so each device keeps its own push flag; a
		// missing key reads as off.
		boolean isMobilePushOpen = PreferenceHelper.getInstance(this).getBoolean("device_push_" + getDevId(), false);
		alarmItem.setRightImage(isMobilePushOpen ? 1 : 0);
		refreshRingName();
		shockItem.setRightImage(DeviceCapabilityHelper.isShockEnabled(this, getDevId()) ? 1 : 0);
	}

	public void refreshRingName() {
		List<RingUriProvider.RingItem> ringItems = RingUriProvider.getRingItems(this);
		int currentRingNum = DeviceCapabilityHelper.getRingNum(this, getDevId());
		// Takes the first ring whose number matches the stored one; if none matches, the right
		// text keeps whatever it showed before.
		for (int i = 0; i < ringItems.size(); i++) {
			if (ringItems.get(i).getRingNum() == currentRingNum) {
				ringItem.setRightText(ringItems.get(i).getRingName());
				break;
			}
		}
	}

	public final void initViews() {
		((XTitleBar) findViewById(R.id.doorlock_notice_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick() {
				onBackPressed();
			}
		});

		((XTitleBar) findViewById(R.id.doorlock_notice_title)).setRightIvClick(new XTitleBar.OnRightIvClickListener() {
			@Override
			public void onRightIvClick() {
				saveSettings();
			}
		});

		alarmItem = (ListSelectItem) findViewById(R.id.notice_alarm);
		wxAlarmItem = (ListSelectItem) findViewById(R.id.notice_wx_alarm);
		ringItem = (ListSelectItem) findViewById(R.id.notice_ring);
		shockItem = (ListSelectItem) findViewById(R.id.notice_shock);
		msgStatisticsItem = (ListSelectItem) findViewById(R.id.msg_statistics);
		pushManagerItem = (ListSelectItem) findViewById(R.id.push_manager);

		// These two items take plain clicks; onItemClick compares its argument with their ids to
		// open the ring picker or the push manager.
		ringItem.setOnClickListener(this);
		pushManagerItem.setOnClickListener(this);
		alarmItem.setOnRightClick(rightClickListener);
		wxAlarmItem.setOnRightClick(rightClickListener);
		ringItem.setOnRightClick(rightClickListener);
		shockItem.setOnRightClick(rightClickListener);
		pushManagerItem.setOnRightClick(rightClickListener);

		// Everything stays disabled until onDeviceStateLoaded, except wxAlarmItem, which is
		// enabled by setWxAlarmState instead.
		alarmItem.setEnabled(false);
		wxAlarmItem.setEnabled(false);
		ringItem.setEnabled(false);
		shockItem.setEnabled(false);
		msgStatisticsItem.setEnable(false);
		pushManagerItem.setEnable(false);
	}

	/**
	 * Marks the form as changed and forwards the right-side tap to the item's own click. For the
	 * second alarm item, the value is read after that click, and the guide dialog appears only
	 * when it is 1. The dialog is created once and reused, and the isAdded check keeps it from
	 * being shown twice at once.
	 */
	public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
		@Override
		public void onRightClick(ListSelectItem item, View v) {
			hasChanges = true;
			item.performClick();
			if (item.getId() == R.id.notice_wx_alarm) {
				if (item.getRightValue() == 0) return;
				if (alarmGuideDialog == null) {
					alarmGuideDialog = new AlarmGuideDialog();
					alarmGuideDialog.setListener(new AlarmGuideDialog.AlarmGuideListener() {
						@Override
						public void onKnown() {

						}

						@Override
						public void onNotReminded() {

						}
					});
				}
				if (!alarmGuideDialog.isAdded()) {
					alarmGuideDialog.show(getSupportFragmentManager(), "mAlarmGuideDialog");
				}
			}
		}
	};

	public final void saveSettings() {
		// Local preferences are written before the presenter call, so they hold the new values
		// whatever the presenter later reports.
		PreferenceHelper.getInstance(this).putBoolean("device_push_" + getDevId(), alarmItem.getRightValue() == 1);
		// The subscribe status is stored as 2 when the push alarm is on and 1 when it is off.
		PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getDevId(), alarmItem.getRightValue() == 1 ? 2 : 1);

		DeviceCapabilityHelper.setShockEnabled(this, getDevId(), shockItem.getRightValue() == 1);
		// The visibility of wxAlarmItem is passed as whether that option exists; it is visible
		// only when setWxAlarmState reported hasWxCatUser.
		presenter.savePushConfig(getDevId(), alarmItem.getRightValue() == 1, wxAlarmItem.getVisibility() == View.VISIBLE, wxAlarmItem.getRightValue() == 1);

	}

	@Override
	public void onItemClick(int msgId) {
		if (msgId == R.id.notice_ring) {
			IDRSelectRingFragment idrSelectRingFragment = new IDRSelectRingFragment();
			// The ring picker is placed over android.R.id.content and on the back stack, which is
			// how onBackPressed detects it and refreshes the ring name when it closes.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, idrSelectRingFragment).addToBackStack(IDRSelectRingFragment.class.getSimpleName()).commit();
		} else if (msgId == R.id.push_manager) {
			startActivity(new Intent(this, PushManagerActivity.class));
		}
	}

	@Override
	public void onSaveSuccess() {
		hasChanges = false;
		Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
    public void setLoading(boolean loading) {
	    super.setLoading(loading);
    }

    @Override
	public void onDeviceStateLoaded(boolean success) {
		// The success flag is not read, so the items are enabled and the config is requested
		// either way.
		alarmItem.setEnabled(true);
		ringItem.setEnabled(true);
		shockItem.setEnabled(true);
		pushManagerItem.setEnable(true);
		msgStatisticsItem.setEnable(true);

		refreshPushState();
		presenter.requestConfig(getDevId(), 0);
	}

	@Override
	public void setMsgStatisticsState(boolean enable) {
		msgStatisticsItem.setRightImage(enable ? 1 : 0);
	}

	@Override
	public void setWxAlarmState(boolean hasWxCatUser, boolean isEnable) {
		wxAlarmItem.setEnabled(true);
		// A hidden item still keeps its right value, but saveSettings then reports the option as
		// absent.
		wxAlarmItem.setVisibility(hasWxCatUser ? View.VISIBLE : View.GONE);
		wxAlarmItem.setRightImage(isEnable ? 1 : 0);
	}

	@Override
	public Boolean getMsgStatisticsValue() {
		return msgStatisticsItem.getRightValue() == 1;
	}

	@Override
	public void onBackPressed() {
		// A fragment in the content container means the ring picker is open, so the back press
		// only pops it, after rereading the ring name in case a new ring was picked.
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
			refreshRingName();
			super.onBackPressed();
			return;
		}
		if (hasChanges) {
			// Confirming closes without saving; no handler is passed for the other button.
			CommonDialog.showConfirmDismissDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}, null);
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// Runs only when start was called with true; otherwise the device is left as it is.
		if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
			DeviceCapabilityHelper.release(getDevId());
			PlayTask.sleepDevice(this, getDevId());
			int devState = wakeManager.getDevState();
			// A state of 10000 is posted as 10003; any other state is posted unchanged.
			if (devState == 10000) {
				devState = 10003;
			}
			EventBus.getDefault().post(new IDRStateResult(getDevId(), devState));
		}
		super.onDestroy();
	}

}
