/*
 * Copies the video URL, thumbnail, video duration and concat type from an alarm's link-center
 * extension into a new AlarmExinfoBean. It returns null for a null alarm, or when any read throws
 * (including a null extension), because the exception is swallowed.
 */
package com.sydevia.activity.playback;

import com.lib.sdk.bean.alarm.AlarmInfo;
import com.sydevia.data.AlarmExinfoBean;

/**
 * 报警消息附加数据解析转换
 */
public class AlarmExinfoConverter {


    public static AlarmExinfoBean toExinfoBean(AlarmInfo alarmInfo) {
        if (null != alarmInfo) {
            try {
                AlarmInfo.LinkCenterExt ext = alarmInfo.getLinkCenterExt();
                AlarmExinfoBean bean = new AlarmExinfoBean();
                bean.setVideoUrl(ext.getVideoUrl());
                bean.setThumbnail(ext.getThumbnail());
                bean.setVideoDuration(ext.getVideoDuration());
                bean.setConcatType(ext.getConcatType());
                return bean;
            } catch (Exception e) {
            }
        }
        return null;
    }
}
