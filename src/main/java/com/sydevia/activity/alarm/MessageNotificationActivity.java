/*
 * Lists a device's alarm messages in a swipeable list, opens an alarm's picture, deletes one or
 * all messages, and starts a recorded-video search around an alarm's time. onInit builds the list
 * over DataCenter's alarm list, resolves devId and devType through loadDeviceInfo, then creates
 * mediaSearcher from them. Deletes go out through MpsClient.DeleteMediaFile and come back to
 * OnFunSDKResult as what 6012, where a bulk delete sends its queued id batches one after another.
 * For playback, a successful wake-up starts SD-card detection, which ends either in
 * SdCardStatusListener or in a 10-second timeout. On success, searchRecordFiles fills dateParts
 * and mFileInfo, which later callbacks read again.
 */
package com.sydevia.activity.alarm;

import app.dorlario.DeviceLoginCallback;

import search.PushPermissionHelper;
import search.SearchContract;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.AlarmInfoAdapter;
import app.common.DeviceSecurityUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.AlarmLightPresenter;
import com.sydevia.widget.SwipeMenuRecyclerView;

import errors.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import progress.ProgressDialogHelper;
import loading.LoadingDialogHelper;
import play.PlayState;
import task.PlayTask;
import codec.DataDecoder;

public class MessageNotificationActivity extends BaseActivity implements
		AlarmInfoAdapter.AlarmItemListener, SearchContract.SearchProgressListener, DeviceLoginCallback {

	public SwipeMenuRecyclerView mRecyclerView;
	public AlarmInfoAdapter adapter;
	public List<AlarmInfo> mAlarmList;
	public H264_DVR_FINDINFO mFileInfo;
	public PushPermissionHelper recordSearcher;
	public int[] dateParts;
    public PlayTask mediaSearcher;
    public SdCardStatusListener sdCardListener = new SdCardStatusListener();
    public WakeUpCallback wakeUpCallback = new WakeUpCallback();
    public Handler handler = new Handler();

    public String devId;
	public int devType;

	public XTitleBar titleBar;

	public LinearLayoutManager mLayoutManager;
	public ArrayList<String> ids;

	/**
	 * Wake-up result used when a retry is started from the login dialog. Errors -11301 and -11318
	 * ask for the device password (type 2), and -11302 uses type 1. Any other error only shows a
	 * toast.
	 */
	public CallBack<Boolean> searchWakeUpCallback = new CallBack<Boolean>() {
		@Override
		public void onSuccess(Boolean isSuccess) {
			if (isSuccess) {
				LoadingDialogHelper.get(MessageNotificationActivity.this).show();
			}
		}

		@Override
		public void onError(Message msg, MsgContent ex) {
			MessageNotificationActivity.this.getWaitDialog().dismiss();
			if (msg.arg1 == -11301 || msg.arg1 == -11318) {
				showAuthDialog(2, msg);
			} else if (msg.arg1 == -11302) {
				showAuthDialog(1, msg);
			} else {
				Toast.makeText(MessageNotificationActivity.this.getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFail(int errorCode) {

		}

		@Override
		public void onStartWakeUp() {

		}
	};

	/**
	 * Builds semicolon-joined id strings in batches of 100. It sends the last batch at once and
	 * queues the earlier ones in ids, which OnFunSDKResult drains one per 6012 result. For
	 * example, 250 alarms queue indices 0-99 and 100-199 and send 200-249 first. The seq of -1
	 * tells OnFunSDKResult to clear the whole list once the queue is empty.
	 */
	public final void deleteAlarms() {
		if (mAlarmList == null)
			return;
		
		if(null == ids){
			ids = new ArrayList<>();
		}
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < mAlarmList.size(); i++) {
			if (null == mAlarmList.get(i))
				continue;
			// ids are sent in batches of 100
			if(i > 0 && (i % 100) == 0) {
				ids.add(sBuffer.toString());
				sBuffer = new StringBuffer();
			}
			sBuffer.append(mAlarmList.get(i).getId());
			sBuffer.append(";");
		}
		if (sBuffer.length() > 0) {
			MpsClient.DeleteMediaFile(getUserHandle(), getDevId(), "MSG", sBuffer.toString(), -1);
			ProgressDialogHelper.show();
		}
	}

	/**
	 * devId comes from the intent and falls back to the current device. devType falls back to 21
	 * when DataCenter has no info for it. This needs titleBar to be set already, so onInit calls
	 * it after the views, and then makes mediaSearcher for this device.
	 */
	public final void loadDeviceInfo() {
		Intent intent = getIntent();
		if (intent != null) {
			devId = intent.getStringExtra("devId");
		}
		if (StringUtils.isStringNULL(devId)) {
			devId = getDevId();
		}

		// With no stored info for devId, devType falls back to 21.
		SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(devId);
		if (null != info)
			devType = info.st_7_nType;
		else
			devType = 21;

		// The clear-all action only gets its text when there are alarms both here and in
		// DataCenter for this device.
		if (null != mAlarmList && !mAlarmList.isEmpty()
				&& DataCenter.getInstance().hasAlarms(devId))
			titleBar.setRightTitleText(FunSDK.TS("clear_alarm_mess"));
	}

	/**
	 * Precondition: dataIndex is a valid index into mAlarmList. The start time's text is expected
	 * to be "yyyy-MM-dd HH:mm:ss". Replacing spaces and dashes with colons gives six numeric
	 * parts: year, month, day, hour, minute and second.
	 */
	public final void searchRecordFiles(int dataIndex) {
		LoadingDialogHelper.get(this).show();
		AlarmInfo alarmInfo = mAlarmList.get(dataIndex);
		String timeString = alarmInfo.getStartTime().toString();
		String[] dayTime = timeString.replace(" ", ":").replace("-", ":")
				.split(":");
		// dateParts is sized on the first call and reused afterwards, so every start time must
		// split into at least six parts.
		if (dateParts == null) {
			dateParts = new int[dayTime.length];

		}
		for (int index = 0; index < dayTime.length; index++) {

			// 开始
			dateParts[index] = Integer.parseInt(dayTime[index]);
		}
		// The search window runs from the alarm's own time to 23:59:59 of that same day, on
		// channel 0 with file type and stream type 0.
		mFileInfo = new H264_DVR_FINDINFO();
		mFileInfo.st_2_startTime.st_0_dwYear = dateParts[0];
		mFileInfo.st_2_startTime.st_1_dwMonth = dateParts[1];
		mFileInfo.st_2_startTime.st_2_dwDay = dateParts[2];
		mFileInfo.st_2_startTime.st_3_dwHour = dateParts[3];
		mFileInfo.st_2_startTime.st_4_dwMinute = dateParts[4];
		mFileInfo.st_2_startTime.st_5_dwSecond = dateParts[5];

		// 结束
		mFileInfo.st_3_endTime.st_0_dwYear = dateParts[0];
		mFileInfo.st_3_endTime.st_1_dwMonth = dateParts[1];
		mFileInfo.st_3_endTime.st_2_dwDay = dateParts[2];
		mFileInfo.st_3_endTime.st_3_dwHour = 23;
		mFileInfo.st_3_endTime.st_4_dwMinute = 59;
		mFileInfo.st_3_endTime.st_5_dwSecond = 59;

		mFileInfo.st_0_nChannelN0 = 0;
		mFileInfo.st_1_nFileType = 0;
		mFileInfo.st_6_StreamType = 0;
		/**
		 * 回放
		 */
		recordSearcher = new PushPermissionHelper();
		recordSearcher.attach(this);
		recordSearcher.search(devId, mFileInfo);
		Log.d("dev-------", "position  " + dataIndex + "time   :" + timeString);
	}
	
	@Override
	public void onInit(Bundle in_SavedInstanceState) {
		setContentView(R.layout.activity_message_notification);

        mAlarmList = DataCenter.getInstance().getAlarmList();

		mLayoutManager = new LinearLayoutManager(this);//设置Layout
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The swipe list takes the layout params of the alarm_mess placeholder. It is inserted at
        // index 1 of the root layout, and then the placeholder is removed.
        mRecyclerView = new SwipeMenuRecyclerView(this);
        ViewGroup.LayoutParams camLP = findViewById(R.id.alarm_mess).getLayoutParams();
        mRecyclerView.setLayoutParams(camLP);

        mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setOpenInterpolator(new BounceInterpolator());
		mRecyclerView.setCloseInterpolator(new BounceInterpolator());
		mRecyclerView.addItemDecoration(new AlarmLightPresenter(this, mLayoutManager.getOrientation()));

		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.layoutRoot);
		rootLayout.addView(mRecyclerView, 1);
		mRecyclerView.setSwipeDirection(1);

		rootLayout.removeView(findViewById(R.id.alarm_mess));

		titleBar = (XTitleBar) findViewById(R.id.MessageNotification_title);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick() {
                finish();
			}
		});
		
		titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				// Confirming the dialog runs deleteAlarms for every message in the list.
				CommonDialogs.showTwoButtonDialog(MessageNotificationActivity.this,
                        FunSDK.TS("clear_alarm_mess_tip"), FunSDK.TS("wnd_cancel")
                        , FunSDK.TS("ok"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteAlarms();
                            }
                        });
			}
		});

        adapter = new AlarmInfoAdapter(mRecyclerView, mAlarmList, this);
        adapter.setAlarmItemListener(this);
		mRecyclerView.setAdapter(adapter);

		// Runs after titleBar is bound because loadDeviceInfo may set its right text.
		// mediaSearcher is created after it because it needs the resolved devType and devId.
		loadDeviceInfo();
		mediaSearcher = new PlayTask(this, devType, devId);
	}

	/**
	 * authType 2 shows the password prompt, and 1 shows the title text used for -11302. After the
	 * user confirms login, showSearchingDialog retries the wake-up.
	 */
	public final void showAuthDialog(int authType, Message msg) {
		String tip = "";
		if (authType == 2)
			tip = FunSDK.TS("input_device_psd");
		else if (authType == 1)
			tip = FunSDK.TS("TR_Dlg_User_Exit_Title");
		CommonDialogs.showDeviceLoginDialog(ProgressDialogHelper.getActivity(), DataCenter.getInstance().getDeviceInfo(devId), msg.what, tip, authType, true,
				new app.dorlario.DeviceLoginCallback() { public void onLoginConfirmed(int code) { showSearchingDialog(code); } }, true);

	}

	private void showSearchingDialog(int retAutoWakeUp) {
		// The waiting dialog is shown only when wakeUp returns true. The outcome then arrives in
		// searchWakeUpCallback.
		if (mediaSearcher.wakeUp(searchWakeUpCallback))
			this.getWaitDialog().show(FunSDK.TS("Searching"));
	}

	@Override
	public void onItemClick(int position) {
		AlarmInfo ai = mAlarmList.get(position);

		// The picture viewer opens only for an alarm that has a picture and an id. Otherwise a
		// toast says there is no picture.
		if (ai != null && ai.isHavePic() && ai.getId()!=null) {
			Intent intent_msg = new Intent(this, AlarmPicViewActivity.class);
			intent_msg.putExtra("alarm", ai);
			intent_msg.putExtra("devId", devId);
			intent_msg.putExtra("devType", devType);
			startActivity(intent_msg);
		} else {
			Toast.makeText(MessageNotificationActivity.this,
					FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Negative results are handled here as errors, except for delete results (what 6012),
		// which handle their own failure inside the switch. Login errors open the device login
		// dialog with this activity as its callback, and anything else is reported.
		if (msg.arg1 < 0 && msg.what != 6012) {
			if (msg.arg1 == -11301
					|| msg.arg1 == -11318) {
				CommonDialogs.showDeviceLoginDialog(ProgressDialogHelper.getActivity(), DataCenter.getInstance().getDeviceInfo(devId), msg.what, FunSDK.TS("input_device_psd"), 2, true, this, true);
			}else if (msg.arg1 == -11302) {
				CommonDialogs.showDeviceLoginDialog(ProgressDialogHelper.getActivity(), DataCenter.getInstance().getDeviceInfo(devId), msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this, true);
			}
			else {
				LoadingDialogHelper.get(this).dismiss();
				ErrorReporter.getInstance().report(msg.what, msg.arg1, ex.str, true);
			}
		} else {
			switch (msg.what) {
			case 5128:
				LoadingDialogHelper.get(this).dismiss();

				// The decoded JSON names its disk array key in "Name". TotalSpace is summed over
				// the first PartNumber partitions of each disk, and the adapter items are enabled
				// only when the total is above zero.
				if ("StorageInfo".equals(ex.str)) {
					if (ex.pData != null && ex.pData.length > 0) {
						JSONObject request = JSON.parseObject(DataDecoder.decode(ex.pData));
						JSONArray array = request.getJSONArray(request.getString("Name"));
						long NumberTotal = 0;
						for (int i = 0; i < array.size(); i++) {
							JSONObject disk = (JSONObject) array.get(i);
							int numt = disk.getInteger("PartNumber");
							for (int index = 0; index < numt; index++) {

								NumberTotal += DataDecoder.parseSize(((JSONObject) disk.getJSONArray("Partition").get(index)).getString("TotalSpace"));
							}
						}
						Log.d("dev-------", "space :" + NumberTotal);
						if (NumberTotal > 0) {
							adapter.setEnabled(true);
						}else{
	                        adapter.setEnabled(false);
	                    }
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case 6012:
				ProgressDialogHelper.dismiss();
				// A failed delete clears the queued batches, so no further batch is sent after an
				// error.
				if (msg.arg1 < 0) {
					if(null != ids) {
						ids.clear();
					}
					Toast.makeText(this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
				} else {
					if(null == ids || ids.isEmpty()) {
						Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_LONG).show();
						if (mAlarmList != null) {
							// seq is the position given by onDeleteClick for a single delete, or
							// -1 for a bulk delete. So one item is removed, or the whole list is
							// cleared.
							if (ex.seq >= 0) {
								if (mAlarmList.size() > 0) {
									mAlarmList.remove(ex.seq);
									adapter.notifyDataSetChanged();
								}
							} else {
								if (mAlarmList.size() > 0) {
									mAlarmList.clear();
									adapter.notifyDataSetChanged();
								}
							}
							// Once the list is empty, the activity returns RESULT_OK with
							// isDeleteAllMsg set and closes itself.
							if (mAlarmList.isEmpty()) {
								Intent it = new Intent();
								it.putExtra("isDeleteAllMsg", true);
								setResult(RESULT_OK, it);
								finish();
							}
						}
					}else{
						// send the next batch of ids
						MpsClient.DeleteMediaFile(getUserHandle(), getDevId(), "MSG", ids.get(0).toString(), -1);
						ids.remove(0);
					}
				}
				break;
			}
		}

		return 0;
	}

    /**
     * A null object means no video was found. Otherwise this reads dateParts, so searchRecordFiles
     * must have run first. The month is passed as dateParts[1] - 1, which is zero-based, while the
     * other fields are passed as parsed.
     */
    @Override
    public void onLoginSuccess(Object object, boolean shouldUpdate) {

        LoadingDialogHelper.get(this).dismiss();

        if (null == object) {
            Toast.makeText(getApplicationContext(), FunSDK.TS("menu_video_tip"), Toast.LENGTH_SHORT).show();
        } else {
            Intent intentPlayBack;
            if (DeviceSecurityUtil.isPortraitDevice(this, devId))
                intentPlayBack = new Intent(this, PlayBackPortraitActivity.class);
            else
                intentPlayBack = new Intent(this, PlayBackActivity.class);

            intentPlayBack.putExtra("year", dateParts[0]);
            intentPlayBack.putExtra("month", dateParts[1] - 1);
            intentPlayBack.putExtra("day", dateParts[2]);
            intentPlayBack.putExtra("hour", dateParts[3]);
            intentPlayBack.putExtra("min", dateParts[4]);
            intentPlayBack.putExtra("sec", dateParts[5]);
            intentPlayBack.putExtra("devId", devId);
            intentPlayBack.putExtra("devType", devType);
            intentPlayBack.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(intentPlayBack);
        }
    }

    @Override
    public void onSearchProgress(int index) {

    }

    @Override
    public void onLoginError(Message message, MsgContent ex) {
        LoadingDialogHelper.get(this).dismiss();
        if (message.arg1 == -11301
                || message.arg1 == -11318) {
            CommonDialogs.showDeviceLoginDialog(ProgressDialogHelper.getActivity(), DataCenter.getInstance().getDeviceInfo(devId), message.what, FunSDK.TS("input_device_psd"), 2, true, this, true);
        }else if (message.arg1 == -11302) {
            CommonDialogs.showDeviceLoginDialog(ProgressDialogHelper.getActivity(), DataCenter.getInstance().getDeviceInfo(devId), message.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this, true);
        }
        else if(-400010 == message.arg1){
            Toast.makeText(this, FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
        }
        else {
            ErrorReporter.getInstance().report(message.what, message.arg1, ex.str, false);
        }
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the DataCenter alarm callback and drops any pending SD-card timeout. Setting the
		// position to -1 makes SdCardStatusListener ignore late status changes.
		DataCenter.getInstance().setAlarmCallback(null);
		handler.removeCallbacksAndMessages(null);
		sdCardListener.setPosition(-1);
	}

    @Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDeviceStatus(int newStatus) {
		// 5101 repeats the record search with the saved mFileInfo, so a prior searchRecordFiles is
		// needed. 5128 asks for the StorageInfo config, whose reply is parsed in OnFunSDKResult
		// case 5128.
		switch (newStatus) {
			case 5101:
				LoadingDialogHelper.get(this).show();
				recordSearcher.search(devId, mFileInfo);
				break;

			case 5128:
				LoadingDialogHelper.get(this).show();
				FunSDK.DevGetConfigByJson(getUserHandle(), devId, "StorageInfo", 1024, -1, 8000, 0);
				break;
		}
	}

	@Override
	public void onDeleteClick(int position) {
		AlarmInfo ai = mAlarmList.get(position);
		if (null != ai) {
			MpsClient.DeleteMediaFile(getUserHandle(), getDevId(), "MSG", ai.getId(), position);
			ProgressDialogHelper.show();
		}
	}

	/**
	 * position is the alarm index that the SD-card check is for.
	 */
	public class WakeUpCallback implements CallBack<Boolean> {
		public int position;

		@Override
		public void onStartWakeUp() {

		}

		@Override
		public void onSuccess(Boolean isSuccess) {
			if (isSuccess) {
				LoadingDialogHelper.get(MessageNotificationActivity.this).show();
				// Arms the listener with the alarm index and starts detection. The runnable below
				// is the fallback if no final status arrives within 10000 ms.
				sdCardListener.setPosition(position);
				mediaSearcher.register(sdCardListener);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sdCardListener.setPosition(-1);
						mediaSearcher.stop();
						LoadingDialogHelper.get(MessageNotificationActivity.this).dismiss();

						// After the timeout, status 1 means the card is ready and the search runs.
						// Statuses 2 and -2 ask the user to wait for the card to load, and any
						// other status reports that there is no card.
						switch (mediaSearcher.getStatus()) {
							case -2:
							case 2:
								Toast.makeText(MyApplication.getInstance(), FunSDK.TS("wait_SD_card_load"), Toast.LENGTH_LONG).show();
								break;
							case 1:
								searchRecordFiles(position);
								break;
							default:
								Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_LONG).show();
								break;
						}
					}
				}, 10000);
			}
		}

		@Override
		public void onFail(int errorCode) {

		}

		@Override
		public void onError(Message msg, MsgContent ex) {
			MessageNotificationActivity.this.getWaitDialog().dismiss();
			if (msg.arg1 == -11301 || msg.arg1 == -11318) {
				showAuthDialog(2, msg);
			} else if (msg.arg1 == -11302) {
				showAuthDialog(1, msg);
			} else {
				Toast.makeText(MessageNotificationActivity.this.getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
			}
		}
	}

    /**
     * Reacts to media status changes while position is 0 or above. Each final status stops
     * mediaSearcher and removes all handler callbacks, which cancels the 10-second fallback so
     * only one path handles the result.
     */
    public class SdCardStatusListener implements PlayState.PlayStatusListener {

        public int position;

        @Override
        public void onStatusChanged(int status, int mediaSource, int channelId, int mediaType, int oldStatus) {
            // A negative position means no check is in progress, for example after the timeout or
            // onDestroy reset it.
            if (position < 0)
                return;

            switch (status) {
                // Statuses -1 and 0 mean no SD card. Status 1 goes straight to the record search
                // for the stored index.
                case -1:
                case 0:
                    LoadingDialogHelper.get(MessageNotificationActivity.this).dismiss();
                    mediaSearcher.stop();
                    handler.removeCallbacksAndMessages(null);
                    Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    mediaSearcher.stop();
                    handler.removeCallbacksAndMessages(null);
                    searchRecordFiles(position);
                    break;
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

}
