/*
 * Gives typed access to nineteen child views of the activity_video_call layout under a
 * ConstraintLayout root. The constructor is private, so a binding comes only from bind, called
 * directly or through inflate. bind resolves every id in field order and throws with the first
 * missing id's name, so a binding it returns has no null fields. The views include a SurfaceView,
 * a Lottie animation view and a FloatDragLayout alongside standard widgets.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.see.iot.R;
import com.sydevia.widget.FloatDragLayout;

/**
 * ViewBinding for {@code activity_video_call}: the remote device's picture, the own camera's
 * floating window, the call's buttons and texts, and the first-use hint shadow.
 */
public final class ActivityVideoCallBinding implements ViewBinding {
    /**
     * bind casts the passed root to ConstraintLayout; any other root type throws
     * ClassCastException.
     */
    public final ConstraintLayout root;

    /**
     * Typed SurfaceView, so content reaches it through its surface rather than through ordinary
     * view drawing.
     */
    public final SurfaceView cameraSelf;

    public final ImageView icCallUp;

    /**
     * The view under iv_call_image must be a LottieAnimationView, not a plain ImageView, or the
     * assignment in bind throws ClassCastException.
     */
    public final LottieAnimationView ivCallImage;

    public final ImageView ivHangUp;

    public final ImageView ivShadowCamera;

    public final ImageView ivVideoDefaultImg;

    /**
     * FrameLayout container; bind only checks that it exists, not what it contains.
     */
    public final FrameLayout layoutPlayer;

    /**
     * Custom FloatDragLayout; the binding only holds the reference and adds no behaviour.
     */
    public final FloatDragLayout layoutSelfCamera;

    public final TextView tvCallingTime;

    public final TextView tvCamera;

    public final TextView tvDevName;

    public final TextView tvDevNameHint;

    public final TextView tvMicrophone;

    public final TextView tvShadowClickOpenCamera;

    public final TextView tvShadowIKnow;

    public final TextView tvSpeaker;

    public final TextView tvSwitchLens;

    /**
     * viewShadowBg and viewShadowLine are plain Views, so any view class under these ids is
     * accepted.
     */
    public final View viewShadowBg;

    public final View viewShadowLine;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private ActivityVideoCallBinding(ConstraintLayout root, SurfaceView cameraSelf, ImageView icCallUp, LottieAnimationView ivCallImage, ImageView ivHangUp, ImageView ivShadowCamera, ImageView ivVideoDefaultImg, FrameLayout layoutPlayer, FloatDragLayout layoutSelfCamera, TextView tvCallingTime, TextView tvCamera, TextView tvDevName, TextView tvDevNameHint, TextView tvMicrophone, TextView tvShadowClickOpenCamera, TextView tvShadowIKnow, TextView tvSpeaker, TextView tvSwitchLens, View viewShadowBg, View viewShadowLine) {
        this.root = root;
        this.cameraSelf = cameraSelf;
        this.icCallUp = icCallUp;
        this.ivCallImage = ivCallImage;
        this.ivHangUp = ivHangUp;
        this.ivShadowCamera = ivShadowCamera;
        this.ivVideoDefaultImg = ivVideoDefaultImg;
        this.layoutPlayer = layoutPlayer;
        this.layoutSelfCamera = layoutSelfCamera;
        this.tvCallingTime = tvCallingTime;
        this.tvCamera = tvCamera;
        this.tvDevName = tvDevName;
        this.tvDevNameHint = tvDevNameHint;
        this.tvMicrophone = tvMicrophone;
        this.tvShadowClickOpenCamera = tvShadowClickOpenCamera;
        this.tvShadowIKnow = tvShadowIKnow;
        this.tvSpeaker = tvSpeaker;
        this.tvSwitchLens = tvSwitchLens;
        this.viewShadowBg = viewShadowBg;
        this.viewShadowLine = viewShadowLine;
    }

