/*
 * Plays one video or picture chosen by intent extras in a single-window player: a local path, an
 * alarm file from the cache, or a cloud file (with its play URL). An auto-hiding title bar and
 * seek bar surround the player. initActivity reads the extras and, when a path exists, builds the
 * controls before creating a VideoPlayer that is prepared on a background thread; onPrepared then
 * binds it to MultiWinLayout and starts playback. Player callbacks drive the play button and seek
 * bar, while seeking keeps time updates from overwriting a user drag. Fish-eye frames, rotation
 * and SDK messages all call updateFishEyeLayout. Local files can be saved to the album, and cloud
 * files can be downloaded or deleted through a menu.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import api.ApiFactory;
import api.CloudApi;

import base.BaseActivity2;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.data.EventReload;
import com.sydevia.data.H5DownloadFileBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.ActionMenu;
import com.sydevia.widget.MultiWinLayout;

import app.common.DeniedPermissionFinder;
import app.common.DensityUtils;
import app.common.FileUtils2;
import app.common.MediaScanner;
import app.common.ToastUtils;

import app.dorlario.ControlsHelper;

import wc.FishEyeFrameSource;

import java.util.Date;
import java.util.HashMap;

import listener.DeviceSelectListener;
import listener.OnFrameListener;
import om.PlayerListener;

import loading.LoadingDialogHelper;

import media.VideoPlayer;

import permission.PermissionResult;

import app.storage.StorageManager;

import ib.DateFormatter;
import util.PreferenceHelper;
import ib.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Response;

/**
 * 视频播放
 */
public class LocalVideoActivity extends BaseActivity2 implements MultiWinLayout.OnWindowSelectListener, PlayerListener, OnFrameListener, ButtonCheck.ButtonCheckListener, DeviceSelectListener {
    public XTitleBar titleBar;
    public ButtonCheck playButton;

    public FrameLayout wndLayout;//播放的view
    public VideoPlayer player;
    public SeekBar bottomSeekBar;
    /**
     * True from the first user drag until onStopTrackingTouch seeks; while set, onPlayTimeUpdate
     * returns early so playback time does not pull the thumb back under the finger.
     */
    public boolean seeking;
    /**
     * Comes from the "filePath" extra unless a cloud bean arrives, in which case it holds the
     * bean's play URL; its suffix (.jpg, .fvideo, .mp4) decides the bottom bar, the save target
     * and the play button reset.
     */
    public String filePath;
    public ControlsHelper controlsHelper;

    public MultiWinLayout multiWinLayout;

    /**
     * Chooses the video height and ratio in updateFishEyeLayout; set in initPlayer and on every
     * configuration change.
     */
    public boolean landscape;
    public H5DownloadFileBean fileBean;
    /**
     * True only when a "data" bean is passed. It switches the right title button to the cloud
     * menu, forces the bottom bar on and is passed to prepare.
     */
    public boolean cloudSource;

    public boolean isAlarmPicVideo;

    /**
     * When true, onPlayTimeUpdate reads the player position directly instead of parsing the time
     * strings.
     */
    public boolean isM3u8 = false;
    public boolean showBottomBar;

    /**
     * Built on the first showMoreMenu call and reused afterwards.
     */
    public ActionMenu menuDialog;

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionResult(boolean isGranted, PermissionResult result) {

    }

