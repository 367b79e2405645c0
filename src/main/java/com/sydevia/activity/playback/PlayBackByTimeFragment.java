/*
 * Shows a day of recordings as a horizontally scrolling time bar and turns its scroll position
 * into a time of day in seconds. Scrolling updates timeState's current minute and second. From the
 * start of a drag until scrolling stops, it also reports packed time values to an
 * OnTimeBarListener. When scrolling goes idle, a one-second timer snaps timeState to the nearest
 * minute with a recording; through the handler it then scrolls there and notifies the
 * TimeChangeListener. Hosts position the bar with scrollToTime or scrollToTimeString and supply
 * record data through setCalendarData. initViews must run before initAdapter, because the adapter
 * is attached to the RecyclerView that initViews creates.
 */
package com.sydevia.activity.playback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RecordTimeAdapter;
import app.event.EventCode;
import app.event.EventTracker;

import timeline.TimeState;

import com.lib.FunSDK;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XMRecyclerView;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import listener.TimeChangeListener;

import cloud.CloudManager;

import ib.ScreenUtils;

public class PlayBackByTimeFragment extends BaseFragment
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	// 时间抽象数据类
	public TimeState timeState;
	// 时间条
	public XMRecyclerView rv_output;
	// 时间条适配器
	public RecordTimeAdapter adapter;
	// 获取时间条子View
	public LinearLayoutManager layoutManager;
	// 时间条最外层布局
	public RelativeLayout banner_rl;
	// 视频颜色标识类型
	public LinearLayout ll_remoteplay_record_colour_instructions;
	// 云服务提示
	public LinearLayout ll_cloud_service;
	// 显示当前录像的日期
	public ButtonCheck btn_show_calendar;

	/**
	 * Created in initAdapter on the thread that builds the view. Any message it receives scrolls
	 * the bar to the current timeState time and notifies listener, so the timer thread can hand UI
	 * work back to that thread.
	 */
	public Handler handler;

	/**
	 * Pending snap timer started when scrolling goes idle. It is cancelled and cleared whenever a
	 * new idle or drag begins, so at most one snap is waiting.
	 */
	public Timer timer;

	public OnTimeBarListener playBackListener;

	/**
	 * Lock for isSliding, which the timer thread writes and isSildDone and setScrollSettledState
	 * read or set.
	 */
	public byte[] lockSrc = new byte[1];
	/**
	 * While true, onScrolled leaves timeState alone. A drag sets it back to false.
	 */
	public boolean isSliding = false;

	/**
	 * Passed to the cloud purchase page as chnId, and only for devices whose abilities list the
	 * per-channel cloud video key.
	 */
	public int channelId;
	// 视频预览图
	public int recordImageId;

	public TimeChangeListener listener;
	/**
	 * Whether cloud service is supported. The tip is shown only when this and the screen setting
	 * are both true.
	 */
	public boolean cstService = false;

	/**
	 * Host callbacks. onTimeChanged receives a FunSDK packed date-time, not seconds of day.
	 */
	public interface OnTimeBarListener {
		public void onDragStart();

		public void onScrollIdle();

		public void onTimeChanged(int nTime);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_record_by_time, container, false);
		initViews();
		initAdapter();
		return rootView;
	}

	/**
	 * Replaces timeState with a new one, so record data or a position set on an earlier instance
	 * is dropped along with it.
	 */
	public final void initAdapter() {
		timeState = new TimeState();
		// 初始化时间条适配器
		adapter =
				new RecordTimeAdapter(activity, timeState.timeCells, screenWidth, timeState.cellsPerScreen, timeState.minutesPerCell);
		adapter.setOnItemClickListener(this);
		adapter.setOnItemLongClickListener(this);
		rv_output.setAdapter(adapter);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Reads the time moveToNearestRecord already wrote into timeState on the timer
				// thread before this message was sent.
				scrollToTime(getCurrentSeconds());
				notifyTimeChange();
			}
		};
	}

	/**
	 * Reports the current time of day in seconds, tagged with this class, if a TimeChangeListener
	 * is set.
	 */
	public final void notifyTimeChange() {
		if (listener != null) {
			listener.onTimeChanged(this.getClass(), getCurrentSeconds());
		}
	}

	public final void initViews() {
		// 云服务视频提示
		ll_cloud_service = (LinearLayout) rootView.findViewById(R.id.ll_cloud_service_tip);

		// 录像颜色类型
		ll_remoteplay_record_colour_instructions =
				(LinearLayout) rootView.findViewById(R.id.remoteplay_record_type_color);
		btn_show_calendar = (ButtonCheck) rootView.findViewById(R.id.btn_show_calendar);
		//展示日历视图
		btn_show_calendar.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
			@Override
			public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
				// Opening the calendar is delegated to whichever of the four playback activities
				// hosts this fragment. Any other host does nothing.
				if (getActivity() instanceof PlayBackActivity) {
					((PlayBackActivity) getActivity()).showCalendar();
					new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_CALENDER).addParam("rect_point", "中间").report();
				} else if (getActivity() instanceof CloudPlayBackActivity) {
					((CloudPlayBackActivity) getActivity()).showCalendar();
				} else if (getActivity() instanceof PlayBackPortraitActivity) {
					((PlayBackPortraitActivity) getActivity()).showCalendar();
				}else if(getActivity() instanceof CloudPlayBackPortraitActivity){
					((CloudPlayBackPortraitActivity) getActivity()).showCalendar();
				}
				return false;
			}
		});
		rootView.findViewById(R.id.tv_buy_service).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing opens when the device's ability info is unavailable.
				SysDevAbilityInfoBean infoBean = CloudManager.getInstance().getAbilityInfo(getContext(), DataCenter.getInstance().getDeviceId());
				if(infoBean != null) {
					// A device counts as an NVR when its config supports include the per-channel
					// cloud video key.
					boolean isNvr = infoBean.getConfigSupports().containsKey("xmc.css.vid.enable.channels") ;
					Intent intent;
					if(ScreenUtils.isNewCloudWebEnabled()){
						intent = new Intent(getContext(), CloudWebActivity.class);
					}else{
						intent = new Intent(getContext(), OldCloudWebActivity.class);
					}
					new EventTracker(EventCode.PAGE_CLOUD_PLAY_BACK_BUY_CLOUD).report();
					intent.putExtra("goodsType", "xmc.css");
					intent.putExtra("devId", DataCenter.getInstance().getDeviceId());
					intent.putExtra("devType", DataCenter.getInstance().getDeviceType());
					if(isNvr) {
						intent.putExtra("isNvr", true);
						// A negative channel id such as -1 is sent as 0.
						intent.putExtra("chnId", Math.max(channelId, 0));
					}
					startActivity(intent);
				}
			}
		});
		banner_rl = (RelativeLayout) rootView.findViewById(R.id.banner_rl);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		//创建一个RecyclerView
		rv_output = new XMRecyclerView(activity, null);
		// The bar is added before the arrow image, so the arrow is drawn on top of it, centred in
		// the banner.
		banner_rl.addView(rv_output);

		ImageView img = new ImageView(activity);
		img.setImageResource(R.drawable.arrows);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		banner_rl.addView(img, lp);

		layoutManager = new LinearLayoutManager(activity);
		// 设置RecyclerView 布局方式为横向布局
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// 设置RecyclerView的布局管理
		rv_output.setLayoutManager(layoutManager);
		// 设置RecyclerView滑动监听
		rv_output.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// 手指产生滑动时产生动画,即时间条移动产生的回调
				if (!isSliding) {
					int position = layoutManager.findFirstVisibleItemPosition();
					// The first visible child's left edge is zero or negative, so offset is the number
					// of pixels of it scrolled off screen.
					int offset = -1 * rv_output.getChildAt(0).getLeft();
					// Multiply before dividing to keep precision. For example, width 1080, 6 cells
					// per screen and 10 minutes per cell give 180 px per cell; offset=90 gives
					// 90*6*10*60/1080 = 300 s, so the minute is position*10+5 and the second is 0.
					int nCurrentTime = offset * timeState.cellsPerScreen * timeState.minutesPerCell * 60;
					nCurrentTime /= screenWidth;
					timeState.currentMinute = position * timeState.minutesPerCell + nCurrentTime / 60;
					timeState.currentSecond = nCurrentTime % 60;

					// 第二位为月是否+1
					if (playBackListener != null) {
						// Calendar months start at 0, hence MONTH + 1. Packing date and time into
						// one int lets the comparison below detect any change down to the second.
						int nValue = FunSDK.ToTimeType(new int[]{timeState.calendar.get(Calendar.YEAR),
								timeState.calendar.get(Calendar.MONTH) + 1, timeState.calendar.get(Calendar.DAY_OF_MONTH), timeState.currentMinute / 60, timeState.currentMinute % 60, timeState.currentSecond});
						// Many onScrolled calls fall within the same second; only a changed value
						// is dispatched.
						if (lastTimeValue != nValue) {
							lastTimeValue = nValue;
							if (isNotifyEnabled && playBackListener != null) {
								// 派发当前时间
								playBackListener.onTimeChanged(lastTimeValue);
							}
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				switch (newState) {
					case RecyclerView.SCROLL_STATE_IDLE:
						//手指离开时或基于惯性动画时View自行滑动停止
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						// Kept in a final local so the task cancels its own timer even after the
						// field has been replaced or cleared.
						final Timer newTimer = new Timer();
						timer = newTimer;
						//一秒钟后播放,寻找最近的有录像的时间
						newTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								// Runs on the timer thread, so scrolling is left to the handler.
								// On success, timeState has already been moved to the record
								// minute.
								if (moveToNearestRecord()) {
									//有录像时,滑动到最近的有录像的时间轴,并播放
									newTimer.cancel();
									handler.sendEmptyMessage(0);
								} else {
									//没录像时,标记滑动已停止
									synchronized (lockSrc) {
										// Stops onScrolled from changing the time until the next
										// drag.
										isSliding = true;
									}
									newTimer.cancel();
								}
							}
							//一秒钟后播放,寻找最近的有录像的时间
						}, 1000);
						// onScrollIdle fires at once, a second before the snap.
						if (playBackListener != null)
							playBackListener.onScrollIdle();
						//标记不产生回调
						isNotifyEnabled = false;
						break;
					case RecyclerView.SCROLL_STATE_DRAGGING:
						//手指触屏滑动
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						synchronized (lockSrc) {
							isSliding = false;
						}
						if (playBackListener != null)
							playBackListener.onDragStart();
						isNotifyEnabled = true;
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Time of day in seconds; for example, minute 125 and second 30 give 7530.
	 */
	public int getCurrentSeconds() {
		return timeState.currentMinute * 60 + timeState.currentSecond;
	}

	/**
	 * Reads isSliding under the lock. It is true after a snap found no recording or after
	 * setScrollSettledState(true).
	 */
	public boolean isSildDone() {
		synchronized (lockSrc) {
			return isSliding;
		}
	}

	/**
	 * Looks up the record map by minute of day. If the current minute has a recording, it returns
	 * true and leaves the second alone. Otherwise it searches forward and backward for the closest
	 * minute marked true, moves there with second 0, and returns whether one was found. Ties go
	 * backward: from minute 100 with records at 97 and 103, both 3 away, it picks 97.
	 */
	public final boolean moveToNearestRecord() {
		TreeMap<Integer, Boolean> tm = DataCenter.getInstance().getRecordTimeMap();
		if (tm != null) {
			if (tm.containsKey(timeState.currentMinute)) {
				if (Boolean.TRUE.equals(tm.get(timeState.currentMinute))) {
					// 拿起时,如当时有录像,直接播放当前时间
					return true;
				}
			}
		}

		// With no map there is nothing to search and timeState stays as it was.
		if (tm == null) {
			return false;
		}
		int nLen = timeState.currentMinute;
		// Keys are treated as consecutive minutes from 0, so the forward search stops at the entry
		// count.
		int nForward = nLen + 1, nForwardMax = tm.size();
		int nBackward = nLen - 1, nBackwardMin = 0;

		boolean bForward = false;
		for (; nForward < nForwardMax; nForward++) {
			if (Boolean.TRUE.equals(tm.get(nForward))) {
				bForward = true;
				break;
			}
		}

		boolean bBackward = false;
		for (; nBackward >= nBackwardMin; nBackward--) {
			if (Boolean.TRUE.equals(tm.get(nBackward))) {
				bBackward = true;
				break;
			}
		}

		if (bBackward && bForward) {
			int nForwardDis = Math.abs(nForward - timeState.currentMinute);
			int nBackwardDis = Math.abs(nBackward - timeState.currentMinute);

			int nMinIndex = (nForwardDis >= nBackwardDis ? nBackward : nForward);
			timeState.currentMinute = nMinIndex;
			timeState.currentSecond = 0;
		} else if (bForward) {
			timeState.currentMinute = nForward;
			timeState.currentSecond = 0;
		} else if (bBackward) {
			timeState.currentMinute = nBackward;
			timeState.currentSecond = 0;
		}

		return bForward || bBackward;
	}

	// 上次播放的时间
	public int lastTimeValue;
	public boolean isNotifyEnabled;

	/**
	 * Converts seconds of day into a cell index and a pixel offset inside it, then scrolls so that
	 * point sits at the left edge. Only currentSecond is stored. Example: 7530 s with 10-minute
	 * cells, 6 cells per screen and width 1080 gives minute 125, position 12 and offset (5 + 0.5)
	 * * 180 / 10 = 99 px.
	 */
	public void scrollToTime(long timeSec) {
		//单秒数
		timeState.currentSecond = (int) (timeSec % 60);
		// 总分钟数
		int temp = (int) (timeSec / 60);
		long hours = timeSec / 3600;
		long minutes = timeSec % 3600 / 60;

		//总分钟数除以单元分钟数 代表视图位置
		int position = temp / timeState.minutesPerCell;
		//计算单元内分钟数及秒数占用的像素偏移量
		int offset = (int) ((temp % timeState.minutesPerCell + timeState.currentSecond / 60f)
				* (screenWidth / timeState.cellsPerScreen) / timeState.minutesPerCell);

		//滑动到对应小时数,并且偏移对应的像素
		layoutManager.scrollToPositionWithOffset(position, offset * -1);
	}

	/**
	 * Expects hour, minute and second strings. Only the first two characters of the seconds are
	 * parsed, so "05.000" becomes 5. A shorter third string or a non-numeric part throws. Cell and
	 * offset math match scrollToTime.
	 */
	public void scrollToTimeString(String[] time) {
		String sHour = time[0];
		String sMin = time[1];
		String sSec = time[2].substring(0, 2);

		int nSec = Integer.parseInt(sSec);
		timeState.currentSecond = nSec;

		int nHour = Integer.parseInt(sHour);
		int nMin = Integer.parseInt(sMin);

		//计算总分钟数
		int temp = nHour * 60 + nMin;
		//求视图位置
		int position = temp / timeState.minutesPerCell;
		//计算单元内分钟数及秒数占用的像素偏移量
		int offset = (int) ((temp % timeState.minutesPerCell + timeState.currentSecond / 60f)
				* (screenWidth / timeState.cellsPerScreen) / timeState.minutesPerCell);
		//滑动到对应小时数,并且偏移对应的像素
		layoutManager.scrollToPositionWithOffset(position, offset * -1);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Shifts back half a screen of cells before converting to minutes. With 6 cells per screen
		// and 10-minute cells, tapping position 5 starts the search at minute 20. A negative start
		// finds no key and simply advances.
		int nCurrentTime = (position - timeState.cellsPerScreen / 2) * timeState.minutesPerCell;
		TreeMap<Integer, Boolean> tm = DataCenter.getInstance().getRecordTimeMap();
		if (tm == null || tm.isEmpty()) return;

		// Moves to the first minute at or after the start that is marked true. If none is found,
		// nothing changes.
		for (; nCurrentTime < tm.size(); nCurrentTime++) {
			// T:有录像 F:无录像
			if (tm.get(nCurrentTime) == null || !tm.get(nCurrentTime))
				continue;
			// 如果有录像,则新的时轴位置
			int x = screenWidth / timeState.cellsPerScreen;
			int y = nCurrentTime / timeState.minutesPerCell;
			// Pixel offset of that minute within its cell. Minute 23 with 180 px, 10-minute cells
			// gives cell 2 and offset 3 * 180 / 10 = 54.
			int offset = nCurrentTime % timeState.minutesPerCell * x / timeState.minutesPerCell;

			timeState.currentMinute = y * timeState.minutesPerCell + nCurrentTime % timeState.minutesPerCell;
			timeState.currentSecond = 0;

			layoutManager.scrollToPositionWithOffset(y, offset * -1);
			notifyTimeChange();
			return;
		}
	}

	/**
	 * Redraws after timeState.refresh without passing new cell settings to the adapter, unlike
	 * setSelectedIndex.
	 */
	public void refreshTimeline() {
		timeState.refresh();
		adapter.notifyDataSetChanged();
	}

	/**
	 * A new index can change the cells and their sizing, so the adapter receives all three before
	 * redrawing.
	 */
	public void setSelectedIndex(int index) {
		timeState.setSelectedIndex(index);
		adapter.updateData(timeState.timeCells, timeState.cellsPerScreen, timeState.minutesPerCell);
		adapter.notifyDataSetChanged();
	}

	public TimeState getTimeState() {
		return timeState;
	}

	// 更新云服务提示的显示状态
	public void updateCloudTipVisibility() {
		// Skipped before the views exist or while detached. An exception from the setting lookup
		// is logged and leaves the visibility unchanged.
		if (btn_show_calendar != null && ll_cloud_service != null && getActivity() != null) {
			try {
				boolean b = ScreenUtils.isCloudServiceTipEnabled(getActivity()) && cstService;
				ll_cloud_service.setVisibility(b ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setDateText(Calendar calendar) {
		// Zero-padded year/month/day; Calendar months start at 0, hence + 1.
		btn_show_calendar.setRightText(String.format("%04d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
	}


	public void setContentVisible(boolean showContent) {
		// INVISIBLE rather than GONE, so the fragment keeps its space.
		rootView.setVisibility(showContent ? View.VISIBLE : View.INVISIBLE);
	}

	// 录像颜色类型是否显示
	public void setRecordColorVisible(boolean showColor) {
		ll_remoteplay_record_colour_instructions.setVisibility(showColor ? View.VISIBLE
				: View.INVISIBLE);
	}

	public void setPlayBackListener(OnTimeBarListener playBackListener) {
		this.playBackListener = playBackListener;
	}

	public void setTimeChangeListener(TimeChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Passing true stops onScrolled from updating the time until the next drag.
	 */
	public void setScrollSettledState(boolean bScrollSettled) {
		synchronized (lockSrc) {
			isSliding = bScrollSettled;
		}
	}

	// 标识当前时间
	public void setSecond(int nTime) {
		// Changes only the second; the minute and the scroll position stay as they are.
		timeState.currentSecond = nTime;
	}

	/**
	 * The calendar supplies the date packed into onTimeChanged values; repDate becomes timeState's
	 * record data.
	 */
	public void setCalendarData(Calendar rep_clendar, char[][] repDate) {
		timeState.calendar = rep_clendar;
		timeState.setRecordData(repDate);

		btn_show_calendar.setRightText(String.format("%04d/%02d/%02d", rep_clendar.get(Calendar.YEAR), rep_clendar.get(Calendar.MONTH) + 1, rep_clendar.get(Calendar.DATE)));
	}

	// 设置是否支持云服务
	public void setCloudServiceEnabled(boolean isSupportCloudService) {
		cstService = isSupportCloudService;
		updateCloudTipVisibility();
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	/**
	 * Sets the time back to 00:00:00 without scrolling. It also cancels a pending record image
	 * download, where 0 means none.
	 */
	public void resetPlayState() {
		timeState.currentMinute = 0;
		timeState.currentSecond = 0;
		if (0 != recordImageId) {
			FunSDK.CancelDownloadRecordImage(DataCenter.getInstance().getDeviceId(), recordImageId);
			recordImageId = 0;
		}
	}
}
