// Stands in for the camera SDK's MpsClient (alarm message server). No server is reached: the
// searches answer the device's stored messages, deletes remove the device's stored messages
// (SdkEngine.alarms), and cloud video clip queries fail as with no cloud service.
package com.lib.Mps;

import com.lib.SdkEngine;

public class MpsClient {
    /** 6003: as the search by time (the request has the same form). */
    public static int SearchAlarmInfo(int hUser, byte[] req, int seq) {
        return SearchAlarmInfoByTime(hUser, req, seq);
    }

    /**
     * 6003: the device's alarm messages (SdkEngine.alarms) of the request's channel between its
     * start and end time, newest first, up to its Number (20 when 0), in arg3, each a zero-ended
     * JSON text in pData.
     */
    public static int SearchAlarmInfoByTime(int hUser, byte[] req, int seq) {
        XPMS_SEARCH_ALARMINFO_REQ r = new XPMS_SEARCH_ALARMINFO_REQ();
        SdkEngine.fromBytes(r, req, 0);
        String sn = new String(r.st_00_Uuid, java.nio.charset.StandardCharsets.UTF_8).split("\0")[0];
        String st = time(r.st_02_StarTime), et = time(r.st_03_EndTime);
        java.util.List<com.alibaba.fastjson.JSONObject> found = new java.util.ArrayList<>();
        for (Object o : SdkEngine.alarms(sn)) {
            com.alibaba.fastjson.JSONObject a = (com.alibaba.fastjson.JSONObject) o;
            String t = a.getString("StartTime");
            if (t != null && t.compareTo(st) >= 0 && t.compareTo(et) <= 0 && a.getIntValue("Channel") == r.st_04_Channel) {
                found.add(a);
            }
        }
        found.sort((x, y) -> y.getString("StartTime").compareTo(x.getString("StartTime")));
        found = found.subList(0, Math.min(found.size(), r.st_06_Number > 0 ? r.st_06_Number : 20));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (com.alibaba.fastjson.JSONObject a : found) {
            byte[] text = a.toJSONString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            out.write(text, 0, text.length);
            out.write(0);
        }
        SdkEngine.post(hUser, 6003, 0, 0, sn, out.toByteArray(), seq, found.size(), 0);
        return 0;
    }

    private static String time(XPMS_SEARCH_ALARMINFO_REQ.SystemTime t) {
        return String.format(java.util.Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
                t.st_0_year, t.st_1_month, t.st_2_day, t.st_4_hour, t.st_5_minute, t.st_6_second);
    }

    /** 6012: the alarm messages ("MSG") whose IDs are listed (";"-separated) are removed. */
    public static int DeleteMediaFile(int hUser, String sn, String type, String ids, int seq) {
        if ("MSG".equals(type) && ids != null) {
            java.util.List<String> gone = java.util.Arrays.asList(ids.split(";"));
            SdkEngine.alarms(sn).removeIf(o -> gone.contains(((com.alibaba.fastjson.JSONObject) o).getString("ID")));
            SdkEngine.save();
        }
        SdkEngine.post(hUser, 6012, 0, 0, ids, null, seq);
        return 0;
    }

    /** 6017 without a time: the device has no cloud video. */
    public static int SearchAlarmLastTimeByType(int hUser, String sn, String stream, String type, int channel, int seq) {
        SdkEngine.post(hUser, 6017, 0, 0, "", null, seq);
        return 0;
    }

    public static int WhetherTheBatchQueryGeneratesAnAlarm(int hUser, String sns, String startTime, int seq) {
        SdkEngine.post(hUser, 6023, -1, 0, sns, null, seq);
        return 0;
    }

    public static int BatchSearchVideoClipInfo(int hUser, String clips, int seq) {
        SdkEngine.post(hUser, 6029, -1, 0, "", null, seq);
        return 0;
    }

    /** 6001: other accounts' links to the device are dropped (the stand-in keeps none). */
    public static int UnlinkAllAccountsOfDev(int hUser, String sn, int seq) {
        SdkEngine.post(hUser, 6001, 0, 0, sn, null, seq);
        return 0;
    }
}