    /**
     * Acts only on the storage or media-video permission that the right title button requests for
     * non-cloud files.
     */
    @Override
    public void onPermissionGranted(PermissionResult result) {
        if (StringUtils.contrast(Manifest.permission.WRITE_EXTERNAL_STORAGE, result.permission)
                || StringUtils.contrast(Manifest.permission.READ_MEDIA_VIDEO, result.permission)) {
            // Alarm files are copied into the device's own picture or video folder by swapping the
            // cachePath prefix. For example, cachePath + "/a.jpg" becomes the device picture path
            // + "/a.jpg". If filePath does not contain cachePath, replace leaves it unchanged, the
            // target is the source and the already-saved toast shows.
            if (isAlarmPicVideo) {
                String originPath = filePath;
                boolean isJpg = originPath.endsWith(".jpg");
                String targetPath;
                String devId = getIntent().getStringExtra("devId");
                if (isJpg) {
                    targetPath = originPath.replace(MyApplication.cachePath, MyApplication.getDevicePicturePath(devId));
                } else {
                    targetPath = originPath.replace(MyApplication.cachePath, MyApplication.getDeviceVideoPath(devId));
                }

                //先判断是否已经保存
                if (FileUtils2.isFileExists(targetPath)) {
                    Toast.makeText(LocalVideoActivity.this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
                } else if (FileUtils2.copyFile(filePath, targetPath)) {
                    Toast.makeText(LocalVideoActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    // 刷新到相册
                    if (isJpg) {
                        // The media scan is run after a successful copy, so the new file appears
                        // in the gallery.
                        MediaScanner.getInstance().scanImage(0, targetPath);
                    } else {
                        MediaScanner.getInstance().scanVideo(0, targetPath);
                    }

                } else {
                    Toast.makeText(LocalVideoActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Other files go through StorageManager, and the confirm dialog is shown only when
                // it returns a non-empty saved path.
                String path = filePath.endsWith(".jpg") ? StorageManager.copyImageToGallery(this, filePath) : StorageManager.saveVideo(this, filePath);
                if (!StringUtils.isStringNULL(path)) {
                    CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
                }
            }
        }
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lcoal_video);
        // A cloud bean takes priority: its play URL replaces this extra, and its m3u8 flag is
        // copied.
        filePath = getIntent().getStringExtra("filePath");
        fileBean = (H5DownloadFileBean) getIntent().getSerializableExtra("data");
        isAlarmPicVideo = getIntent().getBooleanExtra("isAlarmPicVideo", false);
        if (fileBean != null) {
            isM3u8 = fileBean.isM3u8();
            cloudSource = true;
            filePath = fileBean.getPlayUrl();
        }
        // With no path, the title bar and player are never set up, and player stays null, so
        // onDestroy skips the release.
        if (StringUtils.isStringNULL(filePath)) {
            return;
        }

        // The title bar must come first because it creates multiWinLayout, bottomSeekBar and
        // playButton, which onPrepared and the player callbacks use once the asynchronous prepare
        // in initPlayer finishes.
        initTitleBar();//初始化标题
        initPlayer();
        FUNSDK_ID = FunSDK.GetId(FUNSDK_ID, this);
    }

    @Override
    public void onViewTouch(View v, MotionEvent event) {
    }

    @Override
    public void onWndSelected(int index) {
    }

    @Override
    public void onWndChanged(int index, boolean isSingleWnd) {
    }

    @Override
    public void onPageChanged(int page) {
    }

    @Override
    public boolean onWndTouch(View v, MotionEvent event, boolean isMulti) {
        return false;
    }

    /**
     * Only event codes 0, 1 and 4 change the UI. Code 0 sets the seek bar maximum and right label
     * from the duration and sets the button to 1. Code 1 always sets it to 0. Code 4 sets it to 0
     * only for .fvideo, .mp4 or cloud sources. onButtonClick reads this value to choose between
     * resume and pause.
     */
    @Override
    public void onPlayerEvent(String sn, int channel, int code, int event) {
        if (player == null)
            return;
        switch (event) {
            case 0:
                bottomSeekBar.setMax(this.player.getDuration());
                TextView tv = findViewById(R.id.seekbar_right_tv);
                tv.setText(DateFormatter.formatTime(player.getDuration()));
                playButton.setBtnValue(1);
                break;
            case 4:
                if (this.filePath.endsWith(".fvideo") || this.filePath.endsWith(".mp4") || this.cloudSource) {
                    playButton.setBtnValue(0);
                }
                break;
            case 1:
                playButton.setBtnValue(0);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onSeekAllowed(int windowIndex, boolean allowed) {
        return true;
    }

    @Override
    public boolean onScale(int windowIndex, float max, float min) {
        return true;
    }

    @Override
    public boolean onLongClick(int windowIndex, View v) {
        // Toggles the title and seek bars; returning false leaves the long click unconsumed.
        if (controlsHelper.isShowing()) {
            controlsHelper.hide();
        } else {
            controlsHelper.show();
        }
        return false;
    }

    @Override
    public void onPlayTimeUpdate(String[] tms, String[] tme) {
        if (seeking) {
            return;
        }
        if (isM3u8) {
            int playTime = player.getPlayPosition();
            String strPlayTime = DateFormatter.formatTime(playTime);
            TextView tv = findViewById(R.id.seekbar_left_tv);
            tv.setText(strPlayTime);
            bottomSeekBar.setProgress(playTime);
        } else {
            // tms holds year, month and day, and tme holds hour, minute and a seconds string whose
            // first two characters are used.
            int year = Integer.parseInt(tms[0]);
            int month = Integer.parseInt(tms[1]);
            int day = Integer.parseInt(tms[2]);
            int hour = Integer.parseInt(tme[0]);
            int minutes = Integer.parseInt(tme[1]);
            int seconds = Integer.parseInt(tme[2].substring(0, 2));

            // Date takes the year minus 1900 and a zero-based month; dividing by 1000 gives epoch
            // seconds.
            long cur = new Date(year - 1900, month - 1, day, hour, minutes, seconds).getTime() / 1000;

            // Elapsed position is the current second minus the player's start time. For example, a
            // start time at 10:00:00 and tme {"10","01","05"} give 65, which becomes both the left
            // label and the progress.
            int length = (int) (cur - this.player.getStartTime());
            String strDuration = DateFormatter.formatTime(length);
            TextView tv = findViewById(R.id.seekbar_left_tv);
            tv.setText(strDuration);
            bottomSeekBar.setProgress(length);
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck bc, boolean state) {
        // The action depends on the button's current value: 0 resumes and anything else pauses.
        // onPlayerEvent keeps that value in step with the player.
        int id = bc.getId();
        if (id == R.id.play_iv) {
            if (playButton.getBtnValue() == 0) {
                player.resume();
            } else {
                player.pause();
            }
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls from onPlayTimeUpdate arrive with fromUser false, so they
        // neither set seeking nor rewrite the label.
        if (fromUser) {
            seeking = true;
            TextView tv = findViewById(R.id.seekbar_left_tv);
            tv.setText(DateFormatter.formatTime(progress));
        }
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Auto-hide is turned off during the drag so the bar does not disappear under the finger;
        // onStopTrackingTouch turns it back on.
        controlsHelper.setAutoHide(false);
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only if the user actually moved the thumb, then clears seeking before restarting
        // so time updates resume.
        if (seeking) {
            player.seekTo(seekBar.getProgress());
            seeking = false;
            player.start();
        }
        controlsHelper.setAutoHide(true);
        controlsHelper.show();
        super.onStopTrackingTouch(seekBar);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The screen size is reread before relayout because rotation swaps width and height.
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscape = false;
        }
        updateFishEyeLayout();
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Playback is stopped here. onRestart brings it back only once preparation has finished.
        pausePlayer();
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        resumePlayer();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        // Disposing drops a prepare still in flight, so onPrepared cannot run against a player
        // that releasePlayer has already destroyed.
        if (playerDisposable != null) {
            playerDisposable.dispose();
            playerDisposable = null;
        }
        super.onDestroy();
    }

    public boolean playerPrepared;

    public final void pausePlayer() {
        if (player != null) {
            player.stopPlay();
        }
    }

    public final void resumePlayer() {
        if (!playerPrepared) {
            return;
        }
        if (player != null) {
            // Both resume and start are called, covering a player that was paused by the button or
            // stopped by onStop.
            player.resume();
            player.start();
        }
    }

    public final void releasePlayer() {
        if (player != null) {
            // Stop, release and destroy run in that order on the same player; the reference is not
            // cleared.
            player.stop();
            player.release();
            player.destroy();
        }
    }

    public final void initPlayer() {
        createPlayer();
        initScreenSize();

        int orientation = getResources().getConfiguration().orientation;
        // Only landscape is set here, since the field starts out false.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        }
    }

    /** Reads the screen's current width and height, which updateFishEyeLayout sizes the video by. */
    public final void initScreenSize() {
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
    }

    public Disposable playerDisposable;

    public final void createPlayer() {
        // This loading dialog is dismissed in onPrepared, or when preparation fails.
        getLoadingDialog().show();
        // Listeners are registered before preparation starts so events raised during prepare reach
        // this activity. Fish-eye frames are routed to onFrameCallback.
        player = new VideoPlayer(this, 1);
        player.setPlayerListener(this);
        player.setFrameListener(this);
        player.setMessageListener(this);
        player.setFishEyeFrameListener((fishEyeFrameSource, frame) -> onFrameCallback(fishEyeFrameSource, frame));
        // 在后台线程准备播放，完成后回到主线程
        playerDisposable = Observable.<Integer>create(emitter -> prepareVideo(emitter))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onPrepared(result), throwable -> getLoadingDialog().dismiss());
    }

    /**
     * Runs on a new thread and emits a single 0 when prepare returns. An exception from prepare
     * goes to the error handler, which closes the dialog and leaves playerPrepared false.
     */
    private void prepareVideo(ObservableEmitter emitter) throws Exception {
        player.prepare(filePath, cloudSource, isM3u8);
        emitter.onNext(0);
    }

    private void onPrepared(Integer result) throws Exception {
        // playerPrepared gates resumePlayer. Until it is set, onRestart leaves the player
        // untouched.
        playerPrepared = true;
        multiWinLayout.bindPlayer(player);
        multiWinLayout.setOnMultiWndListener(this);//-----------设置手势翻页等相关事件监听
        getLoadingDialog().dismiss();
        resumePlayer();
    }

    public final void initTitleBar() {
        controlsHelper = new ControlsHelper();
        titleBar = findViewById(R.id.local_video_title);
        // Cloud files get a "more" icon whose click opens the cloud menu instead of requesting a
        // save permission.
        if (cloudSource) {
            titleBar.setRightBtnImage(R.drawable.icon_white_more);
        }
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightIvClickListener() {
            @Override
            public void onRightClick() {
                if (cloudSource) {
                    showMoreMenu();
                    return;
                }
                requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                        new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });
        TextView vv = titleBar.getTitleView();
        vv.setMaxLines(1);
        vv.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams subKey = (LinearLayout.LayoutParams) vv.getLayoutParams();
        // The 35dp end margin keeps the one-line, ellipsized title clear of the right button.
        subKey.setMarginEnd(DensityUtils.dp2px(this, 35));
        vv.setLayoutParams(subKey);
        if (fileBean != null && !TextUtils.isEmpty(fileBean.getFileName())) {
            titleBar.setLeftTitleText(fileBean.getFileName());
        } else {
            // Without a cloud file name, the title is the last path segment; for example,
            // "/sdcard/rec/clip.mp4" shows "clip.mp4".
            String[] arr = filePath.split("/");
            if (arr != null) {
                titleBar.setLeftTitleText(arr[arr.length - 1]);
            }
        }

        controlsHelper.addView(titleBar);

        // A file counts as video by its .fvideo or .mp4 suffix, or when the SDK returns decode
        // parameters for it. Pictures get no bottom bar unless they come from the cloud.
        boolean isVideoFile = filePath.endsWith(".fvideo") || filePath.endsWith(".mp4") || FunSDK.MediaGetDecParam(filePath) != null;
        showBottomBar = (!filePath.endsWith(".jpg") && isVideoFile) || cloudSource;
        if (showBottomBar) {
            // Only then is the seek bar placed under controlsHelper's show and hide along with the
            // title bar.
            controlsHelper.addView(findViewById(R.id.local_video_bottom_sb));
        }

        multiWinLayout = findViewById(R.id.mywndviews);
        multiWinLayout.setViewCount(1);

        wndLayout = findViewById(R.id.layout_wnd);
        wndLayout.setOnClickListener(this);

        bottomSeekBar = findViewById(R.id.bottom_seekbar);
        bottomSeekBar.setOnSeekBarChangeListener(this);

        playButton = findViewById(R.id.play_iv);
        playButton.setOnButtonClick(this);
        controlsHelper.show();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onFunSDKMessage(MsgContent msgContent) {
        updateFishEyeLayout();
    }

    public int FUNSDK_ID = 0;

    /**
     * Only software fish-eye frames are handled, and they are posted to the main looper before
     * touching the layout.
     */
    private void onFrameCallback(FishEyeFrameSource fishEyeFrameSource, SDK_FishEyeFrame frame) {
        if (frame instanceof SDK_FishEyeFrameSW) {
            new Handler(Looper.getMainLooper()).post(() -> handleFishEyeFrame(frame));
        }
    }

    private void handleFishEyeFrame(SDK_FishEyeFrame frame) {
        SDK_FishEyeFrameSW frameSW = (SDK_FishEyeFrameSW) frame;
        int lensType = frameSW.st_1_lensType;
        // Only lens type 9 triggers a relayout; other lens types leave the layout unchanged.
        if (lensType == 9) {
            updateFishEyeLayout();
        }
    }

    public final void updateFishEyeLayout() {// 360 本地 用户选择是否展开
        PreferenceHelper py = PreferenceHelper.getInstance(this);
        // The expand choice is stored per device and channel, for example "is_fish_sw_360" + devId
        // + channel, and defaults to false.
        String key360 = "is_fish_sw_360" + player.getDevId() + player.getChannel();
        boolean fishExpand360 = py.getBoolean(key360, false);//默认不展开
        float ratio;
        if (fishExpand360) {
            ratio = 1f;
        } else {
            ratio = player.getVideoRatio();
            // A missing, zero or wider-than-16:9 ratio falls back to 16:9.
            if (ratio <= 0f || ratio > 16f / 9) {
                ratio = 16f / 9;
            }
        }
        // Portrait height is the screen width divided by the ratio; for example, 1080 / (16/9)
        // gives 607. In landscape, the full screen height is used and the ratio becomes the screen
        // aspect.
        int height = landscape ? screenHeight : (int) (screenWidth / ratio);
        if (landscape) {
            ratio = screenWidth * 1f / screenHeight * 1f;
        }
        player.resizeVideo(ratio, 1, screenWidth, height);
        int lensType = player.getLensType();
        boolean fishExpand = ratio < 1f;
        // For lens type 24 with a ratio below 1, the lens type is reapplied and the scale mode is
        // forced to 1 unless it is already 1 or 2.
        if (fishExpand && lensType == 24) {
            player.setLensType(24);
            int scaleModel = player.getScaleMode();
            if (scaleModel != 1 && scaleModel != 2) {
                player.setScaleMode(1);
            }
        }

    }

    /**
     * --------------云存储------右上角更多--------
     */
    public final void showMoreMenu() {
        if (menuDialog == null) {
            menuDialog = new ActionMenu(this);
            // Save asks for the media or storage permission and downloads through UploadManager
            // once it is granted. The menu closes right away, whatever the permission outcome.
            menuDialog.addItem(FunSDK.TS("TR_CLOUD_Save_To_Phone"), v -> {
                if (fileBean != null) {
                    // 保存文件需要读写权限
                    new DeniedPermissionFinder(new DeniedPermissionFinder.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            UploadManager.Companion.downloadFile(fileBean);
                        }

                        @Override
                        public void onDenied() {

                        }
                    }).request(this, FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (menuDialog != null) {
                    menuDialog.dismiss();
                }
            });
            menuDialog.addItem(FunSDK.TS("Delete"), getResources().getColor(R.color.theme_color), v -> {
                if (fileBean != null) {
                    deleteRemoteFile(fileBean);
                }
                if (menuDialog != null) {
                    menuDialog.dismiss();
                }
            });
            menuDialog.setCancelItem(FunSDK.TS("cancel"), v -> {
                if (menuDialog != null) {
                    menuDialog.dismiss();
                }
            });
        }
        menuDialog.show();
    }

    public final void deleteRemoteFile(H5DownloadFileBean fileBean) {
        CloudApi cloudApi = ApiFactory.create(CloudApi.class);

        HashMap<String, Object> map = new HashMap<>();
        // The request body sends the file code as a one-element array, together with type 1 and
        // the current user id.
        map.put("file_code", new String[]{fileBean.getFileCode()});
        map.put("type", 1);
        map.put("uid", DataCenter.getUserId());
        LoadingDialogHelper.getInstance(this).show();
        cloudApi.deleteFiles(map)
                .enqueue(new RequestCallBack<BaseResponse>(getLifecycleOwner()) {
                    @Override
                    public void onFailure(String s) {
                        ToastUtils.show(s);
                    }

                    @Override
                    public void onFinish() {
                        LoadingDialogHelper.getInstance(LocalVideoActivity.this).dismiss();
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse> baseResponseApiResponse) {
                        ToastUtils.show(FunSDK.TS("Delete_S"));
                        // On success, an EventReload tagged with H5CloudStoreFragment's simple
                        // name is posted, and the activity closes because its file no longer
                        // exists.
                        EventBus.getDefault().post(new EventReload(H5CloudStoreFragment.class.getSimpleName()));
                        LocalVideoActivity.this.finish();
                    }
                });
    }
    /**-----------云存储 end*/

}
