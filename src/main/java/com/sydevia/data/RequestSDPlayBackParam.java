/*
 * Describes one playback search request on a device channel: start and end date-times, file type
 * and stream type, plus flags and sequence numbers for a series of requests. bindTime fills the
 * time, type, device and channel fields from an SDK H264_DVR_FINDINFO record. compare then decides
 * whether two requests cover effectively the same window. The flags, seq and lastSeq are only
 * stored and read back here.
 */
package com.sydevia.data;

import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;

import java.util.Objects;

public class RequestSDPlayBackParam {
    private String deviceId;
    private int channel;
    private int fileType;
    private int streamType;
    private int startYear;
    private int startMonth;
    private int startDay;
    private int startHour;
    private int startMin;
    private int startSecond;
    private int endYear;
    private int endMonth;
    private int endDay;
    private int endHour;
    private int endMin;
    private int endSecond;
    private boolean isRequestSecond; //第二次请求
    private boolean isFirstRequest; //第一次请求
    private boolean isLastRequest; //最后一次请求
    private int seq;
    /**
     * Boxed so it can stay null until set, unlike seq, which starts at 0.
     */
    private Integer lastSeq;

    /**
     * A null info returns at once and leaves every field, including deviceId and channel,
     * unchanged. Otherwise the start bounds come from st_2_startTime, the end bounds from
     * st_3_endTime, and fileType and streamType from the record itself.
     */
    public void bindTime(H264_DVR_FINDINFO info, String deviceId, int channel) {
        if (info == null) {
            return;
        }
        H264_DVR_TIME startTime = info.st_2_startTime;
        startYear = startTime.st_0_dwYear;
        startMonth = startTime.st_1_dwMonth;
        startDay = startTime.st_2_dwDay;
        startHour = startTime.st_3_dwHour;
        startMin = startTime.st_4_dwMinute;
        startSecond = startTime.st_5_dwSecond;

        H264_DVR_TIME endTime = info.st_3_endTime;
        endYear = endTime.st_0_dwYear;
        endMonth = endTime.st_1_dwMonth;
        endDay = endTime.st_2_dwDay;
        endHour = endTime.st_3_dwHour;
        endMin = endTime.st_4_dwMinute;
        endSecond = endTime.st_5_dwSecond;

        fileType = info.st_1_nFileType;
        streamType = info.st_6_StreamType;

        this.deviceId = deviceId;
        this.channel = channel;
    }

    /**
     * p must be non-null. Channel, the request flags, seq and isToDay play no part in the result.
     */
    public boolean compare(RequestSDPlayBackParam p) {
        // Converts the time of day to seconds since midnight, hours*3600 + minutes*60 + seconds;
        // for example, 10:00:05 gives 36005.
        int startTime = startHour * 60 * 60 + startMin * 60 + startSecond;
        int otherStartTime = p.startHour * 60 * 60 + p.startMin * 60 + p.startSecond;

        int endTime = endHour * 60 * 60 + endMin * 60 + endSecond;
        int otherEndTime = p.endHour * 60 * 60 + p.endMin * 60 + p.endSecond;

        // Absolute differences make the test symmetric, so a.compare(b) equals b.compare(a).
        // Example: a start of 10:00:05 against 10:00:12 gives 7, which is within tolerance, while
        // 10:00:00 against 10:00:11 gives 11, which fails.
        int startDiff = Math.abs(startTime - otherStartTime);
        int endDiff = Math.abs(endTime - otherEndTime);

        // Years, months and days must match exactly, so the 10-second tolerance never spans
        // midnight. Objects.equals treats two null device ids as equal.
        return fileType == p.fileType
                && streamType == p.streamType
                && Objects.equals(deviceId, p.deviceId)
                && startYear == p.startYear
                && startMonth == p.startMonth
                && startDay == p.startDay
                && endYear == p.endYear
                && endMonth == p.endMonth
                && endDay == p.endDay
                && startDiff <= 10
                && endDiff <= 10;
    }

    public int getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getEndDay() {
        return endDay;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMin() {
        return endMin;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public int getEndSecond() {
        return endSecond;
    }

    public int getEndYear() {
        return endYear;
    }

    public int getFileType() {
        return fileType;
    }

    public boolean isFirstRequest() {
        return isFirstRequest;
    }

    public boolean isLastRequest() {
        return isLastRequest;
    }

    public Integer getLastSeq() {
        return lastSeq;
    }

    public int getSeq() {
        return seq;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public int getStartSecond() {
        return startSecond;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getStreamType() {
        return streamType;
    }

    public boolean isRequestSecond() {
        return isRequestSecond;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public void setEndSecond(int endSecond) {
        this.endSecond = endSecond;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFirstRequest(boolean firstRequest) {
        isFirstRequest = firstRequest;
    }

    public void setLastRequest(boolean lastRequest) {
        isLastRequest = lastRequest;
    }

    public void setLastSeq(Integer lastSeq) {
        this.lastSeq = lastSeq;
    }

    public void setRequestSecond(boolean requestSecond) {
        isRequestSecond = requestSecond;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public void setStartSecond(int startSecond) {
        this.startSecond = startSecond;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * Only set and read through its accessors; nothing else in this class uses it.
     */
    private boolean isToDay;

    public boolean isToDay() {
        return isToDay;
    }

    public void setToDay(boolean toDay) {
        isToDay = toDay;
    }
}