    /**
     * Returns the ConstraintLayout root, typed more narrowly than ViewBinding requires.
     */
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ActivityVideoCallBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent so its layout params apply, but attaches only through addView when
     * asked; that call needs parent to be non-null.
     */
    public static ActivityVideoCallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_video_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Maps each snake_case id to its camelCase field, e.g. R.id.tv_calling_time to tvCallingTime.
     * The lookups run in alphabetical id order, which is also the order in which the constructor
     * takes its arguments.
     */
    public static ActivityVideoCallBinding bind(View rootView) {
        int id;
        missingId:
        {
            // id is set before each search so that a failed lookup leaves it pointing at the
            // missing view. If layout_player is absent, for example, the block exits at the
            // seventh step and the message names layout_player.
            id = R.id.camera_self;
            SurfaceView cameraSelf = ViewBindings.findChildViewById(rootView, id);
            if (cameraSelf == null) {
                break missingId;
            }

            id = R.id.ic_call_up;
            ImageView icCallUp = ViewBindings.findChildViewById(rootView, id);
            if (icCallUp == null) {
                break missingId;
            }

            id = R.id.iv_call_image;
            LottieAnimationView ivCallImage = ViewBindings.findChildViewById(rootView, id);
            if (ivCallImage == null) {
                break missingId;
            }

            id = R.id.iv_hang_up;
            ImageView ivHangUp = ViewBindings.findChildViewById(rootView, id);
            if (ivHangUp == null) {
                break missingId;
            }

            id = R.id.iv_shadow_camera;
            ImageView ivShadowCamera = ViewBindings.findChildViewById(rootView, id);
            if (ivShadowCamera == null) {
                break missingId;
            }

            id = R.id.iv_video_default_img;
            ImageView ivVideoDefaultImg = ViewBindings.findChildViewById(rootView, id);
            if (ivVideoDefaultImg == null) {
                break missingId;
            }

            id = R.id.layout_player;
            FrameLayout layoutPlayer = ViewBindings.findChildViewById(rootView, id);
            if (layoutPlayer == null) {
                break missingId;
            }

            id = R.id.layout_self_camera;
            FloatDragLayout layoutSelfCamera = ViewBindings.findChildViewById(rootView, id);
            if (layoutSelfCamera == null) {
                break missingId;
            }

            id = R.id.tv_calling_time;
            TextView tvCallingTime = ViewBindings.findChildViewById(rootView, id);
            if (tvCallingTime == null) {
                break missingId;
            }

            id = R.id.tv_camera;
            TextView tvCamera = ViewBindings.findChildViewById(rootView, id);
            if (tvCamera == null) {
                break missingId;
            }

            id = R.id.tv_dev_name;
            TextView tvDevName = ViewBindings.findChildViewById(rootView, id);
            if (tvDevName == null) {
                break missingId;
            }

            id = R.id.tv_dev_name_hint;
            TextView tvDevNameHint = ViewBindings.findChildViewById(rootView, id);
            if (tvDevNameHint == null) {
                break missingId;
            }

            id = R.id.tv_microphone;
            TextView tvMicrophone = ViewBindings.findChildViewById(rootView, id);
            if (tvMicrophone == null) {
                break missingId;
            }

            id = R.id.tv_shadow_click_open_camera;
            TextView tvShadowClickOpenCamera = ViewBindings.findChildViewById(rootView, id);
            if (tvShadowClickOpenCamera == null) {
                break missingId;
            }

            id = R.id.tv_shadow_i_know;
            TextView tvShadowIKnow = ViewBindings.findChildViewById(rootView, id);
            if (tvShadowIKnow == null) {
                break missingId;
            }

            id = R.id.tv_speaker;
            TextView tvSpeaker = ViewBindings.findChildViewById(rootView, id);
            if (tvSpeaker == null) {
                break missingId;
            }

            id = R.id.tv_switch_lens;
            TextView tvSwitchLens = ViewBindings.findChildViewById(rootView, id);
            if (tvSwitchLens == null) {
                break missingId;
            }

            id = R.id.view_shadow_bg;
            View viewShadowBg = ViewBindings.findChildViewById(rootView, id);
            if (viewShadowBg == null) {
                break missingId;
            }

            id = R.id.view_shadow_line;
            View viewShadowLine = ViewBindings.findChildViewById(rootView, id);
            if (viewShadowLine == null) {
                break missingId;
            }

            // Reached only after all nineteen lookups succeed. The root cast happens last, so a
            // missing child is reported before a wrong root type.
            return new ActivityVideoCallBinding((ConstraintLayout) rootView, cameraSelf, icCallUp, ivCallImage, ivHangUp, ivShadowCamera, ivVideoDefaultImg, layoutPlayer, layoutSelfCamera, tvCallingTime, tvCamera, tvDevName, tvDevNameHint, tvMicrophone, tvShadowClickOpenCamera, tvShadowIKnow, tvSpeaker, tvSwitchLens, viewShadowBg, viewShadowLine);
        }
        // Builds the message from the resource name of id, which at this point is the first id
        // that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
