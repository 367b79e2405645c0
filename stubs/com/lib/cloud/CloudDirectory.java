// Stands in for the camera SDK's CloudDirectory. No server is reached: a paid device's month
// lists the days of its cloud clips (CS.CloudStorage); the other queries fail as with no cloud
// service.
package com.lib.cloud;

import com.lib.SdkEngine;

public class CloudDirectory {
    /** 6202: the days (up to today) of the month of time (seconds since 1970) that hold clips, as {"Dates": [{"Time"}]}. */
    public static int SearchMediaByMoth(int hUser, String sn, int channel, String stream, int time, int seq) {
        if (SdkEngine.ability(sn, "xmc.service.paid") <= 0) {
            SdkEngine.post(hUser, 6202, -1, 0, "", null, seq);
            return 0;
        }
        com.alibaba.fastjson.JSONArray dates = new com.alibaba.fastjson.JSONArray();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(time * 1000L);
        int month = day.get(java.util.Calendar.MONTH);
        for (day.set(java.util.Calendar.DAY_OF_MONTH, 1); day.get(java.util.Calendar.MONTH) == month
                && !day.after(java.util.Calendar.getInstance()); day.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            if (!com.lib.CS.CloudStorage.clips(sn, channel, day).isEmpty()) {
                dates.add(com.alibaba.fastjson.JSONObject.parseObject("{\"Time\": \""
                        + new java.text.SimpleDateFormat("yyyy-MM-dd 00:00:00", java.util.Locale.US).format(day.getTime()) + "\"}"));
            }
        }
        SdkEngine.post(hUser, 6202, 0, 0, "{\"Dates\": " + dates.toJSONString() + "}", null, seq);
        return 0;
    }

    public static int SearchMediaByTimeV2(int hUser, String sn, int channel, String stream, int start, int end,
                                          String type, int a, int seq) {
        SdkEngine.post(hUser, 6203, -1, 0, "", null, seq);
        return 0;
    }
}
