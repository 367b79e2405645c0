/*
 * Shows recorded files as a three-column grid grouped under hour headers, with a
 * SortPlaybackAdapter holding the items. setData copies the files into dataList and builds the
 * adapter's list, inserting a header item whenever the start hour changes. A tap on a file either
 * toggles it in selectItemSet (in select mode) or makes it the current play. seekToPosition maps a
 * time of day onto a file in dataList, makes it current and notifies the playing-change listener.
 * refreshThumbnail and scrollToFile find adapter positions by comparing each item's file data.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.see.iot.R;
import com.sydevia.data.SortPlaybackItemBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.adapter.SortPlaybackAdapter;
import app.common.TimeFileFinder;
import app.common.ViewUtils;
import app.playback.ThumbnailResult;
import app.playback2.FileListListener;
import app.playback2.PlayingChangeListener;
import ib.DateFormatter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import kotlin.collections.CollectionsKt;

public final class SortPlaybackRecyclerView extends RecyclerView {
    public SortPlaybackAdapter mAdapter;
    /**
     * Passed to every TimeUtils start and end time call in this class, rather than creating a new
     * Calendar each time.
     */
    public final Calendar mCalendar;
    /**
     * Files chosen in select mode; handed to the adapter in the constructor so rows can show their
     * selected state.
     */
    public HashSet<H264_DVR_FILE_DATA> selectItemSet;
    /**
     * Copy of the last list given to setData, without header items; seekToPosition searches it by
     * time.
     */
    public ArrayList<H264_DVR_FILE_DATA> dataList;

    public SortPlaybackRecyclerView(final Context context) {
        this(context, null);
    }

    public SortPlaybackRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mAdapter = new SortPlaybackAdapter(new ArrayList<>());
        this.mCalendar = Calendar.getInstance();
        this.selectItemSet = new HashSet<>();
        this.dataList = new ArrayList<>();

        setLayoutManager(new GridLayoutManager(context, 3));

        // Items of type 0 take one of the three columns, all others span the whole row
        mAdapter.setGridSpanSizeLookup((GridLayoutManager gridLayoutManager, int viewType, int position) -> {
            SortPlaybackItemBean item = mAdapter.getItem(position);
            return item.getItemType() == 0 ? 1 : 3;
        });

        setAdapter(mAdapter);

        // A 1px-wide, 70dp-tall footer adds blank space below the last item.
        View footerView = new View(getContext());
        footerView.setLayoutParams(new RecyclerView.LayoutParams(1, ViewUtils.dpToPx(70)));
        mAdapter.setSelectSet(selectItemSet);
        mAdapter.setFooterView(footerView);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Header items carry no file data, so taps on them do nothing.
            if (mAdapter.getData().get(position).getH264Data() == null) {
                return;
            }
            if (mAdapter.isSelectMode()) {
                H264_DVR_FILE_DATA data = mAdapter.getData().get(position).getH264Data();
                // A second tap on a selected file deselects it; only that row is rebound.
                if (selectItemSet.contains(data)) {
                    selectItemSet.remove(data);
                } else {
                    selectItemSet.add(data);
                }
                mAdapter.notifyItemChanged(position);
            } else {
                mAdapter.changeCurrentPlay(mAdapter.getData().get(position).getH264Data(), true);
            }
        });
    }

    public H264_DVR_FILE_DATA getCurrentPlay() {
        return mAdapter.getCurrentPlay();
    }

    public HashSet<H264_DVR_FILE_DATA> getSelectFiles() {
        return selectItemSet;
    }

    /**
     * Acts as a select-all toggle: if the set already holds as many files as the given list, it is
     * emptied; otherwise every given file is added. With 5 files listed, 5 selected clears the set
     * and 2 selected gives all 5. A null list leaves the mode and the set unchanged.
     */
    public void setSelectedFiles(List<? extends H264_DVR_FILE_DATA> selectedFiles) {
        if (selectedFiles == null) {
            return;
        }
        mAdapter.setSelectMode(true);
        if (isAllSelected(selectedFiles)) {
            selectItemSet.clear();
        } else {
            selectItemSet.addAll(selectedFiles);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the current play before rebuilding, so no row stays marked as playing from earlier
     * data. Files starting at 09:10, 09:40 and 11:05 give the items "09:00", file, file, "11:00",
     * file.
     */
    public void setData(List<? extends H264_DVR_FILE_DATA> data) {
        H264_DVR_FILE_DATA fileData;
        this.dataList.clear();
        this.dataList.addAll(data);

        mAdapter.setCurrentPlay(null);
        List<SortPlaybackItemBean> list = new ArrayList<>();
        int i = 0;
        int lastHour = -1;
        // An hour header goes before the first file of each new hour
        for (int size = data.size(); i < size; ) {
            int nextIndex = i + 1;
            H264_DVR_FILE_DATA file = data.get(i);
            Calendar mCalendar = this.mCalendar;
            int hour = TimeUtils.getStartTime(file, mCalendar).get(Calendar.HOUR_OF_DAY);
            if (hour != lastHour) {
                if (hour >= 10) {
                    list.add(new SortPlaybackItemBean(hour + ":00"));
                } else {
                    list.add(new SortPlaybackItemBean("0" + hour + ":00"));
                }
            }
            list.add(new SortPlaybackItemBean(file));
            i = nextIndex;
            lastHour = hour;
        }
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
        // Empty data scrolls nowhere. If the first file starts today, scroll to it; for any other
        // day, scroll to the file CollectionsKt.last returns for the list.
        if (!data.isEmpty()) {
            H264_DVR_FILE_DATA firstFile = data.get(0);
            String fileDate = DateFormatter.format(TimeUtils.getStartTimeDefault(firstFile, null, 1, null), "yyyy-MM-dd");
            String currentDate = DateFormatter.format(Calendar.getInstance(), "yyyy-MM-dd");
            if (!currentDate.equals(fileDate)) {
                fileData = CollectionsKt.last(data);
            } else {
                fileData = firstFile;
            }
            scrollToFile(fileData);
        }
    }

    public void setFilter(String startTime, Integer recordType) {
        mAdapter.filter(startTime, recordType);
    }

    public void setCallBack(FileListListener callBack) {
        mAdapter.setCallBack(callBack);
    }

    /**
     * Clears through the adapter's own set reference, then turns select mode off and rebinds every
     * row; resetSelection and clearSelection do the same.
     */
    public void exitSelectMode() {
        mAdapter.getSelectSet().clear();
        mAdapter.setSelectMode(false);
        mAdapter.notifyDataSetChanged();
    }

    public void resetSelection() {
        exitSelectMode();
    }

    public void clearSelection() {
        exitSelectMode();
    }

    /**
     * Compares sizes only, so it is true whenever the counts match, even if the members differ,
     * and an empty set against an empty list gives true.
     */
    public boolean isAllSelected(List<? extends H264_DVR_FILE_DATA> allData) {
        return selectItemSet.size() == allData.size();
    }

    public void refreshThumbnail(ThumbnailResult result) {
        int positionIndex = -1;
        try {
            // Fast path: the reported position is used when it is in range and that item still
            // holds the same file. Otherwise the whole list is scanned, because headers shift
            // positions after setData.
            if (mAdapter.getData().size() > result.getPosition() && Objects.equals(result.getFileData(), mAdapter.getData().get(result.getPosition()).getH264Data())) {
                positionIndex = result.getPosition();
            } else {
                // Search the whole list; the last matching item wins
                Iterable items = mAdapter.getData();
                int nextIndex = 0;
                for (Object value : items) {
                    int index = nextIndex;
                    nextIndex++;
                    if (Objects.equals(result.getFileData(), ((SortPlaybackItemBean) value).getH264Data())) {
                        positionIndex = index;
                    }
                }
            }
            if (positionIndex != -1) {
                String path = result.getFileData().getLocalFirstPicPath();
                // The lookup gives null when no view is bound for that position, so the image is
                // then not loaded.
                ImageView view = (ImageView) mAdapter.getViewByPosition(positionIndex, R.id.ivVideoRecord);
                if (view != null) {
                    ViewUtils.loadImage(view, path, 10, false, R.drawable.pl_img_blank, 4, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayingItemChangeListener(PlayingChangeListener listener) {
        mAdapter.setPlayingItemChangeListener(listener);
    }

    /**
     * seekTime is compared with TimeUtils.getTimeOfDay values. If the current file spans 100 to
     * 200 on that scale, a seek to 150 returns early; a seek to 250 looks up a file in dataList.
     */
    public void seekToPosition(float seekTime) {
        // Nothing to do while the time still lies inside the file being played
        if (mAdapter.getCurrentPlay() != null) {
            H264_DVR_FILE_DATA startFile = mAdapter.getCurrentPlay();
            Calendar startCalendar = this.mCalendar;
            float startTime = TimeUtils.getTimeOfDay(TimeUtils.getStartTime(startFile, startCalendar));
            H264_DVR_FILE_DATA endFile = mAdapter.getCurrentPlay();
            Calendar endCalendar = this.mCalendar;
            float endTime = TimeUtils.getTimeOfDay(TimeUtils.getEndTime(endFile, endCalendar));
            if (startTime <= seekTime && seekTime <= endTime) {
                return;
            }
        }
        H264_DVR_FILE_DATA targetFile = TimeFileFinder.INSTANCE.findFileByTime(seekTime, this.dataList);
        // No change and no callback when no file covers the time or the found file is already
        // current, so repeated seeks inside one file fire the listener once.
        if (targetFile != null && !Objects.equals(targetFile, mAdapter.getCurrentPlay())) {
            SortPlaybackAdapter.changeCurrentPlayDefault(mAdapter, targetFile, false, 2, null);
            PlayingChangeListener playingChangeListener = mAdapter.getPlayingItemChangeListener();
            if (playingChangeListener != null) {
                playingChangeListener.onPlayingStop(targetFile);
            }
        }
    }

    public void enterSelectMode() {
        mAdapter.setSelectMode(true);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the file as playing, then scrolls its row into view.
     */
    public void setCurrentPlay(H264_DVR_FILE_DATA file) {
        SortPlaybackAdapter.changeCurrentPlayDefault(mAdapter, file, false, 2, null);
        scrollToFile(file);
    }

    /**
     * Stops at the first matching row, unlike refreshThumbnail's last match. Header rows are
     * skipped by the null check, so a null file never matches; an unknown file causes no scroll.
     */
    public void scrollToFile(H264_DVR_FILE_DATA file) {
        Iterator items = mAdapter.getData().iterator();
        int nextIndex = 0;
        while (items.hasNext()) {
            Object item = items.next();
            int index = nextIndex;
            nextIndex++;
            if (((SortPlaybackItemBean) item).getH264Data() != null && Objects.equals(((SortPlaybackItemBean) item).getH264Data(), file)) {
                smoothScrollToPosition(index);
                return;
            }
        }
    }

    public final HashSet<H264_DVR_FILE_DATA> getSelectItemSet() {
        return this.selectItemSet;
    }

    /**
     * The click handler and getSelectFiles read this field, so they use the new set from then on;
     * the adapter's set is not changed here.
     */
    public final void setSelectItemSet(HashSet<H264_DVR_FILE_DATA> hashSet) {
        this.selectItemSet = hashSet;
    }
}
