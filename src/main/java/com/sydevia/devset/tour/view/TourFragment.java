/*
 * Drives a bottom control panel for one device channel, covering watch point saving, detect-track
 * settings, VR follow and a go-to-watchtower switch. onCreate builds a PtzControlPresenter from
 * the device and ability checker stored earlier by setDevice and setAbilityManager.
 * createContentView finds the views, binds listeners and loads state through the presenter. The
 * presenter answers through the PtzView2 callbacks, which update the rows. The panel is hidden by
 * fragment transactions, either by dragging it down or by the cancel button, and onHiddenChanged
 * reloads everything when it is shown again. watchToastEnabled and alertWatchpointSet are set
 * before each presenter.setPreset call and are read in onSetWatchPointResult to choose the
 * message.
 */
package com.sydevia.devset.tour.view;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.activity.wbs.view.WbsMonitorBottomFragment;
import com.sydevia.data.GoToWatchtowerBean;
import com.sydevia.dialog.CommonDialogs;

import app.config.AbilityChecker;

import app.common.DensityUtils;
import util.PreferenceHelper;

import java.io.File;

import gg.ChannelListener;
import listener.PresetPanelListener;

import loading.LoadingDialogHelper;

import ptz.PtzControlPresenter;

import ptzcontract.PtzControl;
import ptzcontract.PtzView2;

import spinner.SpinnerItemListeners;

import app.storage.StorageManager;

import app.common.BitmapSaver;
import utils.ToastHelper;

import vrfollow.VrFollowManager;

/**
 * Acts as its own click listener for the watch point button and as a VrFollowManager listener, so
 * follow-state changes reach onFollowStateChanged.
 */
public class TourFragment extends BaseFragment implements PtzView2, View.OnClickListener, View.OnLongClickListener, VrFollowManager.Listener {
    public static final int[] TOUR_MODES = new int[]{252, 253, 254};
    public View fragmentView;
    public LinearLayout tourContainer;
    public LinearLayout watchPointContainer;
    public LinearLayout viewContainer;
    public ExtraSpinner<Integer> watchTimeSpinner;
    public ExtraSpinner<Integer> sensitivitySpinner;
    public ListSelectItem watchTimeItem;
    public ListSelectItem sensitivityItem;
    public ListSelectItem detectTrackItem;
    public ListSelectItem alwaysTimeItem;
    public RelativeLayout bottomBackground;
    public BtnColorBK watchPointButton;
    public LinearLayout rootLayout;
    public RelativeLayout layoutRoot;
    /**
     * Stored so that a value set before the views exist can be applied later in applyInitialState.
     */
    public boolean watchButtonHidden;
    public ListSelectItem detectTrackSwitch;
    public int channel;
    public String deviceSerial;
    /**
     * Stored like watchButtonHidden and applied to tourContainer in applyInitialState or at once
     * by setTourVisible.
     */
    public boolean tourVisible;
    /**
     * Also gates refreshWatchPointImage, which does nothing while this is false.
     */
    public boolean watchPointVisible;
    public ScrollView scrollLayout;
    public boolean tourRunning = false;
    public boolean tourPaused = false;
    /**
     * Vertical drag distance in pixels since ACTION_DOWN, where positive means downward. resetDrag
     * puts it back to 0.
     */
    public float dragOffset = 0;
    public float touchStartY;
    public ConstraintLayout watchPointLayout;
    public ImageView watchPointImage;
    public PresetPanelListener switchListener;
    /**
     * Starts as an empty bean so stopTour always has a bean to read. onTourResult replaces it only
     * with a non-null result, and onTourCleared resets it.
     */
    public PTZTourBean tourBean = new PTZTourBean();
    public OnTourChangeListener onTourChangeListener;
    public PtzControl presenter;
    public boolean needsRefresh;
    /**
     * True when the watch point button started the preset save and false when a switch started it.
     * onSetWatchPointResult reads it only when alertWatchpointSet is false.
     */
    public boolean watchToastEnabled = true;
    /**
     * When true, a successful save shows the already-set dialog instead of a toast.
     */
    public boolean alertWatchpointSet = false;
    public AbilityChecker abilityManager;
    public ChannelListener tourCallback;
    /**
     * When non-null, the cancel button copies the detect-track switch value into this fragment
     * before hiding. The same holds for wbsMonitorBottomFragment.
     */
    public MonitorBottomFragment monitorBottomFragment;
    public WbsMonitorBottomFragment wbsMonitorBottomFragment;

