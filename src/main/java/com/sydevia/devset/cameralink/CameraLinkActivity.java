/*
 * A preview screen for linking a camera's aim to a point chosen in a second, panoramic view of the
 * same stream. previewController plays the current channel into playContainer and passes each
 * decoded frame to glView, which draws it in glContainer. Dragging on glView moves the selection
 * icon and shows a round magnified crop in popLayout. Dragging into a border band of glContainer
 * sends pan/tilt commands, and lifting the finger stops them. The title bar's right button sends
 * the icon's centre, scaled to ±4096, as OPGunBallPtzLocateAdjust, and OnFunSDKResult closes the
 * screen when the device reports success.
 */
package com.sydevia.devset.cameralink;

import app.dorlario.CameraConfigManager;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.widget.RoundedBitmapTransform;

import app.common.DeviceSecurityUtil;

import com.bumptech.glide.Glide;

import errors.ErrorReporter;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import util.PreferenceHelper;
import ib.ScreenUtils;

import listener.DeviceSelectListener;

import ui.video.BasePlayer;

import window.ChannelWindow;

/**
 * 相机联动 取景
 */
public class CameraLinkActivity extends BaseActivity {
    private XTitleBar titleBar;
    private ScrollView scrollView;
    private RelativeLayout playContainer; //相机预览区域
    private RelativeLayout glContainer; //全景预览区域
    private RelativeLayout popLayout;
    private ImageView popImage;
    private ImageView selectPointImage; //选取点图标
    private TextView resetView;

    /**
     * Starts as a dp value and is turned into pixels once in initViews. It sets the crop and
     * pop-up size, the clamp margin for the cursor and the width of the border band (half of it)
     * that triggers pan/tilt.
     */
    private int cursorSize = 60;//选取点大小
    private float cursorX; //选取点X
    private float cursorY; //选取点Y
    /**
     * The ScrollView listener reads this flag, so the page cannot scroll while a finger is down on
     * glView.
     */
    private boolean touchReleased = true; //是否松开了点击
    /**
     * Holds the last direction code sent (0 up, 1 down, 2 left, 3 right), or -1 when nothing is
     * moving. It lets repeated MOVE events skip resending the same command, and it tells the
     * release path which direction to stop.
     */
    private int lastPtzCommand = -1;

    private VRSoftGLView glView;
    private ChannelWindow previewController;//SDK预览/播放控制类

