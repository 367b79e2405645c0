package com.sydevia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.see.iot.R;

import ui.video.BasePlayer;

/**
 * The bar over a fisheye or dual-lens video that switches how its picture is drawn: a 360 lens
 * shows the original circle, an unwrapped panorama, or (mounted on a wall or ceiling) the matching
 * view; a 180 lens shows the original or the corrected picture; a dual-lens camera shows one lens,
 * the other or both. The bar draws the chosen mode on its player and marks the chosen button.
 * (The SDK stand-in defines no shape numbers; the SHAPE_ and MOUNT_ values are this class's.)
 */
public class SwitchFishEyeView extends LinearLayout {

    public static final int SHAPE_ORIGINAL = 0;
    public static final int SHAPE_PANORAMA = 1;
    public static final int SHAPE_CORRECTED = 2;
    public static final int SHAPE_LENS_ONE = 3;
    public static final int SHAPE_LENS_TWO = 4;
    public static final int SHAPE_LENS_BOTH = 5;

    public static final int MOUNT_WALL = 1;
    public static final int MOUNT_CEILING = 2;

    private static final int LENS_360 = 360;
    private static final int LENS_180 = 180;
    private static final int LENS_DUAL = 2;

    private BasePlayer<?> player;
    private final TextView switchButton;
    private final LinearLayout modeBar;
    private String devId;
    private int channel;
    private int lensKind = LENS_360;
    private int shape = SHAPE_ORIGINAL;
    private int mount = MOUNT_CEILING;
    private int panoramicType;
    private boolean initialized;
    private boolean vrFollow;

    public SwitchFishEyeView(Context context, BasePlayer<?> player) {
        super(context);
        this.player = player;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        switchButton = newButton(FunSDK.TS("TR_Fish_Eye_Mode"), v -> {
            if (isModesShown()) {
                hideModes();
            } else if (lensKind == LENS_DUAL) {
                showDualLensModes(mount == MOUNT_CEILING);
            } else {
                showFishEyeModes();
            }
        });
        switchButton.setVisibility(GONE);
        addView(switchButton);
        modeBar = new LinearLayout(context);
        modeBar.setOrientation(HORIZONTAL);
        modeBar.setVisibility(GONE);
        addView(modeBar);
        setVisibility(GONE);
    }

    private TextView newButton(String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setPadding(24, 12, 24, 12);
        button.setOnClickListener(listener);
        return button;
    }

    private void addMode(String text, int modeShape) {
        TextView button = newButton(text, v -> applyShape(modeShape));
        button.setTextColor(getResources().getColorStateList(R.color.fish_eye_mode_text, null));
        button.setTag(modeShape);
        button.setSelected(modeShape == shape);
        modeBar.addView(button);
    }

    private void applyShape(int newShape) {
        shape = newShape;
        if (player != null) {
            player.setShape(newShape);
        }
        for (int i = 0; i < modeBar.getChildCount(); i++) {
            View child = modeBar.getChildAt(i);
            child.setSelected(Integer.valueOf(newShape).equals(child.getTag()));
        }
    }

    private void fillModes() {
        modeBar.removeAllViews();
        if (lensKind == LENS_DUAL) {
            addMode(FunSDK.TS("TR_Lens_One"), SHAPE_LENS_ONE);
            addMode(FunSDK.TS("TR_Lens_Two"), SHAPE_LENS_TWO);
            addMode(FunSDK.TS("TR_Lens_Both"), SHAPE_LENS_BOTH);
        } else if (lensKind == LENS_180) {
            addMode(FunSDK.TS("TR_Fish_Original"), SHAPE_ORIGINAL);
            addMode(FunSDK.TS("TR_Fish_Corrected"), SHAPE_CORRECTED);
        } else {
            addMode(FunSDK.TS("TR_Fish_Original"), SHAPE_ORIGINAL);
            addMode(FunSDK.TS("TR_Fish_Panorama"), SHAPE_PANORAMA);
        }
    }

