/*
 * Finds which days of a month have recordings, either on the device (type 0) or in cloud storage
 * (type 1), and passes the outcome to an OnQueryResultListener. queryMonth sends the request
 * through FunSDK under msgHandle, and the reply arrives in OnFunSDKResult, which fills the shared
 * calendarMonth. When a first request (seq 0) finds no recordings, the previous month is queried
 * once with seq 1, so the search steps back at most one month. A negative result code is reported
 * as a failure.
 */
package com.sydevia.activity.playback;

import codec.DataDecoder;

import android.os.Message;

import app.common.Logger;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;

import java.util.Calendar;

public class PlaybackCalendarQuery implements IFunSDKResult {
    public OPSCalendarMonth calendarMonth;
    public int msgHandle;
    public int channel;
    public String devId;

    public PlaybackCalendarQuery(String devId, int channel){
        this.devId = devId;
        this.channel = channel;
        // Registers this object with FunSDK; replies to requests sent with the returned handle
        // come to OnFunSDKResult.
        msgHandle = FunSDK.GetId(msgHandle, this);
        calendarMonth = new OPSCalendarMonth();
        // Request filters are set once here; queryMonth changes only month and year.
        calendarMonth.setEvent("*");
        calendarMonth.setFileType("h264");
        calendarMonth.setRev("");
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // On failure the negative code is passed in the listener's seq argument, and calendarMonth
        // is left untouched.
        if(msg.arg1 < 0){
            if(resultListener != null){
                resultListener.onQueryResult(false, null, msg.arg1);
            }
            Logger.d("tag1", "回放日期 msg.arg1 = " + msg.arg1 + " what = " + msg.what);
            return 0;
        }
        if (msg.what == 5131) {// 获取录像月份
            byte[] temp = msgContent.pData;
            if (msgContent.pData != null) {
                String jsonStr = DataDecoder.decode(temp, "UTF-8");
                if (!StringUtils.isStringNULL(jsonStr)) {
                    // Parsing holds calendarMonth's own lock, the object handed to the listener.
                    synchronized (calendarMonth) {
                        if (calendarMonth.parseJson(jsonStr)) {
                            // Only a seq 0 reply with no days marked retries. A seq 1 reply is
                            // reported even when empty, which ends the chain.
                            if (msgContent.seq == 0 && calendarMonth.getMask() <= 0) {
                                // 查询上个月份
                                Calendar c = Calendar.getInstance();
                                // Calendar.set with day 0 rolls back to the last day of the
                                // previous month. The reply's 1-based month minus 1 is the 0-based
                                // index of that same month, so month 5 gives 30 April. January is
                                // set directly to 31 December of the year before.
                                if (calendarMonth.getMonth() == 1) {
                                    c.set(calendarMonth.getYear() - 1, 11, 31);
                                } else {
                                    c.set(calendarMonth.getYear(), calendarMonth.getMonth() - 1, 0);
                                }
                                // The retry's result is reported only when its own reply arrives.
                                queryMonth(c, 0, 1);
                            } else {
                                if(resultListener != null){
                                    resultListener.onQueryResult(true, calendarMonth, msg.arg1);
                                }
                            }
                        }

                    }
                }
            }
        } else if (msg.what == 6202) {// 获取云视频月份
            // Cloud dates arrive as a JSON string in str rather than in pData.
            CloudMediaDatesBean cloudMediaDatesBean = new CloudMediaDatesBean().parseJson(msgContent.str);
            calendarMonth.setRecordMap(cloudMediaDatesBean);
            // An empty first cloud reply retries the previous month on the cloud with seq 1.
            if (msgContent.seq == 0 && calendarMonth.getRecordMap().size() == 0)  {
                //查询上个月份
                Calendar c = Calendar.getInstance();
                if (calendarMonth.getMonth() == 1)
                {
                    c.set(calendarMonth.getYear() - 1, 11, 31);
                }
                else
                {
                    c.set(calendarMonth.getYear(), calendarMonth.getMonth() - 1, 0);
                }
                queryMonth(c,1,1);
            }else {
                if(resultListener != null){
                    resultListener.onQueryResult(true, calendarMonth, msg.arg1);
                }
            }
        }
        return 0;
    }

    /**
     * 获取某个月的录像数据
     *
     * @param cal 需要查询的月份
     */
    public void queryMonth(Calendar cal, int type, int seq) {
        // Month and year are stored on the shared calendarMonth before sending, because the reply
        // handler reads them back to step to the previous month.
        if (type == 0)//查询设备录像月份数据
        {
            calendarMonth.setMonth(cal.get(Calendar.MONTH) + 1);
            calendarMonth.setYear(cal.get(Calendar.YEAR));
            // 同步信息
            FunSDK.DevCmdGeneral(msgHandle, devId, 1446, "OPSCalendar", channel,
                    10000, calendarMonth.getSendMsg().getBytes(), -1, seq);
        } else if (type == 1)//查询云视频月份数据
        {
            calendarMonth.setMonth(cal.get(Calendar.MONTH) + 1);
            calendarMonth.setYear(cal.get(Calendar.YEAR));

            // The cloud search starts from midnight of cal's day, given as a FunSDK packed time.
            int startTime = FunSDK.ToTimeType(new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0});
            CloudDirectory.SearchMediaByMoth(msgHandle, devId, channel, "Main", startTime, seq);
        }
    }

    /**
     * May be null, in which case results are dropped.
     */
    public OnQueryResultListener resultListener;

    public void setResultListener(OnQueryResultListener listener){
        this.resultListener = listener;
    }

    /**
     * On success seq carries msg.arg1; on failure it carries the negative error code and
     * calendarMonth is null.
     */
    public interface OnQueryResultListener{
        void onQueryResult(boolean isSuccess, OPSCalendarMonth calendarMonth, int seq);
    }

}
