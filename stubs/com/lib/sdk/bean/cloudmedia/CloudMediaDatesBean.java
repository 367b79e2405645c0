// Stands in for the camera SDK's CloudMediaDatesBean: the days of a month that hold cloud
// recordings. The answer it reads is {"Dates": [{"Time": "yyyy-MM-dd HH:mm:ss"}, ...]}
// (a bare array of such entries is read too).
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class CloudMediaDatesBean {
    private final List<CloudDate> dates = new ArrayList<>();

    /** Reads the answer into this bean; a broken answer leaves it empty. */
    public CloudMediaDatesBean parseJson(String json) {
        dates.clear();
        List<CloudDate> list = parseJsonV2(json);
        if (list != null) {
            dates.addAll(list);
        }
        return this;
    }

    /** The dates of the answer, or null when it can't be read. */
    public List<CloudDate> parseJsonV2(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            Object root = JSON.parse(json);
            JSONArray array = null;
            if (root instanceof JSONArray) {
                array = (JSONArray) root;
            } else if (root instanceof JSONObject) {
                array = ((JSONObject) root).getJSONArray("Dates");
            }
            if (array == null) {
                return null;
            }
            return array.toJavaList(CloudDate.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public List<CloudDate> getDates() {
        return dates;
    }

    public static class CloudDate {
        @JSONField(name = "Time")
        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
