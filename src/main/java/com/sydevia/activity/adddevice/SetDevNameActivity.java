/*
 * Runs the last step of adding a device: the user names the device, picks a room preset or a
 * scene, and picks a record mode. The chosen name is then written to the device's OSD channel
 * title and the local device list, followed by the record configuration, before returning to
 * MainActivity. initActivity builds the views, binds listeners and sends the config requests. Each
 * reply arrives in OnFunSDKResult, keyed by msg.what and msgContent.str, and moves the next step
 * forward. The save chain goes onClick2, AVEnc.VideoWidget, ChannelTitle, TitleDot, saveDevName,
 * saveRecordSettings, finishAddDevice. Fields such as videoWidget, channelTitles, storageInfos,
 * recordParams, enableVideo, alarmInfo and recordMode carry state between those callbacks.
 */
package com.sydevia.activity.adddevice;

import app.dorlario.AlarmDeviceManager;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.EventCode;
import app.event.EventTracker;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.AutoHeightViewPager;
import com.sydevia.widget.ViewPager;

import util.PreferenceHelper;
import ib.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import app.common.AccountValidator;
import app.common.NetworkUtils;
import app.common.PermissionChecker;
import app.common.ToastUtils;

import codec.DataDecoder;
import progress.ProgressDialogHelper;
import qd.DeviceCapabilityHelper;
import loading.LoadingDialogHelper;
import org.greenrobot.eventbus.EventBus;
import androidx.viewpager.widget.PagerAdapter;

public class SetDevNameActivity extends BaseActivity {

    /**
     * Name confirmed in onClick2; it is read again later by OnFunSDKResult and saveDevName when
     * the asynchronous replies arrive.
     */
    public String devName;
    public XTitleBar titleBar;
    public BtnColorBK okButton;
    public TextView osdText;

    /**
     * One parser shared by the VideoWidget reply, the first ChannelTitle reply and the
     * ChannelTitle send, so getObj returns whichever of these was parsed last.
     */
    public HandleConfigData<Object> configData;
    public TextView addSuccessText;
    /**
     * Parsed from the AVEnc.VideoWidget reply; while it or channelTitles is null, onClick2 skips
     * the OSD steps and saves the name directly.
     */
    public VideoWidgetBean videoWidget;
    public SDK_TitleDot titleDot;
    /**
     * Channel title list from the first ChannelTitle reply; entry 0 is replaced with the new name
     * before being sent back.
     */
    public List<String> channelTitles;
    public String originalDevName;

    public List<View> pageViews = new ArrayList<>();
    public List<ImageView> pageIndicators = new ArrayList<>();
    public AutoHeightViewPager viewPager;
    public EditText devNameEdit;
    public ButtonCheck clearButton;
    public RecyclerView roomRecycler;
    public RecyclerView sceneRecycler;
    public String sceneName = "";
    public RoomAdapter roomAdapter;
    public TextView allDayRecordText;
    public ImageView allDayRecordIcon;
    public TextView alarmRecordText;
    public ImageView alarmRecordIcon;
    public LinearLayout pageIndexLayout;
    public TextView alarmRecordTipsText;
    public TextView allDayRecordTipsText;
    public TextView noSdCardTips;
    public ConstraintLayout recordStateLayout;
    /**
     * True until the first ChannelTitle reply is parsed; after that, a ChannelTitle reply means
     * the title write finished and the dot matrix should be sent.
     */
    public boolean firstChannelTitle = true;
    public List<StorageInfoBean> storageInfos;
    public List<RecordParamBean> recordParams;
    public AlarmInfoBean alarmInfo;
    public NetWorkSetEnableVideo enableVideo;
    public String devSn;
    /**
     * Starts in alarm mode; handleRecordConfig may change it from the device's Mask, and the two
     * record layouts change it on tap.
     */
    public int recordMode = STREAM_ALARM_RECORD;

