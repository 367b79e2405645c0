/*
 * Plays one device channel in a ChannelWindow and lays a DrawGeometry surface over it, on which
 * the host activity's alert-rule shapes are drawn, read back and undone. createContentView
 * inflates the layout and initPreview builds the player and geometry view; onResume, onStop and
 * onDestroy then start, stop and release the player. When the stream starts, resizePreview fits
 * the drawing surface to the video's aspect ratio and, once layout settles, asks the host activity
 * to show the rule shape. Fish-eye frames of lens type 9 pick a two-lens draw mode from
 * windowIndex, and alert messages of type 14 offer a dialog that opens NotPreviewActivity.
 */
package com.sydevia.devset.alert.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.smartanalyze.Points;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.xm.ui.widget.drawgeometry.view.DrawGeometry;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.dialog.CommonDialogs;

import java.util.List;

import ib.ScreenUtils;

import app.common.FishEyeFrameCache;

import listener.DeviceSelectListener;
import listener.OnFrameListener;

import re.AlertMessageListener;

import sh.PointsHelper;

import wc.FishEyeFrameSource;

import listener.OnRecordListener;

import window.ChannelWindow;

public class AlertSetPreviewFragment extends BaseFragment implements AlertMessageListener, DeviceSelectListener, OnFrameListener {

    /**
     * Written by both setDirection and setLensType; getDirection reads the geometry view, not this
     * field.
     */
    public int direction;
    /**
     * Stays -1 until setWindowIndex is called; any value other than 0 selects two-lens draw mode
     * 3.
     */
    public int windowIndex = -1;
    public ChannelWindow player;
    public View previewRootView;

    /**
     * The player is null until createContentView has run, hence the check here and in onStop and
     * onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.startPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.stopPlay();
        }
    }

    private void onFishEyeFrame(FishEyeFrameSource source, SDK_FishEyeFrame sdk_fishEyeFrame) {
        // 仅处理镜头类型为9的鱼眼设备
        if (sdk_fishEyeFrame instanceof SDK_FishEyeFrameSW) {
            boolean support = ((SDK_FishEyeFrameSW) sdk_fishEyeFrame).st_1_lensType == 9;
            if (!support) return;
        } else {
            return;
        }

        // videoRate returns 0 while the size is unknown, so this branch also runs before the
        // stream reports its dimensions.
        if (videoRate() < 1.0f && player.getVRSoftShapeType() == 24) {
            if (windowIndex == 0) {
                player.setTwoLensesDrawMode(2);
            } else {
                player.setTwoLensesDrawMode(3);
            }
        }
    }

    /** The playing video's width over its height; 0 until the stream reports its size. */
    private float videoRate() {
        if (player == null || player.getVideoInfo() == null || player.getVideoInfo().height <= 0) {
            return 0;
        }
        return (float) player.getVideoInfo().width / player.getVideoInfo().height;
    }

    /** The player's stream started: the drawing surface is fitted to the video. */
    @Override
    public void onPlaySuccess(MsgContent msgContent) {
        resizePreview(msgContent);
    }