    public static TourFragment newInstance() {
        return new TourFragment();
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is attached and its activity is not destroyed.
        return isAdded() && !isActivityDestroyed();
    }

    /**
     * Returns null until findViews has assigned the switch. After that it returns the switch
     * value, which bindListeners handles as 1 for on and 0 for off.
     */
    public Integer getDetectTrackValue() {
        if (detectTrackSwitch == null) {
            return null;
        }
        return detectTrackSwitch.getRightValue();
    }


    /**
     * Hides this fragment with no custom animation, reports the panel as hidden to switchListener,
     * and closes both extra spinners so none stays open on the next show.
     */
    public final void dismissTour() {
        getFragmentManager().beginTransaction()
                .hide(this)
                .commit();
        if (switchListener != null) switchListener.onPanelVisibilityChanged(false);
        sensitivityItem.closeExtraSpinner(true, viewContainer);
        watchTimeItem.closeExtraSpinner(true, viewContainer);
    }

    /**
     * Slides layoutRoot down to rootView's height over 200 ms and calls dismissTour when the
     * animation ends. The listener stays attached to the animator until resetDrag replaces it with
     * null.
     */
    public final void animateHide() {
        layoutRoot.animate()
                .translationYBy(dragOffset)
                .translationY(rootView.getHeight())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismissTour();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .setDuration(200)
                .start();
    }


