/*
 * Lists the picture files stored on a device for one day and channel, and opens a viewer when an
 * entry is tapped. findFiles builds a search request from calendar and channelId through
 * fillFindInfo and sends it with FunSDK.DevFindFile. Replies arrive in OnFunSDKResult, which ends
 * any pending refresh or load-more, fills fileList newest first and refreshes the adapter that
 * shares that list. Pull-to-refresh searches the whole day again, load-more searches backward from
 * the end time of the bottom entry, and the title bar's date picker switches the day or channel.
 * calendar, listView and adapter are created in initLayout, so the search and list callbacks
 * depend on it having run.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.DatePickerDialog;
import com.sydevia.devset.DevWakeBaseActivity;
import com.sydevia.widget.MyListView;

import errors.ErrorReporter;

import util.PreferenceHelper;
import ib.ScreenUtils;

import codec.DataDecoder;

import adapters.DeviceMediaAdapter;
import common.FileNameUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the listener for the edit buttons, the title bar's right icon and the date
 * picker, so all of those callbacks arrive in this class.
 */
public class DeviceMediaActivity extends DevWakeBaseActivity implements ButtonCheck.ButtonCheckListener, XTitleBar.OnRightClickListener, DatePickerDialog.OnDateChangeListener {
    public DeviceMediaAdapter adapter;
    public RelativeLayout bottomLayout;
    public ButtonCheck cancelButton;
    public Calendar calendar;
    public int channelId;
    public H264_DVR_FINDINFO findInfo;
    public List<H264_DVR_FILE_DATA> fileList;
    /**
     * Copied into every search request as the file type; nothing in this class changes it.
     */
    public int fileType = 10;
    /**
     * End time of the bottom entry after the last non-empty result; while it is null, load-more is
     * refused.
     */
    public SDK_SYSTEM_TIME lastEndTime;
    /**
     * True while a load-more search is pending; the next SDK result clears it, so a second
     * load-more cannot overlap the first.
     */
    public boolean loadingMore = false;
    public MyListView listView;
    public MyListView.ListViewListener listListener = new MyListView.ListViewListener() {
        // Time of the last accepted refresh; pulls within 10 seconds of it are dropped.
        public long lastRefreshTime = 0;
        @Override
        public void onRefresh() {
            long time = System.currentTimeMillis();
            // For example, a pull 4000 ms after the last accepted one gives 4000 > 10000 false, so
            // only the spinner is stopped and no search is sent.
            boolean isRefresh = time - lastRefreshTime > 10 * 1000;
            // The spinner is stopped here only when no refresh is pending; a pending refresh keeps
            // its spinner until OnFunSDKResult stops it.
            if (!isRefresh && !refreshing) {
                listView.stopRefresh();
                return;
            }
            if (refreshing)
                return;
            lastRefreshTime = time;
            refreshing = true;
            // Stops the device picture search first, as onStop does, then searches the whole
            // selected day again.
            FunSDK.StopDevSearchPic(DeviceMediaActivity.this.getUserId(), DeviceMediaActivity.this.getDevId(), 0);
            findFiles(calendar.getTime(), 0);
        }

        @Override
        public void onLoadMore() {
            if (loadingMore || lastEndTime == null) {
                listView.stopLoadMore();
                return;
            }
            loadingMore = true;
            // Calendar months are zero-based while the SDK time is one-based, so SDK month 7
            // becomes Calendar value 6.
            calendar.set(lastEndTime.st_0_year, lastEndTime.st_1_month - 1, lastEndTime.st_2_day, lastEndTime.st_4_hour, lastEndTime.st_5_minute, lastEndTime.st_6_second);
            // Steps one second back, for example from 10:15:30 to 10:15:29, so the new search ends
            // just before the bottom entry already listed.
            calendar.setTimeInMillis(calendar.getTimeInMillis() - 1000);
            // Direction 1 makes fillFindInfo end the window at this time instead of at 23:59:59.
            findFiles(calendar.getTime(), 1);
        }
    };
    /**
     * True while a pull-refresh search is pending; OnFunSDKResult clears it.
     */
    public boolean refreshing = false;
    public ButtonCheck selectButton;
    public ButtonCheck shareButton;
    public ButtonCheck downloadButton;
    public XTitleBar titleBar;

    @Override
    public void setDeviceReady(boolean isReady) {
        findFiles(calendar.getTime(), 0);
    }

    @Override
    public void onClick(int id) {
    }

