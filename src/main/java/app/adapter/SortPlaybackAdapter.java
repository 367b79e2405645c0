/*
 * Binds a flat list that mixes hour header rows and record cards, each row type drawn from its own
 * layout. A card's look comes from state shared across the adapter: the file being played, the
 * select-mode flag and the selected set, each checked against the card's file when it is bound.
 * Only changeCurrentPlay redraws the list by itself; the plain setters only store a value, so the
 * caller must refresh rows after using them.
 */
package app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.see.iot.R;
import com.sydevia.data.SortPlaybackItemBean;
import com.sydevia.widget.TimeUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import app.common.ViewUtils;
import app.playback2.FileListListener;
import app.playback2.PlayingChangeListener;
import ib.DateFormatter;
import kotlin.Pair;

/**
 * Rows of SortPlaybackRecyclerView: hour headers and record cards. A card shows the start time,
 * the thumbnail (asked for through the call-back when none is cached), a mark on the file being
 * played and, in select mode, its selection.
 */
public class SortPlaybackAdapter extends BaseMultiItemQuickAdapter<SortPlaybackItemBean, BaseViewHolder> {
    /**
     * Selection is decided by HashSet membership, so it follows the files' equals and hashCode,
     * not row positions.
     */
    private HashSet<H264_DVR_FILE_DATA> selectSet = new HashSet<>();
    private boolean selectMode;
    private H264_DVR_FILE_DATA currentPlay;
    private FileListListener callBack;
    private PlayingChangeListener playingItemChangeListener;
    private String deviceSn;
    private Integer channel;

    public SortPlaybackAdapter(List<SortPlaybackItemBean> data) {
        super(data);
        // convert branches on these same two constants, so a new row type needs both a layout here
        // and a branch there.
        addItemType(SortPlaybackItemBean.TYPE_FILE, R.layout.item_sort_playback_file);
        addItemType(SortPlaybackItemBean.TYPE_HOUR, R.layout.item_sort_playback_hour);
    }

    @Override
    protected void convert(BaseViewHolder holder, SortPlaybackItemBean item) {
        if (item.getItemType() == SortPlaybackItemBean.TYPE_HOUR) {
            holder.setText(R.id.tvHour, item.getTitle());
            return;
        }
        H264_DVR_FILE_DATA file = item.getH264Data();
        holder.setText(R.id.tvRecordTime, DateFormatter.format(TimeUtils.getStartTime(file, null), "HH:mm:ss"));
        ImageView thumbnail = holder.getView(R.id.ivVideoRecord);
        String pic = file.getLocalFirstPicPath();
        // The cached picture is used only when its path is non-empty and the file still exists on
        // disk; otherwise the blank image stays.
        if (!TextUtils.isEmpty(pic) && new java.io.File(pic).exists()) {
            ViewUtils.loadImage(thumbnail, pic, 10, false, R.drawable.pl_img_blank, 4, null);
        } else {
            thumbnail.setImageResource(R.drawable.pl_img_blank);
            if (callBack != null) {
                // The index comes from a linear search of the whole data list, header rows
                // included, so it is this card's adapter position. The request is made again on
                // every bind until the picture exists.
                callBack.onFileListChanged(new Pair<>(getData().indexOf(item), file));
            }
        }
        // Objects.equals accepts a null currentPlay, and then no card shows the playing mark.
        holder.setVisible(R.id.ivPlaying, Objects.equals(file, currentPlay));
        holder.setGone(R.id.ivSelect, !selectMode);
        holder.getView(R.id.ivSelect).setSelected(selectSet.contains(file));
    }

    /** Remembers the device and channel whose files the rows show. */
    public void filter(String deviceSn, Integer channel) {
        // Only stores the values for the getters; the rows are not filtered or redrawn here.
        this.deviceSn = deviceSn;
        this.channel = channel;
    }

    /** Marks the file as the one being played; with notify, the listener is told as for a tap. */
    public void changeCurrentPlay(H264_DVR_FILE_DATA file, boolean notify) {
        currentPlay = file;
        // The whole list is redrawn because the mark must leave the old card as well as appear on
        // the new one.
        notifyDataSetChanged();
        if (notify && playingItemChangeListener != null) {
            playingItemChangeListener.onPlayingChange(file, null, true);
        }
    }

    /** changeCurrentPlay with its default: bit 2 of the mask leaves notify false. */
    public static void changeCurrentPlayDefault(SortPlaybackAdapter adapter, H264_DVR_FILE_DATA file,
                                                 boolean notify, int mask, Object marker) {
        // Example: with mask 2 or 3, notify is forced off whatever was passed; with mask 0 or 1,
        // the caller's notify is kept.
        if ((mask & 2) != 0) {
            notify = false;
        }
        adapter.changeCurrentPlay(file, notify);
    }

    public H264_DVR_FILE_DATA getCurrentPlay() {
        return currentPlay;
    }

    public void setCurrentPlay(H264_DVR_FILE_DATA currentPlay) {
        // Unlike changeCurrentPlay, this neither redraws nor calls the listener.
        this.currentPlay = currentPlay;
    }

    public HashSet<H264_DVR_FILE_DATA> getSelectSet() {
        return selectSet;
    }

    public void setSelectSet(HashSet<H264_DVR_FILE_DATA> selectSet) {
        // The adapter keeps this very set, and getSelectSet returns the same object, so changes
        // made outside show on the next bind.
        this.selectSet = selectSet;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        // Nothing is redrawn here; the select marks change only when rows are bound again.
        this.selectMode = selectMode;
    }

    public void setCallBack(FileListListener callBack) {
        this.callBack = callBack;
    }

    public PlayingChangeListener getPlayingItemChangeListener() {
        return playingItemChangeListener;
    }

    public void setPlayingItemChangeListener(PlayingChangeListener listener) {
        this.playingItemChangeListener = listener;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public Integer getChannel() {
        return channel;
    }
}
