// Stands in for the camera SDK's OPSCalendarMonth: which days of a month hold recordings, asked
// of a device with the "OPSCalendar" command ({"Event", "FileType", "Month", "Rev", "Year"};
// the answer carries "Mask", bit d-1 set for day d) or taken from the cloud's dates.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class OPSCalendarMonth {
    private String event;
    private String fileType;
    private String rev;
    private int year;
    /** 1 to 12. */
    private int month;
    private int mask;
    /** Days with recordings, keyed "yyyyMMdd". */
    private HashMap<Object, Boolean> recordMap = new HashMap<>();

    public void setEvent(String event) {
        this.event = event;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMask() {
        return mask;
    }

    public HashMap<Object, Boolean> getRecordMap() {
        return recordMap;
    }

    /** The "OPSCalendar" command for the month set. */
    public String getSendMsg() {
        JSONObject param = new JSONObject(true);
        param.put("Event", event);
        param.put("FileType", fileType);
        param.put("Month", month);
        param.put("Rev", rev);
        param.put("Year", year);
        return HandleConfigData.getSendData("OPSCalendar", "0x00000001", param);
    }

    /** Reads the device's answer: its day mask becomes the record map. */
    public boolean parseJson(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            if (root == null) {
                return false;
            }
            JSONObject data = root.getJSONObject("OPSCalendar");
            if (data == null) {
                return false;
            }
            if (data.containsKey("Year")) {
                year = data.getIntValue("Year");
            }
            if (data.containsKey("Month")) {
                month = data.getIntValue("Month");
            }
            mask = data.getIntValue("Mask");
            recordMap = new HashMap<>();
            for (int day = 1; day <= 31; day++) {
                if ((mask & (1 << (day - 1))) != 0) {
                    recordMap.put(key(year, month, day), true);
                }
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Takes the days of the month set from the cloud's dates. */
    public void setRecordMap(CloudMediaDatesBean dates) {
        recordMap = new HashMap<>();
        mask = 0;
        if (dates == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        for (CloudMediaDatesBean.CloudDate date : dates.getDates()) {
            Date d = parse(date.getTime());
            if (d == null) {
                continue;
            }
            c.setTime(d);
            if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month) {
                int day = c.get(Calendar.DAY_OF_MONTH);
                recordMap.put(key(year, month, day), true);
                mask |= 1 << (day - 1);
            }
        }
    }

    private static String key(int year, int month, int day) {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
