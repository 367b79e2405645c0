/*
 * Binds the rows of an alarm message list for the current device. Each row shows the alarm's type
 * text and icon, its time, a thumbnail and extra badges, all derived from the alarm's event and
 * labels. convert reads the neighbouring rows in dataList to draw day headers and dividers, and
 * several later steps overwrite the type text set by earlier ones, so their order decides what the
 * row shows. Thumbnails come from an AlarmPicLoader whose results return through onThumbLoaded,
 * which finds the target view by a tag set during binding. Stranger-face taps go through
 * openOrDownloadThumb, which opens a web page once a local thumbnail exists; otherwise it starts a
 * download and onThumbLoaded finishes the open using pendingPosition and pendingInfo.
 */
package app.alarm;

import app.dorlario.AlarmDeviceManager;
import app.dorlario.AlarmPicLoader;
import app.dorlario.PmsTranslateCache;

import app.common.AlarmFileNames;
import app.common.AppConfig;
import app.common.DeviceSecurityUtil;
import app.common.FileUtils2;
import app.common.Logger;
import app.common.ToastUtils;
import app.common.TokenParser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.entity.BirdAlarmInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.BatteryView;
import com.sydevia.activity.playback.AlarmExinfoConverter;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.AlarmExinfoBean;
import com.sydevia.data.AlarmMsgAiExBean;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import com.sydevia.data.PmsTranslateBean;
import com.sydevia.data.RecFaceMemberBean;

import com.chad.library.adapter.base.module.LoadMoreModule;
import util.PreferenceHelper;
import ib.ScreenUtils;
import com.bumptech.glide.load.DecodeFormat;
import imageloader.ImageLoader;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import loading.LoadingDialogHelper;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 报警列表适配器
 *
 */
public class AlarmMsgAdapter extends BaseQuickAdapter<AlarmPicVideoInfoVoBean, BaseViewHolder> implements LoadMoreModule, AlarmPicLoader.PicLoadListener {
    /**
     * Used for resources, the loading dialog and the web page launches; the click handlers cast it
     * to Activity, so it must be an Activity for those taps to work.
     */
    public Context context;
    /**
     * A second alarm list, set through setAlarmList. getAlarmInfoAt and the last-row divider check
     * in convert read it, so the caller keeps it in step with dataList.
     */
    public List<AlarmPicVideoInfo> alarmInfoList = new ArrayList<>();
    /**
     * The row data the list binds. convert indexes it by the holder's layout position and reads
     * the neighbouring rows, so it must be the same list handed to setList, which setData ensures.
     */
    public List<AlarmPicVideoInfoVoBean> dataList = new ArrayList<>();
    /**
     * The host list. onThumbLoaded searches it by tag for the ImageView of a finished thumbnail,
     * and LoadMoreHelper adds item decorations to it.
     */
    public RecyclerView recyclerView;
    /**
     * Made per adapter for deviceSn, with this adapter as its load listener, so every thumbnail
     * result arrives in onThumbLoaded.
     */
    public AlarmPicLoader thumbLoader;
    /**
     * In select mode rows show a checkbox image in the type icon slot and use a single plain
     * divider, with no header, chips or badges. setSelectMode only stores the flag, so the caller
     * must refresh the rows.
     */
    public boolean selectMode;
    public int anchorPosition = -1;

    /**
     * Serial of the current device, read once in the constructor. The thumbnail loader, the local
     * file paths and the face page URL all use it.
     */
    public String deviceSn;
    public int channelNo;
    public AlarmItemListener listener;
    /**
     * The row highlighted as playing, or -1 for none. convert colours that row's text, shows its
     * playing background, swaps its play icon and marks its chips as selected.
     */
    public int selectedPosition = -1;
    /**
     * Together with pendingInfo this forms a single pending open request. openOrDownloadThumb
     * fills both while a thumbnail downloads. onThumbLoaded acts on a result only when its
     * position equals pendingPosition and pendingInfo is set, and then clears pendingInfo. A later
     * request replaces an earlier one.
     */
    public int pendingPosition;
    public AlarmPicVideoInfo pendingInfo;
    /**
     * The text shown in each day header, keyed by the day as yyyy-MM-dd. While the map is empty,
     * convert shows no headers at all.
     */
    public HashMap<String, String> dayCounts = new HashMap<>();
    /**
     * Enrolled face members, matched by face id. A match turns a stranger face into the member's
     * name in convert, getLabelText and bindFaceInfo.
     */
    public List<RecFaceMemberBean> faceMembers = new ArrayList<>();//人脸成员列表
    /**
     * 为 false 时不显示陌生人人脸入口
     */
    public boolean faceEnabled = true;

    /**
     * Shared by every adapter instance and replaced by each constructor. setAlarmIcon uses an
     * entry whose event matches and whose url is non-empty to load a downloaded icon file.
     */
    public static List<PmsTranslateBean> pmsTranslateList;


    /**
     * Callbacks to the hosting screen. Each call passes the row position that was captured when
     * the row was bound.
     */
    public interface AlarmItemListener {
        /**
         * Fired by a tap on the row, and also by a tap or long press on a label chip; in the chip
         * case, view is the chips' RecyclerView.
         */
        void onItemClick(int position, View view);

        /**
         * Fired by the suspected-stranger badge when that label's addStatus is 0. Any other status
         * fires onStrangerRemoveClick instead.
         */
        void onStrangerAddClick(int position);

        void onStrangerRemoveClick(int position);

        /**
         * Fired after openOrDownloadThumb has started the face web page.
         */
        void onThumbOpened();
    }

    /**
     * Fixes the adapter to the device and channel that DataCenter reports as current at
     * construction time, so a different device needs a new adapter. faceEnabled is the inverse of
     * that device's face-disabled flag, and the shared translation list is reloaded from
     * PmsTranslateCache.
     */
    public AlarmMsgAdapter(RecyclerView recyclerView, Context context) {
        super(R.layout.alarm_msg_item);
        this.recyclerView = recyclerView;
        this.context = context;
        deviceSn = DataCenter.getInstance().getCurrentDevSn();
        channelNo = DataCenter.getInstance().getCurrentChannel();
        thumbLoader = new AlarmPicLoader(context, deviceSn);
        thumbLoader.setLoadListener(this);
        faceEnabled = !DataCenter.getInstance().isFaceDisabled(deviceSn);
        pmsTranslateList = PmsTranslateCache.getInstance().getTranslations();
    }