    private final static int STREAM_ALL_DAY_RECORD = 0;
    private final static int STREAM_ALARM_RECORD = 1;
    public LinearLayout allDayRecordLayout;
    public LinearLayout alarmRecordLayout;

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // Order matters: initViews assigns the page views (devNameEdit, roomRecycler and the rest)
        // that bindListeners and initRoomList use.
        setContentView(R.layout.activity_set_devname);
        initViews();
        bindListeners();
        initRoomList();
    }

    /**
     * Only on Android 10 or later, for low-power current devices, and only without overlay
     * permission. It shows one of two confirm dialogs, chosen by the local_support_bg_pop_windows
     * preference; both open the permission settings.
     */
    public final void showBgPopupTips() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (DeviceCapabilityHelper.isLowPowerDevice(DataCenter.getInstance().getCurDevType())) {
                if (!PermissionChecker.canDrawOverlays(this)) {
                    // 后台弹出权限
                    if (PreferenceHelper.getInstance(this).getBoolean("local_support_bg_pop_windows", false)) {
                        CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Permission_Bg_pop_up_tips") + "\n"
                                        + FunSDK.TS("TR_Common_privacy_permission_popup_tips"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ScreenUtils.openPermissionSettings(SetDevNameActivity.this);
                                    }
                                }
                                , null
                        );
                    } else {
                        // 显示悬浮框权限
                        CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Permission_Display_Pop_Up_tips") + "\n"
                                        + FunSDK.TS("TR_Common_privacy_permission_popup_tips"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ScreenUtils.openPermissionSettings(SetDevNameActivity.this);
                                    }
                                }
                                , null
                        );
                    }
                }
            }
        }
    }

    /**
     * Reads the first record entry's first Mask cell. For example, a Mask of "7" selects alarm
     * mode with the alarm view highlighted; any other value selects all-day mode.
     */
    public final void handleRecordConfig() {
        getProgressDialog().dismiss();
        if (recordParams != null) {
            recordParams.get(0).RecordMode = "ConfigRecord";
            String mask = recordParams.get(0).Mask[0][0];
            if (DataDecoder.stringToInt(mask) == 7) {
                recordMode = STREAM_ALARM_RECORD;
                updateRecordModeView(true);
            } else {
                recordMode = STREAM_ALL_DAY_RECORD;
                updateRecordModeView(false);
            }
        }
    }

    /**
     * Called after each parsed StorageInfo reply. StorageInfo is requested both in initViews and
     * in requestDeviceConfigs, so this can run twice; firstStorageReport keeps the SD card event
     * to one report.
     */
    public final void updateRecordState() {
        LoadingDialogHelper.getInstance(this).dismiss();
        int recordState = getStorageStatus();
        switch (recordState) {
            case 0: // 存在SD卡
                // Status 0 also covers a missing storage list, so the record layout can appear
                // with no storage info at all; AOV devices keep it hidden.
                if (!isAovMode(getSn())) {
                    recordStateLayout.setVisibility(View.VISIBLE);
                }
                noSdCardTips.setVisibility(View.GONE);
                if (firstStorageReport) {
                    firstStorageReport = false;
                    new EventTracker(EventCode.ADD_DEVICE_SD_CARD)
                            .put("total_size", getTotalStorageSize() + "")
                            .report();
                }
                break;

            // Status 1 (zero capacity) and status 2 (a partition with a nonzero Status) are
            // treated alike: no record choice, and the no-SD tip is shown.
            case 1:
            case 2:
                recordStateLayout.setVisibility(View.GONE);
                noSdCardTips.setVisibility(View.VISIBLE);
                if (firstStorageReport) {
                    firstStorageReport = false;
                    new EventTracker(EventCode.ADD_DEVICE_SD_CARD)
                            .put("total_size", "0")
                            .report();
                }
                break;
        }
    }

    public boolean firstStorageReport = true;

    /**
     * Finds the device whose decoded st_0_Devmac equals the SN, writes the name into its
     * st_1_Devname and pushes the struct through SysChangeDevInfo. Returning early on an empty
     * list or a null SN also skips saveRecordSettings, so the add flow stops here in that case.
     */
    public void saveDevName(String devname) {
        List<SDBDeviceInfo> devList = DataCenter.getInstance().getDevList();
        if (devList == null || devList.isEmpty() || getSn() == null) {
            return;
        }
        SDBDeviceInfo sdbDevice = null;
        for (SDBDeviceInfo item : devList) {
            if (item == null || getSn() == null) {
                continue;
            }
            if (getSn().equals(DataDecoder.bytesToString(item.st_0_Devmac))) {
                sdbDevice = item;
                break;
            }
        }
        if (sdbDevice != null) {
            DataDecoder.copyString(sdbDevice.st_1_Devname, devname);
            FunSDK.SysChangeDevInfo(getHandle(), DataDecoder.structToBytes(sdbDevice), "", "", 0);
        }
        // With zero storage capacity, the record settings are written only after the user
        // dismisses the tip through its button.
        if (getStorageStatus() == 1) {
            // 没有SD卡
            CommonDialogs.showTipDialog(this, FunSDK.TS("TR_No_SD_Card_Could_Buy_Cloud_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveRecordSettings();
                }
            });
        } else {
            saveRecordSettings();
        }
    }

    /**
     * Adds up TotalSpace over all storage entries, counting only partitions with Status 0 and
     * DirverType 0, 4 or 5. For example, a type 0 partition of "100" plus a type 1 partition of
     * "50" gives 100. Any exception ends the loop and returns the sum so far.
     */
    public long getTotalStorageSize() {
        long totalStorage = 0;
        if (storageInfos == null || storageInfos.size() == 0) {
            return 0;
        }
        try {
            for (StorageInfoBean storage : storageInfos) {
                // The bound is the smaller of PartNumber and the list size, so a PartNumber larger
                // than the list cannot index past its end.
                for (int i = 0; i < storage.PartNumber && i < storage.Partition.size(); i++) { // 分区数
                    StorageInfoBean.Partition partition = storage.Partition.get(i);
                    if (partition != null && partition.Status == 0) {
                        long driverType = partition.DirverType;
                        long sizeTotal = DataDecoder.stringToLong(partition.TotalSpace);
                        if (driverType == 0 || driverType == 5 || driverType == 4) {
                            totalStorage += sizeTotal;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return totalStorage;
    }

    /**
     * Scene grid on the second page; a tap records the chosen label in sceneName and reports it,
     * without touching the name field.
     */
    public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneViewHolder> {

        public String[] scenes = {
                FunSDK.TS("TR_Ai_Service_Elderly"), // 老人
                FunSDK.TS("TR_Ai_Service_Child"),   // 小孩
                FunSDK.TS("TR_ALARM_PET"),          // 宠物
                FunSDK.TS("TR_Scene_Select_Office"),// 办公场所
                FunSDK.TS("TR_IOT_Others"),         // 其他
        };

        /**
         * Index of the highlighted scene; -1 means none, and every bind compares against it to
         * choose the highlighted or plain style.
         */
        public int selectedPosition = -1;

        @Override
        public void onBindViewHolder(SceneViewHolder holder, int position) {
            holder.button.setText(scenes[position]);
            if (selectedPosition == position) {
                holder.button.setBackgroundResource(R.drawable.conner_20_theme_stroke_wihte);
                holder.button.setTextColor(getColor(R.color.theme_color));
            } else {
                holder.button.setBackgroundResource(R.drawable.conner_20_gray_stroke_white);
                holder.button.setTextColor(getColor(R.color.default_normal_text_color));
            }
        }

        @Override
        public SceneViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_default_dev_name, null);
            return new SceneViewHolder(root);
        }

        @Override
        public int getItemCount() {
            return scenes.length;
        }

        public class SceneViewHolder extends RecyclerView.ViewHolder {

            public BtnColorBK button;

            public SceneViewHolder(View root) {
                super(root);
                button = root.findViewById(R.id.btn_default_dev_name);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        // getAdapterPosition can be -1 while the layout is pending, so the tap is
                        // ignored unless the index falls inside scenes.
                        if (position >= 0 && position < scenes.length) {
                            selectedPosition = position;
                            sceneName = scenes[position];
                            notifyDataSetChanged();

                            new EventTracker(EventCode.ADD_DEVICE_SELECT_SCENE)
                                    .put("scene", "" + button.getText().toString())
                                    .report();
                        }
                    }
                });
                // Returning false leaves the touch unconsumed, so the click listener above still
                // fires.
                button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Preset room names on the first page; a tap copies the label into the name field and moves to
     * the scene page.
     */
    public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.RoomViewHolder> {

        public String[] rooms = {
                FunSDK.TS("TR_Living_Room"), // 客厅
                FunSDK.TS("TR_Bedroom_I"),   // 主卧室
                FunSDK.TS("TR_Bedroom_II"),   //次卧室
                FunSDK.TS("TR_Study_Room"),   // 书房
                FunSDK.TS("TR_Doorway"),   // 门口
                FunSDK.TS("TR_Corridor"),   // 走廊
                FunSDK.TS("TR_Garage"),   // 车库
                FunSDK.TS("TR_Balcony"),  // 阳台
        };

        public int selectedPosition = -1;

        @Override
        public void onBindViewHolder(RoomViewHolder holder, int position) {
            holder.button.setText(rooms[position]);
            if (selectedPosition == position) {
                holder.button.setBackgroundResource(R.drawable.conner_20_theme_stroke_wihte);
                holder.button.setTextColor(getColor(R.color.theme_color));
            } else {
                holder.button.setBackgroundResource(R.drawable.conner_20_gray_stroke_white);
                holder.button.setTextColor(getColor(R.color.default_normal_text_color));
            }
        }

        @Override
        public RoomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_default_dev_name, null);
            return new RoomViewHolder(root);
        }

        @Override
        public int getItemCount() {
            return rooms.length;
        }

        public void clearSelection() {
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        public class RoomViewHolder extends RecyclerView.ViewHolder {

            public Button button;

            public RoomViewHolder(View root) {
                super(root);
                button = root.findViewById(R.id.btn_default_dev_name);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        // selectedPosition is set before the bounds check, so an out-of-range tap
                        // clears the highlight without changing the text.
                        selectedPosition = position;
                        if (position >= 0 && position < rooms.length) {
                            devNameEdit.setText(rooms[position]);
                        }
                        notifyDataSetChanged();
                        // Page 1 is the scene page built second in initPageViews.
                        viewPager.setCurrentItem(1);

                    }
                });
                button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });
            }
        }
    }

    /**
     * For devices passing isRecordSupported, only NetWork.SetEnableVideo is fetched; other devices
     * fetch Record and Detect.MotionDetect. StorageInfo is fetched in both cases. The loading
     * dialog is dismissed by updateRecordState, by the Record reply, or by a second StorageInfo
     * failure.
     */
    public final void requestDeviceConfigs() {
        if (isRecordSupported()) {
            FunSDK.DevGetConfigByJson(getHandle(), getSn(), "NetWork.SetEnableVideo", 1024, -1, 8000, 0);
        } else {
            FunSDK.DevGetConfigByJson(getHandle(), getSn(), "Record", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigByJson(getHandle(), getSn(), "Detect.MotionDetect", 1024, 0, 8000, 0);
        }
        FunSDK.DevGetConfigByJson(getHandle(), getSn(), "StorageInfo", 1024, -1, 8000, 0);
        LoadingDialogHelper.getInstance(this).show();
    }

    /**
     * 0: 正常或无存储信息
     * 1: 存量为0
     * 2: 存量异常
     */
    public final int getStorageStatus() {
        // Only the first storage entry is examined. Any partition with a nonzero Status returns 2
        // at once. Otherwise TotalSpace values are summed: partitions of "0" and "0" give 1, and
        // any positive total gives 0.
        if (storageInfos == null || storageInfos.isEmpty()) {
            return 0;
        }
        StorageInfoBean storage = storageInfos.get(0);
        if (storage == null) {
            return 0;
        }
        int totalStorage = 0;
        for (int i = 0; i < storage.PartNumber && i < storage.Partition.size(); i++) {
            StorageInfoBean.Partition partition = storage.Partition.get(i);
            if (partition != null) {
                if (partition.Status != 0) {
                    return 2;
                } else {
                    totalStorage += DataDecoder.stringToLong(partition.TotalSpace);
                }
            }
        }
        if (totalStorage == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * A wide screen gets a 4-column room grid, others 3. For record-capable devices that are not
     * AOV, the two record option labels, tips and top icons are filled in. Calls
     * requestDeviceConfigs, so the device replies start arriving after this point.
     */
    public final void initRoomList() {
        roomAdapter = new RoomAdapter();
        roomRecycler.setAdapter(roomAdapter);
        // 判断屏幕宽度，并根据屏幕宽度动态设置 RecyclerView 的列数
        if (NetworkUtils.isWideScreen(this)) {
            roomRecycler.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        } else {
            roomRecycler.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        }
        requestDeviceConfigs();

        if (isRecordSupported()) {
            if (isAovMode(getSn())) {
                findViewById(R.id.llRecordTitle).setVisibility(View.INVISIBLE);
                recordStateLayout.setVisibility(View.GONE);
            } else {
                // 报警录像
                alarmRecordText.setText(FunSDK.TS("TR_Record_Close"));
                Drawable alarmRecordDrawable = getDrawable(R.drawable.set_video_icon_recording);
                // setCompoundDrawables draws nothing without bounds, so the drawable's intrinsic
                // minimum size is set first.
                alarmRecordDrawable.setBounds(0, 0, alarmRecordDrawable.getMinimumWidth(), alarmRecordDrawable.getMinimumHeight());
                alarmRecordText.setCompoundDrawables(null, alarmRecordDrawable, null, null);
                alarmRecordTipsText.setText(FunSDK.TS("TR_deviceNotRecord"));

                // 全天录像
                allDayRecordText.setText(FunSDK.TS("record_alarm"));
                allDayRecordTipsText.setText(FunSDK.TS("TR_deviceChangeRecording"));
                Drawable allDayRecordDrawable = getDrawable(R.drawable.set_video_icon_event);
                allDayRecordDrawable.setBounds(0, 0, allDayRecordDrawable.getMinimumWidth(), allDayRecordDrawable.getMinimumHeight());
                allDayRecordText.setCompoundDrawables(null, allDayRecordDrawable, null, null);
            }
        }
        initSceneList();
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back in the title bar has the same effect as onBackPressed: log out of the
                // device, open MainActivity and close the other activities.
                FunSDK.DevLogout(getHandle(), getSn(), 0);
                turnToActivity(MainActivity.class);
                MyApplication.getInstance().finishOtherActivities(MainActivity.class.getSimpleName());
            }
        });
        clearButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck view, boolean bChecked) {
                devNameEdit.setText("");
                // Clearing the text also removes the room highlight, so the grid never shows a
                // room that no longer matches the field.
                roomAdapter.clearSelection();
                return false;
            }
        });
        devNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the cleaned text fires this watcher again; the second pass finds no & or
                // % and goes on to set the filter and button visibility.
                if (s.toString().contains("&") || s.toString().contains("%")) {
                    String result = s.toString().replace("&", "").replace("%", "");
                    devNameEdit.setText(result);
                }
                // Non-ASCII text is capped at 21 characters and ASCII at 32, matching the checks
                // onClick2 makes before sending the name. The filter limits later edits, not text
                // already present.
                if (!AccountValidator.isAsciiText(s.toString())) {
                    devNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(21)});
                } else {
                    devNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
                }
                if (StringUtils.isStringNULL(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        alarmRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 全天录像
                recordMode = STREAM_ALL_DAY_RECORD;
                // Passing false leaves alarmRecordLayout selected with its icon shown; passing
                // true selects allDayRecordLayout.
                updateRecordModeView(false);
                new EventTracker(EventCode.CLICK_ADD_DEVICE_ALL_DAY_RECORD)
                        .report();
            }
        });
        allDayRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 报警录像
                recordMode = STREAM_ALARM_RECORD;
                updateRecordModeView(true);
                new EventTracker(EventCode.CLICK_ADD_DEVICE_ALARM_RECORD)
                        .report();
            }
        });
        // The activity is the listener; BaseActivity routes the click to onClick2.
        okButton.setOnClickListener(this);
    }

    public final void initSceneList() {
        sceneRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        sceneRecycler.setAdapter(new SceneAdapter());
    }


    public final void initViews() {
        // originalDevName must be read before initPageViews, which puts it into the name field.
        originalDevName = DataCenter.getInstance().getCurDevName();
        titleBar = findViewById(R.id.devname_title);
        okButton = findViewById(R.id.ok_btn);
        osdText = findViewById(R.id.osd_tv);
        okButton = findViewById(R.id.ok_btn);
        osdText = findViewById(R.id.osd_tv);
        addSuccessText = findViewById(R.id.tv_add_success);
        addSuccessText.setText(FunSDK.TS("add_success") + "!");
        viewPager = findViewById(R.id.viewPager);
        pageIndexLayout = findViewById(R.id.llPageIndex);
        // initPageViews assigns devNameEdit, so setHint below depends on it running first.
        initPageViews();

        allDayRecordText = findViewById(R.id.tvAllDayRecord);
        allDayRecordIcon = findViewById(R.id.ivAllDayRecord);
        alarmRecordText = findViewById(R.id.tvAlarmRecord);
        alarmRecordIcon = findViewById(R.id.ivAlarmRecord);
        noSdCardTips = findViewById(R.id.tvNoSdCardTips);
        alarmRecordTipsText = findViewById(R.id.tvAlarmRecordTips);
        allDayRecordTipsText = findViewById(R.id.tvAllDayRecordTips);
        allDayRecordLayout = findViewById(R.id.llAllDayReocrdTip);
        alarmRecordLayout = findViewById(R.id.llAlarmReocrdTip);
        recordStateLayout = findViewById(R.id.clRecordState);
        configData = new HandleConfigData<>();
        // A non-empty devId extra becomes the current device SN before getSn is used for the hint
        // and the requests below.
        if (this.getIntent() != null) {
            String devId = this.getIntent().getStringExtra("devId");
            if (ScreenUtils.isNotEmpty(devId)) {
                DataCenter.getInstance().setCurDevSn(devId);
            }
            boolean isShowAddSuccess = getIntent().getBooleanExtra("isShowAddSuccess", true);
            // isShowAddSuccess defaults to true; INVISIBLE rather than GONE keeps the header's
            // space reserved.
            addSuccessText.setVisibility(isShowAddSuccess ? View.VISIBLE : View.INVISIBLE);
        }
        // This hint is the name used when the user confirms an empty field.
        devNameEdit.setHint(ScreenUtils.getDefaultDevName(getSn()));
        // 获取通道名（channelTitle）
        FunSDK.DevGetConfigByJson(getHandle(), getSn(), "AVEnc.VideoWidget", 1024, 0, 8000, 0);
        // 获取存储状态
        FunSDK.DevGetConfigByJson(getHandle(), getSn(), "StorageInfo", 1024, -1, 8000, 0);
    }

    @Override
    public void onClick2(int id) {
        if (id == R.id.ok_btn) {
            // 获取设备名称
            devName = devNameEdit.getText().toString().trim();
            // Double quotes and backslashes are removed, so the name cannot break the JSON config
            // built from it.
            devName = devName.replace("\"", "").replace("\\", "");
            if (ScreenUtils.isEmpty(devName)) {
                devName = (String) devNameEdit.getHint();
            }
            // If the hint is also empty, the else branch below shows a toast instead of saving.
            if (!ScreenUtils.isEmpty(devName)) {
                devSn = getSn();
                List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevList();
                if (devices != null && devices.size() > 0) {
                    for (SDBDeviceInfo deviceInfo : devices) {
                        // A name that matches another device's name with a different SN is
                        // rejected. Reusing this device's own current name is allowed.
                        if (devName.equals(deviceInfo.getDevName()) && !TextUtils.isEmpty(devSn)) {
                            if (!devSn.equals(deviceInfo.getSN())) {
                                ToastUtils.showToast(FunSDK.TS("Device_name_already_exists"));
                                return;
                            }
                        }
                    }
                }
                if (videoWidget != null && channelTitles != null) {
                    // The title is written into videoWidget before the length checks; a rejected
                    // name stays there until the next confirm overwrites it.
                    videoWidget.getChannelTitle().setName(devName);
                    if (AccountValidator.isAsciiText(devName) && devName.length() > 32) {
                        Toast.makeText(this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // For example, a 25-character non-ASCII name fails this check, and the toast
                    // formats 21 into the devname_null text.
                    if (!AccountValidator.isAsciiText(devName) && devName.length() > 21) {
                        Toast.makeText(this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                        return;
                    }
                    ProgressDialogHelper.show();
                    // Sizing the OSD view now fixes the width and height that the TitleDot step
                    // later turns into a dot matrix.
                    setOsdText(devName);
                    FunSDK.DevSetConfigByJson(getHandle(), getSn(), "AVEnc.VideoWidget",
                            configData.getSendData(getFullConfigName("AVEnc.VideoWidget"), videoWidget), 0, 8000, 0);
                } else {
                    saveDevName(devName);
                }
            } else {
                // Reached only when both the typed name and the hint are empty.
                Toast.makeText(this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds two pages: the name page (edit box, clear button, room grid) and the scene page. It
     * then adds one 5dp dot per page, with the first dot highlighted. Must run before
     * bindListeners and initRoomList, which use the views assigned here.
     */
    public final void initPageViews() {
        pageViews.clear();
        LinearLayout devSetNameLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_add_dev_set_name, null);
        devNameEdit = devSetNameLayout.findViewById(R.id.dev_name);
        clearButton = devSetNameLayout.findViewById(R.id.delete_input);
        roomRecycler = devSetNameLayout.findViewById(R.id.rv_defalut_dev_name);
        devNameEdit.setText(originalDevName);
        pageViews.add(devSetNameLayout);
        translateViews(devSetNameLayout);

        LinearLayout sceneLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_add_dev_set_scene, null);
        sceneRecycler = sceneLayout.findViewById(R.id.rv_defalut_dev_scene);
        pageViews.add(sceneLayout);
        translateViews(sceneLayout);

        pageIndexLayout.removeAllViews();
        pageIndicators.clear();
        // One indicator per page keeps pageIndicators index-aligned with pageViews, which
        // onPageSelected relies on.
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(this);

            // 创建布局参数并设置边距
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ScreenUtils.dp2px(this, 5), // 宽度为 5dp
                    ScreenUtils.dp2px(this, 5) // 高度为 5dp
            );
            layoutParams.leftMargin = ScreenUtils.dp2px(this, 2);  // 设置左边距为 2dp
            layoutParams.rightMargin = ScreenUtils.dp2px(this, 2); // 设置右边距为 2dp
            imageView.setLayoutParams(layoutParams);

            if (i == 0) {
                imageView.setImageResource(R.drawable.shape_theme_25);
            } else {
                imageView.setImageResource(R.drawable.shape_bg_eaedf5_round_10);
            }
            pageIndexLayout.addView(imageView);
            pageIndicators.add(imageView);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Repaints every dot: the selected page gets the theme shape and the rest the grey
                // shape.
                for (int j = 0; j < pageIndicators.size(); j++) {
                    ImageView imageView = pageIndicators.get(j);
                    if (j == i) {
                        imageView.setImageResource(R.drawable.shape_theme_25); // 当前页面指示器
                    } else {
                        imageView.setImageResource(R.drawable.shape_bg_eaedf5_round_10); // 其他页面指示器
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves the prebuilt views in pageViews; each view is added on instantiate, returned as its
     * own key, and removed on destroy. Declared as a field, so it exists before initPageViews
     * assigns it to the pager.
     */
    public PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returning the view itself is what lets isViewFromObject match by identity.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    };

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        System.out.println("msg.what-->" + msg.what + "msg.arg1-->" + msg.arg1);
        // 5128 handles get-config replies, 5129 set-config replies and 5131 DevCmdGeneral replies.
        // The config or command name in msgContent.str decides which branch acts.
        switch (msg.what) {
            case 5128: {
                // 获取配置结果
                ProgressDialogHelper.dismiss();
                // An empty successful reply leaves this case before any of the per-config branches
                // below are checked.
                if (msg.arg1 >= 0 && msgContent.pData == null) {
                    break;
                }
                // A parsed VideoWidget triggers a read of the channel titles, whose reply lands in
                // the 5131 ChannelTitle branch with firstChannelTitle still true.
                if (msg.arg1 >= 0 && "AVEnc.VideoWidget".equals(msgContent.str)) {
                    if (configData.getDataObj(DataDecoder.bytesToString(msgContent.pData), VideoWidgetBean.class)) {
                        videoWidget = (VideoWidgetBean) configData.getObj();
                        FunSDK.DevCmdGeneral(getHandle(), getSn(), 1048, "ChannelTitle", -1, 8000, null, -1, 0);
                    }
                }
                if ("StorageInfo".equals(msgContent.str)) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData<List<StorageInfoBean>> handleConfigData = new HandleConfigData<>();
                        String data = DataDecoder.bytesToString(msgContent.pData);
                        if (handleConfigData.getDataObj(data, StorageInfoBean.class)) {
                            this.storageInfos = handleConfigData.getObj();
                            if (this.storageInfos == null) {
                                // A parse that yields no list ends the handler, skipping the
                                // Record and MotionDetect checks for this message.
                                return 0;
                            }
                            updateRecordState();
                        }
                    } else if (msg.arg1 < 0) {
                        // 获取数据失败 重试一次
                        if (msgContent.seq == 0) {
                            // The first request uses seq 0, so one failure triggers one retry with
                            // seq 1. A failure of that retry only dismisses the loading dialog.
                            FunSDK.DevGetConfigByJson(getHandle(), getSn(), "StorageInfo", 1024, -1, 8000, 1);
                        } else {
                            LoadingDialogHelper.getInstance(this).dismiss();
                        }
                    }
                }
                if ("Record".equals(msgContent.str)) {
                    LoadingDialogHelper.getInstance(this).dismiss();
                    if (msg.arg1 >= 0) {
                        HandleConfigData<List<RecordParamBean>> handleConfigData = new HandleConfigData<>();
                        String data = DataDecoder.bytesToString(msgContent.pData);
                        if (handleConfigData.getDataObj(data, RecordParamBean.class)) {
                            recordParams = handleConfigData.getObj();
                            // recordParams is set before handleRecordConfig, which reads its first
                            // entry.
                            handleRecordConfig();
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str,
                        "Detect.MotionDetect")) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData<AlarmInfoBean> configData = new HandleConfigData<>();
                        String data = DataDecoder.bytesToString(msgContent.pData);
                        if (configData.getDataObj(data, AlarmInfoBean.class)) {
                            alarmInfo = configData.getObj();
                            // Push enabling runs first and sends its own MotionDetect write; the
                            // overlay-permission tip follows.
                            enableMotionPush();
                            showBgPopupTips();
                        }
                    } else {
                        // Same single-retry rule as StorageInfo, but a second failure does nothing
                        // further.
                        if (msgContent.seq == 0) {
                            FunSDK.DevGetConfigByJson(getHandle(), getSn(), "Detect.MotionDetect", 1024, 0, 8000, 1);
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "NetWork.SetEnableVideo")) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData<NetWorkSetEnableVideo> configData = new HandleConfigData<>();
                        String data = DataDecoder.bytesToString(msgContent.pData);
                        if (configData.getDataObj(data, NetWorkSetEnableVideo.class)) {
                            enableVideo = configData.getObj();
                            // Always shows alarm mode, whatever Enable the device reported;
                            // recordMode stays at its current value.
                            updateRecordModeView(true);
                        }
                    }
                }
            }
            break;
            case 5131: {
                // 通道名及字符点阵结果
                if ("ChannelTitle".equals(msgContent.str)) {
                    // First ChannelTitle reply: keep the list and size the OSD view to the current
                    // title.
                    if (firstChannelTitle) {
                        if (msg.arg1 >= 0 && msgContent.pData != null &&
                                configData.getDataObj(DataDecoder.bytesToString(msgContent.pData), String.class)) {
                            channelTitles = (List<String>) configData.getObj();
                            firstChannelTitle = false;
                            setOsdText(channelTitles.get(0));
                        }
                    } else {
                        // Later ChannelTitle replies follow the title write from 5129. On success,
                        // the text rendered in osdText is sent as a TitleDot dot matrix; on
                        // failure, the flow goes straight to saving the name.
                        if (msg.arg1 >= 0) {
                            byte[] titleData = ScreenUtils.getTextDotData(osdText);
                            // A null dot buffer leaves the handler here, so saveDevName is not
                            // reached on this path.
                            if (titleData == null) break;
                            titleDot = new SDK_TitleDot(osdText.getWidth(), osdText.getHeight());
                            DataDecoder.copyBytes(titleDot.st_3_pDotBuf, titleData);
                            titleDot.st_0_width = (short) osdText.getWidth();
                            titleDot.st_1_height = (short) osdText.getHeight();
                            FunSDK.DevCmdGeneral(getHandle(), getSn(), 1050, "TitleDot", 1024,
                                    8000, DataDecoder.structToBytes(titleDot), -1, 0);
                        } else {
                            saveDevName(devName);
                        }
                    }
                } else if (msgContent.str.equals("TitleDot")) {
                    // The TitleDot reply, success or failure, continues the chain into
                    // saveDevName.
                    saveDevName(devName);

                }

            }
            break;
            case 5005: {
                // Any 5005 message posts a MessageEvent with code 2 and this SN, whatever arg1
                // holds.
                EventBus.getDefault().post(new MessageEvent(2, getSn()));
            }
            break;
            case 5129: {
                // 设置配置结果
                if (msg.arg1 >= 0 && msgContent.pData != null) {
                    // After the VideoWidget write succeeds, the new name goes into slot 0 of the
                    // channel titles and is sent back; its reply is the second ChannelTitle case
                    // above.
                    if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                        if (channelTitles != null) {
                            channelTitles.set(0, devName);
                            FunSDK.DevCmdGeneral(getHandle(), getSn(), 1048,
                                    "ChannelTitle", -1, 8000,
                                    configData.getSendData("ChannelTitle",
                                            channelTitles).getBytes(), -1, 0);
                        }
                    } else if ("Record".equals(msgContent.str) || "NetWork.SetEnableVideo".equals(msgContent.str)) {
                        // A successful Record or SetEnableVideo write is the final step of the add
                        // flow.
                        finishAddDevice();
                    }
                } else {
                    if ("Record".equals(msgContent.str) || "NetWork.SetEnableVideo".equals(msgContent.str)) {
                        // A failed record write still completes the add, so the user is never left
                        // on this screen by it.
                        finishAddDevice();
                    } else if (!StringUtils.contrast(msgContent.str, "Detect.MotionDetect")) {
                        // Any other failed write except Detect.MotionDetect, including
                        // AVEnc.VideoWidget, falls back to saving the name without the OSD update.
                        saveDevName(devName);
                    }
                }
            }
            break;
            default:
                break;
        }
        return 0;
    }

    /**
     * AOV is assumed when the device reports the OtherFunction/AovMode ability or when the local
     * sn + "aov_dev" flag is set.
     */
    public final boolean isAovMode(String sn) {
        return FunSDK.GetDevAbility(sn, "OtherFunction/AovMode") > 0
                || PreferenceHelper.getInstance(this).getBoolean(sn + "aov_dev", false);
    }

    public final boolean isRecordSupported() {
        // True exactly when the device's type counts as low power; requestDeviceConfigs and
        // initRoomList use it to choose the SetEnableVideo path.
        return DeviceCapabilityHelper.isLowPowerDevice(DataCenter.getInstance().getDevType(getSn()));
    }

    /**
     * Does nothing unless push is enabled in the app. Otherwise it marks push as on for this SN in
     * preferences and subscribes using the typed name, or the SN when the field is blank. It then
     * turns on the motion alarm and its message flag; that write uses seq -1.
     */
    public final void enableMotionPush() {
        if (DataCenter.getInstance().isPushEnabled(this)) {
            PreferenceHelper.getInstance(this).putBoolean("device_push_" + getSn(), true);
            PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getSn(), 2);

            String devNameStr = devNameEdit.getText().toString().trim();
            if (StringUtils.isStringNULL(devNameStr)) {
                devNameStr = getSn();
            }
            new AlarmDeviceManager(this, this).subscribe(getSn(), devNameStr, 0);
            if (alarmInfo != null) {
                alarmInfo.Enable = true;
                alarmInfo.EventHandler.MessageEnable = true;
                FunSDK.DevSetConfigByJson(getHandle(), getSn(), "Detect.MotionDetect",
                        HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08", alarmInfo),
                        0, 8000, -1);
            }
        }
    }

    /**
     * Changes the same alarmInfo object that enableMotionPush may already have changed, so this
     * write also carries those flags.
     */
    public final void enableMotionRecord() {
        if (alarmInfo != null) {
            alarmInfo.EventHandler.RecordEnable = true;
            String sendParam = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0),
                    "0x08", alarmInfo);
            FunSDK.DevSetConfigByJson(getHandle(), getSn(), "Detect.MotionDetect",
                    sendParam, 0, 8000, 0);
        }
    }

    /**
     * Prefers the Record path, then the SetEnableVideo path; if neither config arrived, the add
     * finishes at once.
     */
    public final void saveRecordSettings() {
        LoadingDialogHelper.getInstance(this).show();
        if (recordParams != null) {
            for (RecordParamBean record : recordParams) {
                record.RecordMode = "ConfigRecord";
                // All 7 day rows get one full-day time section. For example, alarm mode writes
                // Mask "7" in each row's first slot; all-day mode writes "6".
                for (int i = 0; i < 7; i++) {
                    record.Mask[i][0] = DataDecoder.intToString(recordMode == STREAM_ALARM_RECORD ? 7 : 6);
                    record.TimeSection[i][0] = "1 00:00:00-24:00:00";
                }
            }
            enableMotionRecord();
            // saveRecordParams sends Record; its 5129 reply, success or failure, ends in
            // finishAddDevice.
            saveRecordParams();
        } else if (enableVideo != null) {
            // Video is enabled only in alarm mode; in all-day mode Enable is false.
            enableVideo.Enable = recordMode == STREAM_ALARM_RECORD ? true : false;
            String sendParam = HandleConfigData.getSendData("NetWork.SetEnableVideo", "0x08", enableVideo);
            FunSDK.DevSetConfigByJson(getHandle(), getSn(), "NetWork.SetEnableVideo",
                    sendParam, -1, 8000, 0);
        } else {
            finishAddDevice();
        }
    }

    public final void saveRecordParams() {
        if (recordParams != null) {
            String sendParam = HandleConfigData.getSendData("Record", "0x08",
                    recordParams);
            getProgressDialog().show(FunSDK.TS("Saving"));
            FunSDK.DevSetConfigByJson(getHandle(), getSn(), "Record",
                    sendParam, -1, 8000, 0);
        }
    }

    /**
     * true selects allDayRecordLayout and shows its icon; false selects alarmRecordLayout and
     * shows its icon. Each call sets both layouts so exactly one is selected.
     */
    public void updateRecordModeView(boolean isAlarmRecord) {
        if (isAlarmRecord) {
            alarmRecordLayout.setSelected(false);
            alarmRecordIcon.setVisibility(View.GONE);
            allDayRecordLayout.setSelected(true);
            allDayRecordIcon.setVisibility(View.VISIBLE);
        } else {
            alarmRecordLayout.setSelected(true);
            alarmRecordIcon.setVisibility(View.VISIBLE);
            allDayRecordLayout.setSelected(false);
            allDayRecordIcon.setVisibility(View.GONE);
        }
    }

    //设置OSD字符
    public final void setOsdText(String devname) {
        // Width is rounded up to a multiple of 8 for the dot matrix. For example, a measured 53.4
        // gives an integer of 53 with remainder 5, so the width becomes (int)(53.4 + 3) = 56; a
        // measured 48 stays 48.
        osdText.setText(devname);
        float width = osdText.getPaint().measureText(devname);
        int iWidth = (int) width;
        int mod = iWidth % 8;
        if (mod != 0) {
            osdText.setWidth((int) (width + 8 - mod));
        } else {
            osdText.setWidth(iWidth);
        }
        findViewById(R.id.osd_tv).requestLayout();
    }

    /**
     * Shared end of the flow: close the progress dialog, show the success toast, log out of the
     * device and return to MainActivity as the only activity left.
     */
    public final void finishAddDevice() {
        ProgressDialogHelper.dismiss();
        Toast.makeText(SetDevNameActivity.this, FunSDK.TS("Add_dev_s"),
                Toast.LENGTH_SHORT).show();
        FunSDK.DevLogout(getHandle(), getSn(), 0);
        turnToActivity(MainActivity.class);
        MyApplication.getInstance().finishOtherActivities(MainActivity.class.getSimpleName());
    }

    @Override
    public void onBackPressed() {
        // The base handler runs before the logout and navigation, which match the title bar's back
        // button.
        super.onBackPressed();
        FunSDK.DevLogout(getHandle(), getSn(), 0);
        turnToActivity(MainActivity.class);
        MyApplication.getInstance().finishOtherActivities(MainActivity.class.getSimpleName());
    }
}
