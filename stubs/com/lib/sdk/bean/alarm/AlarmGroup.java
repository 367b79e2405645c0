// Stands in for the camera SDK's AlarmGroup: the alarm messages of one day.
package com.lib.sdk.bean.alarm;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.ArrayList;
import java.util.List;

public class AlarmGroup {
    @JSONField(name = "date")
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private final List<AlarmInfo> infoList = new ArrayList<>();

    public List<AlarmInfo> getInfoList() {
        return infoList;
    }

    public int getCount() {
        return infoList.size();
    }
}
