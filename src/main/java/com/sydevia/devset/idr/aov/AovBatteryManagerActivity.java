/*
 * Shows a device's battery level and charging state, a slider for the low-battery threshold,
 * battery and signal charts for today or the last seven days, and counts of stored messages,
 * wake-up time and preview time. OnCreate binds the views, then initData registers an SDK handle
 * and sends the config, log, storage-count and work-time requests. Every reply comes back through
 * OnFunSDKResult, which switches on msg.what and, for config replies, on the config name in
 * msgContent.str. Some replies send the next request: the low-power config asks for the ability
 * limits, and the first log reply asks for the week logs. The tab handlers redraw the charts and
 * counters from the lists and counts those replies stored.
 */
package com.sydevia.devset.idr.aov;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.gson.Gson;
import com.lib.AS.AlarmService;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.MySeekBar;

import errors.ErrorReporter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.common.Logger;
import app.common.ToastUtils;

import codec.DataDecoder;

import rd.BatteryMonitor;
import task.PlayTask;

/**
 * 电池电量管理页
 */

public class AovBatteryManagerActivity extends BaseActivity {
    public XTitleBar titleBar;

    public ListSelectItem powerSupplyModeItem;
    public TextView powerText;
    public ImageView chargingIcon;
    public TextView powerModeTitle;
    public MySeekBar batterySeekBar;
    public LineChart batteryChart;
    public LineChart signalChart;

    /**
     * Set by FunSDK.RegUser in initData before any request uses it, and unregistered in onDestroy.
     */
    public int sdkHandle = 0;
    /**
     * Pushes live battery readings to batteryListener and is released in onDestroy.
     */
    public PlayTask logRequester;

    /**
     * Rebuilt by loadChartData: x is milliseconds since the start of the shown range, y is the
     * battery percent.
     */
    public List<Entry> batteryEntries = new ArrayList<>();
    /**
     * Same x as batteryEntries; y is the raw ss4g value times 33.333332, so 3 plots at about 100
     * and 2 at about 66.7.
     */
    public List<Entry> signalEntries = new ArrayList<>();

    public LineDataSet batteryDataSet;
    public LineDataSet signalDataSet;
    public TextView todayTab;
    public TextView weekTab;
    public TextView batteryChartTip;
    public TextView signalChartTip;
    public TextView batteryStatistic;
    public ConstraintLayout chartLayout;

    /**
     * Midnight today after initData, but requestStorageCount leaves it six days earlier, at the
     * week start, so later readers get that value.
     */
    public Calendar todayStart;
    /**
     * Today at 23:59:59 with 59 ms; configureXAxis takes the right end of both charts from it.
     */
    public Calendar todayEnd;

    /**
     * Raw log records whose logInfo text contains "bl", filled by parseBatteryLogs from the first
     * log reply (today) and the second (week).
     */
    public List<JSONObject> todayLogs = new ArrayList<>();
    public List<JSONObject> weekLogs = new ArrayList<>();

    /**
     * Chooses which log reply may redraw the charts, the x-axis range, the label set and the
     * counter texts.
     */
    public boolean isTodayView = true;
    public int curBattery = -1;
    public int todayCount = 0;
    public int weekCount = 0;
    public boolean isCharging = false;
    public TextView numText;
    /**
     * Threshold percent read from Dev.LowElectrMode; the slider shows it as an offset above
     * minBatteryLevel.
     */
    public int powerThreshold;
    /**
     * The whole Dev.LowElectrMode object kept for saving; it stays null until the config reply
     * arrives, and the slider only saves when it is set.
     */
    public JSONObject lowElectrConfig;
    public TextView wakeNumText;
    public TextView previewNumText;
    /**
     * Per-entry seconds from System.LowPowerWorkTime; the today tab shows the last entry of each
     * array, the week tab their sums.
     */
    public JSONArray realViewTimes = new JSONArray();
    public JSONArray wakeupTimes = new JSONArray();
    /**
     * Slider range from Ability.AovAbility; progress 0 on the slider means this percent.
     */
    public int minBatteryLevel;
    public int maxBatteryLevel;
    /**
     * Midnight today, the x origin of the today chart.
     */
    public Calendar todayCalendar = Calendar.getInstance();
    /**
     * Midnight six days back, so the week view covers seven calendar days including today.
     */
    public Calendar weekCalendar = Calendar.getInstance();
    /**
     * False until the first log reply or failure arrives; OnFunSDKResult uses it to tell the today
     * reply from the week reply.
     */
    public boolean initialLoaded = false;
    /**
     * Set once a kept lastList record is found and never cleared; loadChartData then treats a
     * first record older than the range as the value at the range start.
     */
    public boolean hasLastList = false;