    private int topOffset; //标题栏高度+状态栏高度

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_camera_link);
        initViews();
        // Created after initViews because it needs playContainer to already be found.
        previewController = new ChannelWindow(this, 1, playContainer);
        previewController.setChangedStream(0, 0);
        previewController.setChannel(DataCenter.getInstance().getCurrentChannel());
        previewController.setPlayable(true);
        previewController.setHoldOn(true);
        previewController.setRecordListener(new DeviceSelectListener() {
            @Override
            public void onPlaySuccess(final MsgContent msgContent) {
                previewController.setVRShapeType(24);
                previewController.setTwoLensesDrawMode(2);
                // Passes halves of the decoded video width and height to glView, for example
                // 1920x1080 gives 960, 540, 960, 1920, 540.
                glView.setParams(previewController.getVideoInfo().width / 2, previewController.getVideoInfo().height / 2, previewController.getVideoInfo().width / 2, previewController.getVideoInfo().width, previewController.getVideoInfo().height / 2);
            }
        });
        previewController.setDataListener(new BasePlayer.DataListener() {
            @Override
            public void onData(byte[] data, int len, int type) {
                // Each raw frame goes to glView as well, so the panorama shows the same stream as
                // the preview.
                glView.setNewYUV(data, len, type);
            }
        });
        glView = new VRSoftGLView(this);
        glView.setType(24);
        glView.setTwoLensesDrawMode(3);
        // Inserted at index 0, so it is drawn before any other children of glContainer.
        glContainer.addView(glView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        glView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //按下
                        // Recomputed on every press, because the title bar height is only known
                        // after layout.
                        topOffset = titleBar.getHeight() + ScreenUtils.getStatusBarHeight(CameraLinkActivity.this);
                        popLayout.setVisibility(View.VISIBLE);
                    // DOWN has no break and falls through into MOVE, so the first touch also
                    // places the cursor and can start pan/tilt.
                    case MotionEvent.ACTION_MOVE: //移动
                        resetView.setVisibility(View.VISIBLE);
                        touchReleased = false;
                        // Runs on the raw touch point before clamping, so positions inside the
                        // border band, or past the container's edge, still trigger pan/tilt.
                        updatePtzDirection(x, y);
                        // Keeps the cursor centre at least half a cursor from each edge. For
                        // example, with a 120 px cursor and a 700 px wide container, x=10 becomes
                        // 60 and x=690 becomes 640.
                        if (x < cursorSize / 2) {
                            x = cursorSize / 2;
                        }
                        if (x > glContainer.getWidth() - cursorSize / 2) {
                            x = glContainer.getWidth() - cursorSize / 2;
                        }
                        if (y < cursorSize / 2) {
                            y = cursorSize / 2;
                        }
                        if (y > glContainer.getHeight() - cursorSize / 2) {
                            y = glContainer.getHeight() - cursorSize / 2;
                        }
                        cursorX = x;
                        cursorY = y;
                        // Returns null on API 24 and later, where the crop arrives later through
                        // the PixelCopy callback.
                        Bitmap bitmap = captureFrame();
                        if (null != bitmap) {
                            showPopImage(bitmap);
                        }

                        selectPointImage.setX((int) cursorX - selectPointImage.getWidth() / 2);
                        selectPointImage.setY((int) cursorY - selectPointImage.getHeight() / 2);
                        int[] location = new int[2];
                        glContainer.getLocationOnScreen(location);
                        popLayout.setX(location[0] + x - popLayout.getWidth() / 2);
                        // Places the pop-up centred above the finger with a 20 px gap. The screen
                        // y has topOffset subtracted, which removes the title bar and status bar
                        // height.
                        popLayout.setY(location[1] + y - popLayout.getHeight() - topOffset - 20);
                        break;
                    case MotionEvent.ACTION_UP: //松开
                    case MotionEvent.ACTION_CANCEL: //取消
                        touchReleased = true;
                        popLayout.setVisibility(View.INVISIBLE);
                        // Sends the stop form of the last direction (the same call with different
                        // flags), then clears it so nothing is stopped twice.
                        if (lastPtzCommand != -1) {
                            //松开时停止
                            FunSDK.DevPTZControl(getMsgId(), DataCenter.getInstance().getCurrentDevId(), DataCenter.getInstance().getCurrentChannel(), lastPtzCommand, 1, 4, 0/*param*/);
                        lastPtzCommand = -1;
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 是否镜像的手势
     */
    private boolean mirrorGestures(String SourceId) {
        // Works as an exclusive OR of the device config and the user preference. Either one alone
        // turns mirroring on; both together cancel out to false.
        boolean isMirror = CameraConfigManager.getInstance().isMirror(SourceId, DataCenter.getInstance().getCurrentChannel(), DeviceSecurityUtil.getDeviceInfo(this, SourceId));
        boolean isPtzControlLeft = PreferenceHelper.getInstance(this).getBoolean("ptz_is_control_left" + SourceId, false);
        if (isMirror && isPtzControlLeft) {
            isMirror = false;
        } else {
            isMirror = isMirror || isPtzControlLeft;
        }
        return isMirror;
    }

    /**
     * 是否反转上下左右的手势
     */
    private boolean invertGestures(String SourceId) {
        // Same exclusive-OR rule as mirrorGestures, but it reads the per-device
        // "ptz_is_control_up" preference.
        boolean isInvert = CameraConfigManager.getInstance().isInvert(SourceId, DataCenter.getInstance().getCurrentChannel());
        boolean isPtzControlLeft = PreferenceHelper.getInstance(this).getBoolean("ptz_is_control_up" + SourceId, false);
        if (isInvert && isPtzControlLeft) {
            isInvert = false;
        } else {
            isInvert = isInvert || isPtzControlLeft;
        }
        return isInvert;
    }

    //控制方向 反转/镜像
    private void updatePtzDirection(float x, float y) {
        // Both flags are read from config and preferences on every touch event.
        boolean invert = invertGestures(getDevId()); // 额外手势反转
        boolean mirror = mirrorGestures(getDevId()); // 额外手势镜像
        // 方向：0 上，1 下，2 左，3 右
        int direction = -1;
        boolean sendChange = false;
        // Each corner zone picks vertical or horizontal by the slope of the finger's depth into
        // the corner. For example, with height 400, width 700 and half size 60, the point (650,
        // 380) gives 40/10 = 4, which is above 1, so it picks down.
        if ((y > glContainer.getHeight() - cursorSize / 2)
                && (x > glContainer.getWidth() - cursorSize / 2)) {
            float bevel = (y - glContainer.getHeight() + cursorSize / 2)
                    / (x - glContainer.getWidth() + cursorSize / 2);
            //右下角
            if (bevel > 1f) {
                direction = invert ? 0 : 1;
            } else {
                direction = mirror ? 2 : 3;
            }
            sendChange = true;
        } else if (y < cursorSize / 2 && x < cursorSize / 2) {
            // Both differences are negative here, so the ratio is positive. For example, (40, 10)
            // with half size 60 gives -50/-20 = 2.5, which picks up.
            float bevel = (y - cursorSize / 2) / (x - cursorSize / 2);
            //左上角
            if (bevel > 1f) {
                direction = invert ? 1 : 0;
            } else {
                direction = mirror ? 3 : 2;
            }
            sendChange = true;
        } else if ((y > glContainer.getHeight() - cursorSize / 2)
                && (x < cursorSize / 2)) {
            float bevel = (y - glContainer.getHeight() + cursorSize / 2)
                    / (cursorSize / 2 - x);
            //左下角
            if (bevel > 1f) {
                direction = invert ? 0 : 1;
            } else {
                direction = mirror ? 3 : 2;
            }
            sendChange = true;
        } else if (y < cursorSize / 2
                && x > glContainer.getWidth() - cursorSize / 2) {
            float bevel = (cursorSize / 2 - y)
                    / (x - glContainer.getWidth() + cursorSize / 2);
            //右上角
            if (bevel > 1f) {
                direction = invert ? 1 : 0;
            } else {
                direction = mirror ? 2 : 3;
            }
            sendChange = true;
        } else if (y > glContainer.getHeight() - cursorSize / 2) {  //向下
            direction = invert ? 0 : 1;
            sendChange = true;
        } else if (x > glContainer.getWidth() - cursorSize / 2) {  //向右
            direction = mirror ? 2 : 3;
            sendChange = true;
        } else if (y < cursorSize / 2) { // 向上
            direction = invert ? 1 : 0;
            sendChange = true;
        } else if (x < cursorSize / 2) { //向左
            direction = mirror ? 3 : 2;
            sendChange = true;
        }
        // A command is sent only when the direction changes. Moving back into the centre area
        // stops the last direction.
        if (sendChange && direction != lastPtzCommand) {
            FunSDK.DevPTZControl(getUserId(), DataCenter.getInstance().getCurrentDevId(), DataCenter.getInstance().getCurrentChannel(), direction, 0, 1, 0/*param*/);
            lastPtzCommand = direction;
        } else if (!sendChange && lastPtzCommand != -1) {
            //松开时停止
            FunSDK.DevPTZControl(getMsgId(), DataCenter.getInstance().getCurrentDevId(), DataCenter.getInstance().getCurrentChannel(), lastPtzCommand, 1, 4, 0/*param*/);
            lastPtzCommand = -1;
        }

    }

    /**
     * 初始化 View
     */
    private void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.init_camera_title);
        titleBar.setRightTextNoUnderLine();
        // The left title button closes the screen.
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                int x = (int) (selectPointImage.getX() + selectPointImage.getWidth() / 2);
                int y = (int) (selectPointImage.getY() + selectPointImage.getHeight() / 2);
                // Maps the icon centre into -4096..4096 using integer math, with y flipped so up
                // is positive. For example, x=350 in a 700 px container gives 0, and x=700 gives
                // 4096.
                int px = x * 8192 / glContainer.getWidth() - 4096;
                int py = -(y * 8192 / glContainer.getHeight() - 4096);
                // Anything outside the range is dropped without sending.
                if (px < -4096 || px > 4096 || py < -4096 || py > 4096) return;
                JSONObject json = new JSONObject();
                json.put("Name", "OPGunBallPtzLocateAdjust");
                JSONObject offset = new JSONObject();
                offset.put("xoffset", px);
                offset.put("yoffset", py);
                JSONArray arr = new JSONArray();
                arr.add(offset);
                json.put("OPGunBallPtzLocateAdjust", arr);
                // The loading dialog stays up until OnFunSDKResult handles result 5131.
                getLoadingDialog().showLoading();
                FunSDK.DevCmdGeneral(getUserId(), getDevId(), 3032, "OPGunBallPtzLocateAdjust", 0, 8000, json.toString().getBytes(), -1, 0);
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView_link);
        playContainer = (RelativeLayout) findViewById(R.id.rl_play_a);
        glContainer = (RelativeLayout) findViewById(R.id.rl_play_b);
        popLayout = (RelativeLayout) findViewById(R.id.ll_pop);
        popImage = (ImageView) findViewById(R.id.iv_pop);
        selectPointImage = (ImageView) findViewById(R.id.iv_select_point);//选取点图标
        resetView = (TextView) findViewById(R.id.tv_reset);
        resetView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) playContainer.getLayoutParams();
        // Sets a 16:9 height from the screen width minus the side margins. For example, 1080 px
        // with no margins gives 607.
        int height = (int) ((screenWidth - lp.getMarginStart() - lp.getMarginEnd()) * 9f / 16f);
        lp.height = height;
        // glContainer gets the same params object as playContainer, so both share this height and
        // these margins.
        glContainer.setLayoutParams(lp);
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the icon moves back to the centre. cursorX and cursorY keep their last
                // values until the next touch.
                selectPointImage.setX(glContainer.getWidth() / 2 - selectPointImage.getWidth() / 2);
                selectPointImage.setY(glContainer.getHeight() / 2 - selectPointImage.getHeight() / 2);
                resetView.setVisibility(View.GONE);
            }
        });
        // Converts the dp value to pixels. Everything that reads cursorSize later uses pixels.
        cursorSize = ScreenUtils.dp2px(this, cursorSize);
        scrollView.setOnTouchListener(new View.OnTouchListener() {  //拖动选取点时拦截ScrollView的滑动
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the ScrollView's touch while glView is being dragged.
                return !touchReleased;
            }
        });
    }

    /**
     * 截屏
     */
    public Bitmap captureFrame() {
        try {
            // A one-element array, so the anonymous callback can replace the bitmap.
            final Bitmap[] copied = {PanoramaView.createViewBitmap(glView)};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // PixelCopy fills the view-sized bitmap from the GL surface without blocking. The
                // callback runs on the looper of the thread that created the Handler, and there it
                // crops and shows the result.
                PixelCopy.request(glView, copied[0], new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public void onPixelCopyFinished(int copyResult) {
                        copied[0] = cropCursorRegion(copied[0]);
                        if (null != copied[0]) {
                            showPopImage(copied[0]);
                        }
                    }
                }, new Handler());
                return null;
            } else {
                // Before API 24, the bitmap from createViewBitmap is cropped directly.
                return cropCursorRegion(copied[0]);
            }
        } catch (Exception e) {
            // Any exception is printed, and the method returns null, so no pop-up is shown.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 显示弹出图片
     */
    private void showPopImage(Bitmap bitmap) {
        BitmapPool bitmapPool = Glide.get(this).getBitmapPool();
        // A corner radius of half the cursor size on a cursorSize square gives a circular image.
        RoundedBitmapTransform transform = new RoundedBitmapTransform(cursorSize / 2);
        Bitmap bitmapFinal = transform.transform(bitmapPool, bitmap, cursorSize, cursorSize);
        popImage.setImageBitmap(bitmapFinal);
    }

    /**
     * 截取鼠标点所在的区域
     */
    private Bitmap cropCursorRegion(Bitmap copied) {
        int rw = cursorSize;
        int rh = cursorSize;
        int bw = copied.getWidth();
        int bh = copied.getHeight();
        // Centres the crop on the cursor, then moves it so it stays inside the bitmap. For
        // example, with a 120 px crop and cursorX=30, rx becomes 0. With a bitmap width of 700 and
        // cursorX=690, rx becomes 580.
        float rx = cursorX - rw / 2;
        float ry = cursorY - rh / 2;
        if (rx <= 0) {
            rx = 0;
        }
        if (rx + rw > bw) {
            rx = bw - rw;
        }
        if (ry <= 0) {
            ry = 0;
        }
        if (ry + rh > bh) {
            ry = bh - rh;
        }
        Bitmap cursorBitmap = Bitmap.createBitmap(copied, (int) rx, (int) ry, rw, rh);
        return PanoramaView.scaleBitmap(cursorBitmap, cursorSize, cursorSize);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != previewController) {
            // Stops playback and mutes when the screen is destroyed. The null check covers the
            // case where initLayout never ran.
            previewController.stopAndMute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != previewController) {
            // Resets the controller's play state each time the screen comes back to the front.
            previewController.setPlayStoppedState();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != previewController) {
            // Playback stops whenever the screen is no longer visible.
            previewController.stopPlay();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5131:
                // The loading dialog is dismissed for every 5131 result, but only a result named
                // OPGunBallPtzLocateAdjust is acted on.
                getLoadingDialog().dismissLoading();
                if ("OPGunBallPtzLocateAdjust".equals(msgContent.str)) {
                    // A negative arg1 means failure and is shown through ErrorReporter. Otherwise
                    // a success toast is shown and the screen closes.
                    if (msg.arg1 < 0) { //失败原因
                        ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    public void handleRequestCode(int requestCode) {

    }
}
