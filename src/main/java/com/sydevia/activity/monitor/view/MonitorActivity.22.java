package com.sydevia.activity.monitor.view;

import app.dorlario.PlaybackManager;
import am.LocalFileItem;
import am.PlayController;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.lib.FunSDK;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;

import base.BaseActivity2;

import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import ib.ScreenUtils;
import java.util.List;
import app.common.Logger;

import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import listener.ModeListener;
import ui.video.BasePlayer;
import zl.ChannelController;

/**
 * Monitor screen holding the multi-window player grid and two extra play windows, player2 on the
 * left and playerSub2 on the right, arranged by mode.
 */
public class MonitorActivity extends BaseActivity2
        implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener,
        OnFrameListener, AdapterView.OnItemSelectedListener, DeviceSelectListener, ModeListener,
        FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback,
        OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener,
        View.OnLongClickListener, DeviceFragment.Callback, ChannelSelectListener,
        PlaybackManager.PlaybackListener, ActivityCallback {
    public boolean isPlaybackMode;
    public ButtonCheck btnCheckSecond;
    public RelativeLayout bottomLayout;
    public RelativeLayout layoutFakeBullet;
    public ChannelController[] players;
    public PlayController player2;
    public PlayController playerSub2;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout bottomPanel;
    public XMVrImageView vrImageView;
    public RelativeLayout leftWindowLayout2;
    public RelativeLayout.LayoutParams winLart;
    public RelativeLayout rightWindowLayout;
    public boolean resetFlag;
    public MultiChnSplitWindows splitWindows;
    public ButtonCheck alarmViewUpButton;
    public View overlayView;
    public AlertDialog alertDialog;
    public PtzLocateView ptzLocateView;
    public String[] deviceIds;
    public int[] channelIds;
    public ButtonCheck btnWiper;
    public LinearLayout toolbarLayout;
    public XMScaleSeekBar scaleSeekBar;
    public MonitorBottomFragment bottomFragment;
    public PlayController mainPlayer;
    public Button actionButton;
    public boolean isFullScreen = false;
    public int windowWidth = 0;
    /**
     * Stays -1 until set. updateBottomPanel compares it with 1.125.
     */
    public float ratio = -1.0F;
    /**
     * 21 by default: the windowed layout with a small left window over a full-width right one.
     */
    public int mode = 21;
    /**
     * -1 means no full-screen split has been latched yet.
     */
    public int splitBack = -1;

    /**
     * Lays out the monitor view, the two extra play windows, the overlay and the fake bullet layer
     * from isFullScreen, the full-screen split index and mode. It writes into the existing
     * LayoutParams objects in place.
     */
    public final void showBulletPlaybackView() {
        Logger.d("tag1", "showBulletPlaybackView" + mode);
        // Nothing is laid out without split data and player2. The windowed path guards each use of
        // playerSub2 against null.
        if (splitWindows == null || player2 == null) {
            return;
        }
        bottomPanel.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
//        设置基本属性
        FrameLayout.LayoutParams parentLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.rl_play_parent).getLayoutParams();
        RelativeLayout.LayoutParams fakeBulletParams = (RelativeLayout.LayoutParams) layoutFakeBullet.getLayoutParams();
        RelativeLayout.LayoutParams bottomPanelParams = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) leftWindowLayout2.getLayoutParams();
        RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) rightWindowLayout.getLayoutParams();
        RelativeLayout.LayoutParams rlLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.rl_monitor_view).getLayoutParams();

        RelativeLayout.LayoutParams overScalViewLayoutParams = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();
        int windowWidthX = windowWidth;
        float ratioX = 16 / 9f;
        // Height of one 16:9 window from the current width, truncated to int. A width of 1080
        // gives 1080 / 1.7778 = 607.
        int windowHeightX = (int) (windowWidth / ratioX);
        int padding = ScreenUtils.dp2px(this, 0.5f);
