package com.sydevia.data;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;

/** An alarm in the message list and whether it is selected there. */
public class AlarmPicVideoInfoVoBean {

    public AlarmPicVideoInfo alarmPicVideoInfo;
    public boolean isSelect;
}
