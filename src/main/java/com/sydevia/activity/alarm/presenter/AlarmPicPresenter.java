/*
 * Searches the alarm server for one channel's alarms over a single day, page by page, and fills
 * the thumbnail adapter with those that have a picture. It also asks the server to delete chosen
 * alarms and downloads chosen pictures over HTTP into the device folder. The handle taken in the
 * constructor routes both the query pages and the delete answer back to OnFunSDKResult. setDevId
 * and setChnId must come before setAdapter, because setting the adapter starts the search at once
 * with those values.
 */
package com.sydevia.activity.alarm.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.AS.AlarmService;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.alarm.AlarmThumbnailAdapter;
import app.common.AlarmFileNames;
import ib.DateFormatter;
import listmodel.ItemData;
import listmodel.ItemModel;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import picview.AlarmPicView;

/**
 * The alarm pictures of a device channel for one day (the page's "time" extra, else today): found
 * on the alarm server and put in the thumbnail list; selected ones deleted from the server or
 * saved in the device's folder.
 */
public class AlarmPicPresenter implements IFunSDKResult {

    /**
     * Serves both as the page size sent and as the test for more pages: a page of exactly 100
     * entries asks for the next one, while 99 ends the search.
     */
    private static final int PAGE_SIZE = 100;

    private final AlarmPicView view;
    private final int handle;
    private String devId;
    private int chnId;
    private AlarmThumbnailAdapter adapter;
    /**
     * Volatile so that a stop() from another thread is seen by the running download loop.
     */
    private volatile boolean stopped;
    private OkHttpClient http;
    /**
     * The last query and its page number, reused by OnFunSDKResult to ask for the next page with
     * only pgnum changed.
     */
    private JSONObject query;
    private int page;

    public AlarmPicPresenter(AlarmPicView view) {
        this.view = view;
        this.handle = FunSDK.GetId(0, this);
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    /** The list to fill; the day's alarms are searched at once. */
    public void setAdapter(AlarmThumbnailAdapter adapter) {
        this.adapter = adapter;
        search();
    }

    private void search() {
        Calendar day = null;
        String time = view.getHostActivity().getIntent().getStringExtra("time");
        // A missing or unreadable "time" extra falls back to today.
        if (!TextUtils.isEmpty(time)) {
            day = DateFormatter.parse(time);
        }
        if (day == null) {
            day = Calendar.getInstance();
        }
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        String dayText = date.format(day.getTime());
        // Passing true makes the fastjson object keep its keys in insertion order.
        JSONObject req = new JSONObject(true);
        req.put("msg", "alarm_query");
        req.put("sn", devId);
        req.put("ch", chnId);
        // A day text D becomes the span D 00:00:00 to D 23:59:59.
        req.put("st", dayText + " 00:00:00");
        req.put("et", dayText + " 23:59:59");
        req.put("pgsize", PAGE_SIZE);
        // page is reset to 1 before the first request so that its answer clears the list; query is
        // kept so the answer handler can page on.
        page = 1;
        query = req;
        req.put("pgnum", page);
        AlarmService.QueryAlarmMsgListByTime(handle, req.toJSONString(), 0);
    }

    /** Asks the server to delete the selected alarms; the number of requests (0: nothing chosen). */
    public int delete(List<ItemData> selected) {
        StringBuilder ids = new StringBuilder();
        // Each id is followed by ';', so two alarms give "a;b;"; items without data or id are
        // skipped.
        for (ItemData item : selected) {
            AlarmInfo info = (AlarmInfo) item.getData();
            if (info != null && info.getId() != null) {
                ids.append(info.getId()).append(';');
            }
        }
        // Nothing deletable means no request and a result of 0.
        if (ids.length() == 0) {
            return 0;
        }
        MpsClient.DeleteMediaFile(handle, devId, "MSG", ids.toString(), 0);
        return 1;
    }

    /** How many alarms stay once the selected ones are gone. */
    public int removeDeleted(List<ItemData> selected) {
        // Counts by subtraction without touching the list: 10 listed and 3 selected give 7.
        return adapter == null ? 0 : adapter.items.size() - selected.size();
    }

    /** Saves the selected alarms' pictures in the device's folder; runs off the main thread. */
    public void download(List<ItemData> selected) {
        stopped = false;
        int total = selected.size();
        // An empty selection reports finished with 0 of 0 at once.
        if (total == 0) {
            view.onDownloadProgress(false, 0, 0);
            return;
        }
        // One client is made on first use and reused by later downloads.
        if (http == null) {
            http = new OkHttpClient();
        }
        int done = 0;
        for (ItemData item : selected) {
            // Checked before each item, so stop() ends the loop after the current picture, with no
            // further progress report.
            if (stopped) {
                return;
            }
            AlarmInfo info = (AlarmInfo) item.getData();
            if (info != null && !TextUtils.isEmpty(info.getPic())) {
                File file = new File(MyApplication.getDevicePath(devId), AlarmFileNames.getAlarmFileName(devId, info, false));
                // A file already on disk is not fetched again but still counts toward progress.
                if (!file.isFile()) {
                    save(info.getPic(), file);
                }
            }
            done++;
            // Progress is reported after each item: 3 selected report 1/3, 2/3, then 3/3.
            view.onDownloadProgress(true, total, done);
        }
    }

    private void save(String url, File file) {
        file.getParentFile().mkdirs();
        // try-with-resources closes the response; an unsuccessful answer writes nothing.
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            // On any error the partly written file is removed, so the isFile check does not skip
            // it on a later download.
            file.delete();
        }
    }

    /** Stops a running download. */
    public void stop() {
        stopped = true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 6404) {
            // A failed or empty answer leaves the list as it was.
            if (msg.arg1 < 0 || adapter == null || TextUtils.isEmpty(ex.str)) {
                return 0;
            }
            JSONObject answer = JSON.parseObject(ex.str);
            JSONArray list = answer == null ? null : answer.getJSONArray("msglist");
            // Only the first page clears the list; later pages append to it.
            if (page == 1) {
                adapter.items.clear();
            }
            for (int i = 0; list != null && i < list.size(); i++) {
                AlarmInfo info = new AlarmInfo();
                // Entries that fail to parse or lack a picture are dropped, so a page may add
                // fewer rows than it holds.
                if (info.onParse(list.getString(i)) && info.isHavePic()) {
                    adapter.items.add(new ItemModel(info));
                }
            }
            // Paging goes by the raw size of the page, not by the entries kept, so a full page of
            // pictureless alarms still asks for the next page.
            if (list != null && list.size() >= PAGE_SIZE && query != null) {
                page++;
                query.put("pgnum", page);
                AlarmService.QueryAlarmMsgListByTime(handle, query.toJSONString(), 0);
            }
            // Refreshed after each page, so rows appear as pages arrive.
            adapter.refresh();
        } else if (msg.what == 6012) {
            // Any non-negative arg1 counts as a successful delete.
            view.onDeleteResult(msg.arg1 >= 0);
        }
        return 0;
    }
}