    /**
     * Binds one row in a fixed order. First come the header, type text, icon, play button and
     * download mark. Then the labels, thumbnail and battery gauge, then the bird, face and
     * suspected-stranger parts, then the concat type, and finally the select-mode styling and
     * dividers. A later step can overwrite the text or icon set by an earlier one.
     */
    @Override
    public void convert(BaseViewHolder holder, AlarmPicVideoInfoVoBean item) {
        ImageView iv_alarm_msg = holder.getView(R.id.iv_alarm_msg);
        ImageView iv_alarm_msg_type = holder.getView(R.id.iv_alarm_msg_type);
        TextView tv_alarm_msg_time = holder.getView(R.id.tv_alarm_msg_time);
        TextView tv_alarm_msg_type = holder.getView(R.id.tv_alarm_msg_type);
        ImageView iv_split_top_line = holder.getView(R.id.iv_split_top_line);
        ImageView iv_split_bottom_line = holder.getView(R.id.iv_split_bottom_line);
        ImageView iv_video_play = holder.getView(R.id.iv_video_play);
        ImageView iv_split_line = holder.getView(R.id.iv_split_line);
        ConstraintLayout layoutRoot = holder.getView(R.id.layoutRoot);
        BatteryView iv_item_video_batteryView = holder.getView(R.id.iv_item_video_batteryView);
        ImageView iv_download_icon = holder.getView(R.id.iv_download_icon);
        ImageView iv_find_extra_info = holder.getView(R.id.iv_find_extra_info);
        TextView tv_new_bird_type = holder.getView(R.id.tv_new_bird_type);
        View viewPlayingBg = holder.getView(R.id.viewPlayingBg);
        ImageView iv_reface_extra_info = holder.getView(R.id.iv_reface_extra_info);
        RecyclerView rlAiType = holder.getView(R.id.rlAiType);
        LinearLayout llAlarmTims = holder.getView(R.id.llAlarmTims);
        TextView tvAlarmTimes = holder.getView(R.id.tvAlarmTimes);
        ImageView iv_suspected_stranger = holder.getView(R.id.iv_suspected_stranger);

        // The click handlers set below all capture this value, so each one reports the row's
        // position as of this bind.
        int position = holder.getLayoutPosition();
        // Resets the thumbnail first, because a recycled view may still hold another row's image.
        iv_alarm_msg.setImageResource(R.drawable.pl_img_blank);
        rlAiType.setLayoutManager(new LinearLayoutManager(getContext()));
        // With an empty dataList there is nothing to bind, and the neighbour lookups below would
        // fail.
        if (dataList.size() == 0) {
            return;
        }
        AlarmPicVideoInfo alarmPicVideoInfo = item.alarmPicVideoInfo;
        // Day headers appear only when dayCounts has entries. The first row always gets one; a
        // later row gets one only when isSameDay says its alarm falls on a different day from the
        // row above. For example, a row timed 23:59:59 followed by one timed 00:00:01 on the next
        // day puts a header on the second row.
        if (dayCounts.size() > 0 && alarmPicVideoInfo != null) {
            if (position == 0) {
                llAlarmTims.setVisibility(View.VISIBLE);
                showDayCount(tvAlarmTimes, alarmPicVideoInfo.getAlarmTime());
            } else {
                // A missing alarm above gives a null time, which isSameDay treats as a different
                // day, so a header is shown.
                String prevAlarmTime = dataList.get(position - 1).alarmPicVideoInfo == null ? null : dataList.get(position - 1).alarmPicVideoInfo.getAlarmTime();
                String currAlarmTime = alarmPicVideoInfo.getAlarmTime();
                if (!isSameDay(prevAlarmTime, currAlarmTime)) {
                    llAlarmTims.setVisibility(View.VISIBLE);
                    showDayCount(tvAlarmTimes, currAlarmTime);
                } else {
                    llAlarmTims.setVisibility(View.GONE);
                }
            }
        } else {
            llAlarmTims.setVisibility(View.GONE);
        }
        // Clips the image to the view's outline, so it follows the view's shape.
        iv_alarm_msg.setClipToOutline(true);
        ///esure safe
        if (alarmPicVideoInfo == null) {
            return;
        }

        // First pass at the type text, chosen by event: the battery reminder, the IoT message, the
        // off-duty text, or the generic text from AlarmDeviceManager. The later steps for labels,
        // birds, faces and TimeMicrocosm can overwrite it.
        if (StringUtils.contrast("LowBatteryAlarm", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
            tv_alarm_msg_type.setText(FunSDK.TS("TR_Battery_reminder"));
        } else if ("IOTAlarm".equals(alarmPicVideoInfo.getAlarmInfo().getEvent())) {
            tv_alarm_msg_type.setText(getIotAlarmText(alarmPicVideoInfo));
        } else if (StringUtils.contrast("offduty", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
            bindOffDuty(tv_alarm_msg_type, alarmPicVideoInfo);
        } else {
            tv_alarm_msg_type.setText(AlarmDeviceManager.getAlarmText(alarmPicVideoInfo.getAlarmInfo().getEvent(), alarmPicVideoInfo));
        }
        tv_alarm_msg_time.setText(alarmPicVideoInfo.getAlarmTime());
        // In select mode the icon slot holds the checkbox image set near the end, so the event
        // icon is skipped.
        if (!selectMode) {
            setAlarmIcon(alarmPicVideoInfo, alarmPicVideoInfo.getAlarmInfo().getEvent(), iv_alarm_msg_type, pmsTranslateList);
        }

        // The play button needs video or a TimeAlbum or TimeMicrocosm event, and the device must
        // support playback. LowBatteryAlarm hides the button even when those conditions hold.
        if ((alarmPicVideoInfo.isHaveVideo() || StringUtils.contrast("TimeAlbum", alarmPicVideoInfo.getAlarmInfo().getEvent()) ||
                StringUtils.contrast("TimeMicrocosm", alarmPicVideoInfo.getAlarmInfo().getEvent()))
                && DataCenter.getInstance().isPlaybackSupported(deviceSn)) {
            // 低电量时隐藏全屏播放按钮
            if (StringUtils.contrast("LowBatteryAlarm", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
                iv_video_play.setVisibility(View.GONE);
            } else {
                iv_video_play.setVisibility(View.VISIBLE);
            }
        } else {
            iv_video_play.setVisibility(View.GONE);
        }


        // The download mark appears for alarms whose image file already exists in the device's
        // alarm picture folder.
        if (hasLocalThumb(alarmPicVideoInfo)) {
            iv_download_icon.setVisibility(View.VISIBLE);
        } else {
            iv_download_icon.setVisibility(View.GONE);
        }
        // A new chip adapter is made on each bind. A tap and a long press on a chip both report a
        // row tap, with the chips' RecyclerView as the view, and the long press is consumed by
        // returning true.
        List<AlarmMsgAiExBean> aiExBeanList = new ArrayList<>();
        AlarmAiTypeAdapter alarmAiTypeAdapter = new AlarmAiTypeAdapter();
        alarmAiTypeAdapter.setNewInstance(aiExBeanList);
        alarmAiTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int itemPosition) {
                if (listener != null)
                    listener.onItemClick(position, rlAiType);
            }
        });
        alarmAiTypeAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int itemPosition) {
                if (listener != null)
                    listener.onItemClick(position, rlAiType);
                return true;
            }
        });
        // Cloned from the current layout, so applying the set changes only the icon's horizontal
        // bias: 0 for multi-label rows outside select mode, 0.5 for other rows.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layoutRoot);
        // With more than one label, outside select mode each label becomes a chip in rlAiType and
        // the plain text is hidden. In select mode the labels are instead joined by newlines into
        // the text view; for labels A and B the text reads A's label text, a newline, then B's.
        if (alarmPicVideoInfo.getAlarmInfo().getLabels() != null && alarmPicVideoInfo.getAlarmInfo().getLabels().size() > 1) {
            if (!selectMode) {
                tv_alarm_msg_type.setVisibility(View.GONE);
                rlAiType.setVisibility(View.VISIBLE);
                constraintSet.setHorizontalBias(iv_alarm_msg_type.getId(), 0f);
                constraintSet.applyTo(layoutRoot);
            } else {
                tv_alarm_msg_type.setVisibility(View.VISIBLE);
                rlAiType.setVisibility(View.GONE);
            }
            rlAiType.setAdapter(alarmAiTypeAdapter);
            String labelText = "";
            for (int i = 0; i < alarmPicVideoInfo.getAlarmInfo().getLabels().size(); i++) {
                AlarmMsgAiExBean aiExBean = new AlarmMsgAiExBean();
                aiExBean.setEvent(alarmPicVideoInfo.getAlarmInfo().getLabels().get(i));
                // Attaches the first labelInfo entry whose alarm event equals this label, so
                // getLabelText can read its bird or face details. A label with no such entry falls
                // back to its event name.
                for (int j = 0; j < alarmPicVideoInfo.getAlarmInfo().getLabelInfo().size(); j++) {
                    if (alarmPicVideoInfo.getAlarmInfo().getLabels().get(i).equals(alarmPicVideoInfo.getAlarmInfo().getLabelInfo().get(j).getAlarmEvent())) {
                        aiExBean.setLinkCenterExt(alarmPicVideoInfo.getAlarmInfo().getLabelInfo().get(j));
                        break;
                    }
                }
                if (i != alarmPicVideoInfo.getAlarmInfo().getLabels().size() - 1) {
                    labelText += getLabelText(aiExBean) + "\n";
                } else {
                    labelText += getLabelText(aiExBean);
                }
                // All chips of the highlighted row are marked as selected.
                aiExBean.setSelected(selectedPosition == position);
                aiExBeanList.add(aiExBean);
            }
            if (selectMode)
                tv_alarm_msg_type.setText(labelText);
            alarmAiTypeAdapter.setNewInstance(aiExBeanList);
            // Multi-label rows show the fold image in the icon slot instead of an event icon.
            iv_alarm_msg_type.setImageResource(R.drawable.playback_icon_fold);
        } else {
            constraintSet.setHorizontalBias(iv_alarm_msg_type.getId(), 0.5f);
            constraintSet.applyTo(layoutRoot);
            rlAiType.setVisibility(View.GONE);
            tv_alarm_msg_type.setVisibility(View.VISIBLE);
            //当只有一个事件标签时，取标签显示文字
            if (alarmPicVideoInfo.getAlarmInfo().getLabels() != null && alarmPicVideoInfo.getAlarmInfo().getLabels().size() == 1) {
                List<String> labels = alarmPicVideoInfo.getAlarmInfo().getLabels();
                // A single label replaces the event-based text and, outside select mode, the icon.
                // Passing null info means an IncomingCall label keeps the default icon.
                tv_alarm_msg_type.setText(AlarmDeviceManager.getAlarmText(labels.get(0), alarmPicVideoInfo));
                if (!selectMode)
                    setAlarmIcon(null, labels.get(0), iv_alarm_msg_type, pmsTranslateList);
            }

        }
        // With no picture, no video and no time-lapse event, the row shows the fixed no-picture
        // image and asks the loader for nothing.
        if (!alarmPicVideoInfo.isHavePic() && !alarmPicVideoInfo.isHaveVideo() && !StringUtils.contrast("TimeAlbum", alarmPicVideoInfo.getAlarmInfo().getEvent())
                && !StringUtils.contrast("TimeMicrocosm", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
            Bitmap blank = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_alarm_no_pic);
            setRoundedBitmap(blank, 10, iv_alarm_msg);
        } else {
            Bitmap thumb = null;
            if (alarmPicVideoInfo.isHaveVideo() || StringUtils.contrast("TimeAlbum", alarmPicVideoInfo.getAlarmInfo().getEvent())
                    || StringUtils.contrast("TimeMicrocosm", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
                // The tag must match the thumbnail type: type 2 pairs with the pic_thumb prefix
                // here, and type 1 with video_thumb below, which is the pairing onThumbLoaded uses
                // to find the view. The position suffix keeps a recycled view from taking another
                // row's result.
                iv_alarm_msg.setTag("pic_thumb:" + position);
                // LowBatteryAlarm rows request no thumbnail; they get the low-power image further
                // down.
                if (!StringUtils.contrast("LowBatteryAlarm", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
                    thumb = thumbLoader.getThumb(alarmPicVideoInfo.getAlarmInfo(), 2, position, 143, 80, false);
                }
                // The play icon shows the playing image only on the highlighted row.
                if (selectedPosition == position) {
                    iv_video_play.setImageResource(R.drawable.playback_icon_playing);
                } else {
                    iv_video_play.setImageResource(R.drawable.news_icon_play);
                }
            } else {
                iv_alarm_msg.setTag("video_thumb:" + position);
                if (!StringUtils.contrast("LowBatteryAlarm", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
                    thumb = thumbLoader.getThumb(alarmPicVideoInfo.getAlarmInfo(), 1, position, 143, 80, false);
                }
            }

            // A bitmap is shown only if it is not recycled. Otherwise video rows get the blank
            // image, and picture rows keep the blank image set at the top of convert.
            if (thumb != null && !thumb.isRecycled()) {
                setRoundedBitmap(thumb, 10, iv_alarm_msg);
            } else {
                if (alarmPicVideoInfo.isHaveVideo()) {
                    iv_alarm_msg.setImageResource(R.drawable.pl_img_blank);
                }
            }
        }
        // Low-battery rows always show the low-power background, replacing any thumbnail. They
        // also show a battery gauge when getBatteryLevel finds a level from 0 to 100; a result of
        // -1 hides the gauge.
        if (alarmPicVideoInfo.getAlarmInfo() != null) {
            if (StringUtils.contrast(alarmPicVideoInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                Bitmap blank = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.low_power_bg);
                setRoundedBitmap(blank, 10, iv_alarm_msg);
                int batteryLvl = getBatteryLevel(alarmPicVideoInfo.getAlarmInfo().getOriginJson());
                if (batteryLvl >= 0) {
                    iv_item_video_batteryView.setShowPercent(false);
                    iv_item_video_batteryView.setPercent(batteryLvl);
                    iv_item_video_batteryView.setVisibility(View.VISIBLE);
                } else {
                    iv_item_video_batteryView.setVisibility(View.GONE);
                }
            } else {
                iv_item_video_batteryView.setVisibility(View.GONE);
            }
        }

        // A BirdAlarm event reads its bird data from the alarm's own extension. A bird flag of yes
        // shows the bird name and, outside select mode, the encyclopedia entry; any other flag
        // shows the unrecognized-bird text. The new-species marker also needs birdInfo.first to be
        // yes, and is hidden in select mode.
        if (StringUtils.contrast(alarmPicVideoInfo.getAlarmInfo().getEvent(), "BirdAlarm")) {
            BirdAlarmInfo alarmBirdInfo = toBirdAlarmInfo(alarmPicVideoInfo);
            //enum: [yes, no]
            if (alarmBirdInfo != null && StringUtils.contrast(alarmBirdInfo.getBird(), "yes")) {
                tv_alarm_msg_type.setText(getBirdName(alarmBirdInfo));
                iv_find_extra_info.setVisibility(selectMode ? View.GONE : View.VISIBLE);
            } else {
                tv_alarm_msg_type.setText(FunSDK.TS("TR_Common_Unrecognized_Birds"));
                iv_find_extra_info.setVisibility(View.GONE);
            }

            if (alarmBirdInfo == null || alarmBirdInfo.getBirdInfo() == null || !StringUtils.contrast(alarmBirdInfo.getBirdInfo().getFirst(), "yes") || selectMode) {
                tv_new_bird_type.setVisibility(View.GONE);
            } else {
                tv_new_bird_type.setVisibility(View.VISIBLE);
            }

            // Opens the bird's wiki URL in the web activity, titled with the bird name. Both
            // values are null when the alarm carries no bird info.
            iv_find_extra_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseH5Activity.startH5((Activity) context, getBirdWikiUrl(alarmBirdInfo), getBirdName(alarmBirdInfo), null, null, null, null, true);
                }
            });
        } else {
            // Other events scan the label extensions and use only the first BirdAlarm entry. When
            // it is the sole extension, the icon becomes the bird icon.
            if (alarmPicVideoInfo.getAlarmInfo().getLabels() != null && alarmPicVideoInfo.getAlarmInfo().getLabels().size() > 0 && !selectMode) {
                if (alarmPicVideoInfo.getAlarmInfo().getLabelInfo() != null) {
                    List<AlarmInfo.LinkCenterExt> linkCenterExtList = alarmPicVideoInfo.getAlarmInfo().getLabelInfo();
                    AlarmInfo.LinkCenterExt.BirdInfo birdInfo = null;
                    for (AlarmInfo.LinkCenterExt linkCenterExt : linkCenterExtList) {
                        if (StringUtils.contrast("BirdAlarm", linkCenterExt.getAlarmEvent())) {
                            birdInfo = linkCenterExt.getBirdInfo();
                            if (linkCenterExtList.size() == 1) {
                                iv_alarm_msg_type.setImageResource(R.drawable.playback_icon_bird);
                            }
                            // The bird name and the encyclopedia link need both bird info and a
                            // bird flag of yes on this extension.
                            if (birdInfo != null && StringUtils.contrast("yes", linkCenterExt.getBird())) {
                                iv_find_extra_info.setVisibility(selectMode ? View.GONE : View.VISIBLE);
                                tv_alarm_msg_type.setText(linkCenterExt.getBirdInfo().getBirdName());
                                AlarmInfo.LinkCenterExt.BirdInfo finalBirdInfo = birdInfo;
                                iv_find_extra_info.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        BaseH5Activity.startH5((Activity) context, finalBirdInfo.getWikiUrl(), finalBirdInfo.getBirdName(), null, null, null, null, true);
                                    }
                                });
                            } else {
                                iv_find_extra_info.setVisibility(View.GONE);
                                tv_alarm_msg_type.setText(FunSDK.TS("TR_Common_Unrecognized_Birds"));
                            }
                            tv_new_bird_type.setVisibility(birdInfo != null && StringUtils.contrast(birdInfo.getFirst(), "yes") && !selectMode ? View.VISIBLE : View.GONE);
                            break;
                        }
                    }
                } else {
                    tv_new_bird_type.setVisibility(View.GONE);
                    iv_find_extra_info.setVisibility(View.GONE);
                }
            }
            //事件本身不是鸟类报警时，最终不显示新品种标记和百科入口
            tv_new_bird_type.setVisibility(View.GONE);
            iv_find_extra_info.setVisibility(View.GONE);
        }
        //人脸机器人人员名称
        //事件为人脸机器人
        if (StringUtils.contrast("recface", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
            bindFaceInfo(tv_alarm_msg_type, iv_reface_extra_info, alarmPicVideoInfo, position);
        } else {
            boolean isRecface = false, isStranger = false;
            String name = "";
            if (alarmPicVideoInfo.getAlarmInfo().getLabels() != null && alarmPicVideoInfo.getAlarmInfo().getLabels().size() > 0 && !selectMode) {
                if (alarmPicVideoInfo.getAlarmInfo().getLabelInfo() != null) {
                    List<AlarmInfo.LinkCenterExt> linkCenterExtList = alarmPicVideoInfo.getAlarmInfo().getLabelInfo();
                    for (AlarmInfo.LinkCenterExt linkCenterExt : linkCenterExtList) {
                        if (StringUtils.contrast("recface", linkCenterExt.getAlarmEvent())) {
                            isRecface = true;
                            if (linkCenterExtList.size() == 1) {
                                iv_alarm_msg_type.setImageResource(R.drawable.playback_icon_face);
                            }
                            //查找是否是陌生人
                            isStranger = false;
                            // Matches the label's face id against the enrolled members; a match
                            // also supplies the name.
                            if (faceMembers != null) {
                                for (RecFaceMemberBean faceMember : faceMembers) {
                                    if (StringUtils.contrast(faceMember.getFaceId(), linkCenterExt.getFaceId())) {
                                        isStranger = true;
                                        name = faceMember.getFaceSampleName();
                                    }
                                }
                            }

                            if (linkCenterExt.isStranger() && !isStranger) {
                                isStranger = true;
                            } else {
                                isStranger = false;
                            }
                            //人脸机器人名称
                            if (!linkCenterExt.isStranger()) {
                                name = linkCenterExt.getFaceSampleName();
                            }
                            break;
                        }
                    }
                    // The stranger badge needs both a stranger result and faceEnabled. Tapping it
                    // calls openOrDownloadThumb with this row's position.
                    iv_reface_extra_info.setVisibility(isStranger && faceEnabled ? View.VISIBLE : View.GONE);
                    if (isStranger) {
                        iv_reface_extra_info.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openOrDownloadThumb(alarmPicVideoInfo, position);
                            }
                        });
                        //设置名称
                        if (!StringUtils.isStringNULL(name)) {
                            tv_alarm_msg_type.setText(name);
                        } else {
                            tv_alarm_msg_type.setText(FunSDK.TS("TR_Common_Stranger"));
                        }
                    } else {
                        // A non-stranger face name replaces the text only when recface is the only
                        // label; with several labels, the earlier text stays.
                        if (isRecface && alarmPicVideoInfo.getAlarmInfo().getLabels().size() == 1) {
                            tv_alarm_msg_type.setText(name);
                        }
                    }
                } else {
                    iv_reface_extra_info.setVisibility(View.GONE);
                }
            } else {
                iv_reface_extra_info.setVisibility(View.GONE);
            }

        }

        //疑似陌生人
        if (alarmPicVideoInfo.getAlarmInfo().getLabels() != null && alarmPicVideoInfo.getAlarmInfo().getLabels().size() > 0 && !selectMode) {
            // Only the first SuspectedStranger extension with a non-null addStatus counts. An
            // addStatus of 0 shows the add-label icon and any other value the close icon. The icon
            // is set even when no such entry exists, but the badge is then hidden.
            boolean hasSuspectedStranger = false;
            Integer addStatus = 0;
            if (alarmPicVideoInfo.getAlarmInfo().getLabelInfo() != null) {
                List<AlarmInfo.LinkCenterExt> linkCenterExtList = alarmPicVideoInfo.getAlarmInfo().getLabelInfo();
                for (AlarmInfo.LinkCenterExt linkCenterExt : linkCenterExtList) {
                    if (StringUtils.contrast("SuspectedStranger", linkCenterExt.getAlarmEvent())) {
                        if (linkCenterExt.getAddStatus() != null) {
                            addStatus = linkCenterExt.getAddStatus();
                            hasSuspectedStranger = true;
                            break;
                        }
                    }
                }
            }
            if (addStatus == 0) {
                iv_suspected_stranger.setImageResource(R.drawable.playback_icon_label);
            } else {
                iv_suspected_stranger.setImageResource(R.drawable.playback_icon_label_close);
            }
            if (hasSuspectedStranger && !selectMode) {
                iv_suspected_stranger.setVisibility(View.VISIBLE);
            } else {
                iv_suspected_stranger.setVisibility(View.GONE);
            }
        } else {
            iv_suspected_stranger.setVisibility(View.GONE);
        }

        // TimeMicrocosm rows take their text and icon from the concat type. This runs after the
        // event and label steps, so it overrides them.
        if (StringUtils.contrast(alarmPicVideoInfo.getAlarmInfo().getEvent(), "TimeMicrocosm")) {
            bindConcatType(alarmPicVideoInfo, tv_alarm_msg_type, iv_alarm_msg_type);
        }

        // Select mode replaces the icon with a checkbox image chosen by the row's isSelect flag,
        // and uses one plain divider with no day header.
        if (selectMode) {
            iv_split_line.setVisibility(View.VISIBLE);
            iv_split_bottom_line.setVisibility(View.GONE);
            iv_split_top_line.setVisibility(View.GONE);
            llAlarmTims.setVisibility(View.GONE);
            if (dataList.get(position).isSelect) {
                iv_alarm_msg_type.setImageResource(R.drawable.select_pre);
            } else {
                iv_alarm_msg_type.setImageResource(R.drawable.select_nor);
            }
        } else {
            iv_split_line.setVisibility(View.GONE);
            iv_split_bottom_line.setVisibility(View.VISIBLE);
            // The bottom divider is hidden when the next row starts a new day, since that row
            // shows a header. The check runs only when a next row exists, so the last row skips
            // it.
            if (position + 1 < dataList.size()) {
                String nextAlarmTime = dataList.get(position + 1).alarmPicVideoInfo == null ? null : dataList.get(position + 1).alarmPicVideoInfo.getAlarmTime();
                String currAlarmTime = alarmPicVideoInfo.getAlarmTime();
                if (!isSameDay(nextAlarmTime, currAlarmTime)) {
                    iv_split_bottom_line.setVisibility(View.GONE);
                }
            }
            // The top divider is shown here, then hidden again below on the first row or under a
            // visible header.
            iv_split_top_line.setVisibility(View.VISIBLE);
            // The highlighted row gets the theme text colour and the playing background; every
            // other row resets to black, so recycled views drop an old highlight.
            if (selectedPosition == position) {
                tv_alarm_msg_type.setTextColor(context.getResources().getColor(R.color.theme_color));
                viewPlayingBg.setVisibility(View.VISIBLE);
            } else {
                tv_alarm_msg_type.setTextColor(context.getResources().getColor(R.color.black));
                viewPlayingBg.setVisibility(View.GONE);
            }
        }
        // The whole row reports taps with the position captured at bind time.
        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(position, view);
            }
        });

        // The badge rereads the label extensions at tap time and acts on the first
        // SuspectedStranger entry that has a status: 0 means add, and any other value means
        // remove. Nothing fires when the list is null or has no such entry.
        iv_suspected_stranger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<AlarmInfo.LinkCenterExt> linkCenterExtList = alarmPicVideoInfo.getAlarmInfo().getLabelInfo();
                if (linkCenterExtList != null) {
                    for (int i = 0; i < linkCenterExtList.size(); i++) {
                        AlarmInfo.LinkCenterExt linkCenterExt = linkCenterExtList.get(i);
                        if (StringUtils.contrast("SuspectedStranger", linkCenterExt.getAlarmEvent()) && linkCenterExt.getAddStatus() != null) {
                            if (linkCenterExt.getAddStatus() == 0) {
                                //添加
                                if (listener != null) {
                                    listener.onStrangerAddClick(position);
                                }
                            } else {
                                //删除
                                if (listener != null) {
                                    listener.onStrangerRemoveClick(position);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        });
        // This runs after both mode branches, so it also applies in select mode: the first row,
        // and any row under a visible day header, has no top divider.
        if (position == 0 || llAlarmTims.getVisibility() == View.VISIBLE) {
            iv_split_top_line.setVisibility(View.GONE);
        }
        // The last row, counted by alarmInfoList, has no bottom divider.
        if (position == alarmInfoList.size() - 1) {
            iv_split_bottom_line.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one label's display text. For BirdAlarm with bird info, it returns the bird name when
     * the bird flag is yes and the unrecognized-bird text otherwise. For recface with an
     * extension, a stranger matching an enrolled member gives that member's name, an unmatched
     * stranger gives the stranger text, and a non-stranger gives the extension's own sample name.
     * Every other case gives the event name from AlarmDeviceManager.
     */
    public final String getLabelText(AlarmMsgAiExBean aiExBean) {
        if (aiExBean == null) {
            return "";
        }
        if (StringUtils.contrast("BirdAlarm", aiExBean.getEvent()) && aiExBean.getLinkCenterExt() != null) {
            AlarmInfo.LinkCenterExt.BirdInfo birdInfo = aiExBean.getLinkCenterExt().getBirdInfo();
            if (birdInfo != null) {
                if (aiExBean.getLinkCenterExt().getBird().equals("yes")) {
                    return birdInfo.getBirdName();
                } else {
                    return FunSDK.TS("TR_Common_Unrecognized_Birds");
                }
            } else {
                return AlarmDeviceManager.getEventName(aiExBean.getEvent());
            }
        } else if (StringUtils.contrast("recface", aiExBean.getEvent())) {
            if (aiExBean.getLinkCenterExt() != null) {
                if (aiExBean.getLinkCenterExt().isStranger()) {
                    if (faceMembers != null) {
                        for (RecFaceMemberBean faceMember : faceMembers) {
                            if (StringUtils.contrast(faceMember.getFaceId(), aiExBean.getLinkCenterExt().getFaceId())) {
                                return faceMember.getFaceSampleName();
                            }
                        }
                    }
                    return FunSDK.TS("TR_Common_Stranger");
                } else {
                    return aiExBean.getLinkCenterExt().getFaceSampleName();
                }
            } else {
                return AlarmDeviceManager.getEventName(aiExBean.getEvent());
            }
        }
        return AlarmDeviceManager.getEventName(aiExBean.getEvent());
    }

    /**
     * Copies the bird flag and bird info from the alarm's extension into a new BirdAlarmInfo.
     * Returns null when the alarm, its info or its extension is missing. An exception while
     * copying is printed, and the partly filled object is still returned.
     */
    public final BirdAlarmInfo toBirdAlarmInfo(AlarmPicVideoInfo pic) {
        BirdAlarmInfo birdAlarmInfo = null;
        if (pic == null || pic.getAlarmInfo() == null || pic.getAlarmInfo().getLinkCenterExt() == null)
            return null;
        try {
            birdAlarmInfo = new BirdAlarmInfo();
            birdAlarmInfo.setBird(pic.getAlarmInfo().getLinkCenterExt().getBird());
            birdAlarmInfo.setBirdInfo(pic.getAlarmInfo().getLinkCenterExt().getBirdInfo());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return birdAlarmInfo;
    }

    /**
     * Returns null when there is no bird info; callers pass the result straight to text views and
     * page titles.
     */
    public final String getBirdName(final BirdAlarmInfo info) {
        if (info == null || info.getBirdInfo() == null) {
            return null;
        }
        return info.getBirdInfo().getBirdName();
    }

    /**
     * Follows the same null rule as getBirdName, for the encyclopedia URL.
     */
    public final String getBirdWikiUrl(final BirdAlarmInfo info) {
        if (info == null || info.getBirdInfo() == null) {
            return null;
        }
        return info.getBirdInfo().getWikiUrl();
    }


    /**
     * 低电量报警信息 JSON
     */
    public final int getBatteryLevel(String alarmMessageLegacy) {
        // Reads Electricity from the JSON string stored under alarmmsg in the origin JSON. For
        // {"alarmmsg":"{\"Electricity\":35}"} the result is 35. A value of 120, a missing key, a
        // parse error or null input gives -1, which convert treats as no gauge.
        try {
            if (alarmMessageLegacy == null) return -1;
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(alarmMessageLegacy);
            if (jsonObject == null) return -1;
            if (jsonObject.containsKey("alarmmsg")) {
                String alarmmsg = jsonObject.getString("alarmmsg");
                // The alarmmsg value is itself a JSON string, so it is parsed a second time.
                com.alibaba.fastjson.JSONObject alarmMsgJson = JSON.parseObject(alarmmsg);
                Integer batteryLevel = alarmMsgJson.getInteger("Electricity");
                return (batteryLevel != null && batteryLevel <= 100 && batteryLevel >= 0) ? batteryLevel : -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 根据位置返回事件实体
     */
    public AlarmPicVideoInfo getAlarmInfoAt(int position) {
        // Returns null for a position at or past the end of alarmInfoList.
        if (alarmInfoList != null && position < alarmInfoList.size()) {
            return alarmInfoList.get(position);
        }
        return null;
    }

    /**
     * Loader callback for both convert's thumbnails and openOrDownloadThumb's downloads. It maps
     * type 2 to the pic_thumb tag and type 1 to video_thumb, and finds a view only if a row still
     * carries that tag for this position. On failure it resets that view to the blank image and,
     * for the pending position, shows a download-failure toast and closes the loading dialog. On
     * success it shows the bitmap rounded and completes any pending request.
     */
    @Override
    public void onThumbLoaded(boolean isSuccess, String imagePath, Bitmap bitmap, int type, int position) {
        ImageView imageView = null;
        if (type == 2) {
            imageView = (ImageView) recyclerView.findViewWithTag("pic_thumb:" + position);
        } else if (type == 1) {
            imageView = (ImageView) recyclerView.findViewWithTag("video_thumb:" + position);
        }
        if (!isSuccess) {
            if (position == pendingPosition && pendingInfo != null && context != null) {
                pendingInfo = null;
                ToastUtils.showToast(context, FunSDK.TS("Download_Failure"), true);
                LoadingDialogHelper.getInstance(context).dismiss();
            }
            if (imageView != null) {
                imageView.setImageResource(R.drawable.pl_img_blank);
            }
            return;
        }
        Logger.d("AlarmMsg", "isSuccess");
        Logger.d("AlarmMsg", "imagePath:" + imagePath);
        if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
            setRoundedBitmap(bitmap, 10, imageView);
        }

        // openOrDownloadThumb is rerun with the stored request before pendingInfo is cleared, so
        // it can open the page now that the download has finished.
        if (position == pendingPosition && pendingInfo != null && context != null) {
            openOrDownloadThumb(pendingInfo, pendingPosition);
            pendingInfo = null;
            LoadingDialogHelper.getInstance(context).dismiss();
        }
    }

    /**
     * Maps the concat type from the alarm's exinfo to a text and icon pair. A missing or normal
     * type gives the one-day fast-play pair, while pet_diary, elder_care and child_care each have
     * their own pair. Any other value leaves the text and icon set earlier.
     */
    public final void bindConcatType(AlarmPicVideoInfo info, TextView tvAlarmMsgType, ImageView ivAlarmMsgType) {
        AlarmExinfoBean exinfoBean = AlarmExinfoConverter.toExinfoBean(info.getAlarmInfo());
        if (exinfoBean == null || StringUtils.isStringNULL(exinfoBean.getConcatType())) {
            tvAlarmMsgType.setText(FunSDK.TS("TR_oneDayFastPlay"));
            ivAlarmMsgType.setImageResource(R.drawable.playback_icon_quickly);
        } else {
            if (StringUtils.contrast(exinfoBean.getConcatType(), "normal")) {
                tvAlarmMsgType.setText(FunSDK.TS("TR_oneDayFastPlay"));
                ivAlarmMsgType.setImageResource(R.drawable.playback_icon_quickly);
            } else if (StringUtils.contrast(exinfoBean.getConcatType(), "pet_diary")) {
                tvAlarmMsgType.setText(FunSDK.TS("TR_Pet_Diary"));
                ivAlarmMsgType.setImageResource(R.drawable.playback_icon_cute);
            } else if (StringUtils.contrast(exinfoBean.getConcatType(), "elder_care")) {
                tvAlarmMsgType.setText(FunSDK.TS("TR_family_Diary"));
                ivAlarmMsgType.setImageResource(R.drawable.playback_icon_family);
            } else if (StringUtils.contrast(exinfoBean.getConcatType(), "child_care")) {
                tvAlarmMsgType.setText(FunSDK.TS("TR_son_Diary"));
                ivAlarmMsgType.setImageResource(R.drawable.playback_icon_parenting);
            }
        }
    }

    /**
     * iot报警消息-根据alarmmsg显示报警消息
     */
    public final String getIotAlarmText(AlarmPicVideoInfo item) {
        // Uses the alarmmsg string from the origin JSON when it is non-empty. An empty origin, an
        // empty message, or a JSONException (which get throws for a missing key) falls back to the
        // event name.
        String originJson = item.getAlarmInfo().getOriginJson();
        if (!StringUtils.isStringNULL(originJson)) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(originJson);
                if (!StringUtils.isStringNULL((String) jsonObject.get("alarmmsg"))) {
                    return (String) jsonObject.get("alarmmsg");
                } else {
                    return AlarmDeviceManager.getEventName(item.getAlarmInfo().getEvent());
                }
            } catch (JSONException e) {

                e.printStackTrace();
                return AlarmDeviceManager.getEventName(item.getAlarmInfo().getEvent());
            }
        } else {
            return AlarmDeviceManager.getEventName(item.getAlarmInfo().getEvent());
        }
    }

    /**
     * Starts from the built-in icon for the event, then looks for the first translation entry
     * whose et equals the event and whose url is non-empty. For that entry it loads the file
     * pmsFilePath/<event>.png under the app's file folder, with the built-in icon as placeholder
     * and error image, so a file not yet on disk still shows the built-in icon. Without a matching
     * entry, the built-in icon is set directly.
     */
    public static void setAlarmIcon(AlarmPicVideoInfo info, String event, ImageView iv_alarm_msg_type, List<PmsTranslateBean> pmsTranslateBeanList) {
        int iconRes = getAlarmIconRes(event, info);
        if (pmsTranslateBeanList != null && pmsTranslateBeanList.size() > 0) {
            for (int i = 0; i < pmsTranslateBeanList.size(); i++) {
                if (StringUtils.contrast(event, pmsTranslateBeanList.get(i).getEt())) {
                    if (!StringUtils.isStringNULL(pmsTranslateBeanList.get(i).getUrl())) {
                        RequestOptions options = RequestOptions.formatOf(DecodeFormat.DEFAULT);
                        options.placeholder(iconRes).error(iconRes);
                        String pmsFilePath = ScreenUtils.getAppFilePath(MyApplication.getInstance()) + File.separator + "pmsFilePath" + File.separator + event + ".png";
                        ImageLoader.with(iv_alarm_msg_type).load(pmsFilePath).apply(options).into(iv_alarm_msg_type);
                        return;
                    }
                }
            }
        }
        iv_alarm_msg_type.setImageResource(iconRes);
    }

    /**
     * Maps an event name to a drawable; unknown events keep playback_icon_current. event must not
     * be null, since a switch on a null String throws NullPointerException. Only IncomingCall
     * reads info: a FamilyCallOff message type gives the refused icon, a stored preference under
     * INTENT_ALARM_ID plus the alarm id gives the received icon, and anything else gives the
     * missed icon.
     */
    public static int getAlarmIconRes(String event, AlarmPicVideoInfo info) {

        int iconRes = R.drawable.playback_icon_current;
        switch (event) {
            case "offduty":
                iconRes = R.drawable.playback_icon_leave;
                break;
            case "BlindDetect":
            case "VideoBlind":
                iconRes = R.drawable.playback_icon_cover;
                break;
            case "VideoMotion":
                iconRes = R.drawable.playback_icon_move;
                break;
            case "LossDetect":
            case "VideoLoss":
                iconRes = R.drawable.playback_icon_loss;
                break;
            case "HumanDetect":
            case "appEventHumanDetectAlarm":
                iconRes = R.drawable.playback_icon_human;
                break;
            case "NonMotorVehicleDetect":
                iconRes = R.drawable.playback_icon_bicycle;
                break;
            case "CryDetect":
                iconRes = R.drawable.playback_icon_cry;
                break;
            case "VolumeDetect":
                iconRes = R.drawable.playback_icon_noise;
                break;
            case "FaceDetection":
            case "FaceDetect":
            case "FaceRecognition":
            case "recface":
                iconRes = R.drawable.playback_icon_face;
                break;
            case "Exception_Message":
                iconRes = R.drawable.playback_icon_extract;
                break;
            case "NonMotorVehicleParking":
                iconRes = R.drawable.playback_icon_bicycle_stop;
                break;
            case "OutdoorSecurity":
                iconRes = R.drawable.playback_icon_outdoor;
                break;
            case "FallDownDetection":
                iconRes = R.drawable.playback_icon_fall;
                break;
            case "SmokingDetection":
                iconRes = R.drawable.playback_icon_smoke;
                break;
            case "CarShapeDetect":
                iconRes = R.drawable.playback_icon_car;
                break;
            case "PetDetect":
                iconRes = R.drawable.playback_icon_pet;
                break;
            case "Sedentariness":
                iconRes = R.drawable.playback_icon_sit;
                break;
            case "VehicleParking":
                iconRes = R.drawable.playback_icon_vehicle;
                break;
            case "LongTimeDisappear":
                iconRes = R.drawable.playback_icon_appear;
                break;
            case "ParkingProtection":
                iconRes = com.see.iot.R.drawable.playback_icon_place;
                break;
            case "Package":
                iconRes = R.drawable.playback_icon_box;
                break;
            case "PrivateVehicleParking":
                iconRes = com.see.iot.R.drawable.playback_icon_ownvehicle;
                break;
            case "SuspectedStranger":
                iconRes = R.drawable.playback_icon_stranger;
                break;
            case "Sleeper":
                iconRes = R.drawable.playback_icon_sleep;
                break;
            case "IntervalWakeAlarm":
                iconRes = R.drawable.playback_icon_interval;
                break;
            case "ReserveWakeAlarm":
                iconRes = R.drawable.playback_icon_reservation;
                break;
            case "PlayPhoneMonitoring":
                iconRes = R.drawable.playback_icon_playing_phone;
                break;
            case "FireDetection":
                iconRes = R.drawable.playback_icon_hot;
                break;
            case "ElderlyCall":
                iconRes = R.drawable.playback_icon_call;
                break;

            case "Door_Noice_Msg":
                iconRes = R.drawable.playback_icon_notice;
                break;
            case "LowBatteryAlarm":
                iconRes = R.drawable.playback_icon_low;
                break;
            case "PIRAlarm":
                iconRes = R.drawable.playback_icon_wander;
                break;
            case "IncomingCall":
                // With a null info, or when reading it throws, IncomingCall keeps the default
                // icon.
                if (info != null) {
                    try {
                        AlarmInfo alarmInfo = info.getAlarmInfo();
                        String alarmId = alarmInfo.getId();
                        if ("FamilyCallOff".equals(alarmInfo.getLinkCenterExt().getMsgType())) {
                            iconRes = R.drawable.playback_icon_refuse;
                        } else if (!TextUtils.isEmpty(PreferenceHelper.getInstance(MyApplication.getInstance()).getString("INTENT_ALARM_ID" + alarmId, ""))) {
                            iconRes = R.drawable.playback_icon_received;
                        } else {
                            iconRes = R.drawable.playback_icon_missed;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        iconRes = R.drawable.playback_icon_current;
                    }
                }

                break;
            case "LocalAlarm":
                iconRes = R.drawable.playback_icon_missed;
                break;
            case "ForceDismantleAlarm":
                iconRes = R.drawable.playback_icon_focre_out;
                break;
            case "BirdAlarm":
                iconRes = R.drawable.playback_icon_bird;
                break;
            case "TimeMicrocosm":
                iconRes = R.drawable.playback_icon_quickly;
                break;
            case "TimeAlbum":
                iconRes = R.drawable.playback_icon_album;
                break;

            case "TYPE_RECEIVED_CALL":
                iconRes = R.drawable.playback_icon_received;
                break;
        }
        return iconRes;
    }

    /**
     * Checks whether the alarm's file exists in the device's alarm picture folder, under the name
     * AlarmFileNames builds for this device and alarm. Returns false when the alarm or its info is
     * missing.
     */
    public final boolean hasLocalThumb(AlarmPicVideoInfo info) {
        if (info == null || info.getAlarmInfo() == null) {
            return false;
        }
        String deviceDir = MyApplication.getAlarmPicDir(deviceSn);
        String thumbCandidate = AlarmFileNames.getFileName(deviceSn, info.getAlarmInfo(), false);
        String filePath = deviceDir + File.separator + thumbCandidate;
        return FileUtils2.exists(filePath);
    }

    // 比较两个时间是否为同一天
    public final boolean isSameDay(String date1, String date2) {
        // Both strings must match yyyy-MM-dd HH:mm:ss; an empty or unparseable value gives false,
        // so callers treat it as a day change. Year, month and day are compared in the default
        // time zone: 23:59:59 and 00:00:01 on the next day give false, while any two times on the
        // same day give true.
        if (StringUtils.isStringNULL(date1) || StringUtils.isStringNULL(date2)) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date secondDay;
        Date firstDay;
        try {
            secondDay = sdf.parse(date2);
            firstDay = sdf.parse(date1);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return secondDay.getYear() == firstDay.getYear() && secondDay.getMonth() == firstDay.getMonth() && secondDay.getDate() == firstDay.getDate();
    }

    /**
     * Releases the thumbnail loader made in the constructor; does nothing when it is null.
     */
    public void releaseLoader() {
        if (thumbLoader != null) {
            thumbLoader.release();
        }
    }

    public void setListener(AlarmItemListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the list, with no redraw, unlike setData.
     */
    public void setAlarmList(List<AlarmPicVideoInfo> list) {
        this.alarmInfoList = list;
    }

    /**
     * Replaces dataList and gives the same list to the base adapter, so convert's neighbour
     * lookups match the rows shown. notifyDataSetChanged then redraws every row, including headers
     * and dividers.
     */
    public void setData(List<AlarmPicVideoInfoVoBean> data) {
        this.dataList = data;
        setList(this.dataList);
        notifyDataSetChanged();
    }

    /**
     * Reduces the alarm time to its yyyy-MM-dd day, looks that day up in dayCounts and formats the
     * result into the TR_AlarmTotalCount text. A time that does not parse leaves the header text
     * as it was.
     */
    public final void showDayCount(TextView tvAlarmTimes, String currAlarmTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(currAlarmTime);
            String currDate = dayFormat.format(date);
            String times = String.format(FunSDK.TS("TR_AlarmTotalCount"), dayCounts.get(currDate));
            tvAlarmTimes.setText(times);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the day counts and redraws every row, since any row can gain or lose a header.
     */
    public void setDayCountMap(HashMap<String, String> dayCountMap) {
        dayCounts = dayCountMap;
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Sets the person's name for recface events. With an extension, a stranger matching an
     * enrolled member shows that member's name; an unmatched stranger shows the stranger text plus
     * a badge, outside select mode and only with faceEnabled, that opens or downloads the
     * thumbnail. A non-stranger shows the extension's sample name.
     */
    public final void bindFaceInfo(TextView tvName, ImageView ivFace, AlarmPicVideoInfo alarmPicVideoInfo, final int position) {
        //报警信息_人员
        if (alarmPicVideoInfo != null && alarmPicVideoInfo.getAlarmInfo() != null && alarmPicVideoInfo.getAlarmInfo().getLinkCenterExt() != null) {
            AlarmInfo.LinkCenterExt xmMap = alarmPicVideoInfo.getAlarmInfo().getLinkCenterExt();
            String name = "";
            //陌生人
            if (xmMap.isStranger()) {
                String faceId = xmMap.getFaceId();
                boolean isExist = false;
                if (faceMembers != null) {
                    // Every member is scanned, so the last match wins.
                    for (RecFaceMemberBean faceMember : faceMembers) {
                        if (StringUtils.contrast(faceMember.getFaceId(), faceId)) {
                            name = faceMember.getFaceSampleName();
                            isExist = true;
                        }
                    }
                }
                if (isExist) {
                    tvName.setText(name);
                    ivFace.setVisibility(View.GONE);
                } else {
                    tvName.setText(FunSDK.TS("TR_Common_Stranger"));
                    ivFace.setVisibility(selectMode || !faceEnabled ? View.GONE : View.VISIBLE);
                    ivFace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openOrDownloadThumb(alarmPicVideoInfo, position);
                        }
                    });
                }
            } else {
                tvName.setText(xmMap.getFaceSampleName());
                ivFace.setVisibility(View.GONE);
            }
        } else {
            // Without an extension, an alarm with exactly one label returns here and keeps the
            // text convert set; other alarms fall back to the origin JSON.
            if (alarmPicVideoInfo.getAlarmInfo().getLabels() != null && alarmPicVideoInfo.getAlarmInfo().getLabels().size() == 1) {
                return;
            }
            // alarmmsg holds a nested JSON string, parsed into object below, which carries the
            // stranger flag and the sample name; faceId sits at the top level of the origin JSON.
            String alarmMsg = JSON.parseObject(alarmPicVideoInfo.getAlarmInfo().getOriginJson()).getString("alarmmsg");
            String faceId = JSON.parseObject(alarmPicVideoInfo.getAlarmInfo().getOriginJson()).getString("faceId");
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(alarmMsg);
            if (object != null && object.getBooleanValue("stranger")) {
                //根据是否已录入人脸信息 显示人脸名称或陌生人
                boolean isExist = false;
                String name = "";
                if (faceMembers != null) {
                    for (RecFaceMemberBean faceMember : faceMembers) {
                        if (StringUtils.contrast(faceMember.getFaceId(), faceId)) {
                            name = faceMember.getFaceSampleName();
                            isExist = true;
                        }
                    }
                }
                if (isExist) {
                    tvName.setText(name);
                    ivFace.setVisibility(View.GONE);
                } else {
                    tvName.setText(FunSDK.TS("TR_Common_Stranger"));
                    ivFace.setVisibility(selectMode || !faceEnabled ? View.GONE : View.VISIBLE);
                    ivFace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openOrDownloadThumb(alarmPicVideoInfo, position);
                        }
                    });
                }
            } else {
                // A non-stranger takes faceSampleName from the nested message. When alarmmsg does
                // not parse to an object, the text is left as it was.
                if (object != null) tvName.setText(object.getString("faceSampleName"));
                ivFace.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 高亮选中的Item，刷新UI
     */
    public void setSelectedPosition(int selectedPosition) {
        // Redraws both the new and the old row so the highlight moves; passing -1 clears it, since
        // no row's position matches -1.
        int oldSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(oldSelectedPosition);
    }

    /**
     * 显示对应下班事件文案
     */
    public final void bindOffDuty(TextView title, AlarmPicVideoInfo item) {
        // The item is not read; every off-duty row gets the same text.
        String text = FunSDK.TS("TR_Common_Off_Duty");
        title.setText(text);
    }

    /**
     * The list's "load more" footer: the base adapter's load-more module, driven by a screen's own
     * listener. Made on first use.
     */
    public LoadMoreHelper loadMoreHelper;

    /**
     * Made on the first call and reused afterwards; all of its methods act on the base adapter's
     * load-more module.
     */
    public LoadMoreHelper getLoadMoreHelper() {
        if (loadMoreHelper == null) {
            loadMoreHelper = new LoadMoreHelper();
        }
        return loadMoreHelper;
    }

    /** Drives the footer at the end of the list while the next page of alarms is asked for. */
    public class LoadMoreHelper {

        /** The listener is asked for the next page when the list is scrolled to its end. */
        public void setListener(loadmore.OnLoadMoreListener listener) {
            // A null listener clears the module's listener; otherwise the module calls
            // listener.onLoadMore when the end of the list is reached.
            getLoadMoreModule().setOnLoadMoreListener(listener == null ? null : listener::onLoadMore);
        }

        public void setEnabled(boolean enabled) {
            getLoadMoreModule().setEnableLoadMore(enabled);
        }

        /** Spaces the list's rows; added to the list once. */
        public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
            // A null decoration, or no list, is ignored. Each call adds another decoration rather
            // than replacing the previous one.
            if (recyclerView != null && decoration != null) {
                recyclerView.addItemDecoration(decoration);
            }
        }

        /** More pages exist: the footer shows its loading state until the next page is set. */
        public void showLoading() {
            getLoadMoreModule().loadMoreToLoading();
        }

        /** Nothing more to load: the footer goes away. */
        public void hideLoading() {
            getLoadMoreModule().loadMoreEnd(true);
        }
    }

    /**
     * Replaces the member list and redraws every row, since the names of stranger faces depend on
     * it.
     */
    public void setFaceMembers(List<RecFaceMemberBean> faceMembers) {
        this.faceMembers = faceMembers;
        notifyDataSetChanged();
    }

    /**
     * Wraps the bitmap in an anti-aliased rounded drawable whose corner radius is 10dp converted
     * to pixels.
     */
    public final void setRoundedBitmap(Bitmap personBitmap, int i, ImageView iv_alarm_msg) {
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), personBitmap);
        roundedDrawable.setAntiAlias(true);
        roundedDrawable.setCornerRadius(ScreenUtils.dpToPx(getContext(), 10.0f));
        iv_alarm_msg.setImageDrawable(roundedDrawable);
    }

    /**
     * For an alarm with a picture, asks the loader for it as type 2 at position -1, and reports to
     * the given listener rather than this adapter. An alarm without a picture gets an immediate
     * failure callback with type 2 and position -1. A null alarm or alarm info returns with no
     * callback.
     */
    public void loadThumb(AlarmPicVideoInfo info, AlarmPicLoader.PicLoadListener listener) {
        if (info == null) {
            return;
        }
        int thumbReqType = 2;
        AlarmInfo alarmInfo = null;
        if (info.getAlarmInfo() == null) {
            return;
        }
        // 有图片时加载图片
        if (info.isHavePic()) {
            alarmInfo = info.getAlarmInfo();
            if (alarmInfo != null) {
                thumbLoader.loadPic(alarmInfo, thumbReqType, 0, 0, -1, listener);
            }
        } else {
            if (listener != null) {
                listener.onThumbLoaded(false, null, null, thumbReqType, -1);
            }
        }
    }

    /**
     * If the file deviceSn_<id>thumb.jpg exists in the app's picture folder, builds the face
     * settings page URL, opens it and tells the listener. Otherwise it records the request as
     * pending and shows the loading dialog, starting a type 1 download only when the loader has no
     * task for the same alarm id; onThumbLoaded completes the request.
     */
    public final void openOrDownloadThumb(AlarmPicVideoInfo info, int pos) {
        String imagePath = MyApplication.picturePath + File.separator + deviceSn + "_" + info.getAlarmInfo().getId() + "thumb.jpg";
        boolean isExist = FileUtils2.exists(imagePath);
        if (isExist) {
            String appId = AppConfig.getMetaValue(getContext(), "APP_KEY");
            String tokenInfo = DataCenter.getInstance().getAccessTokenInfo();

            // The access token is the parsed token info's accessToken value; it stays empty when
            // the info is empty or lacks that key.
            HashMap<String, String> tokenParams = new HashMap<>();
            if (!TextUtils.isEmpty(tokenInfo)) {
                tokenParams = TokenParser.parse(tokenInfo);
            }
            String cloudToken = "";
            if (tokenParams.containsKey("accessToken")) {
                cloudToken = tokenParams.get("accessToken");
            }

            final SimpleDateFormat[] sdf = {new SimpleDateFormat("yyyy-MM-dd")};
            Calendar calendar = Calendar.getInstance(); // 获取当前日期时间
            calendar.add(Calendar.DATE, -7); // 减去7天
            String today = sdf[0].format(calendar.getTime());

            // The page gets an eight-day window ending the day after the alarm: for an alarm on
            // day D, endTime is D+1 and startTime is D+1-8, that is D-7. startTime must begin with
            // a yyyy-MM-dd date; otherwise the ParseException is rethrown as a RuntimeException.
            String startTime = info.getAlarmInfo().getStartTime();
            try {
                // 1. 解析 startTime 字符串
                Calendar calendarTime = Calendar.getInstance();
                Date date = sdf[0].parse(startTime);
                calendarTime.setTime(date); // 将解析出的 Date 对象设置到 Calendar 中
                // 2. 加一天
                calendarTime.add(Calendar.DATE, 1);
                // 3. 格式化为 String 类型并赋值给 endTime
                String endTime = sdf[0].format(calendarTime.getTime());
                // 4. 再减七天
                calendarTime.add(Calendar.DATE, -8); // 从当前值再减8天，因为之前加了1天
                String newOriginTime = sdf[0].format(calendarTime.getTime());
                startTime = newOriginTime;
                Logger.d("AlarmMsg", "startTime：" + startTime);
                Logger.d("AlarmMsg", "endTime:" + endTime);
                String itemId = info.getAlarmInfo().getId();

                // The arguments fill DeviceSecurityUtil.FACE_URL_FORMAT in this order: app key,
                // token, a fixed string, device serial, -1, locale, the recfaceSetting page,
                // another fixed string, client info, window start, window end and the alarm id.
                String faceUrl = String.format(DeviceSecurityUtil.FACE_URL_FORMAT, appId, cloudToken, "xmc.css", deviceSn, -1, ScreenUtils.getUrlLocale(), "recfaceSetting", "h5.service.example", ScreenUtils.getUrlClientInfo(context), startTime, endTime, itemId);
                Logger.d("AlarmMsg", "url:" + faceUrl);
                BaseH5Activity.startH5((Activity) context, faceUrl, null, null, null, null, null, true);
                listener.onThumbOpened();
                return;
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }//校验当前item是否已经在下载中

        // When the loader already has a task for this alarm id, only the pending request and the
        // dialog are set, and no second download starts. With a null loader or task list, nothing
        // happens.
        if (thumbLoader != null && thumbLoader.getTasks() != null) {
            for (AlarmPicLoader.PicTask task : thumbLoader.getTasks()) {
                if (StringUtils.contrast(task.getAlarmInfo().getId(), info.getAlarmInfo().getId())) {
                    pendingPosition = pos;
                    pendingInfo = info;
                    if (context != null)
                        LoadingDialogHelper.getInstance(context).show();
                    return;
                }
            }
            // Requested as type 1 at this position, which onThumbLoaded then matches against
            // pendingPosition.
            thumbLoader.getThumb(info.getAlarmInfo(), 1, pos, 143, 80, false);
            pendingPosition = pos;
            pendingInfo = info;
            if (context != null) {
                LoadingDialogHelper.getInstance(context).show();
            }
        }
    }

}
