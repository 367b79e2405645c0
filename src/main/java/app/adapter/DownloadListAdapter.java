/*
 * Lists recorded files for download (DownloadInfo whose obj is an H264_DVR_FILE_DATA), each with a
 * thumbnail, date, time range, size, progress ring, state icon and selection mark. After binding,
 * views are not reached through holders: onBindViewHolder tags each child view with a prefix plus
 * the position, and updateItem, updateSelectState and the click handlers find views or recover
 * positions by parsing those tags. The download state decides what is drawn, and binding and
 * updateSelectState rewrite that state from whether the file exists on disk. One adapter instance
 * is the click, long-click and ButtonCheck listener for all rows and forwards positions to the
 * registered callbacks.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.FileUtils2;

import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.sydevia.data.DownloadInfo;
import com.sydevia.widget.MyCircleProgress;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.sydevia.widget.SwipeMenuRecyclerView;

import ib.ScreenUtils;

import java.io.File;
import java.util.List;

import callback.OnItemClickListener;
import callback.OnItemLongClickListener;

import androidx.collection.LruCache;
import com.bumptech.glide.Glide;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.DownloadViewHolder>
        implements View.OnClickListener, View.OnLongClickListener, ButtonCheck.ButtonCheckListener {

    public Activity activity;
    public int firstVisible ;
    /**
     * Holds a count relative to firstVisible, not an absolute position: if rows 5 to 12 are
     * visible, firstVisible is 5 and lastVisible is 7.
     */
    public int lastVisible ;
    /**
     * sizeOf in init measures entries in KB, so the capacity is in KB too.
     */
    public LruCache<Object, Bitmap> bitmapCache;
    public LayoutInflater inflater;
    public List<DownloadInfo> downloads;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    /**
     * Starts true so the first onScrolled call with items present records the visible range and
     * then clears the flag; after that only scroll-state changes refresh the range.
     */
    public boolean autoScrolling = true;
    public boolean selectMode = false;
    public int thumbWidth;
    public int thumbHeight;
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            firstVisible = layoutManager.findFirstVisibleItemPosition();
            lastVisible = layoutManager.findLastVisibleItemPosition() - firstVisible;
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if(!autoScrolling || DownloadListAdapter.this.getItemCount() <= 0) {
                return;
            }

            firstVisible = layoutManager.findFirstVisibleItemPosition();
            lastVisible = layoutManager.findLastVisibleItemPosition() - firstVisible;
            autoScrolling = false;
        }
    };

    /**
     * The RecyclerView must be a SwipeMenuRecyclerView and each row must inflate to a
     * SwipeMenuLayout, because onCreateViewHolder casts both. init registers the scroll listener,
     * so each adapter built for the same RecyclerView adds another listener.
     */
    public DownloadListAdapter(Activity activity, List<DownloadInfo> downloads, RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.downloads = downloads;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.inflater = LayoutInflater.from(activity);
        init();
    }

    /**
     * Updates one row in place by finding its views through the position tags set in
     * onBindViewHolder; if the row is not on screen the lookups return null and those view updates
     * are skipped. position must be valid in downloads or get throws.
     */
    public void updateItem(int position) {
        if (downloads == null)
            return;
        DownloadInfo fileDownloadInfo = downloads.get(position);
        switch (fileDownloadInfo.getDownloadState()) {
            case 2:
                // 更新下载进度
                MyCircleProgress pbDownload = (MyCircleProgress) recyclerView.findViewWithTag("pbDownload_" + position);
                if (pbDownload != null) {
                    pbDownload.setCurrent(fileDownloadInfo.getProgress());
                }
                break;
            // States -1 and 4 both reset the ring to 0.
            case -1:
                MyCircleProgress pbDownload2 = (MyCircleProgress) recyclerView.findViewWithTag("pbDownload_" + position);
                if (pbDownload2 != null) {
                    pbDownload2.setCurrent(0);
                }
                break;
            // The ring is filled and progress set to 100 only when the ring view is found;
            // notifyItemChanged then rebinds the row, which checks the file on disk again.
            case 3:
                MyCircleProgress pbDownload3 = (MyCircleProgress) recyclerView.findViewWithTag("pbDownload_" + position);
                if (pbDownload3 != null) {
                    pbDownload3.setCurrent(100);
                    fileDownloadInfo.setProgress(100);
                }

                if(selectMode){
                    ImageView ivSelect = (ImageView) recyclerView.findViewWithTag("ivSelect_" + position);
                    if(ivSelect != null){
                        ivSelect.setVisibility(selectMode? View.VISIBLE : View.GONE);
                        // Pressed icon when the file can upload and is waiting, normal icon when
                        // it can upload but is not waiting, select_no otherwise; onBindViewHolder
                        // repeats the same rule.
                        if(fileDownloadInfo.canUpload() && fileDownloadInfo.isWaitUpload()){
                            ivSelect.setImageResource(R.drawable.select_press);
                        }else if(fileDownloadInfo.canUpload() && !fileDownloadInfo.isWaitUpload()){
                            ivSelect.setImageResource(R.drawable.select_normal);
                        }else{
                            ivSelect.setImageResource(R.drawable.select_no);
                        }
                    }
                }
                notifyItemChanged(position);
                break;
            case 4:
                MyCircleProgress pbDownload4 = (MyCircleProgress) recyclerView.findViewWithTag("pbDownload_" + position);
                if (pbDownload4 != null) {
                    pbDownload4.setCurrent(0);
                }
                break;
        }

        // Runs for every state, including ones without a case above, so the icon and ring
        // visibility follow the current state.
        ImageView btnDownload = (ImageView) recyclerView.findViewWithTag("btnDownload_" + position);
        MyCircleProgress pbDownload = (MyCircleProgress) recyclerView.findViewWithTag("pbDownload_" + position);
        if (btnDownload != null && pbDownload != null) {
            updateStateIcon(pbDownload, btnDownload, fileDownloadInfo.getDownloadState());
        }
        // This can change the stored state from the disk check after the icon was drawn, so the
        // icon may show the older state until the next update or bind.
        updateSelectState(position);

    }

    /**
     * Thumbnail width is 80dp in pixels and height is width / 0.618, e.g. 160px wide gives 258px
     * tall at density 2. The cache gets a third of the VM's maximum heap in KB: a 256 MB heap
     * gives maxCache 262144 and a capacity of 87381 KB. Calling onScrollStateChanged directly
     * fills firstVisible and lastVisible before any scroll, which requires layoutManager to be set
     * first, as the constructor does.
     */
    public final void init() {
        this.thumbWidth = (int) ScreenUtils.dipToPx(80.0F, activity);
        this.thumbHeight = (int) (thumbWidth / .618f);
        int maxCache = (int) (Runtime.getRuntime().maxMemory() / 1024);
        bitmapCache = new LruCache<Object, Bitmap>(maxCache / 3) {
            @Override
            public int sizeOf(Object key, Bitmap value) {
                // Bitmap size in KB from row bytes times height; integer division rounds down, so
                // a bitmap under 1 KB counts as 0.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        scrollListener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_download_by_file_list, parent, false);
        DownloadViewHolder viewHolder = new DownloadViewHolder(view);
        // The row root, content area, delete button, download button and selection image all share
        // this adapter as click listener; onClick passes the view itself to the callback, which
        // can tell them apart, and takes the position from the tag suffix.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) view;
        swipeMenuLayout.setOpenInterpolator(((SwipeMenuRecyclerView)recyclerView).getOpenInterpolator());
        swipeMenuLayout.setCloseInterpolator(((SwipeMenuRecyclerView)recyclerView).getCloseInterpolator());
        // Swiping to open the menu is turned off for every row.
        swipeMenuLayout.setSwipeEnable(false);
        viewHolder.deleteButton.setOnClickListener(this);
        viewHolder.downloadButton.setOnClickListener(this);
        viewHolder.contentLayout.setOnClickListener(this);
        viewHolder.selectImage.setOnClickListener(this);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {
        // 设置视图标签
        holder.itemView.setTag("itemView_" + position);
        // Tags are rewritten on each bind because a recycled holder still carries its previous
        // position's tags; each is prefix_position, so "ivSelect_4" finds row 4's selection image
        // and the click handlers read 4 from the text after the underscore.
        holder.deleteButton.setTag("btDelete_" + position);
        holder.deleteButton.setText(FunSDK.TS("Delete"));
        holder.progress.setTag("pbDownload_" + position);
        holder.downloadButton.setTag("btnDownload_" + position);
        holder.contentLayout.setTag("clContent_" + position);
        holder.selectImage.setTag("ivSelect_" + position);
        holder.cloudImage.setTag("ivCloud_"+ position);

        DownloadInfo downloadInfo = downloads.get(position);

        // 文件是否存在
        boolean isFileExists = FileUtils2.isFileExists(downloadInfo.getFileName());

        // A file on disk forces state 3 and progress 100; a row recorded as 3 whose file is gone
        // becomes 6, which updateStateIcon draws with the download icon and no ring. Any other
        // state is left as it is.
        if(isFileExists){
            downloadInfo.setDownloadState(3);
            downloadInfo.setProgress(100);
        } else if(downloadInfo.getDownloadState() == 3){
            downloadInfo.setDownloadState(6);
        }

        // 缩略图
        if(isFileExists){
            // Rows without a file get the monitor_bg placeholder, which also replaces any image a
            // recycled holder still shows.
            Glide.with(activity).load(new File(downloadInfo.getFileName())).into(holder.thumbnail);
        }else{
            holder.thumbnail.setImageResource(R.drawable.monitor_bg);
        }

        holder.cloudImage.setVisibility(downloadInfo.isUploadSuccess() ? View.VISIBLE : View.GONE);
        holder.selectImage.setVisibility(selectMode? View.VISIBLE : View.GONE);
        if(downloadInfo.canUpload() && downloadInfo.isWaitUpload()){
            holder.selectImage.setImageResource(R.drawable.select_press);
        }else if(downloadInfo.canUpload() && !downloadInfo.isWaitUpload()){
            holder.selectImage.setImageResource(R.drawable.select_normal);
        }else{
            holder.selectImage.setImageResource(R.drawable.select_no);
        }

        // 更新下载进度条
        holder.progress.setCurrent(downloadInfo.getProgress());
        updateStateIcon(holder.progress, holder.downloadButton, downloadInfo.getDownloadState());
        // getObj must hold an H264_DVR_FILE_DATA, or the cast throws.
        H264_DVR_FILE_DATA file_data = (H264_DVR_FILE_DATA) downloadInfo.getObj();
        holder.dateText.setText(file_data.getStartDate());

        String timeSizeStr = "";
        // st_1_size is multiplied by 1000 in long arithmetic before formatting, e.g. 2048 becomes
        // 2,048,000 bytes; zero or negative sizes leave the size text empty.
        if (file_data.st_1_size > 0) {
            timeSizeStr = ScreenUtils.formatFileSize(Long.valueOf(file_data.st_1_size) * 1000);
        }
        holder.timeSizeText.setText(file_data.getStartTimeOfDay() + "-" + file_data.getEndTimeOfDay() + "  " +  timeSizeStr);
    }


    /**
     * Redraws every row so each visible row shows or hides its selection mark.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty here, though updateItem is the only other method that checks
        // for null.
        return downloads == null ? 0: downloads.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public void onClick(View v) {
        if (itemClickListener == null) {
            return;
        }
        // Takes the position from the tag set in onBindViewHolder, e.g. "clContent_7" gives 7; the
        // value is the position at the last bind.
        String index = v.getTag().toString().split("_")[1];
        if (index != null) {
            int i = Integer.parseInt(index);
            itemClickListener.onItemClick(v, i);
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck view, boolean select) {
        if (itemClickListener != null) {
            String position = view.getTag().toString().split("_")[1];
            int i = Integer.parseInt(position);
            itemClickListener.onItemClick(view, i);
        }
        return false;
    }

    /**
     * Keeps direct references to the row's children; each id must exist in
     * item_download_by_file_list with a matching view type, or the casts throw.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView deleteButton;
        public MyCircleProgress progress;
        public TextView dateText;
        public TextView timeSizeText;
        public ImageView downloadButton;
        public ConstraintLayout contentLayout;
        public ImageView selectImage;
        public ImageView cloudImage;
        public DownloadViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_file_list_image);
            deleteButton = (TextView) itemView.findViewById(R.id.btDelete);
            progress = (MyCircleProgress) itemView.findViewById(R.id.pb_download_task);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            timeSizeText = (TextView) itemView.findViewById(R.id.tv_time_size);
            downloadButton = (ImageView) itemView.findViewById(R.id.ivPlayState);
            contentLayout = (ConstraintLayout) itemView.findViewById(R.id.clContent);
            selectImage = (ImageView) itemView.findViewById(R.id.ivSelect);
            cloudImage = (ImageView) itemView.findViewById(R.id.ivCloud);
        }
    }
    /**
     * Applies the same disk check as onBindViewHolder without touching progress, then shows or
     * hides the selection mark. For rows not on screen it returns before reading the item, so
     * their state is not updated either.
     */
    public final void updateSelectState(int position){
        ImageView ivSelect = (ImageView) recyclerView.findViewWithTag("ivSelect_" + position);
        if(ivSelect == null){
            return;
        }
        DownloadInfo downloadInfo = downloads.get(position);
        // 文件是否存在
        boolean isFileExists = FileUtils2.isFileExists(downloadInfo.getFileName());

        if(isFileExists){
            downloadInfo.setDownloadState(3);
        } else if(downloadInfo.getDownloadState() == 3){
            downloadInfo.setDownloadState(6);
        }

        ivSelect.setVisibility(selectMode? View.VISIBLE : View.GONE);

    }
    /**
     * States -1, 0, 5 and 4 show the download icon with the ring, 1 and 2 the in-progress icon
     * with the ring, 3 the play icon without it, and 6 and 7 the download icon without it; other
     * states leave both views unchanged.
     */
    public final void updateStateIcon(MyCircleProgress pb, ImageView btn, int state) {
        Log.e("tag1","state"+state);
        switch (state) {
            case -1:
            case 0:
            case 5:
                // 设置按钮样式
                btn.setImageResource(R.drawable.download_icon_dow);
                pb.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 2:
                btn.setImageResource(R.drawable.download_icon_ing);
                pb.setVisibility(View.VISIBLE);
                break;
            case 3:
                // 设置按钮样式
                btn.setImageResource(R.drawable.download_icon_play);
                pb.setVisibility(View.GONE);
                break;
            case 4:
                // 设置按钮样式
                btn.setImageResource(R.drawable.download_icon_dow);
                pb.setVisibility(View.VISIBLE);
                break;
            case 6:
                // 设置按钮样式
                btn.setImageResource(R.drawable.download_icon_dow);
                pb.setVisibility(View.GONE);
                break;
            case 7:
                // 设置按钮样式
                btn.setImageResource(R.drawable.download_icon_dow);
                pb.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns the callback's result, so the callback decides whether the long press is
        // consumed; without a callback it returns false.
        if (itemLongClickListener != null) {
            int position = Integer.parseInt(v.getTag().toString().split("_")[1]);
            return itemLongClickListener.onItemLongClick(v, position);
        }
        return false;
    }
}