    @Override
    public void OnCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_aov_battery_manager_layout);
        initViews();
        initData();
    }

    /**
     * Order matters: the handle is registered before any request, the calendars are set before the
     * empty first chart draw, and the today log request goes out before the week request, which
     * OnFunSDKResult sends only after the today reply.
     */
    public final void initData() {
        titleBar.setLeftClick(() -> closePage());
        getLoadingDialog().show(FunSDK.TS("Getting_Config"));
        sdkHandle = FunSDK.RegUser(this);

        logRequester = new PlayTask(this, 21, getDevId());
        logRequester.setBatteryListener(batteryListener);
        // Reply arrives as 5128 with the name Dev.LowElectrMode; that branch then asks for the
        // ability limits.
        FunSDK.DevGetConfigByJson(sdkHandle, getDevId(), "Dev.LowElectrMode", 1024, -1, 5000, 0);

        todayEnd = Calendar.getInstance();
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        // MILLISECOND is set to 59, not 999, so the day end is 23:59:59.059 and the today axis
        // spans 86,399,059 ms.
        todayEnd.set(Calendar.MILLISECOND, 59);
        todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        // 固定日历起点
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);

        weekCalendar.set(Calendar.HOUR_OF_DAY, 0);
        weekCalendar.set(Calendar.MINUTE, 0);
        weekCalendar.set(Calendar.SECOND, 0);
        weekCalendar.set(Calendar.MILLISECOND, 0);
        // Example: if today is the 10th, this gives midnight on the 4th, and the range 4th to 10th
        // holds seven days.
        weekCalendar.add(Calendar.DAY_OF_YEAR, -6);
        // 初始加载今日数据
        loadChartData(todayLogs, todayCalendar);
        // 请求数据
        requestDeviceLogs(todayStart);
        // Values passed in by the caller show right away; batteryListener overwrites them when the
        // device reports.
        if (this.getIntent() != null) {
            curBattery = this.getIntent().getIntExtra("curBattery", -1);
            isCharging = this.getIntent().getBooleanExtra("isCharging", false);
            if (curBattery >= 0) {
                powerText.setText(curBattery + "%");
            }
            if (isCharging) {
                chargingIcon.setVisibility(View.VISIBLE);
            } else {
                chargingIcon.setVisibility(View.GONE);
            }
        }
        requestStorageCount();
        requestLowPowerWorkTime();
    }

    /**
     * Asks the platform log API for device logs from the given day start up to the end of today,
     * in one page of up to 10000 records; the reply arrives as 8934 and is read by
     * parseBatteryLogs.
     */
    public final void requestDeviceLogs(Calendar calendar) {
        // 创建外层 request JSON 对象
        JSONObject request = new JSONObject();
        request.put("Url", "/api/pub/v1/data");

        // 内层 ReqJson 参数
        JSONObject reqJson = new JSONObject();

        // 今日结束时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Calendar calendarApp = Calendar.getInstance();
        calendarApp.set(Calendar.HOUR_OF_DAY, 23);
        calendarApp.set(Calendar.MINUTE, 59);
        calendarApp.set(Calendar.SECOND, 59);
        // Only hour, minute and second are fixed here, so the milliseconds of the current moment
        // end up in the end time.
        reqJson.put("endTime", sdf.format(calendarApp.getTime()));
        reqJson.put("id", getDevId()); // 使用封装方法获取设备id
        reqJson.put("page", 1);
        reqJson.put("size", 10000);
        reqJson.put("startTime", sdf.format(calendar.getTime()));
        reqJson.put("subtype", null);
        // The offset is fixed at 480 minutes and does not follow the phone's time zone.
        reqJson.put("timezoneMin", 480);
        reqJson.put("type", "devicelog");
        reqJson.put("isAddLastList", 1);//首次加载昨天最后一条数据

        // 将 ReqJson 放入 request
        request.put("ReqJson", reqJson);

        // 发送 SysGetLogs 请求
        FunSDK.SysGetLogs(sdkHandle, request.toJSONString(), 40000, 0);


    }

    /**
     * The seek-bar settings here (5% to 30%, max 25) are only placeholders; the Ability.AovAbility
     * reply replaces them with the device's limits.
     */
    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.aovBatteryManagerTitle);
        powerSupplyModeItem = (ListSelectItem) findViewById(R.id.lisPowerSupplyMode);
        powerText = (TextView) findViewById(R.id.tvPower);
        chargingIcon = (ImageView) findViewById(R.id.ivCharging);
        powerModeTitle = (TextView) findViewById(R.id.tvTitlePowerMode);
        batterySeekBar = (MySeekBar) findViewById(R.id.sbSetBatteryLevel);
        batterySeekBar.setLeftText("5%");
        batterySeekBar.setRightText("30%");
        batterySeekBar.setMax(25);
        batterySeekBar.setSeekBarIncreaseScope(5);
        batterySeekBar.setTopTipUnit("%");

        batteryChart = (LineChart) findViewById(R.id.LineChart);
        signalChart = (LineChart) findViewById(R.id.signalChart);
        chartLayout = (ConstraintLayout) findViewById(R.id.clChart);
        chartLayout.setVisibility(View.VISIBLE);
        todayTab = (TextView) findViewById(R.id.tvToday);
        weekTab = (TextView) findViewById(R.id.tvWeek);

        batteryChartTip = (TextView) findViewById(R.id.tvBatteryChartTip);
        signalChartTip = (TextView) findViewById(R.id.tvSignalChartTip);
        batteryStatistic = (TextView) findViewById(R.id.tvBatteryStatistic);
        todayTab.setOnClickListener(this::onTodayClick);
        weekTab.setOnClickListener(this::onWeekClick);
        numText = (TextView) findViewById(R.id.tvNum);
        wakeNumText = (TextView) findViewById(R.id.tvWakeNum);
        previewNumText = (TextView) findViewById(R.id.tvtvPreViewNum);
    }

    /**
     * Updates the text and charging icon from live reports; the local isCharging hides the field,
     * so the field keeps the value from the intent.
     */
    public BatteryMonitor.BatteryListener batteryListener = new BatteryMonitor.BatteryListener() {
        @Override
        public void onBatteryChanged(int type, int charging, int value, int percent, int extra) {
            boolean isCharging = charging == 1;
            curBattery = percent;

            if (isCharging) {
                chargingIcon.setVisibility(View.VISIBLE);
            } else {
                chargingIcon.setVisibility(View.GONE);
            }
            powerText.setText(percent + "%");
        }
    };

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // 获取设备配置
            case 5128:
                // A failed read of any config ends the loading dialog and reports the error, so no
                // later request in the chain is sent.
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }
                // Reply names are compared with StringUtils.contrast because all three config
                // reads share the 5128 message.
                if (StringUtils.contrast(msgContent.str, "Dev.LowElectrMode")) {
                    byte[] data = msgContent.pData;

                    String jsonStr = DataDecoder.decode(data);
                    if (!StringUtils.isStringNULL(jsonStr)) {
                        JSONObject jsonObject = new Gson().fromJson(jsonStr, JSONObject.class);
                        JSONObject json = jsonObject.getJSONObject("Dev.LowElectrMode");
                        // The whole object is kept so that a save sends back every field unchanged
                        // apart from PowerThreshold.
                        lowElectrConfig = json;
                        powerThreshold = json.getIntValue("PowerThreshold");
                        powerModeTitle.setText(FunSDK.TS("TR_Setting_Low_Power_Mode") + "(" + json.getIntValue("PowerThreshold") + "%)");
                        // The listener is only attached once the threshold is known, so a drag
                        // before this reply saves nothing.
                        setupSeekBarListener();
                        // Chained request; its branch below dismisses the loading dialog shown in
                        // initData.
                        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Ability.AovAbility", 1024, -1, 5000, 0);
                    }
                } else if (StringUtils.contrast(msgContent.str, "Ability.AovAbility")) {
                    try {
                        getLoadingDialog().dismiss();
                        byte[] data = msgContent.pData;
                        String jsonStr = DataDecoder.decode(data);
                        JSONObject json = JSON.parseObject(jsonStr);
                        JSONObject aovAbility = json.getJSONObject("Ability.AovAbility");
                        // Example: min 5, max 30 and threshold 20 give a slider max of 25 and
                        // progress 15; saving adds min back, 15 + 5 = 20.
                        minBatteryLevel = aovAbility.getIntValue("LowElectrMin");
                        maxBatteryLevel = aovAbility.getIntValue("LowElectrMax");
                        batterySeekBar.setRightText(maxBatteryLevel + "%");
                        batterySeekBar.setLeftText(minBatteryLevel + "%");
                        batterySeekBar.setMax(maxBatteryLevel - minBatteryLevel);
                        batterySeekBar.setProgress(powerThreshold - minBatteryLevel);

                        batterySeekBar.setSeekBarIncreaseScope(minBatteryLevel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (StringUtils.contrast("System.LowPowerWorkTime", msgContent.str)) {
                    try {
                        byte[] data = msgContent.pData;
                        String jsonStr = DataDecoder.decode(data);
                        JSONObject json = JSON.parseObject(jsonStr);
                        JSONObject workTime = json.getJSONObject("System.LowPowerWorkTime");
                        realViewTimes = workTime.getJSONArray("RealViewTime");
                        wakeupTimes = workTime.getJSONArray("WakeupTime");
                        showLatestCounts();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // 保存设备配置
            case 5129:
                // Dismisses the dialog shown by the slider's save, whether the save worked or not.
                getLoadingDialog().dismiss();
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }

                if (StringUtils.contrast(msgContent.str, "Dev.LowElectrMode")) {
                    //显示保存成功Toast
                    ToastUtils.showSuccess(this, FunSDK.TS("Save_Success"), true);
                    //更新powerModeTitle
                    powerModeTitle.setText(FunSDK.TS("TR_Setting_Low_Power_Mode") + "(" + lowElectrConfig.getIntValue("PowerThreshold") + "%)");
                }
                break;
            // 存储消息数量
            case 6417:
                if (msg.arg1 < 0) {
                    return 0;
                }
                try {
                    if (StringUtils.isStringNULL(msgContent.str)) {
                        return 0;
                    }
                    // Only the today count is shown now because the today tab is the one open at
                    // start; the week count waits for onWeekClick.
                    if (msgContent.seq == 0) {
                        todayCount = parseCountTotal(msgContent.str);
                        numText.setText(todayCount + "");
                    } else {
                        weekCount = parseCountTotal(msgContent.str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showError(this, FunSDK.TS("TR_Data_Parsing_Failed"), true);
                    finish();
                }
                break;
            // 设备日志
            case 8934:
                // A failed today request still starts the week request so the week view can load;
                // a failed week request is ignored.
                if (msg.arg1 < 0) {
                    if (!initialLoaded) {
                        initialLoaded = true;
                        requestDeviceLogs(weekCalendar);
                    }
                    return 0;
                }
                try {
                    if (StringUtils.isStringNULL(msgContent.str)) {
                        return 0;
                    }
                    // The first reply is today's data; the chart is redrawn only if the user is
                    // still on that tab, or the week view would be overwritten.
                    if (!initialLoaded) {
                        parseBatteryLogs(todayLogs, msgContent.str);
                        if (isTodayView)
                            loadChartData(todayLogs, todayCalendar);
                        initialLoaded = true;
                        requestDeviceLogs(weekCalendar);
                    } else {
                        parseBatteryLogs(weekLogs, msgContent.str);
                        if (!isTodayView)
                            loadChartData(weekLogs, weekCalendar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showError(this, FunSDK.TS("TR_Data_Parsing_Failed"), true);
                    finish();
                }
                break;
        }
        return 0;
    }

    /**
     * Reply comes back as 5128 with the name System.LowPowerWorkTime.
     */
    public final void requestLowPowerWorkTime() {
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "System.LowPowerWorkTime", 1024, -1, 8000, 0);
    }

    /**
     * Sends the same storage-count query twice, changing only the start time: today midnight with
     * seq 0, then midnight six days back with seq 1. Both end today at 23:59:59.
     */
    public final void requestStorageCount() {
        todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        // 获取今天结束时间
        Calendar todayEnd = Calendar.getInstance();
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        todayEnd.set(Calendar.SECOND, 59);
        // 构建 JSON 请求参数
        JSONObject json = new JSONObject();
        json.put("msg", "get_storage_count");
        // 格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        json.put("st", sdf.format(todayStart.getTime()));
        json.put("et", sdf.format(todayEnd.getTime()));
        json.put("type", "MSG");
        // 设置 snlist
        JSONArray snlist = new JSONArray();
        JSONObject snItem = new JSONObject();
        snItem.put("sn", getDevId());
        snItem.put("ch", -1);
        snlist.add(snItem);
        json.put("snlist", snlist);

        // 第一次请求：今日时间范围
        AlarmService.GetStorageInfoCount(sdkHandle, json.toJSONString(), 0);

        // 构建第二次请求参数：近一周时间范围
        todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        todayStart.add(Calendar.DAY_OF_YEAR, -6);
        json.put("st", sdf.format(todayStart.getTime()));
        // 第二次请求：近一周时间范围
        AlarmService.GetStorageInfoCount(sdkHandle, json.toJSONString(), 1);
    }

    /**
     * Shows the last entry of each work-time array; an empty or missing array leaves the old text.
     */
    public final void showLatestCounts() {
        if (realViewTimes != null && !realViewTimes.isEmpty()) {
            previewNumText.setText(formatDuration(realViewTimes.getInteger(realViewTimes.size() - 1)));
        }
        if (wakeupTimes != null && !wakeupTimes.isEmpty()) {
            wakeNumText.setText(formatDuration(wakeupTimes.getInteger(wakeupTimes.size() - 1)));
        }
    }

    /**
     * Finds the dt entry whose sn is this device and sums the numeric count strings in its
     * numlist; for example counts "3" and "5" give 8. The total is reset for each matching entry,
     * so the last match counts. A missing field or non-numeric count makes the method return 0.
     */
    public final int parseCountTotal(String result) {
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            JSONArray dtArray = jsonObject.getJSONArray("dt");
            int total = 0;

            for (int i = 0; i < dtArray.size(); i++) {
                JSONObject dtItem = (JSONObject) dtArray.get(i);
                String sn = dtItem.getString("sn");
                if (StringUtils.contrast(sn, getDevId())) {
                    JSONArray numList = dtItem.getJSONArray("numlist");
                    total = 0;
                    for (int j = 0; j < numList.size(); j++) {
                        JSONObject numItem = (JSONObject) numList.get(j);
                        String countStr = numItem.getString("count");
                        total += Integer.parseInt(countStr);
                    }
                }
            }

            return total;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Replaces the list contents: lastList records come first, so the record before the range is
     * at index 0, then the in-range list records. Both are kept only if the raw logInfo text
     * contains "bl", a plain substring test; loadChartData later checks the parsed key.
     */
    public final void parseBatteryLogs(List<JSONObject> whichList, String result) {
        whichList.clear();
        JSONObject obj = (JSONObject) JSON.parse(result);
        JSONObject dataObj = obj.getJSONObject("data");
        JSONArray dataList = dataObj.getJSONArray("list");
        if (dataObj.containsKey("lastList")) {
            JSONArray lastList = dataObj.getJSONArray("lastList");
            for (int i = 0; i < lastList.size(); i++) {
                JSONObject item = (JSONObject) lastList.get(i);
                String logInfo = item.getString("logInfo");
                if (logInfo.contains("bl")) {
                    whichList.add(item);
                    hasLastList = true;
                }
            }
        }
        for (int i = 0; i < dataList.size(); i++) {
            JSONObject item = (JSONObject) dataList.get(i);
            String logInfo = item.getString("logInfo");
            if (logInfo.contains("bl")) {
                whichList.add(item);
            }
        }
    }

    /**
     * Rebuilt on every loadChartData call: touch, drag and zoom are off, only the left axis and no
     * legend are drawn, and the data set is recreated from batteryEntries.
     */
    public final void setupBatteryChart() {
        batteryChart.setDragEnabled(false);
        batteryChart.setScaleEnabled(false);
        batteryChart.setTouchEnabled(false);
        batteryChart.setHighlightPerTapEnabled(false);
        batteryChart.getDescription().setEnabled(false);
        XAxis xAxis = batteryChart.getXAxis();
        configureXAxis(xAxis);
        batteryChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = batteryChart.getAxisLeft();
        configureBatteryLeftAxis(leftAxis);
        Legend legend = batteryChart.getLegend();
        legend.setEnabled(false);
        setupBatteryDataSet(this.batteryEntries);
        LineData lineData = new LineData(batteryDataSet);
        lineData.setDrawValues(false); // 不显示数值
        batteryChart.setData(lineData);
        batteryChart.invalidate();
    }

    /**
     * On release of the slider the threshold becomes progress plus minBatteryLevel. The full
     * config is wrapped with Name and SessionID and sent, and the 5129 reply closes the Saving
     * dialog and updates the title.
     */
    public final void setupSeekBarListener() {
        batterySeekBar.setMySeekBarOnSeekBarChangeListener(new MySeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int glideMax = seekBar.getProgress();
                if (lowElectrConfig != null) {
                    getLoadingDialog().show(FunSDK.TS("Saving"));
                    lowElectrConfig.put("PowerThreshold", glideMax + minBatteryLevel);

                    JSONObject json = new JSONObject();
                    json.put("Name", "Dev.LowElectrMode");
                    json.put("Dev.LowElectrMode", lowElectrConfig);
                    json.put("SessionID", "0x01");
                    Logger.d("AovBattery", json.toJSONString());
                    FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Dev.LowElectrMode", json.toJSONString(), -1, 8000, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }


    /**
     * Parses an ISO-style time whose offset is given by the X pattern, taking UTC when no zone
     * applies, and returns its epoch milliseconds. It is reformatted in the local zone with an
     * offset and parsed back, which keeps the same instant; the local text is only logged.
     */
    public final long parseUtcTimestamp(String dateString) {
        Logger.d("AovBattery", "timestamp:" + dateString);
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
        parser.setTimeZone(TimeZone.getTimeZone("UTC")); // 输入时间视为UTC

        Date date = null;
        try {
            // A parse failure leaves date null, so the next dereference throws; loadChartData
            // catches that and skips the redraw.
            date = parser.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 转换为本地时区（格式化输出仍使用parser）
        parser.setTimeZone(TimeZone.getDefault());
        String localTime = parser.format(date.getTime());
        Logger.d("AovBattery", "localTime:" + localTime);
        try {
            date = parser.parse(localTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }


    private void closePage() {
        this.finish();
    }

    /**
     * Turns the given log records into chart points measured from dayToday, sorts them and redraws
     * both charts. Example: a record at 06:30 local on the today view gets x = 6.5 × 3,600,000 =
     * 23,400,000. A full week, about 604.8 million ms, still fits in the int cast. Any bad record
     * aborts the whole redraw in the catch.
     */
    public final void loadChartData(List<JSONObject> which, Calendar dayToday) {
        batteryEntries.clear();
        signalEntries.clear();
        try {
            for (int i = 0; i < which.size(); i++) {
                JSONObject item = which.get(i);
                String timeStr = item.getString("utcTime");
                JSONObject logInfo = JSON.parseObject(item.getString("logInfo"));
                if (logInfo.containsKey("bl")) {
                    // Only index 0 can be the lastList record; when it is older than the range
                    // start, it is pinned to x 0 so the line starts at the left edge.
                    if (i == 0 && hasLastList && parseUtcTimestamp(timeStr) < dayToday.getTimeInMillis()) {
                        batteryEntries.add(new Entry(0, logInfo.getIntValue("bl")));
                    } else {
                        int millisFromStart = (int) (parseUtcTimestamp(timeStr) - dayToday.getTimeInMillis());
                        batteryEntries.add(new Entry(millisFromStart, logInfo.getIntValue("bl")));
                    }
                }
                if (logInfo.containsKey("ss4g")) {
                    if (i == 0 && hasLastList && parseUtcTimestamp(timeStr) < dayToday.getTimeInMillis()) {
                        signalEntries.add(new Entry(0, logInfo.getIntValue("ss4g") * 33.333332f));
                    }
                    int millisFromStart = (int) (parseUtcTimestamp(timeStr) - dayToday.getTimeInMillis());
                    signalEntries.add(new Entry(millisFromStart, logInfo.getIntValue("ss4g") * 33.333332f));
                }
            }

            // lastList records and server order need not be ascending, and the chart expects
            // points sorted by x.
            batteryEntries.sort(new TimeOrderComparator());
            signalEntries.sort(new TimeOrderComparator());

            setupBatteryChart();
            setupSignalChart();
            chartLayout.setVisibility(View.VISIBLE);
            batteryStatistic.setVisibility(View.VISIBLE);
            // The x unit label follows the tab: hours for today, days for the week.
            signalChartTip.setText(isTodayView ? FunSDK.TS("sHour") : FunSDK.TS("day"));
            batteryChartTip.setText(isTodayView ? FunSDK.TS("sHour") : FunSDK.TS("day"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The today tab shows the single latest work-time entries through showLatestCounts; the week
     * tab shows the sums.
     */
    private void onTodayClick(View view) {
        todayTab.setBackgroundResource(R.drawable.corner_white_5);
        weekTab.setBackgroundDrawable(null);
        isTodayView = true;
        loadChartData(todayLogs, todayCalendar);
        numText.setText(todayCount + "");
        showLatestCounts();
    }

    private void onWeekClick(View view) {
        weekTab.setBackgroundResource(R.drawable.corner_white_5);
        todayTab.setBackgroundDrawable(null);
        isTodayView = false;
        // Redraws from the stored week lists; if the week reply has not arrived, they are empty
        // and the charts show only axes.
        loadChartData(weekLogs, weekCalendar);
        numText.setText(weekCount + "");
        updatePreviewTotals();
    }

    /**
     * Sorts points by x (time offset) in ascending order.
     */
    public static class TimeOrderComparator implements Comparator<Entry> {
        public TimeOrderComparator() {
        }

        @Override
        public int compare(Entry e1, Entry e2) {
            return Float.compare(e1.getX(), e2.getX());
        }
    }

    public final void setupBatteryDataSet(List<Entry> entries) {
        batteryDataSet = new LineDataSet(entries, "");
        batteryDataSet.setFillColor(Color.parseColor("#FFA2A2"));
        batteryDataSet.setDrawCircles(false);
        Drawable drawable = getDrawable(R.drawable.battery_linechart_shape);
        // Alpha 204 of 255 draws the fill at about 80% opacity.
        drawable.setAlpha(204);
        batteryDataSet.setFillDrawable(drawable);
        batteryDataSet.setDrawFilled(true);
        batteryDataSet.setColor(getColor(R.color.theme_color)); // 线条颜色


    }

    public final void configureBatteryLeftAxis(YAxis leftAxis) {
        // 基础范围设置
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int) value + "%";
            }
        });
        leftAxis.setSpaceTop(0f);
        leftAxis.setSpaceBottom(0f);

        // 标签数量控制
        leftAxis.setLabelCount(6, false);   // 显示6个关键标签

        // 绘制位置与样式
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawAxisLine(true);

        leftAxis.enableGridDashedLine(10f, 10f, 20f);
    }

    public final void setupSignalDataSet(List<Entry> entries) {
        signalDataSet = new LineDataSet(entries, "");
        signalDataSet.setFillColor(Color.parseColor("#FFA2A2"));
        signalDataSet.setDrawCircles(false);
        Drawable drawable = getDrawable(R.drawable.signal_linechart_shape);
        drawable.setAlpha(204);
        signalDataSet.setFillDrawable(drawable);
        signalDataSet.setDrawFilled(true);
        signalDataSet.setColor(Color.parseColor("#FF3478F6")); // 线条颜色


    }

    /**
     * Same layout as the battery axis; the signal values are already scaled to 0–100.
     */
    public final void configureSignalLeftAxis(YAxis leftAxis) {
        // 基础范围设置
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                return (int) value + "%";
            }
        });
        leftAxis.setSpaceTop(0f);
        leftAxis.setSpaceBottom(0f);

        // 标签数量控制
        leftAxis.setLabelCount(6, false);   // 显示6个关键标签

        // 绘制位置与样式
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawAxisLine(true);

        leftAxis.enableGridDashedLine(10f, 10f, 20f);
    }

    /**
     * The x range runs from 0 to the end of today in milliseconds from the range start. Seven
     * forced, evenly spaced labels split the today range into 4-hour steps, 0 to 24, and the week
     * range into one label per day from weekCalendar, written as month.day.
     */
    public final void configureXAxis(XAxis xAxis) {
        // 基本定位与样式
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // X轴位于图表底部
        xAxis.setEnabled(true);              // 显示X轴

        // 轴范围设置
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0f);
        if (isTodayView) {
            xAxis.setAxisMaximum(todayEnd.getTimeInMillis() - todayCalendar.getTimeInMillis());
        } else {
            xAxis.setAxisMaximum(todayEnd.getTimeInMillis() - weekCalendar.getTimeInMillis());
        }

        // 启用强制标签数量
        xAxis.setLabelCount(7, true); // 基础标签数量

        List<String> timeLabels = new ArrayList<>();
        if (isTodayView) {
            // 生成小时标签 (0,4,8,...24)
            for (int i = 0; i < 7; i++) {
                timeLabels.add((i * 4 + 0) + "");
            }
        } else {
            // 近一周的日期标签
            new SimpleDateFormat("MM-dd");
            for (int i = 0; i < 7; i++) {
                Calendar tempCalendar = (Calendar) weekCalendar.clone();
                tempCalendar.add(Calendar.DAY_OF_YEAR, i);
                timeLabels.add((tempCalendar.get(Calendar.MONTH) + 1) + "." + tempCalendar.get(Calendar.DATE));
            }
        }

// 设置X轴标签格式化
        xAxis.setValueFormatter(new CyclicLabelFormatter(timeLabels));
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawGridLines(false);
    }

    /**
     * Ignores the axis value and returns labels in the order the axis asks for them, wrapping
     * after the last. This only lines up when the axis asks for its seven labels left to right,
     * starting at the first.
     */
    public class CyclicLabelFormatter extends ValueFormatter {
        public List<String> labels;
        public int labelIndex = 0;

        public CyclicLabelFormatter(List<String> labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value) {
            if (labelIndex >= 0 && labels.size() > 0) {
                // The counter keeps growing across calls and the modulo wraps it, so the eighth
                // call returns the first label again.
                String label = labels.get(labelIndex++ % labels.size());
                return label;
            }
            return "";
        }
    }

    // 信号曲线
    public final void setupSignalChart() {
        signalChart.setDragEnabled(false);
        signalChart.setScaleEnabled(false);
        signalChart.setTouchEnabled(false);
        signalChart.setHighlightPerTapEnabled(false);
        signalChart.getDescription().setEnabled(false);
        XAxis xAxis = signalChart.getXAxis();
        configureXAxis(xAxis);
        signalChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = signalChart.getAxisLeft();
        configureSignalLeftAxis(leftAxis);
        setupSignalDataSet(this.signalEntries);
        LineData linedata = new LineData(signalDataSet);
        linedata.setDrawValues(false);
        Legend legend = signalChart.getLegend();
        legend.setEnabled(false);
        signalChart.setData(linedata);
        signalChart.invalidate();

    }

    @Override
    public void onNetStateChanged(int state) {

    }

    /**
     * Sums each work-time array; for example [30, 90] gives 120 s, shown by formatDuration as 2
     * minutes.
     */
    public final void updatePreviewTotals() {
        if (realViewTimes != null) {
            int preViewTotal = 0;
            for (int i = 0; i < realViewTimes.size(); i++) {
                preViewTotal += realViewTimes.getInteger(i);
            }
            previewNumText.setText(formatDuration(preViewTotal));
        }

        if (wakeupTimes != null) {
            int wakeup = 0;
            for (int i = 0; i < wakeupTimes.size(); i++) {
                wakeup += wakeupTimes.getInteger(i);
            }
            wakeNumText.setText(formatDuration(wakeup));
        }
    }

    /**
     * Picks the largest unit that fits: under 60 s in seconds, under 3600 in minutes, under 86400
     * in hours, else days. Decimals are trimmed to at most two, so 100 s gives "1.67" minutes and
     * 5400 s gives "1.5" hours.
     */
    public final String formatDuration(int seconds) {
        if (seconds < 60) {
            return seconds + FunSDK.TS("s");
        } else if (seconds >= 60 && seconds < 3600) {
            DecimalFormat df = new DecimalFormat("#.##");
            float minutes = (float) (seconds / 60.0);
            return df.format(minutes) + FunSDK.TS("sMin"); // 最多两位小数
        } else if (seconds >= 3600 && seconds < 86400) {
            DecimalFormat df = new DecimalFormat("#.##");
            float hours = (float) ((float) seconds / 3600.0);
            return df.format(hours) + FunSDK.TS("sHour"); // 最多两位小数
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            float day = (float) ((float) seconds / 86400.0);
            return df.format(day) + FunSDK.TS("day"); // 最多两位小数
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the battery reporting and drops the SDK handle so no more replies reach this
        // page.
        logRequester.release();
        FunSDK.UnRegUser(sdkHandle);
    }
}
