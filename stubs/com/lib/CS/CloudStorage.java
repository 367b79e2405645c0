// Stands in for the camera SDK's CloudStorage. No server is reached: a device whose cloud plan is
// paid (its ability "xmc.service.paid", which only tests set: nothing is bought here) keeps its
// recordings in the cloud as it does on its card, a few clips a day up to now; any other device's
// queries fail as with no cloud service.
package com.lib.CS;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CloudStorage {
    /**
     * 6300: the clips of the request's ("sn", "ch") that start between its "st" and "et"
     * ("yyyy-MM-dd HH:mm:ss"), newest first, as {"VideoList": [{"StartTime", "EndTime", "Channel",
     * "FileName", "Size"}]}.
     */
    public static int QueryVideoClipsByTime(int hUser, String params, int seq) {
        JSONObject req = JSONObject.parseObject(params);
        String sn = req.getString("sn");
        if (SdkEngine.ability(sn, "xmc.service.paid") <= 0) {
            SdkEngine.post(hUser, 6300, -1, 0, "", null, seq);
            return 0;
        }
        String st = req.getString("st"), et = req.getString("et");
        JSONArray list = new JSONArray();
        Calendar day = parse(st.substring(0, 10) + " 00:00:00");
        for (Calendar end = parse(et); !day.after(end); day.add(Calendar.DAY_OF_MONTH, 1)) {
            for (JSONObject clip : clips(sn, req.getIntValue("ch"), day)) {
                String t = clip.getString("StartTime");
                if (t.compareTo(st) >= 0 && t.compareTo(et) <= 0) {
                    list.add(0, clip);
                }
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("VideoList", list);
        SdkEngine.post(hUser, 6300, 0, 0, answer.toJSONString(), null, seq);
        return 0;
    }

    /** The cloud clips of a paid device's channel on a day, oldest first, those begun by now. */
    public static java.util.List<JSONObject> clips(String sn, int channel, Calendar day) {
        java.util.List<JSONObject> clips = new java.util.ArrayList<>();
        int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH) + 1, d = day.get(Calendar.DAY_OF_MONTH);
        java.util.Random r = new java.util.Random((sn + "cloud" + channel + (y * 10000 + m * 100 + d)).hashCode());
        int count = 2 + r.nextInt(3);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (int i = 0; i < count; i++) {
            Calendar start = (Calendar) day.clone();
            start.set(y, m - 1, d, 0, 0, 0);
            start.add(Calendar.MINUTE, i * 24 * 60 / count + 1 + r.nextInt(60));
            int length = 30 + r.nextInt(90);
            if (start.after(Calendar.getInstance())) {
                break;
            }
            JSONObject clip = new JSONObject(true);
            clip.put("StartTime", f.format(start.getTime()));
            start.add(Calendar.SECOND, length);
            clip.put("EndTime", f.format(start.getTime()));
            clip.put("Channel", channel);
            clip.put("FileName", String.format(Locale.US, "%s_%d_%04d%02d%02d_%d.mp4", sn, channel, y, m, d, i));
            clip.put("Size", length * 64 * 1024);
            clips.add(clip);
        }
        return clips;
    }

    private static Calendar parse(String time) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
        } catch (Exception ignored) {
            // an unreadable time: now
        }
        return c;
    }

    public static int DownloadVideoClipThumbnail(int hUser, String params, int seq) {
        SdkEngine.post(hUser, 6301, -1, 0, "", null, seq);
        return 0;
    }

    public static int StopDownloadVideoClipThumbnail() {
        return 0;
    }
}
