package gg;

import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.Calendar;

/**
 * The live view screen as its playback fragment and playback view model see it. Where the
 * screens name a request differently, the request passes on to each of its names, so a screen
 * overrides the one it uses.
 */
public interface ActivityCallback extends ChannelChangeListener {

    /** Search the records of the channel: type 0 the SD card, 1 the cloud. */
    default void queryRecords(H264_DVR_FINDINFO findInfo, int queryType, int channel) {
        startPlayback(findInfo, queryType, channel);
    }

    default void startPlayback(H264_DVR_FINDINFO findInfo, int queryType, int channel) {
        onRecordSelected(findInfo, queryType, channel);
    }

    default void onRecordSelected(H264_DVR_FINDINFO findInfo, int queryType, int channel) {
    }

    /** Search the records of a battery device (which has to be woken first). */
    default void queryIdrRecords(H264_DVR_FINDINFO findInfo, int queryType) {
        onFindInfoSelected(findInfo, queryType);
    }

    default void onFindInfoSelected(H264_DVR_FINDINFO findInfo, int queryType) {
    }

    /** Play from a second of the day (and its absolute time), on the channel. */
    default void onSeekTo(int seconds, int absTime, boolean keepPlaying, int channel) {
        onRecordPlayStart(seconds, absTime, keepPlaying, channel);
    }

    default void onRecordPlayStart(int seconds, int absTime, boolean keepPlaying, int channel) {
        playRecordRange(seconds, absTime, keepPlaying, channel);
    }

    default void playRecordRange(int seconds, int absTime, boolean keepPlaying, int channel) {
    }

    /** The user picked another day. */
    default void notifyDateChanged(Calendar date) {
        setCalendar(date);
    }

    default void setCalendar(Calendar date) {
    }

    /** The user picked another channel in the playback list. */
    @Override
    default void onChannelChanged(int channel) {
        onChannelSelected(channel);
    }

    default void onChannelSelected(int channel) {
    }

    /** The record type filter changed: query again. */
    void applyFilter();

    /** Whether the records loaded. */
    void setLoadSuccess(boolean success);

    /** The kind of records shown now: 0 SD card, 1 cloud. */
    void onCurrentTypeChanged(int queryType);
}