    @Override
    public void onRightClick() {
        DatePickerDialog picker = new DatePickerDialog(this, calendar, getDevId(),
                "jpg", 0, -1, false);
        picker.setChannel(channelId);
        picker.setOnDateChangeListener(this);
        picker.showDialog();
    }

    @Override
    public boolean onButtonClick(ButtonCheck view, boolean ischeck) {
        view.getId();
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (refreshing) {
            refreshing = false;
            listView.stopRefresh();
        }

        if (loadingMore) {
            loadingMore = false;
            listView.stopLoadMore();
        }

        getLoadingDialog().dismiss();

        if (msg.arg1 < 0) {
            // Two codes get their own handling: -70153 closes the screen after a toast, and
            // -400010 empties the list and shows the empty view. Any other error hides the empty
            // view and goes to ErrorReporter.
            if (msg.arg1 == -70153) {
                Toast.makeText(MyApplication.getContext(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
                finish();
            } else if (msg.arg1 == -400010) {
                // 提示列表为空
                fileList.clear();
                adapter.refreshData();
                findViewById(R.id.dev_album_empty).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dev_album_empty).setVisibility(View.GONE);
                ErrorReporter.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            }
        } else {
            switch (msg.what) {
                case 5101:

                    // A reply with seq 0 replaces the current list; any other seq appends to it.
                    if (fileList != null && msgContent.seq == 0) {
                        fileList.clear();
                    }

                    // Here arg1 is the record count, and each struct is allocated before
                    // DataDecoder fills the array from pData.
                    int count = msg.arg1;
                    H264_DVR_FILE_DATA[] dts = new H264_DVR_FILE_DATA[count];
                    for (int i = 0; i < dts.length; i++) {
                        dts[i] = new H264_DVR_FILE_DATA();
                    }
                    DataDecoder.bytesToObjects(dts, msgContent.pData);
                    // 获取一页数据
                    for (int i = 0; i < dts.length; i++) {
                        Log.e(BaseActivity.TAG, dts[i].toString());
                        fileList.add(dts[i]);
                    }
                    // Sorts old and new entries together by begin time, newest first.
                    Collections.sort(fileList, new Comparator<H264_DVR_FILE_DATA>() {
                        @Override
                        public int compare(H264_DVR_FILE_DATA lhs, H264_DVR_FILE_DATA rhs) {
                            // On equal begin times the larger number parsed from the file name
                            // comes first: with numbers 3 and 5 the comparator returns 5 - 3 = 2,
                            // so 5 sorts ahead of 3.
                            if (rhs.st_3_beginTime.getTime().compareTo(lhs.st_3_beginTime.getTime()) == 0) {
                                int lNumber = FileNameUtils.parseNumber(DataDecoder.bytesToString(rhs.st_2_fileName), 1);
                                int rNumber = FileNameUtils.parseNumber(DataDecoder.bytesToString(lhs.st_2_fileName), 1);
                                // 当文件时间相同,编号大的排在前面
                                return lNumber - rNumber;
                            } else {
                                // 大的排在前面
                                return rhs.st_3_beginTime.getTime().compareTo(lhs.st_3_beginTime.getTime());
                            }
                        }
                    });
                    adapter.refreshData();

                    if (fileList.isEmpty()) {
                        // Covers a successful reply that still leaves the list empty; the toast
                        // names the searched day in yyyy/MM/dd form.
                        String dateTips = String.format(FunSDK.TS("No_Find_Pic"), ScreenUtils.formatDate("yyyy/MM/dd", calendar.getTime()));
                        Toast.makeText(this, dateTips, Toast.LENGTH_LONG).show();
                        findViewById(R.id.dev_album_empty).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.dev_album_empty).setVisibility(View.GONE);
                        // After sorting, the bottom entry has the earliest begin time, and its end
                        // time is where the next load-more starts.
                        lastEndTime = fileList.get(fileList.size() - 1).st_4_endTime;
                    }

                    break;
            }
        }
        return 0;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Redraws the rows when the user returns, for example from the viewer.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // Stops the device picture search once the screen is no longer visible.
        FunSDK.StopDevSearchPic(getUserId(), getDevId(), 0);
        super.onStop();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_device_media);
        calendar = Calendar.getInstance();
        initViews();
        initListeners();
        Intent intent = getIntent();
        long date = intent.getLongExtra("searchTime", 0);
        channelId = intent.getIntExtra("chnId", -1);
        if (date != 0) {
            calendar.setTimeInMillis(date);
        }
        if (adapter != null)
            adapter.setChannel(channelId);
    }

    public final void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the end of fileList as well as fast repeated taps.
                if (position >= fileList.size()) {
                    return;
                }
                if (ScreenUtils.isFastClick()) {
                    return;
                }
                H264_DVR_FILE_DATA fileData = fileList.get(position);
                Intent intent = new Intent(DeviceMediaActivity.this, DeviceMediaViewActivity.class);
                // Sends both the index and the record; DeviceMediaViewActivity reads the record
                // from fileData.
                intent.putExtra("item", position);
                intent.putExtra("fileData", fileData);
                startActivity(intent);
            }
        });
        listView.setXListViewListener(listListener);
    }

    /**
     * The start time is always midnight of the date's day. Direction 0 ends the window at
     * 23:59:59, and any other direction ends it at the date's own time, so a load-more from
     * 14:20:05 searches 00:00:00 to 14:20:05 of that day.
     */
    public final void fillFindInfo(H264_DVR_FINDINFO findInfo, Date date, int channel, int direction) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        findInfo.st_2_startTime.st_0_dwYear = c.get(Calendar.YEAR);
        findInfo.st_2_startTime.st_1_dwMonth = c.get(Calendar.MONTH) + 1;
        findInfo.st_2_startTime.st_2_dwDay = c.get(Calendar.DAY_OF_MONTH);
        findInfo.st_2_startTime.st_3_dwHour = 0;
        findInfo.st_2_startTime.st_4_dwMinute = 0;
        findInfo.st_2_startTime.st_5_dwSecond = 0;

        findInfo.st_3_endTime.st_0_dwYear = c.get(Calendar.YEAR);
        findInfo.st_3_endTime.st_1_dwMonth = c.get(Calendar.MONTH) + 1;
        findInfo.st_3_endTime.st_2_dwDay = c.get(Calendar.DAY_OF_MONTH);
        if (direction == 0) {
            findInfo.st_3_endTime.st_3_dwHour = 23;
            findInfo.st_3_endTime.st_4_dwMinute = 59;
            findInfo.st_3_endTime.st_5_dwSecond = 59;
        } else {
            findInfo.st_3_endTime.st_3_dwHour = c.get(Calendar.HOUR_OF_DAY);
            findInfo.st_3_endTime.st_4_dwMinute = c.get(Calendar.MINUTE);
            findInfo.st_3_endTime.st_5_dwSecond = c.get(Calendar.SECOND);
        }

        findInfo.st_0_nChannelN0 = channel;
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.device_media_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(this);

        bottomLayout = (RelativeLayout) findViewById(R.id.device_edit_bottom);
        shareButton = (ButtonCheck) findViewById(R.id.edit_share);
        cancelButton = (ButtonCheck) findViewById(R.id.edit_cancle);
        selectButton = (ButtonCheck) findViewById(R.id.edit_select);
        downloadButton = (ButtonCheck) findViewById(R.id.edit_download);

        shareButton.setOnButtonClick(this);
        cancelButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
        downloadButton.setOnButtonClick(this);

        listView = (MyListView) findViewById(R.id.devPicture);
        listView.setDivider(null);
        // Load-more starts disabled, and nothing in this class enables it.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        fileList = new ArrayList<>();
        adapter = new DeviceMediaAdapter(this, listView, fileList);
        // Fisheye mode comes from a preference keyed by is_fish plus the device id and channel id,
        // and defaults to false.
        adapter.setFishEye(PreferenceHelper.getInstance(this).getBoolean("is_fish" + getDevId() + getChnId(), false));
        listView.setAdapter(adapter);
    }

    public final void findFiles(Date date, int direction) {
        // Builds a fresh request on each call; the loading dialog shown here is closed in
        // OnFunSDKResult.
        getLoadingDialog().show();
        findInfo = new H264_DVR_FINDINFO();
        findInfo.st_1_nFileType = fileType;
        fillFindInfo(findInfo, date, channelId, direction);

        FunSDK.DevFindFile(getUserId(), getDevId(), DataDecoder.objectToBytes(findInfo), 9000, 10000, direction);
    }

    @Override
    public boolean onDateSelected(int isBackward, Date date, String position, int channelId) {
        // Picking the same date and channel again does nothing. Otherwise the day is searched
        // again and the adapter gets the new channel; the method returns true either way.
        if (calendar.getTime().compareTo(date) == 0 && this.channelId == channelId) {
            return true;
        }
        this.channelId = channelId;
        calendar.setTime(date);
        findFiles(calendar.getTime(), 0);
        if (adapter != null)
            adapter.setChannel(this.channelId);
        return true;
    }
}