    public BasePlayer<?> getPlayer() {
        return player;
    }

    /** The device and channel whose picture the bar switches. */
    public void setFishShow(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
    }

    // ---- the switch button and the mode buttons ----

    public void showFishEyeSwitch() {
        lensKind = LENS_360;
        switchButton.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void showDualLensSwitch() {
        lensKind = LENS_DUAL;
        switchButton.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public boolean isModesShown() {
        return modeBar.getVisibility() == VISIBLE;
    }

    public void showFishEyeModes() {
        if (lensKind == LENS_DUAL) {
            lensKind = LENS_360;
        }
        fillModes();
        modeBar.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /** ceilingMount: the camera hangs from the ceiling. */
    public void showDualLensModes(boolean ceilingMount) {
        lensKind = LENS_DUAL;
        mount = ceilingMount ? MOUNT_CEILING : MOUNT_WALL;
        fillModes();
        modeBar.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hideModes() {
        modeBar.setVisibility(GONE);
    }

    /** Back to the first mode of the lens (the original picture). */
    public void resetModes() {
        applyShape(lensKind == LENS_DUAL ? SHAPE_LENS_BOTH : SHAPE_ORIGINAL);
    }

    // ---- 360 and 180 menus ----

    public void showFishEyeMenu() {
        lensKind = LENS_360;
        showFishEyeModes();
    }

    public void showPanoramaMenu() {
        lensKind = LENS_180;
        fillModes();
        modeBar.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void showFish360() {
        showFishEyeMenu();
    }

    public void showFish180() {
        showPanoramaMenu();
    }

    public void show360() {
        showFishEyeMenu();
    }

    /** vrFollow: the picture follows the phone's motion. */
    public void show180(boolean vrFollow) {
        this.vrFollow = vrFollow;
        showPanoramaMenu();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** The player's lens became a 360 lens: its modes replace the shown ones. */
    public void switchTo360() {
        lensKind = LENS_360;
        if (isModesShown()) {
            fillModes();
        }
        resetModes();
    }

    public void switchTo180() {
        lensKind = LENS_180;
        if (isModesShown()) {
            fillModes();
        }
        resetModes();
    }

    public void hideFishMenu() {
        hideModes();
    }

    public void hideCorrectView() {
        if (lensKind == LENS_180) {
            hideModes();
        }
    }

    // ---- the drawn picture ----

    public void showFishEyeMode() {
        applyShape(SHAPE_ORIGINAL);
    }

    public void showPanoramicMode() {
        applyShape(lensKind == LENS_180 ? SHAPE_CORRECTED : SHAPE_PANORAMA);
    }

    public void showWallMode() {
        mount = MOUNT_WALL;
        if (player != null) {
            player.setCameraMount(MOUNT_WALL);
        }
    }

    public void showCeilingMode() {
        mount = MOUNT_CEILING;
        if (player != null) {
            player.setCameraMount(MOUNT_CEILING);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initFishEyeMode() {
        lensKind = LENS_360;
        initialized = true;
        showCeilingMode();
        applyShape(SHAPE_ORIGINAL);
    }

    /** panoramicType: the device's panorama kind (180 or 360 lens). */
    public void initPanoramicMode(int panoramicType) {
        this.panoramicType = panoramicType;
        lensKind = panoramicType == LENS_180 ? LENS_180 : LENS_360;
        initialized = true;
        applyShape(SHAPE_ORIGINAL);
    }

    /** Draws the chosen mode again (after the player's picture was rebuilt). */
    public void refresh() {
        if (player != null) {
            player.setCameraMount(mount);
            player.setShape(shape);
        }
    }

    /** Back to the original picture with no mode shown. */
    public void reset() {
        hideModes();
        applyShape(SHAPE_ORIGINAL);
        initialized = false;
    }

    public void dismiss() {
        hideModes();
        switchButton.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void release() {
        dismiss();
        player = null;
    }
}
