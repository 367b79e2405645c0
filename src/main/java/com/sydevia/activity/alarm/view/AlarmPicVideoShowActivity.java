/*
 * Loads one day of a device's alarm messages through AlarmMsgEditPresenter and shows them in a
 * RecyclerView, with a dropdown of alarm types above it. Every search goes through search(), which
 * hands the presenter a start at midnight and the chosen day as the end. The presenter answers
 * with onSearchFinished, and showAlarms then rebuilds the rows from the presenter's loaded list.
 * The fields day, alarmType and alarmInfos are shared by searching, filtering and openEdit.
 * openEdit passes the list and the presenter's day groups to the edit page through DataCenter.
 */
package com.sydevia.activity.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.activity.alarm.AlarmMsgEditActivity;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.alarm.presenter.AlarmMsgEditPresenter;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import com.ui.controls.XTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.alarm.AlarmMsgAdapter;
import app.alarm.AlarmTypeAdapter;
import ui.AlarmView;

/**
 * A device's alarm messages of one day, newest first: the day is stepped back and forth, the list
 * filtered by alarm type, a message opens its picture and video, and the edit page selects and
 * deletes messages. Extras: "devId", "channel" (-1 for all channels), "devType".
 */
public class AlarmPicVideoShowActivity extends BaseActivity implements AlarmView,
        AlarmMsgAdapter.AlarmItemListener, AlarmTypeAdapter.OnTypeClickListener {

    private XTitleBar titleBar;
    private TextView dateView;
    private TextView typeView;
    private ListView typeList;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;

    /**
     * Made in initLayout only after the views exist; it stays null when a missing devId finishes
     * the activity, which onResume checks.
     */
    private AlarmMsgEditPresenter presenter;
    private AlarmMsgAdapter adapter;
    private AlarmTypeAdapter typeAdapter;
    /** Alarm types offered by the filter: "" (all) first, then each event the day's messages have. */
    private final LinkedHashMap<String, String> typeNames = new LinkedHashMap<>();
    /**
     * One wrapper per entry of alarmInfos, in the same order, rebuilt from scratch by showAlarms
     * on each result.
     */
    private final List<AlarmPicVideoInfoVoBean> beans = new ArrayList<>();
    /**
     * The last list the presenter returned for the current type and channel; it may be null, which
     * showAlarms and openEdit both allow.
     */
    private List<AlarmPicVideoInfo> alarmInfos = new ArrayList<>();

    private String devId;
    private int channel;
    private int devType;
    /**
     * Starts as now and keeps that time of day while the day buttons step it, so it is also the
     * end of each search.
     */
    private Calendar day;
    /** The chosen alarm type; null for all. */
    private String alarmType;
    /**
     * False until the first onResume, so that resume does not repeat the search initLayout already
     * started.
     */
    private boolean resumedBefore;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_video_show);
        devId = getIntent().getStringExtra("devId");
        channel = getIntent().getIntExtra("channel", -1);
        devType = getIntent().getIntExtra("devType", 0);
        // Without a device nothing is set up, so adapter and presenter stay null for the rest of
        // the lifecycle.
        if (devId == null) {
            finish();
            return;
        }
        // The list adapter reads the current device when it is made.
        DataCenter.getInstance().setCurDevId(devId);
        day = Calendar.getInstance();
        initViews();
        presenter = new AlarmMsgEditPresenter(this);
        presenter.setDeviceSn(devId);
        presenter.setChannel(channel);
        search();
    }

    private void initViews() {
        titleBar = findViewById(R.id.alarm_pic_video_title);
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTvClick(this::openEdit);
        dateView = findViewById(R.id.tv_alarm_date);
        typeView = findViewById(R.id.tv_alarm_type);
        typeList = findViewById(R.id.lv_alarm_type);
        refreshLayout = findViewById(R.id.srl_alarm_list);
        recyclerView = findViewById(R.id.rv_alarm_list);
        emptyView = findViewById(R.id.tv_alarm_empty);
        findViewById(R.id.iv_prev_day).setOnClickListener(this);
        findViewById(R.id.iv_next_day).setOnClickListener(this);
        typeView.setOnClickListener(this);

        adapter = new AlarmMsgAdapter(recyclerView, this);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh runs the same search; onSearchFinished stops the spinner.
        refreshLayout.setOnRefreshListener(this::search);

        // The "" key is inserted first, so it always holds position 0 of the LinkedHashMap, and
        // onItemClick maps position 0 to all types.
        typeNames.put("", FunSDK.TS("TR_All_Alarm_Type"));
        typeAdapter = new AlarmTypeAdapter(this, typeNames);
        typeAdapter.setListener(this);
        typeList.setAdapter(typeAdapter);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.iv_prev_day) {
            // Stepping back has no lower limit.
            day.add(Calendar.DAY_OF_MONTH, -1);
            search();
        } else if (id == R.id.iv_next_day) {
            // A clone is stepped so that day changes only when the step is allowed.
            Calendar next = (Calendar) day.clone();
            next.add(Calendar.DAY_OF_MONTH, 1);
            // There are no messages after today.
            if (next.after(Calendar.getInstance())) {
                Toast.makeText(this, FunSDK.TS("TR_No_More_Alarm_Date"), Toast.LENGTH_SHORT).show();
                return;
            }
            day = next;
            search();
        } else if (id == R.id.tv_alarm_type) {
            typeList.setVisibility(typeList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /** Searches the chosen day from its first to its last second. */
    private void search() {
        // Locale.ROOT keeps the date digits independent of the device's locale.
        dateView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.getTime()));
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        presenter.setSearchStartTime(start);
        // The end is a clone so the presenter's Calendar does not move when the day buttons later
        // change day.
        presenter.searchByDate((Calendar) day.clone());
        // The dialog is closed again in onSearchFinished.
        setLoading(true);
    }

    /** Shows the messages of the chosen type and offers every type the day holds. */
    private void showAlarms() {
        // Filtered by alarmType, where null means all types, and by channel, where -1 means all
        // channels.
        alarmInfos = presenter.loadAlarmList(alarmType, channel, false);
        beans.clear();
        if (alarmInfos != null) {
            for (AlarmPicVideoInfo info : alarmInfos) {
                AlarmPicVideoInfoVoBean bean = new AlarmPicVideoInfoVoBean();
                bean.alarmPicVideoInfo = info;
                beans.add(bean);
                String event = info.getAlarmInfo() == null ? null : info.getAlarmInfo().getEvent();
                // containsKey keeps each event once, and keys are never removed, so types seen on
                // earlier days stay offered. For example, events "A", "B", "A" add the keys "A"
                // and "B" after "".
                if (event != null && !typeNames.containsKey(event)) {
                    typeNames.put(event, event);
                }
            }
        }
        typeAdapter.notifyDataSetChanged();
        // The adapter gets both the raw list and the wrappers built from it.
        adapter.setAlarmList(alarmInfos);
        adapter.setData(beans);
        adapter.notifyDataSetChanged();
        boolean empty = beans.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void openEdit() {
        // With nothing loaded, the edit button does nothing.
        if (alarmInfos == null || alarmInfos.isEmpty()) {
            return;
        }
        DataCenter.getInstance().setAlarmInfoList(alarmInfos);
        // The edit page deletes from these day groups.
        DataCenter.getInstance().setAlarmSearchCache(presenter.alarmGroups);
        // The same midnight start as search, so the edit page covers the same span that was shown.
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        Intent intent = new Intent(this, AlarmMsgEditActivity.class);
        intent.putExtra("startTime", start);
        intent.putExtra("endTime", (Calendar) day.clone());
        intent.putExtra("searchTime", (Calendar) day.clone());
        intent.putExtra("searchType", alarmType);
        intent.putExtra("devId", devId);
        intent.putExtra("chnId", channel);
        // Tells the edit page whether the presenter has finished loading.
        intent.putExtra("isSearchOver", presenter.isSearchFinished());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the edit page: messages deleted there are gone from the device's list.
        if (resumedBefore && presenter != null) {
            // Searches again on return, so deletions made on the edit page disappear from this
            // list.
            search();
        }
        resumedBefore = true;
    }

    // ------------------------------------------------------------ type filter

    @Override
    public void onItemClick(int position, View view) {
        // The type rows and the message rows both report through onItemClick; a view whose parent
        // is typeList is a type row.
        if (view != null && view.getParent() == typeList) {
            // Keys keep their insertion order, so the row position indexes them directly. With
            // keys "", "A", "B", position 2 picks "B" and position 0 picks all types.
            String[] keys = typeNames.keySet().toArray(new String[0]);
            alarmType = position == 0 ? null : keys[position];
            typeView.setText(position == 0 ? FunSDK.TS("TR_All_Alarm_Type") : keys[position]);
            typeList.setVisibility(View.GONE);
            // The presenter asks the server for this type only.
            presenter.loadAlarmList(alarmType, channel, false);
            search();
            return;
        }
        // A message: its picture and video.
        AlarmPicVideoInfo info = adapter.getAlarmInfoAt(position);
        if (info == null || info.getAlarmInfo() == null) {
            return;
        }
        // Recording the selection is what getCurrentAlarm reads.
        adapter.setSelectedPosition(position);
        Intent intent = new Intent(this, AlarmPicViewActivity.class);
        intent.putExtra("alarm", info.getAlarmInfo());
        intent.putExtra("devId", devId);
        // The alarm's own channel is sent, since this.channel may be -1 for all channels.
        intent.putExtra("chnId", info.getAlarmInfo().getChannel());
        intent.putExtra("devType", devType);
        startActivity(intent);
    }

    @Override
    public void onStrangerAddClick(int position) {
    }

    @Override
    public void onStrangerRemoveClick(int position) {
    }

    @Override
    public void onThumbOpened() {
    }

    // ------------------------------------------------------------ presenter's view

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public AlarmPicVideoInfo getCurrentAlarm() {
        return adapter.getAlarmInfoAt(adapter.getSelectedPosition());
    }

    @Override
    public void onChannelNamesLoaded() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCloudMediaUpdated() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteResult(boolean isOK) {
        // A failed delete leaves the shown list as it is.
        if (isOK) {
            showAlarms();
        }
    }

    @Override
    public void onDeviceStateResult(boolean ok, int error) {
    }

    @Override
    public void onSearchFinished(boolean loadMore) {
        refreshLayout.setRefreshing(false);
        setLoading(false);
        showAlarms();
    }

    @Override
    public void setLoading(boolean show) {
        if (show) {
            getLoadingDialog().show();
        } else {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // SDK results are not handled here.
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is null when the activity finished early for a missing devId.
        if (adapter != null) {
            adapter.releaseLoader();
        }
    }
}
