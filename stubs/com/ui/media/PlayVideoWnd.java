// Stand-in for the maker's media library view com.ui.media.PlayVideoWnd: one video window, a frame
// holding the video surface (which renders nothing here) and the overlays the player drives: the
// channel-state button, channel name and time, recording mark, Wi-Fi and battery marks, a left
// extra area and a row for buttons the player binds. Taps on the state button go to the listener.
package com.ui.media;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.controls.ButtonCheck;
import com.video.opengl.GLSurfaceView20;
import com.vatics.dewarp.GL2JNIView;
import com.xmgl.vrsoft.VRSoftGLView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlayVideoWnd extends FrameLayout {

    /** Told when a control of the window (e.g. the channel-state button) is tapped. */
    public interface OnWndEventListener {
        void onWndEvent(View v, int state);
    }

    /** A button the player puts in the window's button row: its view id and image. */
    public static class ButtonSpec {
        public final int viewId;
        public final int imageRes;

        public ButtonSpec(int viewId, int imageRes) {
            this.viewId = viewId;
            this.imageRes = imageRes;
        }
    }

    /** Surface kinds: a plain video surface, a hardware fish-eye view, a software VR view. */
    public static final int SURFACE_NORMAL = 0;
    public static final int SURFACE_DEWARP = 1;
    public static final int SURFACE_VR = 2;

    private final OnWndEventListener listener;
    private SurfaceView surface;
    private int surfaceKind = -1;
    private final ButtonCheck stateButton;
    private final TextView nameTv;
    private final TextView timeTv;
    private final TextView recordTv;
    private final TextView indicatorTv;
    private final ImageView wifiIv;
    private final FrameLayout leftExtra;
    private final LinearLayout buttonRow;
    private int state = 4;
    private int wifiRes;
    private int batteryPercent = -1;
    private Object channelInfo;
    private Object playTarget;

    public PlayVideoWnd(Context context, OnWndEventListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.BLACK);
        createSurface(SURFACE_NORMAL);

        stateButton = new ButtonCheck(context);
        int id = getResources().getIdentifier("btn_chn_state", "id", context.getPackageName());
        stateButton.setId(id != 0 ? id : View.generateViewId());
        stateButton.setOnButtonClick((button, checked) -> {
            if (this.listener != null) {
                this.listener.onWndEvent(button, state);
            }
            return false;
        });
        addView(stateButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        nameTv = overlayText(context);
        top.addView(nameTv);
        recordTv = overlayText(context);
        recordTv.setTextColor(Color.RED);
        recordTv.setVisibility(GONE);
        top.addView(recordTv);
        wifiIv = new ImageView(context);
        wifiIv.setVisibility(GONE);
        top.addView(wifiIv);
        addView(top, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        timeTv = overlayText(context);
        addView(timeTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        indicatorTv = overlayText(context);
        indicatorTv.setVisibility(GONE);
        addView(indicatorTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        leftExtra = new FrameLayout(context);
        addView(leftExtra, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START));
        buttonRow = new LinearLayout(context);
        addView(buttonRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        refreshState();
    }

    private TextView overlayText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** Puts a new surface of the given kind in place of the old one (index 0, under the overlays). */
    public SurfaceView createSurface(int kind) {
        if (surface != null && kind == surfaceKind) {
            return surface;
        }
        if (surface != null) {
            removeView(surface);
        }
        Context c = getContext();
        surface = kind == SURFACE_VR ? new VRSoftGLView(c) : kind == SURFACE_DEWARP ? new GL2JNIView(c) : new GLSurfaceView20(c);
        surfaceKind = kind;
        addView(surface, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return surface;
    }

    public SurfaceView getSurface() {
        return surface;
    }

    public int getSurfaceKind() {
        return surfaceKind;
    }

    public ButtonCheck getStateButton() {
        return stateButton;
    }

    public FrameLayout getLeftExtraLayout() {
        return leftExtra;
    }

    public void bindButton(ButtonSpec spec, View.OnClickListener onClick) {
        View old = buttonRow.findViewById(spec.viewId);
        if (old != null) {
            buttonRow.removeView(old);
        }
        ImageView iv = new ImageView(getContext());
        iv.setId(spec.viewId);
        if (spec.imageRes != 0) {
            iv.setImageResource(spec.imageRes);
        }
        iv.setOnClickListener(onClick);
        buttonRow.addView(iv);
    }

    /** Puts the overlays (record mark, indicator, time) back; the window's state stays. */
    public void resetView() {
        recordTv.setVisibility(GONE);
        indicatorTv.setVisibility(GONE);
        timeTv.setText(null);
    }

    // ---- state ----

    public void setState(int state) {
        this.state = state;
        refreshState();
    }

    public int getState() {
        return state;
    }

    private void refreshState() {
        // 0 is playing: the state button hides; any other state shows it.
        stateButton.setVisibility(state == 0 ? GONE : VISIBLE);
    }

    public void setChannelInfo(Object info) {
        channelInfo = info;
    }

    public Object getChannelInfo() {
        return channelInfo;
    }

    public void setPlayTarget(Object target) {
        playTarget = target;
    }

    public Object getPlayTarget() {
        return playTarget;
    }

    public void setChnName(String name) {
        nameTv.setText(name);
    }

    /** Shows the stream time: a Date, milliseconds, or a text. */
    public void setChnTime(Object time) {
        if (time instanceof Date) {
            time = ((Date) time).getTime();
        }
        if (time instanceof Number) {
            timeTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(new Date(((Number) time).longValue())));
        } else {
            timeTv.setText(time == null ? null : time.toString());
        }
    }

    public void setRecording(boolean recording) {
        recordTv.setVisibility(recording ? VISIBLE : GONE);
        if (recording) {
            recordTv.setText("\u25CF REC");
        }
    }

    public void setRecordingTime(int seconds) {
        recordTv.setText(String.format(Locale.US, "\u25CF %02d:%02d", seconds / 60, seconds % 60));
    }

    public void setIndicator(boolean visible, int type, int value) {
        indicatorTv.setVisibility(visible ? VISIBLE : GONE);
        indicatorTv.setText(value + (type == 0 ? "%" : ""));
    }

    public void setWiFiSignalIco(int resId) {
        wifiRes = resId;
        if (resId != 0) {
            wifiIv.setImageResource(resId);
            wifiIv.setVisibility(VISIBLE);
        } else {
            wifiIv.setVisibility(GONE);
        }
    }

    public int getWifiSignalResId() {
        return wifiRes;
    }

    public void setBatteryPercent(int percent) {
        batteryPercent = percent;
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }
}
