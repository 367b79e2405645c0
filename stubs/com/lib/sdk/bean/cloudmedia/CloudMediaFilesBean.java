// Stands in for the camera SDK's CloudMediaFilesBean: the cloud video clips of one day, read from
// the cloud's answer {"VideoList": [{"StartTime": "yyyy-MM-dd HH:mm:ss", "EndTime": ...,
// "Channel": n, "FileName": "...", "Size": kb}, ...]} (a bare array of clips is read too).
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CloudMediaFilesBean {
    /** Slots of 120 seconds over a day. */
    private static final int TIME_SLOTS = 24 * 3600 / 120;

    private final Calendar day;
    public int fileNum;
    public List<CloudMediaFileInfoBean> tempFileList = new ArrayList<>();
    /** One byte per 120-second slot of the day, marked by the caller. */
    public byte[] timeData = new byte[TIME_SLOTS];

    public CloudMediaFilesBean(Calendar day) {
        this.day = day;
    }

    /**
     * Reads the clips of a cloud answer: they join those of the day's earlier answers (a day may
     * come in several), and fileNum counts this answer's; false when it can't be read.
     */
    public boolean parseJsonCS(String json) {
        if (json == null || json.trim().isEmpty()) {
            return false;
        }
        try {
            Object root = JSON.parse(json);
            JSONArray array = null;
            if (root instanceof JSONArray) {
                array = (JSONArray) root;
            } else if (root instanceof JSONObject) {
                array = ((JSONObject) root).getJSONArray("VideoList");
            }
            if (array == null) {
                return false;
            }
            fileNum = array.size();
            tempFileList.addAll(array.toJavaList(CloudMediaFileInfoBean.class));
            return true;
        } catch (RuntimeException e) {
            clearData();
            return false;
        }
    }

    /** The older form of the answer carries the same clip list. */
    public boolean parseJson(String json) {
        return parseJsonCS(json);
    }

    public void clearData() {
        fileNum = 0;
        tempFileList.clear();
        timeData = new byte[TIME_SLOTS];
    }

    /**
     * The clip that holds the time ("yyyy-MM-dd HH:mm:ss"), else the first clip that starts
     * after it, else null.
     */
    public CloudMediaFileInfoBean getContain(String time) {
        Date t = CloudMediaFileInfoBean.parse(time);
        if (t == null) {
            return null;
        }
        CloudMediaFileInfoBean next = null;
        for (CloudMediaFileInfoBean info : tempFileList) {
            Date s = CloudMediaFileInfoBean.parse(info.startTime);
            Date e = CloudMediaFileInfoBean.parse(info.endTime);
            if (s == null || e == null) {
                continue;
            }
            if (!t.before(s) && !t.after(e)) {
                return info;
            }
            if (s.after(t) && (next == null || s.before(CloudMediaFileInfoBean.parse(next.startTime)))) {
                next = info;
            }
        }
        return next;
    }

    /** The clips as record file structs, in list order. */
    public List<H264_DVR_FILE_DATA> cloudMediaInfoToH264FileData() {
        List<H264_DVR_FILE_DATA> list = new ArrayList<>();
        for (CloudMediaFileInfoBean info : tempFileList) {
            if (info == null) {
                continue;
            }
            H264_DVR_FILE_DATA data = new H264_DVR_FILE_DATA();
            data.st_0_ch = info.channel;
            data.st_1_size = info.size;
            if (info.fileName != null) {
                byte[] name = info.fileName.getBytes(StandardCharsets.UTF_8);
                System.arraycopy(name, 0, data.st_2_fileName, 0, Math.min(name.length, data.st_2_fileName.length - 1));
            }
            setTime(data.st_3_beginTime, CloudMediaFileInfoBean.parse(info.startTime));
            setTime(data.st_4_endTime, CloudMediaFileInfoBean.parse(info.endTime));
            list.add(data);
        }
        return list;
    }

    private static void setTime(SDK_SYSTEM_TIME t, Date date) {
        if (date == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        t.st_0_year = c.get(Calendar.YEAR);
        t.st_1_month = c.get(Calendar.MONTH) + 1;
        t.st_2_day = c.get(Calendar.DAY_OF_MONTH);
        t.st_3_wday = c.get(Calendar.DAY_OF_WEEK) - 1;
        t.st_4_hour = c.get(Calendar.HOUR_OF_DAY);
        t.st_5_minute = c.get(Calendar.MINUTE);
        t.st_6_second = c.get(Calendar.SECOND);
    }
}
