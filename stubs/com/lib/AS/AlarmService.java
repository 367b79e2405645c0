// Stands in for the camera SDK's AlarmService (cloud alarm service). No server is reached: the
// alarm message query answers from the device's stored messages (SdkEngine.alarms, see README);
// the other queries fail as with no cloud service.
package com.lib.AS;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;

import java.util.ArrayList;
import java.util.List;

public class AlarmService {
    /**
     * 6404 with str = {"msgnum", "tag" ("1" on the last page), "msglist"}: the device's messages
     * from "st" to "et" (newest first), of channel "ch" (unless negative) and, when "label" is
     * given, whose Event or Labels hold one of its entries; page "pgnum" of "pgsize".
     */
    public static int QueryAlarmMsgListByTime(int hUser, String request, int seq) {
        JSONObject req;
        try {
            req = JSON.parseObject(request);
        } catch (Exception e) {
            req = null;
        }
        if (req == null || req.getString("sn") == null) {
            SdkEngine.post(hUser, 6404, -1, 0, "", null, seq);
            return 0;
        }
        String st = req.getString("st");
        String et = req.getString("et");
        int ch = req.containsKey("ch") ? req.getIntValue("ch") : -1;
        JSONArray labels = req.getJSONArray("label");
        List<JSONObject> found = new ArrayList<>();
        for (Object o : SdkEngine.alarms(req.getString("sn"))) {
            JSONObject a = (JSONObject) o;
            String time = a.getString("StartTime");
            if (time == null || (st != null && time.compareTo(st) < 0) || (et != null && time.compareTo(et) > 0)) {
                continue;
            }
            if (ch >= 0 && a.containsKey("Channel") && a.getIntValue("Channel") != ch) {
                continue;
            }
            if (labels != null && !labels.isEmpty() && !labels.contains(a.getString("Event"))) {
                JSONArray own = a.getJSONArray("Labels");
                boolean any = false;
                for (int i = 0; own != null && i < own.size() && !any; i++) {
                    any = labels.contains(own.getString(i));
                }
                if (!any) {
                    continue;
                }
            }
            found.add(a);
        }
        found.sort((x, y) -> y.getString("StartTime").compareTo(x.getString("StartTime")));
        int size = Math.max(1, req.getIntValue("pgsize") > 0 ? req.getIntValue("pgsize") : 20);
        int page = Math.max(1, req.getIntValue("pgnum"));
        int from = Math.min(found.size(), (page - 1) * size);
        int to = Math.min(found.size(), from + size);
        JSONObject reply = new JSONObject(true);
        reply.put("msg", "alarm_query");
        reply.put("msgnum", to - from);
        reply.put("tag", to >= found.size() ? "1" : "0");
        reply.put("msglist", new JSONArray(new ArrayList<Object>(found.subList(from, to))));
        SdkEngine.post(hUser, 6404, 0, 0, reply.toJSONString(), null, seq);
        return 0;
    }

    public static int GetStorageInfoCount(int hUser, String request, int seq) {
        SdkEngine.post(hUser, 6417, -1, 0, "", null, seq);
        return 0;
    }

    public static int GetAlarmMsgTranslationAndIcon(int hUser, String request, int seq) {
        SdkEngine.post(hUser, 6419, -1, 0, "", null, seq);
        return 0;
    }
}