    /**
     * Applies the value at once if the button exists. Otherwise applyInitialState applies it after
     * findViews.
     */
    public void setWatchButtonHidden(boolean hidden) {
        this.watchButtonHidden = hidden;
        if (watchPointButton != null) {
            watchPointButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinners are bound and the current detect-track and human detection settings
        // requested only when the presenter reports detect-track support. Without it the whole
        // watch point container is hidden, whatever watchPointVisible says.
        if (presenter.supportsDetectTrack()) {
            setupSensitivitySpinner();
            setupWatchTimeSpinner();
            presenter.requestDetectTrack();
            presenter.requestHumanDetection();
        } else {
            watchPointContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from createContentView and again each time the panel is shown. It requests presets and
     * the tour, then reapplies the stored visibility flags to the views.
     */
    public final void applyInitialState() {
        presenter.requestPtzPreset();
        presenter.loadTour();
        tourContainer.setVisibility(tourVisible ? View.VISIBLE : View.GONE);
        watchPointContainer.setVisibility(watchPointVisible ? View.VISIBLE : View.GONE);
        watchPointButton.setVisibility(watchButtonHidden ? View.GONE : View.VISIBLE);
        // Registered here and removed in onDestroy. Because this runs on every reshow, addListener is
        // called more than once per lifetime.
        VrFollowManager.getInstance().addListener(this);
        // The reply comes back through onFollowStateChanged, which sets the detect-track row
        // image.
        if (isVrFollowSupported()) {
            VrFollowManager.getInstance().requestState();
        }
        // The row is shown only with close-go-to-preset support. Its switch state then comes from
        // onGoToWatchtowerResult, which hides the row again if the result is null.
        alwaysTimeItem.setVisibility(presenter.supportsCloseGoToPreset() ? View.VISIBLE : View.GONE);
        if (presenter.supportsCloseGoToPreset()) {
            presenter.requestWatchtower();
        }

    }

    /**
     * Binds three levels with values 0, 1 and 2 for low, middle and high. Choosing one sends the
     * value to the presenter, shows the label in the row and closes the spinner. Each resume or
     * reshow calls this again and replaces both the data and the listeners.
     */
    public final void setupSensitivitySpinner() {
        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        String[] items = new String[]{FunSDK.TS("Intelligent_level_Low"), FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Height")};
        Integer[] values = new Integer[]{0, 1, 2};
        sensitivitySpinner.setData(items, values);
        sensitivitySpinner.setOnExtraSpinnerItemListener(new SpinnerItemListeners.ExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int position, String item, Integer value) {
                presenter.setDetectTrackSensitivity(value);
                sensitivityItem.setRightText(item);
                sensitivityItem.closeExtraSpinner(true, viewContainer);
            }
        });
        sensitivityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sensitivityItem.toggleExtraSpinner(viewContainer);
            }
        });
    }

    /**
     * Must run after findViews, because every handler here dereferences fields that findViews
     * assigns.
     */
    public final void bindListeners() {
        watchPointButton.setOnClickListener(this);
        detectTrackSwitch.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem adapter, View v) {
                // A right value of 1 is handled as turning tracking on. Any other value sends 0 to
                // the presenter.
                if (detectTrackSwitch.getRightValue() == 1) {
                    // With human detection enabled and no human-detect ability on the device, the
                    // switch is first set back to 0 and a confirm dialog is shown. Only the
                    // confirm button sets it to 1, sends the enable and requests human detection
                    // again. Dismissing the dialog leaves tracking off.
                    if (presenter.isHumanDetectionEnabled() && !isHumanDetectSupported()) {
                        detectTrackSwitch.setRightImage(0);
                        CommonDialogs.showConfirmDismissDialog(getContext(),
                                FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Track_Tip"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        detectTrackSwitch.setRightImage(1);
                                        presenter.setDetectTrackEnable(detectTrackSwitch.getRightValue());
                                        presenter.requestHumanDetection();
                                        // After enabling, the live position is saved as the watch
                                        // point when there is no stored watch point or no watch
                                        // point image, and only if onTourChangeListener is set.
                                        // Inside this branch alertWatchpointSet always comes out
                                        // true, so a successful save shows the already-set dialog.
                                        if (!checkWatchPointImage() || !presenter.hasWatchPoint()) {
                                            if (onTourChangeListener != null) {
                                                onTourChangeListener.onTourChanged(false);
                                                watchToastEnabled = false;
                                                alertWatchpointSet = !(presenter.hasWatchPoint() && checkWatchPointImage());
                                                presenter.setPreset();
                                            }
                                        }
                                    }
                                },
                                null);
                    } else {
                        presenter.setDetectTrackEnable(1);
                        // Same watch point step as in the confirm path, for devices where no
                        // confirmation is needed.
                        if (!checkWatchPointImage() || !presenter.hasWatchPoint()) {
                            if (onTourChangeListener != null) {
                                onTourChangeListener.onTourChanged(false);
                                watchToastEnabled = false;
                                alertWatchpointSet = !(presenter.hasWatchPoint() && checkWatchPointImage());
                                presenter.setPreset();
                            }
                        }
                    }
                } else {
                    presenter.setDetectTrackEnable(0);
                }
            }
        });
        detectTrackItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem adapter, View v) {
                // A value of 0 only asks for the current VR follow state, and onFollowStateChanged
                // then redraws the row. Any other value hands the opening of tracking to
                // tourCallback.
                if (detectTrackItem.getRightValue() == 0) {
                    VrFollowManager.getInstance().requestState();
                } else {
                    if (tourCallback != null) {
                        tourCallback.onOpenDetectTrack();
                    }
                }
            }
        });
        // Dragging the panel down moves it along; releasing after a downward drag dismisses it
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // For example, a touch going down at y=100 and moving to y=160 gives 60, and
                    // layoutRoot is drawn 60 px lower. An upward drag gives a zero translation, so
                    // the panel never rises above its resting place.
                    dragOffset = event.getY() - touchStartY;
                    TranslateAnimation animation;
                    if (dragOffset > 0) {
                        animation = new TranslateAnimation(0, 0, dragOffset, dragOffset);
                    } else {
                        animation = new TranslateAnimation(0, 0, 0, 0);
                    }
                    // Keeps the dragged position after the zero-length animation ends, so the
                    // panel follows the finger between MOVE events.
                    animation.setFillAfter(true);
                    layoutRoot.startAnimation(animation);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Any downward drag larger than 0 dismisses the panel on release. A release
                    // with no downward drag leaves it where it was drawn.
                    if (dragOffset > 0) {
                        animateHide();
                    }
                }
                // Consumes every event so this listener also receives the MOVE and UP events of
                // the gesture.
                return true;
            }
        });
        // The switch turns go-to-watchtower on or off. Turning it on also saves the live position
        // as the watch point when none exists with an image, the same way the detect-track switch
        // does.
        alwaysTimeItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem adapter, View v) {
                if (alwaysTimeItem.getRightValue() == 1) {
                    presenter.setGoToWatchtowerEnabled(true);
                    if (!checkWatchPointImage() || !presenter.hasWatchPoint()) {
                        if (onTourChangeListener != null) {
                            onTourChangeListener.onTourChanged(false);
                            watchToastEnabled = false;
                            alertWatchpointSet = !(presenter.hasWatchPoint() && checkWatchPointImage());
                            presenter.setPreset();
                        }
                    }
                } else {
                    presenter.setGoToWatchtowerEnabled(false);
                }

            }
        });
    }

    /**
     * Looks up every view field used by bindListeners and applyInitialState. detectTrackItem's
     * visibility is decided once here from VR follow support.
     */
    public final void findViews() {
        tourContainer = fragmentView.findViewById(R.id.ll_tour);
        viewContainer = fragmentView.findViewById(R.id.ll_view);
        watchPointContainer = fragmentView.findViewById(R.id.ll_watch_point);
        detectTrackSwitch = fragmentView.findViewById(R.id.lsi_detect_track_switch);
        watchPointButton = fragmentView.findViewById(R.id.btn_watch_point);
        sensitivityItem = fragmentView.findViewById(R.id.lis_sensitivity);
        watchTimeItem = fragmentView.findViewById(R.id.lis_watch_time);
        detectTrackItem = fragmentView.findViewById(R.id.lis_detect_track);
        scrollLayout = fragmentView.findViewById(R.id.scroll_layout);
        detectTrackItem.setVisibility(isVrFollowSupported() ? View.VISIBLE : View.GONE);
        bottomBackground = fragmentView.findViewById(R.id.ll_bottom_bg);
        rootLayout = fragmentView.findViewById(R.id.ll_rootView);
        layoutRoot = fragmentView.findViewById(R.id.layoutRoot);
        watchPointLayout = fragmentView.findViewById(R.id.clWatchPoint);
        watchPointImage = fragmentView.findViewById(R.id.iv_watch_point);
        alwaysTimeItem = fragmentView.findViewById(R.id.lis_always_time);
    }

    public final void initTour() {
    }

    public final void setupWatchTimeSpinner() {
        watchTimeSpinner = watchTimeItem.getExtraSpinner();
        // Each label is a number joined to the unit string, and the matching values below are
        // seconds. For example, "1" with minute maps to 60 and "30" with minute maps to 1800.
        String[] items = new String[]{"3" + FunSDK.TS("s"), "5" + FunSDK.TS("s"), "10" + FunSDK.TS("s"), "15" + FunSDK.TS("s"), "30" + FunSDK.TS("s"), "1" + FunSDK.TS("minute"), "3" + FunSDK.TS("minute"), "5" + FunSDK.TS("minute"),
                "10" + FunSDK.TS("minute"), "15" + FunSDK.TS("minute"), "30" + FunSDK.TS("minute")};
        Integer[] values = new Integer[]{3, 5, 10, 15, 30, 60, 180, 300, 600, 900, 1800};
        watchTimeSpinner.setData(items, values);
        watchTimeSpinner.setOnExtraSpinnerItemListener(new SpinnerItemListeners.ExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int position, String item, Integer value) {
                // Sends the chosen number of seconds as the time before tracking returns to the
                // watch point.
                presenter.setDetectTrackReturnTime(value);
                watchTimeItem.setRightText(item);
                watchTimeItem.closeExtraSpinner(true, viewContainer);
            }
        });
        watchTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchTimeItem.toggleExtraSpinner(viewContainer);
            }
        });
    }

    /**
     * Checks for a file named after the device serial with a "_WatchPoint.jpg" suffix under the
     * app root path, the same path refreshWatchPointImage loads. Only whether the file exists is
     * tested.
     */
    public final boolean checkWatchPointImage() {

        String file = StorageManager.getInstance(activity).getAppRootPath() + File.separator + deviceSerial + "_WatchPoint.jpg";
        if (new File(file).exists()) {
            return true;
        }
        return false;
    }

    /**
     * True if the AbilityChecker singleton reports the human detection ability and the device is
     * online, or if FunSDK.GetDevAbility returns a value above 0 for the same ability path. This
     * uses the singleton, not the abilityManager field.
     */
    public boolean isHumanDetectSupported() {
        AbilityChecker manager = AbilityChecker.getInstance();
        return (manager != null && manager.hasAbility(deviceSerial, channel, "AlarmFunction/MotionHumanDection") && DataCenter.getInstance().isDeviceOnline(deviceSerial))
                || FunSDK.GetDevAbility(deviceSerial, "AlarmFunction/MotionHumanDection") > 0;
    }


    /**
     * Reads a stored flag keyed by "is_support_vr_follow" plus the serial, defaulting to false,
     * and also requires the device to be online.
     */
    public boolean isVrFollowSupported() {
        return Boolean.valueOf(PreferenceHelper.getInstance(getContext()).getBoolean("is_support_vr_follow" + deviceSerial, false)) && DataCenter.getInstance().isDeviceOnline(deviceSerial);
    }

    public void setOnTourChangeListener(OnTourChangeListener onTourChangeListener) {
        this.onTourChangeListener = onTourChangeListener;
    }

    @Override
    public void onFollowStateChanged(VrFollowManager.FollowState followState) {
        // Ignores the passed state and asks the manager whether following is active, showing 1 for
        // following and 0 otherwise.
        detectTrackItem.setRightImage(VrFollowManager.getInstance().isFollowing() ? 1 : 0);
    }

    public void setSwitchListener(PresetPanelListener switchListener) {
        this.switchListener = switchListener;
    }

    public void setPreviewMode(boolean previewMode) {

    }

    public void setAbilityManager(AbilityChecker abilityManager) {
        // Before onCreate creates the presenter, the checker is only stored and is applied later in onCreate.
        if (presenter != null) {
            presenter.setAbilityChecker(abilityManager);
        }
        this.abilityManager = abilityManager;
    }

    @Override
    public void onGoToWatchtowerResult(GoToWatchtowerBean bean) {
        // A null result means the setting is unavailable, so the row is hidden instead of set.
        if (null != bean) {
            alwaysTimeItem.setRightImage(bean.isEnable() ? 1 : 0);
        } else {
            alwaysTimeItem.setVisibility(View.GONE);
        }
    }

    public void setDevice(String deviceSn, int channel) {
        this.deviceSerial = deviceSn;
        this.channel = channel;
        // Before the presenter exists, only the fields are updated. onCreate passes them on.
        if (presenter != null) {
            presenter.setDevice(deviceSn, channel);
        }
    }

    public void setTourCallback(ChannelListener tourCallback) {
        this.tourCallback = tourCallback;
    }

    /**
     * Passes the value straight to the row, whose right image is set to 0 or 1 elsewhere in this
     * class. It needs findViews to have run.
     */
    public void setDetectTrackImage(int drawableRes) {
        detectTrackItem.setRightImage(drawableRes);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: findViews fills the fields that bindListeners and
        // applyInitialState dereference.
        fragmentView = inflater.inflate(R.layout.fragment_tour, container, false);
        findViews();
        bindListeners();
        applyInitialState();
        initTour();
        setStatusBarEnabled(false);
        return fragmentView;
    }

    /**
     * Applies the value at once when the container exists. Otherwise applyInitialState applies it.
     */
    public void setTourVisible(boolean visible) {
        this.tourVisible = visible;
        if (tourContainer != null) {
            tourContainer.setVisibility(tourVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * After updating the container, this refreshes the image, which returns early until the flag
     * is true and watchPointLayout has been found.
     */
    public void setWatchPointVisible(boolean visible) {
        this.watchPointVisible = visible;
        if (watchPointContainer != null) {
            watchPointContainer.setVisibility(watchPointVisible ? View.VISIBLE : View.GONE);
        }
        refreshWatchPointImage();
    }


    /**
     * Shows a titled confirm dialog with the current-watchpoint tip and no button action.
     */
    public final void showAlreadySetDialog() {
        CommonDialogs.showTitledConfirmDialogDefault(getContext(), FunSDK.TS("tips"), FunSDK.TS("TR_CurrentWatchpointIsSetAlertTips"), null);
    }

    @Override
    public void onSetWatchPointResult(boolean isSuccess) {
        // Messages appear only on success and when isHidden() is false. alertWatchpointSet takes
        // priority over watchToastEnabled, and with both false the "live location set as watch
        // location" toast is shown.
        if (isSuccess && !isHidden()) {
            if (alertWatchpointSet) {
                showAlreadySetDialog();
            } else if (watchToastEnabled) {
                Toast.makeText(getContext(), FunSDK.TS("TR_Set_Watch_S"), Toast.LENGTH_LONG).show();
            } else {
                ToastHelper.showToast(getContext(), FunSDK.TS("TR_Live_Location_Has_Been_Set_As_The_Watch_Location"), true);
            }
        }
    }

    /** Stops the tour the device runs. */
    public void stopTour() {
        // Without a presenter nothing is sent to the device, but tourRunning is still cleared.
        if (presenter != null && tourBean != null) {
            presenter.stopTour(tourBean.Id);
        }
        tourRunning = false;
    }

    public void requestRefresh() {
        this.needsRefresh = true;
    }

    /**
     * clearAnimation drops any fill-after translation left by a drag. The 200 ms return to
     * translation 0 uses a null listener, so the listener from animateHide can't call dismissTour
     * a second time.
     */
    public void resetDrag(View view) {
        dragOffset = 0;
        view.clearAnimation();
        view.animate()
                .translationY(0)
                .setListener(null)
                .setDuration(200)
                .start();
    }

    @Override
    public void refreshWatchPointImage() {
        // Nothing is loaded while the watch point section is not shown or the views are not yet
        // found.
        if (!watchPointVisible || watchPointLayout == null) {
            return;
        }

        String file = StorageManager.getInstance(activity).getAppRootPath() + File.separator + deviceSerial + "_WatchPoint.jpg";
        if (new File(file).exists()) {
            // An unreadable file hides the preview instead of showing a stale image.
            Bitmap temp = BitmapFactory.decodeFile(file);
            if (temp == null) {
                watchPointLayout.setVisibility(View.GONE);
                return;
            }
            int tempWidth = temp.getWidth();
            int tempHeight = temp.getHeight();

            // A portrait image is loaded again through BitmapSaver.loadBitmap, and that bitmap's
            // own size sets the width. A landscape or square image uses the first decode directly.
            if (tempWidth < tempHeight) {
                Bitmap bitmap = BitmapSaver.loadBitmap(file);
                if (bitmap == null) {
                    watchPointLayout.setVisibility(View.GONE);
                    return;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) watchPointImage.getLayoutParams();
                // The width is 135 dp in pixels times width over height, with the multiply done
                // before the integer divide. For example, at 405 px, a 1080x1920 bitmap gives
                // 405*1080/1920 = 227.
                lp.width = DensityUtils.dpToPx(activity, 135F) * width / height;
                watchPointImage.setImageBitmap(bitmap);
            } else {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) watchPointImage.getLayoutParams();
                // For example, a 1920x1080 image with 135 dp at 405 px gives 405*1920/1080 = 720
                // px.
                lp.width = DensityUtils.dpToPx(activity, 135F) * tempWidth / tempHeight;
                watchPointImage.setImageBitmap(temp);
            }

            watchPointImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            watchPointLayout.setVisibility(View.VISIBLE);
        } else {
            watchPointLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here. createContentView, onResume, the click handlers and dismiss
        // paths use it without a null check, so this must run before them. Device and ability
        // values stored earlier by setDevice and setAbilityManager are handed over at this point.
        this.presenter = new PtzControlPresenter(getActivity(), this, this.deviceSerial);
        presenter.setDevice(deviceSerial, channel);
        presenter.setAbilityChecker(abilityManager);
    }

    @Override
    public void onFailed(Message msg, MsgContent msgContent, String json) {
        dismissLoading();
    }

    @Override
    public void onTourCleared() {
        tourBean = new PTZTourBean();
        initTour();
    }

    @Override
    public void onDestroy() {
        LoadingDialogHelper.getInstance(activity).dismiss();
        this.presenter.release();
        VrFollowManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void dismissLoading() {
        LoadingDialogHelper.getInstance(activity).dismiss();
    }

    @Override
    public void onDetectTrackResult(DetectTrackBean detectTrackBean) {
        if (null != detectTrackBean) {
            try {
                detectTrackSwitch.setRightImage(detectTrackBean.getEnable());
                watchTimeSpinner.setValue(detectTrackBean.getReturnTime());
                sensitivitySpinner.setValue(detectTrackBean.getSensitivity());
                sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
                watchTimeItem.setRightText(watchTimeSpinner.getSelectedName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            // The switch value goes to the bottom fragments only when the switch has been found.
            if (getDetectTrackValue() != null) {
                if (monitorBottomFragment != null) {
                    monitorBottomFragment.setDetectTrackValue(getDetectTrackValue());
                }
                if (wbsMonitorBottomFragment != null) {
                    wbsMonitorBottomFragment.setDetectTrackValue(getDetectTrackValue());
                }
            }
            // Hides the panel with the slide animations. Unlike dismissTour, switchListener is not
            // notified here.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.quick_bottom_in, R.anim.quick_bottom_out);
            fragmentTransaction.hide(this).commit();
            sensitivityItem.closeExtraSpinner(true, viewContainer);
            watchTimeItem.closeExtraSpinner(true, viewContainer);
        } else if (id == R.id.btn_watch_point) {
            // The loading dialog stays open until dismissLoading runs, and onFailed is one path
            // that calls it.
            showLoading(true, FunSDK.TS("Waiting2"));
            if (onTourChangeListener != null) {
                onTourChangeListener.onTourChanged(true);
            }
            watchToastEnabled = true;
            // With a stored watch point and an image file, a successful save shows the
            // TR_Set_Watch_S toast. Otherwise it shows the already-set dialog.
            if (presenter.hasWatchPoint() && checkWatchPointImage()) {
                alertWatchpointSet = false;
            } else {
                alertWatchpointSet = true;
            }
            presenter.setPreset();
        }

    }

    @Override
    public boolean onLongClick(View v) {
        v.getId();
        return true;
    }

    @Override
    public void showLoading(boolean isProgressShow, String tip) {
        LoadingDialogHelper.getInstance(activity).setTip(tip);
        LoadingDialogHelper.getInstance(activity).show(isProgressShow);
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Showing the panel again first resets the drag offset, then reloads state and re-binds
        // the spinners, mirroring onResume.
        if (!isHidden && presenter != null) {
            resetDrag(layoutRoot);
            applyInitialState();
            if (presenter.supportsDetectTrack()) {
                setupSensitivitySpinner();
                setupWatchTimeSpinner();
                presenter.requestDetectTrack();
                presenter.requestHumanDetection();
            } else {
                watchPointContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTourResult(PTZTourBean tourBean) {
        if (tourBean != null) {
            this.tourBean = tourBean;
        }
        initTour();
    }

    /**
     * Called with true when the watch point button starts a save, and with false when a switch
     * saves the live position on its own.
     */
    public interface OnTourChangeListener {
        void onTourChanged(boolean watchPoint);
    }
}