//全屏
        if (isFullScreen) {
            int fsWidth = ScreenUtils.getScreenWidth(this);
            int fsHeight = ScreenUtils.getScreenHeight(this);
            int fsWidthHalf = (fsWidth / 2);
            // Half the screen width and its 16:9 height frame the split layouts. A 2400 px wide
            // screen gives 1200 and 675.
            int fsHeightHalf = (int) (fsWidthHalf / ratioX);
            //设置父布局宽
            parentLayoutParams.width = fsWidth;
            List<MultiChnSplitWindows.SplitWindows> splitWindows2 = splitWindows.getFull();
            // Full screen needs at least one split entry. With a null or empty list, the method
            // returns after only the visibility and parent width changes above.
            if (splitWindows2 == null || splitWindows2.size() <= 0 || splitWindows2.get(0) == null) {
                return;
            }
            // splitBack is latched from the first full-screen split only while it still holds -1.
            // Later calls keep that value even if getFull() reports another index, so whatever
            // sets it back to -1 decides when a new split is picked up.
            if (splitBack == -1) {
                splitBack = splitWindows2.get(0).getSplitIndex();
            }
            // Split index 23 keeps both extra windows and branches again on splitBack. Any index
            // other than 23 or 10 leaves the layout as the steps above set it.
            if (splitWindows2.get(0).getSplitIndex() == 23) {
                bottomPanelParams.height = fsHeight;
                float leftTranslationZ = leftWindowLayout2.getTranslationZ();
                float rightTranslationZ = rightWindowLayout.getTranslationZ();
                float monitorTranslationZ = findViewById(R.id.rl_monitor_view).getTranslationZ();
                float bulletTranslationZ = layoutFakeBullet.getTranslationZ();

                leftWindowLayout2.setVisibility(View.VISIBLE);
                rightWindowLayout.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                player2.getVideoWnd().getPlayView(0).setVisibility(View.VISIBLE);
                playerSub2.getVideoWnd().getPlayView(0).setVisibility(View.VISIBLE);
                if (splitBack == 23) {
                    int z = ScreenUtils.dp2px(this, 2);
                    if (mode == 212) {
                        // The small window is a third of the half-screen frame plus z. With z/2
                        // padding on each side, the video inside is exactly a third: 1200 / 3 + 6
                        // = 406 px wide at 3x density. The bottom margin adds (fsHeight -
                        // fsHeightHalf) / 2 to lift the window to the lower edge of the centered
                        // 16:9 area, e.g. (1080 - 675) / 2 = 202.
                        rightLayoutParams.width = fsWidthHalf / 3 + z;
                        rightLayoutParams.height = fsHeightHalf / 3 + z;
                        leftWindowLayout2.setPadding(0, 0, 0, 0);
                        rightWindowLayout.setPadding(z / 2, z / 2, z / 2, z / 2);
                        rightLayoutParams.setMargins(ScreenUtils.dp2px(this, 10), 0, 0, ScreenUtils.dp2px(this, 10) + (fsHeight - fsHeightHalf) / 2);
                        leftLayoutParams.width = fsWidthHalf;
                        leftLayoutParams.height = fsHeight;
                        leftLayoutParams.setMargins(0, 0, 0, 0);
                        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                        leftLayoutParams.removeRule(RelativeLayout.BELOW);
                        leftLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // Raising the right window above the left keeps the small window drawn
                        // over the large one. The check stops it from climbing again on repeated
                        // calls.
                        if (leftTranslationZ >= rightTranslationZ) {
                            rightWindowLayout.setTranslationZ(leftTranslationZ + 1);
                        }
                        if (playerSub2 instanceof LocalFileItem) {
                            playerSub2.refreshPlayView();
                        }
                        player2.updateZoom(player2.getZoomRatio(), 1, leftLayoutParams.width, leftLayoutParams.height);
                        if (playerSub2 != null) {
                            // The lens size is the window size minus z, the area left inside the
                            // z/2 padding.
                            playerSub2.setLensPos(rightLayoutParams.width - z, rightLayoutParams.height - z);
                        }
                        // Both play views are hidden and shown again in one pass. They end
                        // visible, but each goes through a visibility change after the resize
                        // above.
                        player2.getVideoWnd().getPlayView(0).setVisibility(View.GONE);
                        playerSub2.getVideoWnd().getPlayView(0).setVisibility(View.GONE);
                        player2.getVideoWnd().getPlayView(0).setVisibility(View.VISIBLE);
                        playerSub2.getVideoWnd().getPlayView(0).setVisibility(View.VISIBLE);
                    } else {
                        leftLayoutParams.width = fsWidthHalf / 3 + z;
                        leftLayoutParams.height = fsHeightHalf / 3 + z;
                        leftLayoutParams.setMargins(ScreenUtils.dp2px(this, 10), 0, 0, ScreenUtils.dp2px(this, 10) + (fsHeight - fsHeightHalf) / 2);
                        leftWindowLayout2.setPadding(z / 2, z / 2, z / 2, z / 2);
                        rightWindowLayout.setPadding(0, 0, 0, 0);
                        rightLayoutParams.width = fsWidthHalf;
                        rightLayoutParams.height = fsHeight;
                        rightLayoutParams.setMargins(0, 0, 0, 0);
                        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                        rightLayoutParams.removeRule(RelativeLayout.BELOW);
                        rightLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // The right window drops below the left, floored at 0. If the left is
                        // already at 0, both end at 0 and drawing order falls back to child order
                        // in the parent.
                        if (rightTranslationZ > leftTranslationZ) {
                            rightWindowLayout.setTranslationZ(Math.max(0, leftTranslationZ - 1));
                        }
                        if (player2 instanceof LocalFileItem) {
                            player2.refreshPlayView();
                        }
                        if (resetFlag) {
                            resetFlag = false;
                        }
                        player2.setLensPos(leftLayoutParams.width - z, leftLayoutParams.height - z);
                        if (playerSub2 != null) {
                            playerSub2.updateZoom(playerSub2.getZoomRatio(), 1, rightLayoutParams.width, rightLayoutParams.height);
                        }
                    }

                    //根据透明层级调节顺序
                    if (monitorTranslationZ < bulletTranslationZ) {
                        layoutFakeBullet.setTranslationZ(Math.max(0, monitorTranslationZ - 1));
                    }
                    fakeBulletParams.width = fsWidth;
                    rlLayoutParams.removeRule(RelativeLayout.BELOW);
                    rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // The monitor view takes the right half at full height. mainPlayer is resized
                    // to match using the zoom ratio of the selected window's player, so
                    // getSelectedId() must index into players.
                    rlLayoutParams.width = fsWidth / 2;
                    rlLayoutParams.height = fsHeight;
                    mainPlayer.updateZoom(players[multiWinLayout.getSelectedId()].getZoomRatio(), 1, ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this));
                    //正中
                    overScalViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    overScalViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    overScalViewLayoutParams.height = fsHeightHalf;
                    overlayView.setVisibility(View.VISIBLE);
                } else if (splitBack == 230) {
                    if (mode == 212) {
                        leftWindowLayout2.setPadding(0, 0, 0, 0);
                        leftLayoutParams.width = fsWidth;
                        leftLayoutParams.height = fsHeight;
                        leftLayoutParams.setMargins(0, 0, 0, 0);
                        leftLayoutParams.removeRule(RelativeLayout.BELOW);
                        leftLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        if (leftTranslationZ >= rightTranslationZ) {
                            rightWindowLayout.setTranslationZ(leftTranslationZ + 1);
                        }
                        player2.updateZoom(player2.getZoomRatio(), 1, leftLayoutParams.width, leftLayoutParams.height);
                        rightWindowLayout.setVisibility(View.GONE);
                        playerSub2.getVideoWnd().getPlayView(0).setVisibility(View.GONE);
                        if (playerSub2 instanceof LocalFileItem) {
                            playerSub2.refreshPlayView();
                        }
                    } else {
                        rightWindowLayout.setPadding(0, 0, 0, 0);
                        rightLayoutParams.width = fsWidth;
                        rightLayoutParams.height = fsHeight;
                        rightLayoutParams.setMargins(0, 0, 0, 0);
                        rightLayoutParams.removeRule(RelativeLayout.BELOW);
                        rightLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        if (rightTranslationZ > leftTranslationZ) {
                            rightWindowLayout.setTranslationZ(Math.max(0, leftTranslationZ - 1));
                        }
                        if (resetFlag) {
                            resetFlag = false;
                        }
                        if (playerSub2 != null) {
                            playerSub2.updateZoom(playerSub2.getZoomRatio(), 1, rightLayoutParams.width, rightLayoutParams.height);
                        }
                        leftWindowLayout2.setVisibility(View.GONE);

                        player2.getVideoWnd().getPlayView(0).setVisibility(View.GONE);
                        if (player2 instanceof LocalFileItem) {
                            player2.refreshPlayView();
                        }

                    }
                    overlayView.setVisibility(View.GONE);
                    fakeBulletParams.width = fsWidth;
                    findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                    //根据透明层级调节顺序
                    if (monitorTranslationZ > bulletTranslationZ) {
                        layoutFakeBullet.setTranslationZ(monitorTranslationZ + 1);
                    }

                    if (mainPlayer instanceof LocalFileItem) {
                        mainPlayer.refreshPlayView();
                    }
                } else if (splitBack == 231) {
                    rlLayoutParams.removeRule(RelativeLayout.BELOW);
                    rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlLayoutParams.width = fsWidth;
                    rlLayoutParams.height = fsHeight;
                    overlayView.setVisibility(View.GONE);
                    fakeBulletParams.width = 0;
                    leftWindowLayout2.setVisibility(View.GONE);
                    rightWindowLayout.setVisibility(View.GONE);
                    findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                    //根据透明层级调节顺序
                    if (monitorTranslationZ < bulletTranslationZ) {
                        layoutFakeBullet.setTranslationZ(Math.max(0, monitorTranslationZ - 1));
                    }
                    player2.getVideoWnd().getPlayView(0).setVisibility(View.GONE);
                    playerSub2.getVideoWnd().getPlayView(0).setVisibility(View.GONE);
                    if (player2 instanceof LocalFileItem) {
                        player2.refreshPlayView();
                    }
                    if (playerSub2 instanceof LocalFileItem) {
                        playerSub2.refreshPlayView();
                    }

                }
            } else if (splitWindows2.get(0).getSplitIndex() == 10) {
                boolean isFishFull = isFishEyeEnabled();
                rightWindowLayout.setVisibility(View.GONE);
                fakeBulletParams.width = fsWidth;
                bottomPanelParams.height = fsHeight;
                leftLayoutParams.width = fsWidthHalf;
                leftLayoutParams.height = fsHeight;
                if (isFishFull) {
                    fakeBulletParams.width = fsWidthHalf;
                    fakeBulletParams.removeRule(RelativeLayout.BELOW);
                    fakeBulletParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlLayoutParams.removeRule(RelativeLayout.BELOW);
                } else {
                    rlLayoutParams.removeRule(RelativeLayout.BELOW);
                    rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                rlLayoutParams.width = fsWidthHalf;
                rlLayoutParams.height = fsHeight;
                leftWindowLayout2.setPadding(0, 0, 0, 0);
                player2.updateZoom(player2.getZoomRatio(), 1, leftLayoutParams.width, leftLayoutParams.height);
                overScalViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                overScalViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                overScalViewLayoutParams.height = fsHeightHalf;
                overlayView.setVisibility(View.GONE);

            }

        } else {
            // Default width for the fake bullet layer in windowed mode. The fisheye case of mode
            // 11 overrides it with MATCH_PARENT.
            fakeBulletParams.width = windowWidthX;
            //非全屏
            leftWindowLayout2.setVisibility(View.VISIBLE);
            rightWindowLayout.setVisibility(View.VISIBLE);
            player2.getVideoWnd().getPlayView(0).setVisibility(View.VISIBLE);
            if (playerSub2 != null) {
                playerSub2.getVideoWnd().getPlayView(0).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
            parentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Mode 11 shows the left window only. The panel is one 16:9 height and winLart is two
            // (1080 wide gives 607 and 1214). With fisheye, the fake bullet layer sits below the
            // monitor view and the left window gets top padding instead of bottom padding.
            if (mode == 11) {
                boolean isFishCut = isFishEyeEnabled();
                if (playerSub2 != null) {
                    playerSub2.getVideoWnd().getPlayView(0).setVisibility(View.GONE);
                }
                rightWindowLayout.setVisibility(View.GONE);
                bottomPanelParams.height = windowHeightX;
                winLart.height = 2 * windowHeightX;
                leftLayoutParams.width = windowWidthX;
                leftLayoutParams.height = windowHeightX;
                if (isFishCut) {
                    fakeBulletParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    fakeBulletParams.addRule(RelativeLayout.BELOW, R.id.rl_monitor_view);
                    fakeBulletParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlLayoutParams.removeRule(RelativeLayout.BELOW);
                    rlLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    rlLayoutParams.width = windowWidthX;
                    rlLayoutParams.height = windowHeightX;
                    leftWindowLayout2.setPadding(0, padding, 0, 0);
                } else {
                    rlLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    rlLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rlLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    leftWindowLayout2.setPadding(0, 0, 0, padding);
                }
                // The lens height leaves out the 0.5 dp padding set on the window.
                player2.setLensPos(leftLayoutParams.width, leftLayoutParams.height - padding);
                overlayView.setVisibility(View.GONE);
            } else if (mode == 20) {
                bottomPanelParams.height = 2 * windowHeightX;
                winLart.height = 3 * windowHeightX;
                leftLayoutParams.width = windowWidthX;
                leftLayoutParams.height = windowHeightX;
                leftLayoutParams.setMargins(0, 0, 0, 0);
                rightLayoutParams.width = windowWidthX;
                rightLayoutParams.height = windowHeightX;
                rightLayoutParams.setMargins(0, 0, 0, 0);
                player2.setLensPos(leftLayoutParams.width, leftLayoutParams.height - padding);
                if (playerSub2 != null) {
                    playerSub2.setLensPos(rightLayoutParams.width, rightLayoutParams.height - padding);
                }
                leftLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                leftLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rightLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightLayoutParams.addRule(RelativeLayout.BELOW, leftWindowLayout2.getId());
                rlLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                rlLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                rlLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                leftWindowLayout2.setPadding(0, 0, 0, padding);
                rightWindowLayout.setPadding(0, 0, 0, padding);
                overlayView.setVisibility(View.GONE);
            } else {
                // Modes 21 and 212 lay a one-third window over a full-width one: 212 makes the
                // right window small, 21 the left. Sizes follow width / 3 + gap, e.g. 1080 / 3 + 6
                // = 366 by 607 / 3 + 6 = 208 at 3x density.
                if (mode == 21 || mode == 212) {
                    bottomPanelParams.height = windowHeightX;
                    winLart.height = 2 * windowHeightX;
                    int gap = ScreenUtils.dp2px(this, 2);
                    float leftTranslationZ = leftWindowLayout2.getTranslationZ();
                    float rightTranslationZ = rightWindowLayout.getTranslationZ();
                    if (mode == 212) {
                        //画中画
                        if (leftTranslationZ >= rightTranslationZ) {
                            // The sub player's view is refreshed only when the z order actually
                            // changes.
                            rightWindowLayout.setTranslationZ(leftTranslationZ + 1);
                            if (playerSub2 != null) {
                                playerSub2.refreshPlayView();
                            }
                        }
                        rightLayoutParams.width = windowWidthX / 3 + gap;
                        rightLayoutParams.height = windowHeightX / 3 + gap;
                        rightLayoutParams.setMargins(ScreenUtils.dp2px(this, 10), 0, 0, ScreenUtils.dp2px(this, 10));
                        rightWindowLayout.setPadding(gap / 2, gap / 2, gap / 2, gap / 2);
                        leftLayoutParams.width = windowWidthX;
                        leftLayoutParams.height = windowHeightX;
                        leftLayoutParams.setMargins(0, 0, 0, 0);
                        leftWindowLayout2.setPadding(0, 0, 0, padding);
                        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                        leftLayoutParams.removeRule(RelativeLayout.BELOW);
                        leftLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        player2.setLensPos(leftLayoutParams.width, leftLayoutParams.height - padding);
                        if (playerSub2 != null) {
                            playerSub2.setLensPos(rightLayoutParams.width - gap, rightLayoutParams.height - gap);
                        }
                    } else {
                        //根据透明层级调节顺序
                        if (rightTranslationZ >= leftTranslationZ) {
                            // Mirror case: the left window must stay on top, so the right one is
                            // lowered (not below 0) and player2 is refreshed.
                            rightWindowLayout.setTranslationZ(Math.max(0, leftTranslationZ - 1));
                            player2.refreshPlayView();
                        }
                        leftLayoutParams.width = windowWidthX / 3 + gap;
                        leftLayoutParams.height = windowHeightX / 3 + gap;
                        leftLayoutParams.setMargins(ScreenUtils.dp2px(this, 10), 0, 0, ScreenUtils.dp2px(this, 10));
                        leftWindowLayout2.setPadding(gap / 2, gap / 2, gap / 2, gap / 2);
                        rightLayoutParams.width = windowWidthX;
                        rightLayoutParams.height = windowHeightX;
                        rightLayoutParams.setMargins(0, 0, 0, 0);
                        rightWindowLayout.setPadding(0, 0, 0, padding);
                        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                        rightLayoutParams.removeRule(RelativeLayout.BELOW);
                        rightLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        player2.setLensPos(leftLayoutParams.width - gap, leftLayoutParams.height - gap);
                        if (playerSub2 != null) {
                            playerSub2.setLensPos(rightLayoutParams.width, rightLayoutParams.height - padding);
                        }
                    }
                    rlLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    rlLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rlLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    overlayView.setVisibility(View.GONE);

                } else if (mode == 22) {
                    int mHeight = windowHeightX / 2;
                    bottomPanelParams.height = mHeight;
                    winLart.height = windowHeightX + mHeight;
                    leftLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    leftLayoutParams.width = windowWidthX / 2;
                    leftLayoutParams.height = mHeight;
                    leftLayoutParams.setMargins(0, 0, 0, 0);
                    rightLayoutParams.width = windowWidthX / 2;
                    rightLayoutParams.height = mHeight;
                    rightLayoutParams.setMargins(0, 0, 0, 0);
                    rightLayoutParams.removeRule(RelativeLayout.BELOW);
                    rightLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rightLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                    rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    rlLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rlLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    player2.setLensPos(leftLayoutParams.width, leftLayoutParams.height - padding);
                    if (playerSub2 != null) {
                        playerSub2.setLensPos(rightLayoutParams.width, rightLayoutParams.height - padding);
                    }
                    leftWindowLayout2.setPadding(0, 0, 0, padding);
                    rightWindowLayout.setPadding(0, 0, 0, padding);
                    overScalViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    overScalViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    overScalViewLayoutParams.height = bottomPanelParams.height;
                    overlayView.setVisibility(View.VISIBLE);
                }
            }
            // Only the windowed path refreshes the bottom panel. Modes other than 11, 20, 21, 212
            // and 22 get only the shared visibility and width changes above.
            updateBottomPanel();
        }

    }

    @Override
    public void setPtzControl(int controlId, boolean exec) {
        // Ids 8 to 11 map to zoom out, zoom in, focus far and focus near on the selected window's
        // PTZ controller, with exec passed through. Any other id is ignored.
        if (controlId == 8) {
            players[multiWinLayout.getSelectedId()].getPtzController().setZoomOut(exec);
        } else if (controlId == 9) {
            players[multiWinLayout.getSelectedId()].getPtzController().setZoomIn(exec);
        } else if (controlId == 10) {
            players[multiWinLayout.getSelectedId()].getPtzController().setFocusFar(exec);
        } else if (controlId == 11) {
            players[multiWinLayout.getSelectedId()].getPtzController().setFocusNear(exec);
        }
    }

    /**
     * 切换预览
     */
    @Override
    public void switchPreview(String devId, boolean isPlaying) {
        Intent intent;
        // When playing, only the selected channel is stopped and marked stopped, and the activity
        // stays open.
        if (isPlaying) {
            players[multiWinLayout.getSelectedId()].stopPlay();
            players[multiWinLayout.getSelectedId()].setPlayStoppedState();
        } else {
            intent = new Intent(this, NotPreviewActivity.class);
            intent.putExtra("devIds", deviceIds);
            // channelIds travels under the key "devTypes", so the receiving activity must read it
            // from that key.
            intent.putExtra("devTypes", channelIds);
            intent.putExtra("devId", devId);
            // The current device is set before the new activity starts, and this activity finishes
            // right after starting it.
            DataCenter.getInstance().setCurrentDevId(devId);
            startActivity(intent);
            finish();
        }
    }

    //底部面板状态更新
    public final void updateBottomPanel() {
        // winLart.height is set to multiples of the 16:9 window height, so this branch is taken
        // once the stacked windows are taller than they are wide. If winLart.width holds
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2), the test is true for any positive height.
        if (winLart.width < winLart.height) {
            btnWiper.setVisibility(View.VISIBLE);
            btnCheckSecond.setVisibility(View.VISIBLE);
            alarmViewUpButton.setVisibility(View.VISIBLE);
            // Tall layout: the extra buttons are shown and the bottom fragment switches to 4. Full
            // screen follows the check state of btnCheckSecond in playback mode, or btnWiper
            // otherwise.
            bottomFragment.setMonitorSplit(4);
            setFullScreen((isPlaybackMode ? btnCheckSecond : btnWiper).isBtnChecked());
            Logger.d("tag2", "展开");
        } else {
            // This check must run before btnWiper is hidden below. A visible wiper button marks
            // that the tall layout was showing, and only then is full screen switched off on the
            // way to the wide layout.
            if (btnWiper.getVisibility() == View.VISIBLE) {
                setFullScreen(false);
            }
            btnWiper.setVisibility(View.GONE);
            btnCheckSecond.setVisibility(View.GONE);
            // 1.125 is exact in binary floating point, so this float comparison is exact. The
            // alarm button is left as it was only while the ratio is 1.125 and the VR view is
            // showing.
            if (ratio != 1.125 || vrImageView.getVisibility() != View.VISIBLE) {

                alarmViewUpButton.setVisibility(View.GONE);
            }
            bottomFragment.setMonitorSplit(3);
        }

    }

    // Sets the light/alert menu text from the device's abilities
    public final void updateLightMenu(int index) {
        String devId = players[index].getDeviceId();
        // Any one of the three light abilities counts, and 0 or below means unsupported. The alert
        // ability adds "/" and the alert text. With neither ability, the label is left as it was.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportCameraWhiteLight") > 0 || FunSDK.GetDevAbility(devId, "OtherFunction/SupportDoubleLightBoxCamera") > 0 || FunSDK.GetDevAbility(devId, "OtherFunction/LP4GSupportDoubleLightSwitch") > 0) {
            if (FunSDK.GetDevAbility(devId, "AlarmFunction/IntellAlertAlarm") > 0) {
                bottomFragment.setMonitorQuality(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            } else {
                bottomFragment.setMonitorQuality(FunSDK.TS("TR_Monitor_Fun_Light"));
            }
        } else if (FunSDK.GetDevAbility(devId, "AlarmFunction/IntellAlertAlarm") > 0) {
            bottomFragment.setMonitorQuality(FunSDK.TS("TR_Alert"));
        }
    }

}