    @Override
    public void onAlertMessage(String devSn, int battery, int alarmType, int state) {
        if (alarmType == 14) {
            if (devSn == null) return;
            // Only slot 0 is filled; the other three entries stay null and 0 when passed to
            // NotPreviewActivity.
            String[] devIds = new String[4];
            int[] devTypes = new int[4];

            devIds[0] = devSn;
            devTypes[0] = DataCenter.getInstance().getCurDevType();

            CommonDialogs.showAlert(getContext(), String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), ScreenUtils.getDeviceName(devSn)),
                    view -> openNotPreview(devSn, devIds, devTypes, view), false);
        }
    }

    private void openNotPreview(String devSn, String[] devIds, int[] devTypes, View view) {
        // Nothing opens unless the device is in the list; it becomes the current device before
        // the activity starts.
        if (DataCenter.getInstance().hasDevice(devSn)) {
            Intent intent = new Intent(getActivity(), NotPreviewActivity.class);
            intent.putExtra("devIds", devIds);
            intent.putExtra("devTypes", devTypes);
            intent.putExtra("devId", devSn);
            DataCenter.getInstance().setCurDevId(devSn);
            startActivity(intent);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void resizePreview(MsgContent msg) {
        // The geometry view's own layout params are changed in place, so the drawn shape always
        // covers exactly the fitted video area.
        SurfaceView shapeView = geometryView;
        if (shapeView == null) return;
        ViewGroup.LayoutParams layout = shapeView.getLayoutParams();
        int w = ScreenUtils.getScreenWidth(getActivity());
        int h = shapeView.getHeight();
        float rate = videoRate();
        if (layout != null && rate > 0) {
            // Landscape video on a wide window: with screen width 1080, view height 600 and a
            // 1920x1080 stream, 1.8 > 1.777 gives w = 1066, h = 600. A 4:3 stream in a 1080x1200
            // view gives 0.9 < 1.333, so h = 810 and w stays 1080.
            float windowRate = w * 1.0f / h;
            if (windowRate > rate) {
                w = (int) (h * rate);
            } else {
                h = (int) (w / rate);
            }
            // The cache key is built from the player's device id followed by its channel, so a
            // frame from another channel is not used here.
            SDK_FishEyeFrame fishEyeFrame = FishEyeFrameCache.getInstance().getFrame(player.getDeviceId() + player.getChannel());
            boolean isFishEyeDevice = false;
            // 仅处理镜头类型为9的鱼眼设备
            if (fishEyeFrame instanceof SDK_FishEyeFrameSW) {
                boolean support = ((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 9;
                isFishEyeDevice = support;
            }
            // For a portrait fish-eye stream the fitted size is discarded for full screen width at
            // 16:9: a 1080 px screen gives h = 1080 * 9 / 16 = 607.
            if (isFishEyeDevice && rate < 1.0f && player.getVRSoftShapeType() == 24) {
                w = ScreenUtils.getScreenWidth(getActivity());
                h = w * 9 / 16;
                if (windowIndex == 0) {
                    player.setTwoLensesDrawMode(2);
                } else {
                    player.setTwoLensesDrawMode(3);
                }
            }
            layout.width = w;
            layout.height = h;
            // The player's window size is set to the same w and h as the surface, so video and
            // shape share one coordinate area.
            player.setWindowSize(w, h);
            shapeView.requestLayout();
            ViewTreeObserver viewTreeObserver = shapeView.getViewTreeObserver();
            // The listener removes itself, so showRuleShape runs once per resize. It requires the host
            // activity to be AlertSetActivity, or the cast throws.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ((AlertSetActivity) getActivity()).showRuleShape();
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle saveBundle) {
        // The fragment manager attaches the returned view to the container itself.
        previewRootView = inflater.inflate(R.layout.fragment_alert_set_preview, container, false);
        initPreview();
        return previewRootView;
    }

    public DrawGeometry geometryView;

    /**
     * Forwarded to the host activity, with the same AlertSetActivity cast requirement as
     * resizePreview.
     */
    @Override
    public void onFullScreenChanged(boolean isFull) {
        ((AlertSetActivity) getActivity()).setFullScreen(isFull);
    }

    public int getDirection() {
        return geometryView.getDirection();
    }

    public PointsHelper pointsHelper;

    public List<Points> getPoints() {
        // The view's current pixel size scales the shape into device coordinates, so before layout
        // both sizes are 0.
        List<Points> points = pointsHelper.toDevicePoints(geometryView.getWidth(), geometryView.getHeight());
        return points;
    }

    public int getGeometryType() {
        return geometryView.getGeometryType();
    }

    /**
     * Also overwrites direction with the lens type value.
     */
    public void setLensType(int lensType) {
        direction = lensType;
        geometryView.setLensType(lensType);
    }

    /**
     * Needs previewRootView to be inflated first; the fragment is registered as the player's
     * record and status listener and as the geometry view's revoke-state listener.
     */
    public final void initPreview() {
        ViewGroup playRoot = previewRootView.findViewById(R.id.video_view);
        player = new ChannelWindow(getActivity(), 1, playRoot);
        player.setChangedStream(0, 0);
        // The device is the DataCenter's current one at creation time; changing the current device
        // later does not retarget this player.
        player.setDevId(DataCenter.getInstance().getCurDevId());
        player.setPlayable(true);
        player.setHoldOn(true);
        player.setNeedShowVideoScale(false);
        player.setRecordListener(this);
        player.setStatusListener(this);

        // Fish-eye frames are routed to the private onFishEyeFrame, which assumes the player
        // already exists.
        player.setFrameListener(new OnRecordListener() {
            @Override
            public void onFishEyeFrame(FishEyeFrameSource source, SDK_FishEyeFrame sdk_fishEyeFrame) {
                AlertSetPreviewFragment.this.onFishEyeFrame(source, sdk_fishEyeFrame);
            }
        });


        geometryView = previewRootView.findViewById(R.id.shape_view);
        geometryView.setOnRevokeStateListener(this);
        pointsHelper = new PointsHelper(geometryView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    /**
     * Does nothing before the content view is created; redoDraw follows the same rule.
     */
    public void undoDraw() {
        if (geometryView != null) {
            geometryView.revoke();
        }
    }

    public void redoDraw() {
        if (geometryView != null) {
            geometryView.restore();
        }
    }

    public void setDirection(int direction) {
        this.direction = direction;
        geometryView.setDirection(direction);
    }

    public void setWindowIndex(int index) {
        this.windowIndex = index;
    }

    /**
     * Only the first size entries are drawn; a size of 0 or less leaves the current shape
     * untouched, and a size beyond the list length makes subList throw IndexOutOfBoundsException.
     */
    public void setPoints(List<Points> points, int size) {
        if (size > 0) {
            List<Points> realSize = points.subList(0, size);
            pointsHelper.drawDevicePoints(realSize, geometryView.getWidth(), geometryView.getHeight());
        }
    }

    /**
     * Unlike setDirection and setLensType, this one is a no-op when the geometry view does not
     * exist yet.
     */
    public void setGeometryType(int geometryType) {
        if (geometryView != null) {
            geometryView.setGeometryType(geometryType);
        }
    }

}
