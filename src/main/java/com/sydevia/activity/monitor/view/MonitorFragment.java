/*
 * Runs the bottom control area of a live-view screen. It holds a grid of function buttons chosen
 * from device abilities, plus slide-in panels for PTZ direction, zoom and focus, flip and mirror,
 * AI services, presets and tours. A PtzPresenter answers ability questions and sends device
 * commands, and CameraConfigManager loads and saves the flip/mirror config. The hosting activity,
 * reached as a ChannelListener through monitorView, carries out playback-side actions such as
 * recording, capture, tracking and window layout. refreshDeviceState reads abilities and starts
 * requests, rebuildFunctionItems turns the resulting fields into ButtonItems, and taps come back
 * through handleFunctionItem. The show and hide methods share functionLayout and its four
 * sub-layouts, and they need the views and presenter that createContentView creates.
 */
package com.sydevia.activity.monitor.view;

import app.adapter.ButtonCheckAdapter;
import ability.SystemInfoManager;
import app.dorlario.CameraConfigManager;
import app.dorlario.ViewAnimator;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cloud.CloudManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.UartPTZControlCmd;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.PtzView;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.video_call.VideoCallActivity;
import com.sydevia.data.AiMarketBean;
import com.sydevia.data.BossPreviewAlgorithmSupermarketBean;
import com.sydevia.devset.preset.view.PresetFragment;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.dialog.CommonDialogs;

import event.EventCenter;
import event.TrackManager;

import loading.LoadingDialogHelper;

import gg.ChannelListener;
import monitor.FunctionView;
import gg.MonitorJumpListener;
import listener.PresetPanelListener;

import app.preset.PresetPanelCallback;

import panorama.PtzPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.event.EventCode;
import app.event.EventTracker;

import utils.ButtonClickHelper;
import util.PreferenceHelper;
import ib.ScreenUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MonitorFragment extends BaseFragment implements FunctionView, View.OnClickListener, ButtonCheck.ButtonCheckListener,
        MonitorJumpListener, PtzView.PtzListener, ViewPager.OnPageChangeListener, ViewAnimator.Listener, TrackManager.TrackListener {

    /**
     * The hosting activity, set in createContentView only when it implements ChannelListener, and
     * null otherwise. onBottomBackgroundClick, isSingleWnd, isLive and setZoom check it for null.
     * The other handlers call it directly and so rely on a host that implements the interface.
     */
    private ChannelListener monitorView;
    private View aiLayout;
    private TextView aiOpenText;
    private TextView aiMoreText;
    private View aiMoreLayout;
    private RecyclerView aiMoreRecycler;
    private TextView aiMoreListText;
    private AiMarketAdapter aiMarketAdapter;
    /**
     * AI market entries parsed from the per-user cache by loadMarketCache. It stays null when
     * nothing is cached or the JSON can't be parsed. loadAiMarketList sorts this same list in
     * place, so its order changes after the first AI list build.
     */
    private List<BossPreviewAlgorithmSupermarketBean> marketAlgorithms;
    /**
     * Start flags keyed by classify id, as last delivered by onAnalysisSwitchResult.
     * loadAiMarketList copies a flag onto each bean whose id is a key here. Beans built before the
     * first result arrives get no flag set.
     */
    private Map<String, Boolean> startStates;

    private RecyclerView functionRecycler;
    private RelativeLayout bottomBgLayout;
    private LinearLayout functionLayout;
    /**
     * Created in initPtzControl, so it is null before createContentView. Until then getDeviceId
     * returns an empty string, switchDevice only records the id, and rebuildFunctionItems does
     * nothing.
     */
    private PtzPresenter presenter;

    private View ptzLayout;
    private PtzView ptzView;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private ImageView focusInButton;
    private ImageView focusOutButton;
    private ButtonCheck ptzCorrectButton;

    private View ptzReverseLayout;
    private ListSelectItem flipItem;
    private ListSelectItem mirrorItem;

    /**
     * Created once by setupFunctionAdapter on the first rebuild. Until then it is null, and
     * setItemSelected, isItemSelected, setDisplayMode and setQuality check for that and do
     * nothing.
     */
    private ButtonCheckAdapter functionAdapter;

    /**
     * Wraps functionRecycler. refreshDeviceState hands it the recycler's size once the recycler
     * has been measured.
     */
    private ViewAnimator functionHelper;

    private TourFragment tourFragment;
    private PresetFragment presetFragment;
    /**
     * Current downward drag distance of functionLayout in pixels, set by its touch listener.
     * hidePtzPanel feeds it into the slide-out, and animatePanelIn resets it to 0 whenever a panel
     * slides in.
     */
    private float dragOffset = 0;
    /**
     * Y of the ACTION_DOWN that began the current drag, relative to functionLayout. Each
     * ACTION_MOVE measures dragOffset from it.
     */
    private float touchStartY;
    /**
     * Device id kept by switchDevice even before the presenter exists. initMonitorViews then
     * passes it to the presenter. openCloudWeb and the gun-ball ability check in
     * refreshDeviceState read this field rather than the presenter's id.
     */
    private String deviceId;

    private PresetKeypad presetPanel;
    private String pendingDeviceId;

    /**
     * Flip/mirror config last received or defaulted in onConfigResult. A flip or mirror tap
     * creates an empty one if none exists yet. The FUNC_PAYLOAD tap clears it before asking for
     * the config again.
     */
    private UartPTZControlCmd ptzCmd;

    private CameraConfigManager ptzControlHelper;

    /**
     * The one global-layout listener installed by syncPtzLayoutHeight. It is kept so the next call
     * can remove it before adding a new one, which leaves at most one registered at a time.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutHeightListener;

    // Configurable features
    private boolean hasVideoCallItem;
    private boolean hasLightItem;
    private boolean hasRecordItem;
    // 分屏及画中画按钮是否显示 (the activity hides them in modes that have no use for them)
    private boolean hasSplitItem = true;
    private boolean hasPipItem = true;
    private boolean hasCaptureItem;
    /**
     * Together with hasSecondToggleItem, this is cleared by refreshDeviceState and set true only
     * by onSwitchStateResult. So a toggle button appears only after the device has answered and
     * the grid has been rebuilt.
     */
    private boolean hasFirstToggleItem;
    private boolean hasSecondToggleItem;
    /**
     * When true, rebuildFunctionItems adds the single-window item, selected and in mode 1 if the
     * host is in single-window view, otherwise mode 4.
     */
    private boolean singleWindowMode;
    /**
     * Last split count, from updateSplitCount or from the host during a rebuild. The gun-ball lock
     * item is built only while this is 0 or 0x15, and updateSplitCount removes it for any other
     * value.
     */
    private int splitMode = 0;

    private PresetPanelCallback presetPresenter;
    private TourFragment.OnTourChangeListener tourCallback;
    private PresetPanelListener pageListener;
    /**
     * Told false on each ACTION_DOWN on functionLayout and true on ACTION_UP, so the holder can
     * block its pager while the panel is dragged.
     */
    private OnScrollListener scrollListener;

    ///////////////////////////////////////////////////////////////////////////
    // Overridden methods from base classes
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Create content view for this fragment
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps below depend on their order. initPtzControl creates the presenter, which
        // initMonitorViews and switchDevice need. findViews must come before bindPtzListeners and
        // initMonitorViews, which use the views it finds. loadDeviceIdFromArgs runs last because
        // switchDevice reads layout visibility. rootView is inherited from the base fragment and
        // read throughout this class.
        rootView = inflater.inflate(R.layout.fragment_monitor, null);

        // monitorView is assigned only here, and only when getActivity() is a ChannelListener.
        if (getActivity() != null && getActivity() instanceof ChannelListener) {
            // Cast once here. Every later host call goes through this field rather than through
            // getActivity().
            monitorView = (ChannelListener) getActivity();
        }

        // Initialize camera control helper for PTZ
        initPtzControl();

        // Find all views from layout
        findViews();

        // Bind PTZ control listeners
        bindPtzListeners();

        // Initialize monitor-specific views
        initMonitorViews();

        // Load configuration from arguments
        loadDeviceIdFromArgs();

        setStatusBarEnabled(false);

        return rootView;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Overridden methods from view interface
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onAlarmInfoResult(String msg, boolean isAlarm) {
        // The loading dialog is dismissed before anything else, including the not-found case. A
        // non-null msg is passed on as "time" together with the presenter's device id. isAlarm
        // chooses the message list screen, and false chooses the alarm picture viewer.
        LoadingDialogHelper.with(getContext()).dismiss();
        if (msg != null) {
            if (isAlarm) {
                Intent intent = new Intent(getContext(), MessageNotificationActivity.class);
                intent.putExtra("time", msg);
                intent.putExtra("devId", presenter.getDeviceId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), AlarmPicShowActivity.class);
                intent.putExtra("time", msg);
                intent.putExtra("devId", presenter.getDeviceId());
                startActivity(intent);
            }
        } else {
            Toast.makeText(getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeRefresh is false only after an AI tap opened the cloud page, so returning from
        // that page rebuilds the AI panel from fresh data. requestAnalysisSwitch answers later
        // through onAnalysisSwitchResult, which rebuilds the list again with start flags. An empty
        // list falls back to the plain AI panel. The first resume after creation skips all this
        // because the field starts true.
        if (!resumeRefresh) {
            List<AiMarketBean> aiMarketBeans = loadAiMarketList();
            if (aiMarketBeans.size() > 0) {
                presenter.requestAnalysisSwitch();
                aiMarketAdapter.setList(aiMarketBeans);
                showAiMorePanel(true);
            } else {
                showAiPanel(true);
            }
        }
        resumeRefresh = true;
    }

    @Override
    public void onAnalysisSwitchResult(Map states) {
        // Stored even when null, and later list builds then skip start flags. The list is rebuilt
        // here only when states arrived and the AI adapter exists.
        startStates = states;
        if (states != null && aiMarketAdapter != null) {
            List<AiMarketBean> aiMarketBeans = loadAiMarketList();
            aiMarketAdapter.setList(aiMarketBeans);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implemented interface methods (View.OnClickListener)
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        // Only these two ids react. A tap on any other view that has this fragment as its click
        // listener does nothing.
        int id = v.getId();
        if (id == R.id.btn_add_preset) {
            new EventTracker(EventCode.CLICK_MONITOR_PRESET).report();
            showPresetPanel(false);
        } else if (id == R.id.ll_bottom_bg) {
            onBottomBackgroundClick();
        }
    }

    /**
     * Handle bottom background click
     */
    public void onBottomBackgroundClick() {
        // monitorView stays null when getActivity() is not a ChannelListener. In that case, background taps
        // do nothing at all.
        if (monitorView == null) {
            return;
        }
        // While the cloud page opened from an AI tap is active, resumeRefresh is false and the
        // function panel is left in place. Sub-panels are still hidden and the host is still told
        // the panel went away.
        if (resumeRefresh) {
            hidePtzPanel();
        }
        hidePresetFragment();
        hideSubPanels();
        monitorView.onFunctionPanelHidden();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implemented interface methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isActive() {
        // True only while the fragment is attached and its activity is not destroyed, so late
        // presenter callbacks can be dropped.
        return isAdded() && !isActivityDestroyed();
    }

    @Override
    public void onCreate(Bundle outState) {
        super.onCreate(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener that initMonitorViews added to the shared TrackManager, and
        // detaches the result listener that initPtzControl set on the shared CameraConfigManager
        // instance.
        TrackManager.getInstance().removeListener(this);
        if (ptzControlHelper != null) {
            ptzControlHelper.setResultListener(null);
        }
        // Likewise the presenter's SDK handle: an answer arriving after the page closed (the
        // alarm search) would reach a fragment without a context.
        if (presenter != null) {
            FunSDK.UnRegUser(presenter.sdkHandle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // False while the cloud web page opened from the AI panel is shown
    private boolean resumeRefresh = true;

    @Override
    public void onAiServiceStateChanged(boolean enabled) {
        // The host is told only while this fragment is visible. A state change while hidden is
        // dropped rather than kept for later.
        if (isVisible()) {
            monitorView.updateAiService(presenter.getDeviceId(), enabled);
        }
    }

    @Override
    public void onPtzControl(int direction, boolean longClick) {
        // With detect tracking supported, a manual move stops any running track and clears the
        // tour panel's track image. The host then moves the camera, and the reverse settings below
        // are not applied.
        if (presenter.isDetectTrackSupported()) {
            TrackManager.getInstance().stopTrack();
            if (tourFragment != null) {
                tourFragment.setDetectTrackImage(0);
            }
            monitorView.onTrackPtzControl(direction, longClick);
        } else {
            // 获取实际的方向
            int actualDirection = direction;
            // Codes 0 and 1 are swapped when vertical control is reversed, and 2 and 3 when
            // horizontal control is. For example, direction 1 with isVerticalReversed true is sent
            // as 0. Any other code passes through unchanged.
            switch (direction) {
                case 1:
                    if (isVerticalReversed(presenter.getDeviceId())) {
                        actualDirection = 0;
                    }
                    break;
                case 0:
                    if (isVerticalReversed(presenter.getDeviceId())) {
                        actualDirection = 1;
                    }
                    break;
                case 2:
                    if (isHorizontalReversed(presenter.getDeviceId())) {
                        actualDirection = 3;
                    }
                    break;
                case 3:
                    if (isHorizontalReversed(presenter.getDeviceId())) {
                        actualDirection = 2;
                    }
                    break;
            }
            presenter.controlPtz(actualDirection, longClick);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implemented interface methods (TrackManager.TrackListener)
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onTrackStateChanged(TrackManager.TrackState state) {
        // The state argument is not used. The VR-following item takes its selection from
        // TrackManager.isTracking(), and the grid is redrawn even when that item is absent.
        if (functionAdapter != null) {
            ButtonCheckAdapter.ButtonItem item = functionAdapter.findItem(FUNC_VR_FOLLOWING);
            if (item != null) {
                item.selected = TrackManager.getInstance().isTracking();
            }
            functionAdapter.notifyDataSetChanged();
        }
    }

    // Initialize PTZ control helper and listeners
    public final void initPtzControl() {
        // The presenter is created here before any view exists. The listener set on the
        // CameraConfigManager instance below is removed again in onDestroy.
        presenter = new PtzPresenter(this);
        ptzControlHelper = CameraConfigManager.getInstance();
        ptzControlHelper.setResultListener(new CameraConfigManager.ResultListener() {
            @Override
            public void onConfigResult(String uniqueKey, UartPTZControlCmd config, int result) {
                // Filter out operations not related to current monitor
                if (StringUtils.contrast(uniqueKey, presenter.getDeviceId() + "_0")) {
                    // Only answers whose key is the presenter's device id plus "_0" get here; for
                    // device "d1" that is "d1_0". The suffix matches the 0 that this class passes
                    // to requestConfig and saveConfig. The loading dialog is dismissed for every
                    // such answer, whatever its result.
                    if (getContext() != null) {
                        LoadingDialogHelper.with(getContext()).dismiss();
                    }

                    // A negative result stops here and leaves ptzCmd and both switches as they
                    // were. The two listed codes are the exception: they carry on as if the answer
                    // were valid or empty.
                    if (result < 0 && result != -11406 && result != -400009) {
                        return;
                    }

                    if (config != null) {
                        ptzCmd = config;

                        // If the config was never modified, reset flip and apply the default mirror state
                        if (!ptzCmd.isModifyCfg()) {
                            ptzCmd.setFlipOperation(false);
                            ptzCmd.setMirrorOperation(ptzControlHelper.getDefaultMirror(presenter.getDeviceId()));
                            ptzControlHelper.saveConfig(presenter.getDeviceId(), 0, ptzCmd);
                        }
                    } else {
                        // No configuration exists, create default
                        ptzCmd = new UartPTZControlCmd();
                        boolean isMirror = ptzControlHelper.getDefaultMirror(presenter.getDeviceId());
                        ptzCmd.setMirrorOperation(isMirror);
                        ptzControlHelper.saveConfig(presenter.getDeviceId(), 0, ptzCmd);
                    }
                    // The switches show ptzCmd as 1 or 0. onFlipClick and onMirrorClick read the
                    // same form back, so saving a tap resends both values shown here.
                    flipItem.setSwitchState(ptzCmd.isFlipOperation() ? 1 : 0);
                    mirrorItem.setSwitchState(ptzCmd.isMirrorOperation() ? 1 : 0);
                }
            }

            @Override
            public void onSaveResult(boolean success) {
                // Dismisses the loading dialog that a flip or mirror tap showed. Only success gets
                // a toast, and nothing happens when the fragment has no context.
                if (getContext() != null) {
                    LoadingDialogHelper.with(getContext()).dismiss();
                    if (success) {
                        Toast.makeText(getContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Sets the tour change callback listener
     */
    public void setTourCallback(TourFragment.OnTourChangeListener callback) {
        // Passed to the tour fragment only when showTourPanel first creates it. Set it before the
        // first tour tap, because a later value never reaches an existing tour fragment.
        this.tourCallback = callback;
    }

    /**
     * Shows the AI service panel
     */
    public void showAiPanel(boolean show) {
        // Check if any AI features are available
        if (!hasAiFeatures()) {
            // With no AI features, showing and hiding both end here, before hideSubPanels runs. So
            // showAiPanel(false) leaves an open panel alone on such a device.
            return;
        }

        if (functionLayout == null) {
            return;
        }

        // Hide all sub-panels
        hideSubPanels();

        // Showing is refused while isTransitioning() is true. Hiding is refused while the cloud
        // page opened from an AI tap is up (resumeRefresh false), and otherwise it goes through
        // hidePtzPanel.
        if (show) {
            // Check if panel is in transition
            if (isTransitioning()) {
                return;
            }

            // Show panel from bottom with animation
            functionLayout.setVisibility(View.VISIBLE);
            ptzLayout.setVisibility(View.GONE);
            ptzReverseLayout.setVisibility(View.GONE);
            aiLayout.setVisibility(View.VISIBLE);
            aiMoreLayout.setVisibility(View.GONE);
            // Starts from whatever translation the panel has, such as the root height left by
            // hidePtzPanel, and slides it back to 0 over 300 ms.
            animatePanelIn(functionLayout);

            // Notify page listener
            if (pageListener != null) {
                pageListener.onPanelVisibilityChanged(true);
            }
        } else {
            if (!resumeRefresh) {
                return;
            }
            hidePtzPanel();
        }
    }

    /**
     * Shows the AI more panel (detailed AI service list)
     */
    public void showAiMorePanel(boolean show) {
        // Same flow as showAiPanel but with aiMoreLayout, and without the AI feature check.
        // onResume and the AI service item open it only when loadAiMarketList returned entries.
        if (functionLayout == null) {
            return;
        }

        // Hide all sub-panels
        hideSubPanels();

        if (show) {
            // Check if panel is in transition
            if (isTransitioning()) {
                return;
            }

            // Show panel from bottom with animation
            functionLayout.setVisibility(View.VISIBLE);
            ptzLayout.setVisibility(View.GONE);
            ptzReverseLayout.setVisibility(View.GONE);
            aiLayout.setVisibility(View.GONE);
            aiMoreLayout.setVisibility(View.VISIBLE);
            animatePanelIn(functionLayout);

            // Notify page listener
            if (pageListener != null) {
                pageListener.onPanelVisibilityChanged(true);
            }
        } else {
            if (!resumeRefresh) {
                return;
            }
            hidePtzPanel();
        }
    }

    /**
     * Sets the selected state of a function item
     */
    public void setItemSelected(int itemType, boolean selected) {
        // Changes nothing and redraws nothing when the adapter is missing or the grid has no item
        // of that type.
        if (functionAdapter != null) {
            ButtonCheckAdapter.ButtonItem item = functionAdapter.findItem(itemType);
            if (item != null) {
                item.selected = selected;
                functionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets the panel visibility listener
     */
    public void setPanelListener(PresetPanelListener listener) {
        pageListener = listener;
    }

    @Override
    public void onOpenCloudService(String devId, boolean show) {
        // devId and show are ignored. ScreenUtils decides between the new and the old cloud page,
        // and neither gets any extras.
        startActivity(ScreenUtils.isNewCloudWeb() ? new Intent(getActivity(), CloudWebActivity.class) : new Intent(getActivity(), OldCloudWebActivity.class));
    }

    /**
     * Changes the column count of the function grid
     */
    public void setFunctionSpanCount(int spanCount) {
        // Works only after setupFunctionAdapter has installed its GridLayoutManager. For example,
        // changing from the default 3 columns to 4 re-lays the grid. The adapter is notified even
        // when the count is unchanged.
        RecyclerView recyclerView = functionRecycler;
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) functionRecycler.getLayoutManager();
            if (layoutManager != null && spanCount != layoutManager.getSpanCount()) {
                layoutManager.setSpanCount(spanCount);
            }
            if (functionAdapter != null) {
                functionAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDeviceChannelChanged(String uid, int channel, boolean show) {
    }

    /**
     * Stops the tour playback
     */
    public void stopTourPlayback() {
        if (tourFragment != null) {
            tourFragment.stopTour();
        }
    }

    /**
     * Switches to display a different device
     */
    public void switchDevice(String devId) {
        // deviceId is recorded even before createContentView, when the presenter is still null;
        // initMonitorViews later hands it over. Once attached, every visible layout is closed and
        // the device state is refreshed for the new id.
        deviceId = devId;
        if (presenter != null) {
            // Update presenter with new device ID
            presenter.setDeviceId(devId);

            // Only update UI if fragment is attached to activity
            if (isAdded()) {
                // Each visible layout is closed through its own hide path, and each of these ends
                // in hidePtzPanel unless its early returns apply. hideSubPanels then closes the
                // preset and tour fragments.
                if (ptzLayout.getVisibility() == View.VISIBLE) {
                    showPtzPanel(false);
                }
                if (ptzReverseLayout.getVisibility() == View.VISIBLE) {
                    showReversePanel(false);
                }
                if (aiMoreLayout.getVisibility() == View.VISIBLE) {
                    showAiMorePanel(false);
                }
                if (aiLayout.getVisibility() == View.VISIBLE) {
                    showAiPanel(false);
                }

                // Hide all floating panels
                hideSubPanels();

                // Refresh device capabilities and state
                refreshDeviceState();
            }
        }
    }

    /**
     * Syncs the function panel height once the layout is measured
     */
    public void refreshLayoutHeight() {
        // Skipped once the lifecycle is destroyed, because syncPtzLayoutHeight reads rootView's
        // tree observer.
        if (isLifecycleDestroyed()) {
            return;
        }
        syncPtzLayoutHeight();
    }

    /**
     * Marks the single window item as selected and refreshes the grid
     */
    public void enableSingleWindowItem(int itemType) {
        // The single-window item ends selected whatever itemType is passed. Nothing happens
        // without an adapter, and the grid is redrawn even when the item is missing.
        if (functionAdapter != null) {
            ButtonCheckAdapter.ButtonItem item = functionAdapter.findItem(FUNC_SINGLE_WND);
            if (item != null) {
                item.selected = true;
            }
            if (itemType == FUNC_SINGLE_WND && item != null) {
                item.selected = true;
            }
            functionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates the split count shown on the split item
     */
    public void updateSplitCount(int count) {
        if (functionAdapter != null) {
            ButtonCheckAdapter.ButtonItem item = functionAdapter.findItem(FUNC_SPLIT);
            if (item != null) {
                // splitMode and the item's displayMode change only when the split item is present.
                // For example, a count of 4 removes FUNC_GUN_BALL_LOCK, while a count of 0
                // rebuilds the list, so the item can return if multi-channel locate is supported
                // and the host is in single-window view.
                splitMode = count;
                item.displayMode = count;
                functionAdapter.notifyDataSetChanged();
                // A split count other than 0 or 0x15 (21) only removes the gun-ball item. Those
                // two rebuild the whole list, so the item can come back when its own conditions hold.
                if (splitMode != 0 && splitMode != 0x15) {
                    functionAdapter.removeItem(FUNC_GUN_BALL_LOCK);
                } else {
                    rebuildFunctionItems();
                }
            }
        }
    }

    public void setFunctionEnabled(boolean enabled) {
        // The flag is sent to the presenter only when it changes. Unlike setSupportLight, the grid
        // is not rebuilt here.
        if (enabled == presenter.isFlagEnabled()) {
            return;
        }
        presenter.setPtzFlag(enabled);
    }

    public void setSupportLight(boolean support) {
        // The presenter's alternate flag decides whether rebuildFunctionItems adds FUNC_LIGHT. A
        // change therefore reruns the whole device refresh, which ends in a rebuild.
        if (presenter != null && support != presenter.isSecondFlagEnabled()) {
            presenter.setPtzFlagAlt(support);
            refreshDeviceState();
        }
    }

    public void setPendingDeviceId(String devId) {
        pendingDeviceId = devId;
    }

    public String getDeviceId() {
        // Returns an empty string rather than null before createContentView has created the
        // presenter.
        if (presenter == null) {
            return "";
        }
        return presenter.getDeviceId();
    }

    /**
     * Keeps the function panel as high as the root view
     */
    public void syncPtzLayoutHeight() {
        // The listener stays registered, so the panel height follows the root on later layout
        // passes as well. A measured height of 0, which means not yet measured, is ignored, and
        // so is an unchanged one (setting it again would ask for another layout pass, forever).
        if (layoutHeightListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutHeightListener);
        }
        layoutHeightListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, with the root measured at 1200 px and the panel at 800, the panel
                // is set to 1200. On the next layout pass the heights match and nothing is set.
                if (rootView.getMeasuredHeight() > 0
                        && functionLayout.getLayoutParams().height != rootView.getMeasuredHeight()) {
                    ViewGroup.LayoutParams layoutParams = functionLayout.getLayoutParams();
                    layoutParams.height = rootView.getMeasuredHeight();
                    functionLayout.setLayoutParams(layoutParams);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutHeightListener);
    }

    public void setSingleWindowMode(boolean enable) {
        // Each visibility setter rebuilds only when its flag actually changes. A call before
        // createContentView just keeps the flag, because rebuildFunctionItems does nothing while
        // the presenter is null.
        if (enable != singleWindowMode) {
            singleWindowMode = enable;
            rebuildFunctionItems();
        }
    }

    public void setRecordItemVisible(boolean visible) {
        if (visible != hasRecordItem) {
            hasRecordItem = visible;
            rebuildFunctionItems();
        }
    }

    public void setSplitItemVisible(boolean visible) {
        if (visible != hasSplitItem) {
            hasSplitItem = visible;
            rebuildFunctionItems();
        }
    }

    public void setPipItemVisible(boolean visible) {
        if (visible != hasPipItem) {
            hasPipItem = visible;
            rebuildFunctionItems();
        }
    }

    /**
     * Whether a function item is shown and selected
     */
    public boolean isItemSelected(int itemType) {
        // Returns false both for an item that is off and for one missing from the grid, so callers
        // can't tell the two apart.
        if (functionAdapter != null) {
            ButtonCheckAdapter.ButtonItem item = functionAdapter.findItem(itemType);
            return item != null && item.selected;
        }
        return false;
    }

    public void setCaptureItemVisible(boolean visible) {
        if (visible != hasCaptureItem) {
            hasCaptureItem = visible;
            rebuildFunctionItems();
        }
    }

    @Override
    public boolean isSingleWnd() {
        // Delegates to the host, and returns false when the host isn't a ChannelListener.
        ChannelListener listener = this.monitorView;
        return listener != null && listener.isSingleWnd();
    }

    public void refreshIfReady() {
        // ptzLayout is set only by findViews, so this refreshes only after the views exist.
        if (ptzLayout != null) {
            refreshDeviceState();
        }
    }

    public void refreshFunctionItems() {
        rebuildFunctionItems();
    }

    public boolean isSupportZoomFocus() {
        if (presenter != null) {
            return presenter.isBallTelescopicSupported();
        }
        return false;
    }

    @Override
    public void onSwitchStateResult(boolean isFirst, boolean state) {
        // Setting the flag makes the next rebuild add the toggle. An item already in the grid is
        // updated in place. The grid is not rebuilt here, so a toggle that isn't listed yet
        // appears only after a later rebuildFunctionItems.
        if (isFirst) {
            hasFirstToggleItem = true;
            ButtonCheckAdapter.ButtonItem item = functionAdapter.findItem(FUNC_SWITCH_1);
            if (item != null) {
                item.selected = state;
                functionAdapter.notifyDataSetChanged();
            }
        } else {
            hasSecondToggleItem = true;
            ButtonCheckAdapter.ButtonItem item = functionAdapter.findItem(FUNC_SWITCH_2);
            if (item != null) {
                item.selected = state;
                functionAdapter.notifyDataSetChanged();
            }
        }
    }

    public boolean isFunctionEnabled() {
        if (presenter != null) {
            return presenter.isFlagEnabled();
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public methods for Activity interaction
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Shows the preset management panel
     */
    public final void showPresetPanel(boolean enable) {
        // Initialize preset fragment if needed
        if (presetFragment == null) {
            // Created once and reused. pageListener is handed over only at creation, so a later
            // setPanelListener doesn't reach an existing preset fragment.
            presetFragment = PresetFragment.newInstance();
            presetFragment.setPanelListener(pageListener);
        }

        presetFragment.setSelectedIndex(1);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);

        // A lookup by the class-name tag decides between the first add and a show/hide toggle. So
        // a second call with the panel open hides it, and the tip text below is still set either
        // way.
        Fragment existingFragment = fragmentManager.findFragmentByTag(PresetFragment.class.getName());
        if (existingFragment == null) {
            // Add fragment to view
            transaction.add(R.id.fragment_container, presetFragment, PresetFragment.class.getName()).commit();
            if (pageListener != null) {
                pageListener.onPanelVisibilityChanged(true);
            }
        } else {
            // Toggle visibility
            if (presetFragment.isHidden()) {
                transaction.show(presetFragment).commit();
                if (pageListener != null) {
                    pageListener.onPanelVisibilityChanged(true);
                }
            } else {
                transaction.hide(presetFragment).commit();
                if (pageListener != null) {
                    pageListener.onPanelVisibilityChanged(false);
                }
            }
        }

        // Set tip text and mode
        if (enable) {
            // enable true, from the keypad item, gives the three tour tips and an editable panel.
            // false, from the preset item or btn_add_preset, gives two tips and a read-only panel.
            presetFragment.setTipText("1." + FunSDK.TS("TR_Operation_Tour_Tips1") + "\n"
                    + "2." + FunSDK.TS("TR_Operation_Tour_Tips2") + "\n"
                    + "3." + FunSDK.TS("TR_Operation_Tour_Tips3"));
            presetFragment.setEditable(true);
        } else {
            presetFragment.setTipText("1." + FunSDK.TS("TR_Operation_tips_Text1") + "\n"
                    + "2." + FunSDK.TS("TR_Operation_Tour_Tips2"));
            presetFragment.setEditable(false);
        }
    }

    /**
     * Hides the preset fragment
     */
    public final void hidePresetFragment() {
        // Acts only on a shown preset fragment while an activity exists. commitAllowingStateLoss
        // lets it run after the host saved its state, where commit would throw, and the try
        // catches any other failure.
        if (presetFragment != null && !presetFragment.isHidden() && getActivity() != null) {
            try {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
                transaction.hide(presetFragment).commitAllowingStateLoss();
                if (pageListener != null) {
                    pageListener.onPanelVisibilityChanged(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hide the tour and preset panels
     */
    public void hideSubPanels() {
        // Hide preset panel
        hidePresetFragment();

        // Hide tour panel
        if (tourFragment != null && !tourFragment.isHidden()) {
            // Unlike the preset hide, there is no activity check or try here. It also uses
            // commitAllowingStateLoss so a hide after the host saved its state goes through.
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            transaction.hide(tourFragment).commitAllowingStateLoss();
            if (pageListener != null) {
                pageListener.onPanelVisibilityChanged(false);
            }
        }
    }

    /**
     * Hides the function panel with animation
     */
    public void hidePtzPanel() {
        // Check if already transitioning
        if (isTransitioning()) {
            return;
        }

        // Only a visible panel is animated: it slides down by the root's height over 300 ms. When
        // the animation ends, functionLayout and every sub-layout are hidden, debounceState is
        // cleared, and the host and pageListener are told. A panel that is already gone triggers
        // no notification.
        if (rootView != null && functionLayout.getVisibility() == View.VISIBLE) {
            functionLayout.animate()
                    .setDuration(300)
                    .translationYBy(dragOffset)
                    .translationY(rootView.getHeight())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hide all sub-panels
                            functionLayout.setVisibility(View.GONE);
                            // Clear debounce state
                            debounceState = new Pair<>(false, 0L);
                            ptzLayout.setVisibility(View.GONE);
                            ptzReverseLayout.setVisibility(View.GONE);
                            aiLayout.setVisibility(View.GONE);
                            aiMoreLayout.setVisibility(View.GONE);
                            monitorView.onFunctionPanelHidden();

                            // Notify page listener
                            if (pageListener != null) {
                                pageListener.onPanelVisibilityChanged(false);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
        }
    }

    /**
     * Shows the PTZ control panel with animation
     */
    public void showPtzPanel(boolean show) {
        if (functionLayout == null) {
            return;
        }

        // Hide all sub-panels
        hideSubPanels();

        // Sub-panels are hidden both when showing and when hiding. Showing makes ptzLayout the
        // only visible sub-layout, unless a transition is in progress.
        if (show) {
            if (isTransitioning()) {
                return;
            }

            // Show panel from bottom with animation
            functionLayout.setVisibility(View.VISIBLE);
            ptzLayout.setVisibility(View.VISIBLE);
            ptzReverseLayout.setVisibility(View.GONE);
            aiLayout.setVisibility(View.GONE);
            aiMoreLayout.setVisibility(View.GONE);
            animatePanelIn(functionLayout);

            // Notify page listener
            if (pageListener != null) {
                pageListener.onPanelVisibilityChanged(true);
            }
        } else {
            // Hide the panel with animation
            hidePtzPanel();
        }
    }

    public final boolean isHorizontalReversed(String devId) {
        // Exactly one of the device setting and the user preference for this device must be set;
        // when both are, they cancel out. For example, device reversed and user not reversed gives
        // true, and both reversed gives false. The preference key is "ptz_is_control_left"
        // followed by the device id.
        boolean deviceReversed = ptzControlHelper.isLeftRightReverse(devId, 0, false);
        boolean userReversed = PreferenceHelper.getInstance(getContext()).getBoolean("ptz_is_control_left" + devId, false);
        if (deviceReversed && userReversed) {
            return false;
        }
        return deviceReversed || userReversed;
    }

    public final boolean isVerticalReversed(String devId) {
        // Same rule as the horizontal check, using the device's up/down setting and the preference
        // key "ptz_is_control_up" followed by the device id.
        boolean deviceReversed = ptzControlHelper.isUpDownReverse(devId, 0);
        boolean userReversed = PreferenceHelper.getInstance(getContext()).getBoolean("ptz_is_control_up" + devId, false);
        if (deviceReversed && userReversed) {
            return false;
        }
        return deviceReversed || userReversed;
    }

    /**
     * Shows the PTZ reverse control panel
     */
    public void showReversePanel(boolean show) {
        // Unlike showPtzPanel, there is no functionLayout null check, no isTransitioning check and
        // no hideSubPanels call here. The FUNC_PAYLOAD tap then loads the config that fills the
        // two switches.
        if (show) {
            // Show panel from bottom with animation
            functionLayout.setVisibility(View.VISIBLE);
            ptzLayout.setVisibility(View.GONE);
            ptzReverseLayout.setVisibility(View.VISIBLE);
            aiLayout.setVisibility(View.GONE);
            aiMoreLayout.setVisibility(View.GONE);
            animatePanelIn(functionLayout);

            // Notify page listener
            if (pageListener != null) {
                pageListener.onPanelVisibilityChanged(true);
            }
        } else {
            // Hide the panel with animation
            hidePtzPanel();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private: Initialization methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Find the main views of the layout
     */
    public final void findViews() {
        functionRecycler = rootView.findViewById(R.id.recycle_function);
        bottomBgLayout = rootView.findViewById(R.id.ll_bottom_bg);
        functionLayout = rootView.findViewById(R.id.ll_function_view);
        ptzLayout = rootView.findViewById(R.id.fragment_monitor_ptz);
        ptzReverseLayout = rootView.findViewById(R.id.monitor_ptz_reverse_layout);
        // initPtzViews searches inside ptzLayout, so ptzLayout has to be found first. The
        // flip/mirror and AI views are found from rootView.
        initPtzViews();
        initListItems();
        initAiViews();
    }

    /**
     * Initialize PTZ-related views from layout
     */
    public final void initPtzViews() {
        ptzView = ptzLayout.findViewById(R.id.btn_ptz);
        zoomInButton = ptzLayout.findViewById(R.id.btn_zoom_in);
        zoomOutButton = ptzLayout.findViewById(R.id.btn_zoom_out);
        focusInButton = ptzLayout.findViewById(R.id.btn_focus_in);
        focusOutButton = ptzLayout.findViewById(R.id.btn_focus_out);
        ptzCorrectButton = ptzLayout.findViewById(R.id.btn_ptz_correct);
    }

    /**
     * Initialize list item views for settings
     */
    public final void initListItems() {
        flipItem = rootView.findViewById(R.id.lsi_flip);
        mirrorItem = rootView.findViewById(R.id.lsi_mirror);
    }

    public final void initAiViews() {
        // AI binding
        aiLayout = rootView.findViewById(R.id.monitor_ai_layout);
        aiMoreLayout = rootView.findViewById(R.id.monitor_ai_layout_more);
        aiOpenText = rootView.findViewById(R.id.aiTvOpen);
        aiMoreText = rootView.findViewById(R.id.aiTvMore);
        aiMoreRecycler = rootView.findViewById(R.id.aiMoreRecyclerView);
        aiMoreListText = rootView.findViewById(R.id.aiMoreTvMore);
        // All three AI links open the same "aiService" page. Each first sets resumeRefresh false
        // so that onResume rebuilds the AI panel on return.
        aiOpenText.setOnClickListener(this::onAiOpenClick);
        aiMoreText.setOnClickListener(this::onAiMoreClick);
        aiMoreListText.setOnClickListener(this::onAiMoreListClick);
        // Two-column grid for the AI entries. The adapter gets its data later, from onResume,
        // onAnalysisSwitchResult or the AI service item.
        aiMoreRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        aiMarketAdapter = new AiMarketAdapter();
        aiMoreRecycler.setAdapter(aiMarketAdapter);
        aiMarketAdapter.setOnItemClickListener(this::onAiMarketItemClick);
    }

    private void onAiOpenClick(View view) {
        // isFastClick drops repeated taps. resumeRefresh goes false before the page opens, which
        // keeps the panel from being hidden meanwhile and makes onResume reload it.
        if (ScreenUtils.isFastClick()) {
            return;
        }
        resumeRefresh = false;
        openCloudWeb("aiService");
    }

    private void onAiMoreClick(View view) {
        if (ScreenUtils.isFastClick()) {
            return;
        }
        resumeRefresh = false;
        openCloudWeb("aiService");
    }

    private void onAiMoreListClick(View view) {
        if (ScreenUtils.isFastClick()) {
            return;
        }
        resumeRefresh = false;
        openCloudWeb("aiService");
    }

    private void onAiMarketItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (ScreenUtils.isFastClick()) {
            return;
        }
        // The tapped bean's AI type reaches openCloudWeb. A type other than "aiService" is sent as
        // goodsType with routing "deviceService".
        AiMarketBean bean = (AiMarketBean) adapter.getData().get(position);
        if (bean == null) {
            return;
        }
        resumeRefresh = false;
        openCloudWeb(bean.getAiType());
    }

    /**
     * Bind event listeners to PTZ controls
     */
    public final void bindPtzListeners() {
        // PTZ view listener
        ptzView.setOnPtzViewListener(this);

        // Zoom out button with continuous touch
        zoomOutButton.setOnTouchListener((v, event) -> onZoomOutTouch(v, event));

        // Zoom in button with continuous touch
        zoomInButton.setOnTouchListener((v, event) -> onZoomInTouch(v, event));

        // Focus out button with continuous touch
        focusOutButton.setOnTouchListener((v, event) -> onFocusOutTouch(v, event));

        // Focus in button with continuous touch
        focusInButton.setOnTouchListener((v, event) -> onFocusInTouch(v, event));

        // PTZ correct button
        ptzCorrectButton.setOnButtonClick((buttonCheck, isChecked) -> showPtzCorrectTip(buttonCheck, isChecked));

        // Panel drag to hide
        functionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A downward drag moves the panel with the finger, and release hides it. For
                // example, down at y=100 and move to y=160 gives dragOffset 60 and a translation
                // of 60, and lifting then calls hidePtzPanel. An upward drag keeps translation at
                // 0 and lifting leaves the panel open.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getY();
                    if (scrollListener != null) {
                        scrollListener.onScrollChanged(false);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float currentY = event.getY();
                    dragOffset = currentY - touchStartY;
                    if (dragOffset > 0) {
                        functionLayout.setTranslationY(dragOffset);
                    } else {
                        functionLayout.setTranslationY(0);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (scrollListener != null) {
                        scrollListener.onScrollChanged(true);
                    }
                    if (dragOffset > 0) {
                        hidePtzPanel();
                    }
                }
                // Consuming every event keeps the whole gesture with this listener, so the MOVE
                // and UP events arrive here after the DOWN.
                return true;
            }
        });

        // PTZ reverse controls
        flipItem.setOnClickListener(v -> onFlipClick(v));
        // Both switches save through CameraConfigManager and show the loading dialog until
        // onSaveResult dismisses it.
        mirrorItem.setOnClickListener(v -> onMirrorClick(v));

        setupOptionalViews();
    }

    /**
     * Initialize monitor-specific views and helpers
     */
    public void initMonitorViews() {
        // Initialize PTZ layout
        ptzLayout.setTag(FunSDK.TS("TR_Monitor_Fun_Ptz"));
        BaseActivity.initLanguage((ViewGroup) ptzLayout);

        // Setup recycler view for function buttons
        functionHelper = new ViewAnimator(functionRecycler);
        functionHelper.setListener(this);

        // Register for track updates
        TrackManager.getInstance().addListener(this);

        // Initialize device state
        presenter.setDeviceId(deviceId);
        // The presenter gets whatever deviceId was recorded before creation, which is null unless
        // switchDevice already ran. loadDeviceIdFromArgs then calls switchDevice with the
        // argument's id, which refreshes again.
        refreshDeviceState();

        // Load cached market data
        loadMarketCache();
    }

    /**
     * Load initial configuration from fragment arguments
     */
    public final void loadDeviceIdFromArgs() {
        // A missing or empty "deviceId" argument leaves the id and state from earlier in place.
        Bundle args = getArguments();
        if (args != null) {
            String devId = args.getString("deviceId");
            if (!TextUtils.isEmpty(devId)) {
                switchDevice(devId);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private: PTZ control event handlers
    ///////////////////////////////////////////////////////////////////////////

    // Debounce state for locking touch animations
    private Pair<Boolean, Long> debounceState = new Pair<>(false, System.currentTimeMillis());

    /**
     * Check if panel is currently transitioning
     */
    public boolean isTransitioning() {
        // True only while the flag is set and its timestamp is within 1000 ms of now. For example,
        // a flag set 400 ms ago blocks the show methods, and the same flag 1500 ms old no longer
        // does.
        return debounceState.first && Math.abs(debounceState.second - System.currentTimeMillis()) < 1000;
    }

    /**
     * Animate panel sliding from bottom
     */
    public void animatePanelIn(View view) {
        // The drag offset is reset so that a later hidePtzPanel doesn't add a stale drag.
        // setListener(null) keeps the end callback installed by hidePtzPanel off this slide-in.
        dragOffset = 0;
        view.animate()
                .setDuration(300)
                .translationY(0)
                .setListener(null)
                .start();
    }

    /**
     * Creates the preset keypad panel
     */
    public final void initPresetKeypad() {
        if (isLifecycleDestroyed()) {
            return;
        }
        // A keypad is built only when the presenter reports support and getContext() is available.
        // Otherwise presetPanel keeps any earlier instance.
        if (presenter != null && presenter.isSupportPresetKeypad() && getContext() != null) {
            // A new keypad replaces any earlier one on each refresh of a supporting device. Its
            // view is inflated without a parent.
            presetPanel = new PresetKeypad();
            View panelView = LayoutInflater.from(getContext())
                    .inflate(R.layout.view_preset_layout, null);
            presetPanel.bindViews(panelView);
        }
    }

    public final void openCloudWeb(String aiType) {
        // "aiService" is sent as the routing itself. Any other type, for example "X", becomes
        // routing "deviceService" with goodsType "X".
        Intent intent = new Intent(getContext(), CloudWebActivity.class);
        if (Objects.equals(aiType, "aiService")) {
            intent.putExtra("routing", aiType);
        } else {
            intent.putExtra("routing", "deviceService");
            intent.putExtra("goodsType", aiType);
        }
        // Nothing starts without getContext(). The device name and pid are added only when DataCenter knows
        // the device.
        if (getContext() != null) {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceInfo(deviceId);
            if (deviceInfo != null) {
                intent.putExtra("devName", deviceInfo.getDevName());
                intent.putExtra("devPid", ScreenUtils.getDevicePid(getContext(), deviceId));
            }
            // Marks where the page was opened from. The intent is started from the context rather
            // than through the fragment, so no result comes back here.
            intent.putExtra("INTENT_PARAMS_FROM", "monitorAiService");
            getContext().startActivity(intent);
        }
    }

    /**
     * Event handlers for PTZ button touch events
     */
    private boolean onZoomOutTouch(View v, MotionEvent event) {
        // Pressing sends code 8 with false, and release or cancel sends the same code with true.
        // Returning false lets the button's own touch handling go on. The other three buttons work
        // the same way with codes 9, 10 and 11.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            monitorView.onPtzControl(8, false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            monitorView.onPtzControl(8, true);
        }
        return false;
    }

    private boolean onZoomInTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            monitorView.onPtzControl(9, false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            monitorView.onPtzControl(9, true);
        }
        return false;
    }

    private boolean onFocusOutTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            monitorView.onPtzControl(10, false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            monitorView.onPtzControl(10, true);
        }
        return false;
    }

    private boolean onFocusInTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            monitorView.onPtzControl(11, false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            monitorView.onPtzControl(11, true);
        }
        return false;
    }

    /**
     * Shows PTZ correction confirmation dialog
     */
    private boolean showPtzCorrectTip(ButtonCheck buttonCheck, boolean isChecked) {
        // Confirming runs runPtzCorrect, and cancel has no action. Returning false leaves the
        // button's checked state to the ButtonCheck itself.
        CommonDialogs.showTitledConfirmCancelDialog(getContext(), FunSDK.TS("tips"),
                FunSDK.TS("TR_Preview_Start_PTZ_Correct_Tip"),
                this::runPtzCorrect,
                null);
        return false;
    }

    /**
     * Runs PTZ correction animation and calls presenter
     */
    private void runPtzCorrect(View view) {
        // The button icon makes one full turn over 1000 ms as feedback while the presenter sends
        // the correction. Nothing happens without a presenter.
        if (presenter != null) {
            ptzCorrectButton.getImageView().animate().rotationBy(360).setDuration(1000);
            presenter.correctPtzPosition();
        }
    }

    /**
     * PTZ reverse controls: Flip operation
     */
    private void onFlipClick(View view) {
        // The switch changes before the save, so the UI shows the new state at once. saveReverse
        // gets both switches' states, and onSaveResult dismisses the loading dialog shown here.
        // ptzCmd records only the flip change.
        if (ptzCmd == null) {
            ptzCmd = new UartPTZControlCmd();
        }
        boolean isChecked = flipItem.getSwitchState() == 1;
        flipItem.setSwitchState(isChecked ? 0 : 1);

        // Apply flip setting
        ptzCmd.setFlipOperation(flipItem.getSwitchState() == 1);
        LoadingDialogHelper.with(getContext()).show();
        ptzControlHelper.saveReverse(
                presenter.getDeviceId(),
                0,
                flipItem.getSwitchState() == 1,
                mirrorItem.getSwitchState() == 1,
                false);
    }

    /**
     * PTZ reverse controls: Mirror operation
     */
    private void onMirrorClick(View view) {
        // Same flow as onFlipClick for the mirror switch. setFlip also goes through here, so it
        // shows the dialog and saves both states in the same way.
        if (ptzCmd == null) {
            ptzCmd = new UartPTZControlCmd();
        }
        boolean isChecked = mirrorItem.getSwitchState() == 1;
        mirrorItem.setSwitchState(isChecked ? 0 : 1);

        // Apply mirror setting
        ptzCmd.setMirrorOperation(mirrorItem.getSwitchState() == 1);
        LoadingDialogHelper.with(getContext()).show();
        ptzControlHelper.saveReverse(
                presenter.getDeviceId(),
                0,
                flipItem.getSwitchState() == 1,
                mirrorItem.getSwitchState() == 1,
                false);
    }

    /**
     * Shows tour fragment panel
     */
    public final void showTourPanel(boolean isTourMode, boolean isWatchPoint) {
        // The transaction is begun before the fragment checks. The custom animations apply to
        // whichever add, show or hide follows.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);

        // Created once. The host, pageListener and tourCallback are handed over only here, and the
        // tour list is refreshed only on creation.
        if (tourFragment == null) {
            tourFragment = TourFragment.newInstance();
            tourFragment.setTourCallback(monitorView);
            tourFragment.setSwitchListener(pageListener);
            tourFragment.requestRefresh();
            tourFragment.setOnTourChangeListener(tourCallback);
        }

        // Configure tour fragment
        tourFragment.setPreviewMode(isWatchPoint);
        // isTourMode shows the tour list and hides watch points, and false does the opposite. The
        // tour item calls this with false and true, so it opens the watch-point view in preview
        // mode.
        if (isTourMode) {
            tourFragment.setTourVisible(true);
            tourFragment.setWatchPointVisible(false);
        } else {
            tourFragment.setTourVisible(false);
            tourFragment.setWatchPointVisible(true);
        }
        tourFragment.setDevice(presenter.getDeviceId(), 0);

        // The same toggle as the preset panel: a first call adds the fragment, later calls show or
        // hide it. The device is set again on every call, so a toggled panel follows switchDevice.
        Fragment existingFragment = fragmentManager.findFragmentByTag(TourFragment.class.getName());
        if (existingFragment == null) {
            // Add fragment to view
            transaction.add(R.id.fragment_container, tourFragment, TourFragment.class.getName()).commit();

            if (pageListener != null) {
                pageListener.onPanelVisibilityChanged(true);
            }
        } else {
            // Toggle visibility
            if (tourFragment.isHidden()) {
                transaction.show(tourFragment).commit();
                if (pageListener != null) {
                    pageListener.onPanelVisibilityChanged(true);
                }
            } else {
                transaction.hide(tourFragment).commit();
                if (pageListener != null) {
                    pageListener.onPanelVisibilityChanged(false);
                }
            }
        }
    }

    /**
     * Refreshes device state and available features
     */
    public final void refreshDeviceState() {
        // A destroyed lifecycle returns here and skips the final rebuild as well. An exception
        // anywhere else in the try is printed and the rebuild still runs.
        try {
            // Check if we can proceed with UI operations
            if (isLifecycleDestroyed()) {
                return;
            }

            // Check PTZ support
            if (presenter.isPtzLocatable()) {
                // The first call, with a null callback, acts as a cache check. Only when it yields
                // nothing is the info requested with onSystemInfoReceived, which does nothing with
                // the answer.
                boolean hasSystemInfo = SystemInfoManager.getInstance().getSystemInfo(presenter.getDeviceId(), 0, null) != null;

                if (!hasSystemInfo) {
                    SystemInfoManager.getInstance().getSystemInfo(presenter.getDeviceId(), 0, MonitorFragment::onSystemInfoReceived);
                }

                // Request the PTZ reverse config
                ptzControlHelper.requestConfig(presenter.getDeviceId(), 0, false, false);
                // Applied after the reverse-config request for PTZ-capable devices only, and then
                // the host is told PTZ is enabled.
                applyPtzDirectionSupport();
                monitorView.setPtzEnable(true);
            } else {
                monitorView.setPtzEnable(false);
            }

            // Determine toggle features
            if (presenter.isTimingSleepSupported()) {
                // Both toggle flags become true only in onSwitchStateResult. Here, timing-sleep
                // support clears the first flag, one-key-mask support clears the second, and no
                // support clears both, so a previous device's toggle doesn't stay in the grid.
                presenter.requestOneKeyMaskAndSleep();
                hasFirstToggleItem = false;
            } else if (presenter.isOneKeyMaskSupported()) {
                presenter.requestOneKeyMaskAndSleep();
                hasSecondToggleItem = false;
            } else {
                hasSecondToggleItem = false;
                hasFirstToggleItem = false;
            }

            // Determine video call availability
            hasVideoCallItem = presenter.isVideoTalkV2Supported();

            // Load tour data if supported
            if (presenter.isPtzTourSupported()) {
                presenter.getTourConfig();
                presenter.getPresetConfig();
            }

            // Set recycler view size if layout is ready
            if (functionRecycler.getWidth() != 0 && functionRecycler.getHeight() != 0) {
                // Before the first measure, width and height are 0 and the helper keeps its
                // earlier size.
                functionHelper.setSize(functionRecycler.getWidth(), functionRecycler.getHeight());
            }

            // Enable PTZ correct if supported
            if (presenter.isPtzAutoAdjustSupported()) {
                // The correct button is only ever made visible here. A device without auto adjust
                // keeps whatever visibility the button already had.
                ptzCorrectButton.setVisibility(View.VISIBLE);
            }

            // Request alarm info if supported
            if (presenter.isSupportAlarmInfo()) {
                presenter.requestAlarmInfo();
            }

            // Initialize gun-ball camera support
            if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                // Uses the deviceId field rather than the presenter's id. A value above 0 counts
                // as support.
                presenter.requestGunBallLocateInfo();
            }

            initPresetKeypad();

            // Configure zoom and focus controls
            boolean hasZoomFocus = presenter.isBallTelescopicSupported();
            // Zoom and focus rows are shown or hidden together on the same ability.
            ptzLayout.findViewById(R.id.ll_zoom).setVisibility(hasZoomFocus ? View.VISIBLE : View.GONE);
            ptzLayout.findViewById(R.id.ll_focus).setVisibility(hasZoomFocus ? View.VISIBLE : View.GONE);

            // Apply layout height synchronization
            syncPtzLayoutHeight();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rebuild function button list
        rebuildFunctionItems();
    }

    /**
     * Handles system info response from device
     */
    public static void onSystemInfoReceived(int cmd, SystemInfoBean bean) {
    }

    public final void applyPtzDirectionSupport() {
        if (FunSDK.GetDevAbility(presenter.getDeviceId(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {
            ptzView.setOnlySupportHorizontal(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor);
        } else if (FunSDK.GetDevAbility(presenter.getDeviceId(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
            ptzView.setOnlySupportVertical(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private: AI market data
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Builds the list of enabled, unexpired AI services of the current device
     */
    public final List<AiMarketBean> loadAiMarketList() {
        List<AiMarketBean> list = new ArrayList<>();
        SysDevAbilityInfoBean abilityInfo = CloudManager.getInstance().getAbilityInfo(getContext(), DataCenter.getInstance().getDeviceId());
        List<BossPreviewAlgorithmSupermarketBean> algorithms = marketAlgorithms;
        if (algorithms == null || algorithms.size() == 0) {
            return list;
        }
        // Classify ids in natural order, with null ids last. For example, ["b", null, "a"] becomes
        // ["a", "b", null]. The cached list itself is reordered.
        Collections.sort(marketAlgorithms, (a, b) -> {
            // By classify id; beans without one go last.
            if (a.getClassifyId() == null) {
                return b.getClassifyId() == null ? 0 : 1;
            }
            return b.getClassifyId() == null ? -1 : a.getClassifyId().compareTo(b.getClassifyId());
        });
        if (abilityInfo != null && abilityInfo.getConfigSupports() != null) {
            Map<String, Object> configSupports = abilityInfo.getConfigSupports();
            if (configSupports != null) {
                try {
                    for (int i = 0; i < marketAlgorithms.size(); i++) {
                        BossPreviewAlgorithmSupermarketBean algorithm = marketAlgorithms.get(i);
                        int status = algorithm.getStatus();
                        // Only entries whose status is 2 are considered. All the others are
                        // skipped without any lookup.
                        if (status == 2) {
                            String supportKey = algorithm.getClassifyId() + ".support";
                            String enableKey = algorithm.getClassifyId() + ".enable";
                            String expirationKey = algorithm.getClassifyId() + ".expirationtime";
                            // For classify id "X" the keys are "X.support", "X.enable" and
                            // "X.expirationtime", and both Booleans must be true. A missing or
                            // non-Boolean enable value throws on unboxing, and the catch below
                            // then returns the beans built so far.
                            if (configSupports.containsKey(supportKey) && (Boolean) configSupports.get(supportKey)
                                    && (Boolean) configSupports.get(enableKey)) {
                                Object expiration = abilityInfo.getConfig(expirationKey);
                                int state = 1;
                                if (expiration != null) {
                                    long expirationTime = Long.parseLong(expiration.toString());
                                    // 1: still valid, 2: expired, 3: never opened
                                    int validState = 2;
                                    // Expiration is compared in seconds. With now = 1000 s, an
                                    // expiration of 2000 gives state 1 and one of 500 gives state
                                    // 2. Zero or less gives state 3, and a missing expiration
                                    // keeps state 1.
                                    if (expirationTime >= System.currentTimeMillis() / 1000L) {
                                        validState = 1;
                                    }
                                    if (expirationTime <= 0L) {
                                        state = 3;
                                    } else {
                                        state = validState;
                                    }
                                }
                                // Entries in state 3 are left out, while expired entries stay in
                                // the list with state 2. Each bean gets the same face icon
                                // resource plus the entry's own icon URL.
                                if (state != 3) {
                                    AiMarketBean bean = new AiMarketBean(algorithm.getClassifyId(), algorithm.getName(),
                                            R.drawable.serve_ai_icon_face, state);
                                    bean.setPreUrl(algorithm.getPreUrl());
                                    bean.setAfterUrl(algorithm.getAfterUrl());
                                    bean.setPicUrl(algorithm.getIcon());
                                    Map<String, Boolean> states = startStates;
                                    if (states != null && states.containsKey(algorithm.getClassifyId())) {
                                        // A start flag is copied only when startStates has a key
                                        // for this id. Otherwise the bean keeps its constructor
                                        // default.
                                        bean.setStart(startStates.get(algorithm.getClassifyId()).booleanValue());
                                    }
                                    list.add(bean);
                                }
                            }
                        }
                    }
                    return list;
                } catch (Exception e) {
                    e.printStackTrace();
                    return list;
                }
            }
        }
        return list;
    }

    /**
     * Loads the cached AI market list
     */
    public final void loadMarketCache() {
        // The cache is per user name. An empty or missing entry, or JSON that fails to parse,
        // leaves marketAlgorithms as it was.
        String json = PreferenceHelper.getInstance(getContext()).getString("get_market_from_server_" + ScreenUtils.getUserName(), "");
        try {
            if (!StringUtils.isStringNULL(json)) {
                Type type = new TypeToken<List<BossPreviewAlgorithmSupermarketBean>>() {}.getType();
                marketAlgorithms = new Gson().fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the device may show and supports any AI service
     */
    public final boolean hasAiFeatures() {
        // A device that is known but lacks cloud-web view permission has no AI features. An
        // unknown device, with null info, goes on to the checks below.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceInfo(presenter.getDeviceId());
        if (deviceInfo != null && !deviceInfo.hasPermissionViewCloudWeb()) {
            return false;
        }
        List<BossPreviewAlgorithmSupermarketBean> algorithms = marketAlgorithms;
        // Both checks below run only with a non-empty cached market list. Without one the answer
        // is false, whatever the device reports.
        if (algorithms != null && algorithms.size() != 0) {
            SysDevAbilityInfoBean abilityInfo = CloudManager.getInstance().getAbilityInfo(getContext(), presenter.getDeviceId());
            if (abilityInfo != null && abilityInfo.getConfigSupports() != null) {
                Map<String, Object> configSupports = abilityInfo.getConfigSupports();
                try {
                    for (int i = 0; i < marketAlgorithms.size(); i++) {
                        String supportKey = marketAlgorithms.get(i).getClassifyId() + ".support";
                        // The first market entry whose support key is true is enough. A
                        // non-Boolean value throws, the exception is printed, and the fixed key
                        // list below is tried next.
                        if (configSupports.containsKey(supportKey) && (Boolean) configSupports.get(supportKey)) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (abilityInfo != null && abilityInfo.getConfigSupports() != null) {
                Map<String, Object> configSupports = abilityInfo.getConfigSupports();
                if (configSupports != null) {
                    try {
                        // The fixed keys are checked even when no market entry matched. Any one of
                        // them set true counts as having AI features.
                        boolean recFace = configSupports.containsKey("xmc.ais.recface.support")
                                && ((Boolean) configSupports.get("xmc.ais.recface.support")).booleanValue();
                        boolean offDuty = configSupports.containsKey("xmc.ais.offduty.support")
                                && ((Boolean) configSupports.get("xmc.ais.offduty.support")).booleanValue();
                        boolean timeAlbum = configSupports.containsKey("xmc.ais.timealbum.support")
                                && ((Boolean) configSupports.get("xmc.ais.timealbum.support")).booleanValue();
                        boolean birds = configSupports.containsKey("xmc.ais.birds.support")
                                && ((Boolean) configSupports.get("xmc.ais.birds.support")).booleanValue();
                        boolean firework = configSupports.containsKey("xmc.ais.firework.support")
                                && ((Boolean) configSupports.get("xmc.ais.firework.support")).booleanValue();
                        boolean fallDown = configSupports.containsKey("xmc.ais.falldown.support")
                                && ((Boolean) configSupports.get("xmc.ais.falldown.support")).booleanValue();
                        boolean smoking = configSupports.containsKey("xmc.ais.smoking.support")
                                && ((Boolean) configSupports.get("xmc.ais.smoking.support")).booleanValue();
                        boolean parking = configSupports.containsKey("xmc.ais.parking.support")
                                && ((Boolean) configSupports.get("xmc.ais.parking.support")).booleanValue();
                        boolean playPhone = configSupports.containsKey("xmc.ais.playphone.support")
                                && ((Boolean) configSupports.get("xmc.ais.playphone.support")).booleanValue();
                        boolean elderly = configSupports.containsKey("xmc.ais.elderly.support")
                                && ((Boolean) configSupports.get("xmc.ais.elderly.support")).booleanValue();
                        boolean packageSupport = configSupports.containsKey("xmc.ais.package.support")
                                && ((Boolean) configSupports.get("xmc.ais.package.support")).booleanValue();
                        boolean outdoor = configSupports.containsKey("xmc.ais.outdoor.support")
                                && (Boolean) configSupports.get("xmc.ais.outdoor.support");
                        if (recFace || offDuty || timeAlbum || birds || firework || fallDown || smoking || parking
                                || playPhone || elderly || packageSupport || outdoor) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private: Dynamic function items construction
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Rebuilds the function button grid based on current device capabilities
     */
    public final void rebuildFunctionItems() {
        // A fresh list is built each time in this fixed order, so an item's grid position follows
        // this code rather than the device. The AI service item is inserted at index 0 last, which
        // puts it first when it is present.
        if (presenter != null) {
            List<ButtonCheckAdapter.ButtonItem> items = new ArrayList<>();

            // Add video call button if available
            if (hasVideoCallItem && CloudManager.videoCallEnabled) {
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_VIDEO_CALL));
            }

            // Add illumination button if available
            if (hasLightItem) {
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_ILLUMINATION));
            }

            // Add single window button if configured
            if (singleWindowMode) {
                Log.d("MonitorFragment", "iMonitorView.isSingleWnd() = " + monitorView.isSingleWnd());
                // Selected and in mode 1 when the host is in single-window view, otherwise
                // unselected and in mode 4. handleFunctionItem flips between these two modes.
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_SINGLE_WND, monitorView.isSingleWnd(), monitorView.isSingleWnd() ? 1 : 4));
            }

            if (presenter.isSecondFlagEnabled()) {
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_LIGHT));
            }

            // The split button appears only in single-window view, on hosts that support split and
            // while the setter allows it.
            if (hasSplitItem && monitorView.isSupportSplit() && monitorView.isSingleWnd()) {
                ButtonCheckAdapter.ButtonItem item = new ButtonCheckAdapter.ButtonItem(FUNC_SPLIT);
                int splitCount = monitorView.getSplitCount();
                item.displayMode = splitCount;
                // A negative count still becomes the item's displayMode but leaves splitMode
                // unchanged, so the gun-ball check below uses the previous value.
                if (splitCount >= 0) {
                    splitMode = splitCount;
                }
                items.add(item);
            }

            // Add PTZ button if device supports it
            if (presenter.isPtzLocatable()) {
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_PTZ));
            }

            // Add record button if configured
            if (hasRecordItem) {
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_RECORD));
            }

            if (presenter.isSinglePipEnabled()) {
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_DATA_UPLOAD, monitorView.isDataUploading()));
            }

            // Add capture button if configured
            if (hasCaptureItem) {
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_CAPTURE, monitorView.isCapturing()));
            }

            if (presenter.isPtzTourSupported()) {
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_TOUR));
            }
            if (hasPipItem && presenter.isSinglePipEnabled()) {
                // The follow state is read back from the preference that the PiP follow tap
                // writes, keyed by device id, and it defaults to false.
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_PIP_FOLLOW,
                        PreferenceHelper
                                .getInstance(activity)
                                .getBoolean("is_single_pip_follow" + presenter.getDeviceId(), false)));
            }

            // 预置点
            if (presenter.isPtzPresetSupported()) {
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_PRESET));
            }

            if (presenter.isSupportPresetKeypad()) {
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_PRESET_KEYPAD));
            }
            if (presenter.isDetectTrackSupported()) {
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_VR_FOLLOWING, TrackManager.getInstance().isTracking()));
            }

            // Add first toggle if available
            if (hasFirstToggleItem) {
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_SWITCH_1));
            }

            // Add second toggle if available
            if (hasSecondToggleItem) {
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_SWITCH_2));
            }

            // For example, with splitMode 4 the gun-ball lock item is left out even on a
            // supporting device in single-window view.
            if (presenter.isMultiChnPtzLocateSupported() && monitorView.isSingleWnd() && (splitMode == 0 || splitMode == 0x15)) {
                items.add(new ButtonCheckAdapter.ButtonItem(FUNC_GUN_BALL_LOCK, presenter.isPtzLocateOpen()));
            }

            // Add AI service button at the beginning if available
            try {
                if (hasAiFeatures()) {
                    // hasAiFeatures is wrapped so that a failure there only leaves out the AI item
                    // and doesn't stop the grid from being set.
                    items.add(0, new ButtonCheckAdapter.ButtonItem(FUNC_AI_SERVICE));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Setup or update adapter
            setupFunctionAdapter(items);
        }
    }

    /**
     * Sets up or updates the function button adapter
     */
    public final void setupFunctionAdapter(List<ButtonCheckAdapter.ButtonItem> items) {
        // Reuse existing adapter if available
        if (functionAdapter != null) {
            // Reuse keeps the existing layout manager, so a span count set through
            // setFunctionSpanCount survives later rebuilds.
            functionAdapter.setItems(items);
        } else {
            // Create new GridLayoutManager adapter
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            // Layout manager, click listener and spacing decoration are set up only when the
            // adapter is first created. Adding the decoration again on each rebuild would stack
            // the spacing.
            functionRecycler.setLayoutManager(layoutManager);
            functionAdapter = new ButtonCheckAdapter(getContext(), items);
            functionAdapter.setListener(new ButtonCheckAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int itemType) {
                    handleFunctionItem(itemType);
                }
            });

            // Attach adapter and setup divider
            functionRecycler.setAdapter(functionAdapter);
            // 25 is passed to the decoration as its spacing, and index 0 places it first among the
            // recycler's decorations.
            functionRecycler.addItemDecoration(new ButtonCheckAdapter.SpacingItemDecoration(25, getContext()), 0);
        }
    }

    /** Video call button item type */
    private static final int FUNC_VIDEO_CALL = 21;
    /** Illumination button item type */
    private static final int FUNC_ILLUMINATION = 0;
    /** Single window button item type */
    private static final int FUNC_SINGLE_WND = 123;
    /** Split button item type */
    private static final int FUNC_SPLIT = 29;
    /** PTZ button item type */
    private static final int FUNC_PTZ = 2;
    /** Record button item type */
    private static final int FUNC_RECORD = 3;
    /** AI Service button item type */
    private static final int FUNC_AI_SERVICE = 25;
    /** Capture button item type */
    private static final int FUNC_CAPTURE = 15;
    /** Light button item type */
    private static final int FUNC_LIGHT = 1;
    /** VR following button item type */
    private static final int FUNC_VR_FOLLOWING = 9;
    /** Preset keypad button item type */
    private static final int FUNC_PRESET_KEYPAD = 7;
    /** Preset list button item type */
    private static final int FUNC_PRESET = 6;
    /** PTZ flip/mirror button item type */
    private static final int FUNC_PAYLOAD = 8;
    /** Gun-ball lock button item type */
    private static final int FUNC_GUN_BALL_LOCK = 28;
    /** PiP follow button item type */
    private static final int FUNC_PIP_FOLLOW = 5;
    /** Data upload button item type */
    private static final int FUNC_DATA_UPLOAD = 16;
    /** Tour button item type */
    private static final int FUNC_TOUR = 4;
    /** Switch 1 button item type */
    private static final int FUNC_SWITCH_1 = 10;
    /** Switch 2 button item type */
    private static final int FUNC_SWITCH_2 = 11;
    /** Playback button item type */
    private static final int FUNC_PLAYBACK = 18;
    /** Function setting button item type */
    private static final int FUNC_SETTING = 19;

    /**
     * Handles a function button tap event
     */
    public final void handleFunctionItem(int itemType) {
        // Item types arrive from ButtonCheckAdapter taps. A type with no case, or whose item isn't
        // in the grid, does nothing.
        switch (itemType) {
            case FUNC_ILLUMINATION: {
                ButtonCheckAdapter.ButtonItem illuminationItem = functionAdapter.findItem(FUNC_ILLUMINATION);
                if (illuminationItem != null) {
                    // The illumination selection is toggled and drawn before the host is told, so
                    // the button reflects the tap immediately.
                    illuminationItem.selected = !illuminationItem.selected;
                    functionAdapter.notifyDataSetChanged();
                    monitorView.onIlluminationChanged(illuminationItem.selected);
                }
                break;
            }

            case FUNC_LIGHT:
                new EventTracker(EventCode.CLICK_MONITOR_LIGHT).put("bottom", Boolean.TRUE).report();
                monitorView.showLightSetting(true);
                break;

            case FUNC_PTZ:
                showPtzPanel(true);
                break;

            case FUNC_RECORD: {
                // Toggle recording state
                ButtonCheckAdapter.ButtonItem recordItem = functionAdapter.findItem(FUNC_RECORD);
                if (recordItem != null) {
                    // The item's current selection chooses between stop and start. It isn't
                    // changed here, so the button's state follows whatever the host later sets.
                    if (recordItem.selected) {
                        monitorView.stopRecord(-1);
                    } else {
                        monitorView.startRecord();
                    }
                }
                break;
            }

            case FUNC_TOUR:
                // Show tour panel if monitor is in playing mode
                if (monitorView.isPlaying()) {
                    showTourPanel(false, true);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
                break;

            case FUNC_PIP_FOLLOW: {
                ButtonCheckAdapter.ButtonItem pipItem = functionAdapter.findItem(FUNC_PIP_FOLLOW);
                if (pipItem != null) {
                    pipItem.selected = !pipItem.selected;
                    // The new state is stored per device under "is_single_pip_follow" plus the id,
                    // which rebuildFunctionItems reads back.
                    PreferenceHelper.getInstance(activity).putBoolean("is_single_pip_follow" + presenter.getDeviceId(), pipItem.selected);
                    functionAdapter.notifyDataSetChanged();
                }
                break;
            }

            case FUNC_PRESET:
                showPresetPanel(false);
                break;

            case FUNC_PRESET_KEYPAD:
                showPresetPanel(true);
                break;

            case FUNC_PAYLOAD:
                // Show flip/mirror control panel
                showReversePanel(true);
                if (ptzControlHelper != null) {
                    LoadingDialogHelper.with(getContext()).show();
                    // ptzCmd is cleared so that onConfigResult fills it from the fresh answer.
                    // That answer also dismisses the loading dialog shown here.
                    ptzCmd = null;
                    ptzControlHelper.setNotify(true);
                    ptzControlHelper.requestConfig(presenter.getDeviceId(), 0, false, true);
                }
                break;

            case FUNC_VR_FOLLOWING:
                // Toggle VR following
                if (monitorView.isPlaying()) {
                    ButtonCheckAdapter.ButtonItem vrItem = functionAdapter.findItem(FUNC_VR_FOLLOWING);
                    if (vrItem != null) {
                        // The selection flips first, then decides between starting a track on the
                        // host and stopping it through TrackManager. When nothing is playing, only
                        // a toast is shown.
                        vrItem.selected = !vrItem.selected;
                        if (vrItem.selected) {
                            monitorView.startTrack();
                        } else {
                            TrackManager.getInstance().stopTrack();
                        }
                        functionAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
                break;

            case FUNC_SWITCH_1: {
                ButtonCheckAdapter.ButtonItem switchItem = functionAdapter.findItem(FUNC_SWITCH_1);
                if (switchItem != null) {
                    switchItem.selected = !switchItem.selected;
                    functionAdapter.notifyDataSetChanged();
                    // Both toggles send their new selection through the same presenter call.
                    presenter.setMaskOrSleepEnable(switchItem.selected);
                }
                break;
            }

            case FUNC_SWITCH_2: {
                ButtonCheckAdapter.ButtonItem switchItem = functionAdapter.findItem(FUNC_SWITCH_2);
                if (switchItem != null) {
                    switchItem.selected = !switchItem.selected;
                    functionAdapter.notifyDataSetChanged();
                    presenter.setMaskOrSleepEnable(switchItem.selected);
                }
                break;
            }

            case FUNC_CAPTURE: {
                ButtonCheckAdapter.ButtonItem captureItem = functionAdapter.findItem(FUNC_CAPTURE);
                if (captureItem != null) {
                    // Like recording, the selection isn't changed here; it only chooses between
                    // stop and start on the host.
                    if (captureItem.selected) {
                        monitorView.stopCapture();
                    } else {
                        monitorView.startCapture();
                    }
                }
                break;
            }

            case FUNC_DATA_UPLOAD:
                monitorView.toggleDataUpload();
                break;

            case FUNC_PLAYBACK: {
                // intercept can end the tap before the media screen opens, so repeated taps don't
                // open it twice.
                if (ButtonClickHelper.getInstance().intercept(this)) {
                    return;
                }
                // Open device media activity
                Intent mediaIntent = new Intent(getActivity(), DeviceMediaActivity.class);
                // The search time is the current moment in milliseconds, with the channel taken
                // from DataCenter.
                mediaIntent.putExtra("searchTime", Calendar.getInstance().getTimeInMillis());
                mediaIntent.putExtra("chnId", DataCenter.getInstance().getChannelId());
                startActivity(mediaIntent);
                break;
            }

            case FUNC_SETTING:
                ((MonitorActivity) getActivity()).showFunctionSetting();
                break;

            case FUNC_VIDEO_CALL: {
                // Open video call activity
                Intent intent = new Intent(getActivity(), VideoCallActivity.class);
                intent.putExtra("INTENT_IS_LISTENER", false);
                intent.putExtra("devId", DataCenter.getInstance().getDeviceId());
                startActivity(intent);
                break;
            }

            case FUNC_AI_SERVICE: {
                // The switch states are requested first, but their answer arrives later through
                // onAnalysisSwitchResult. The list built here uses whatever startStates already
                // holds.
                presenter.requestAnalysisSwitch();
                List<AiMarketBean> aiMarketBeans = loadAiMarketList();
                if (aiMarketBeans.size() > 0) {
                    aiMarketAdapter.setList(aiMarketBeans);
                    showAiMorePanel(true);
                } else {
                    showAiPanel(true);
                }
                break;
            }

            case FUNC_SINGLE_WND: {
                ButtonCheckAdapter.ButtonItem singleWndItem = functionAdapter.findItem(FUNC_SINGLE_WND);
                if (singleWndItem != null) {
                    // Modes flip between 1 and 4. For example, mode 1 becomes 4, setDisplayMode(4)
                    // then unselects the item, and the host switches its window layout.
                    singleWndItem.windowMode = singleWndItem.windowMode == 1 ? 4 : 1;
                    setDisplayMode(singleWndItem.windowMode);
                    monitorView.setWindowMode(singleWndItem.windowMode);
                }
                break;
            }

            case FUNC_GUN_BALL_LOCK: {
                // Toggle gun-ball locate
                ButtonCheckAdapter.ButtonItem lockItem = functionAdapter.findItem(FUNC_GUN_BALL_LOCK);
                if (lockItem != null) {
                    // The new state requested is the opposite of the current selection. The item
                    // changes only when the save reports success.
                    presenter.setGunBallLocate(!lockItem.selected, s -> onGunBallLocateSaved(lockItem, s));
                }
                break;
            }

            case FUNC_SPLIT:
                monitorView.showSplitDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Handles the gun-ball locate save result
     */
    private void onGunBallLocateSaved(ButtonCheckAdapter.ButtonItem buttonItem, boolean result) {
        // On success the selection is flipped to match what was saved and the host is told. On
        // failure the item stays as it was and only a toast is shown.
        if (result) {
            Toast.makeText(getActivity(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            buttonItem.selected = !buttonItem.selected;
            functionAdapter.notifyDataSetChanged();
            monitorView.onGunBallLocateChanged(buttonItem.selected);
        } else {
            Toast.makeText(getActivity(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Empty interface and extension hooks
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    public void setupOptionalViews() {
    }

    public void refreshView() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void updateChannel(int channel) {
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
        return false;
    }

    @Override
    public void onDetectTrack(DetectTrackBean bean) {
    }

    public void clearState() {
    }

    /** The intercom was reset: panels opened over the talk area close. */
    public void resetTalk() {
        hideSubPanels();
    }

    /** The tour repeats (runs on) or not; turning repeating off stops a running tour. */
    public void setRepeat(boolean repeat) {
        if (!repeat) {
            stopTourPlayback();
        }
    }

    /**
     * Tells the holder whether the pager may scroll: false while a finger drags this panel,
     * true again once it is lifted.
     */
    public interface OnScrollListener {
        void onScrollChanged(boolean isScroll);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /** True while the selected window plays. */
    public boolean isLive() {
        return monitorView != null && monitorView.isPlaying();
    }

    /** A manual PTZ move from another panel ends a running tour. */
    public void onEvent(EventCenter.EventMessage message) {
        if (message != null && message.type == EventCenter.EVENT_PTZ_CONTROL) {
            stopTourPlayback();
        }
    }

    /** Shows or hides the illumination item (a window without light control has none). */
    public void setMute(boolean visible) {
        if (visible != hasLightItem) {
            hasLightItem = visible;
            rebuildFunctionItems();
        }
    }

    /** One zoom step: positive zooms in (code 9), negative zooms out (code 8). */
    public void setZoom(int zoom) {
        if (monitorView == null || zoom == 0) {
            return;
        }
        int command = zoom > 0 ? 9 : 8;
        monitorView.onPtzControl(command, false);
        monitorView.onPtzControl(command, true);
    }

    /** Sets the mirror switch and saves it the way a tap on it does, when it differs. */
    public void setFlip(boolean isMirror) {
        // Goes through onMirrorClick, so it shows the loading dialog and saves both switch states.
        // When the mirror switch already matches, nothing happens.
        if (mirrorItem != null && (mirrorItem.getSwitchState() == 1) != isMirror) {
            onMirrorClick(mirrorItem);
        }
    }

    /** Shows the window mode (1 single, 4 four windows) on the single-window item. */
    public void setDisplayMode(int mode) {
        if (functionAdapter != null) {
            ButtonCheckAdapter.ButtonItem item = functionAdapter.findItem(FUNC_SINGLE_WND);
            if (item != null) {
                item.windowMode = mode;
                // For example, mode 1 selects the item, and mode 4 or any other value unselects
                // it.
                item.selected = mode == 1;
                functionAdapter.notifyDataSetChanged();
            }
        }
    }

    /** Puts the given label under the light item while it is on screen. */
    public void setQuality(String label) {
        if (functionAdapter == null || functionAdapter.items == null || functionRecycler == null) {
            return;
        }
        // Only the first FUNC_LIGHT item is labelled, and only while its view holder is bound on
        // screen. Off screen nothing changes, and a later rebind doesn't keep the label.
        for (int i = 0; i < functionAdapter.items.size(); i++) {
            if (functionAdapter.items.get(i).itemId == FUNC_LIGHT) {
                RecyclerView.ViewHolder holder = functionRecycler.findViewHolderForAdapterPosition(i);
                if (holder instanceof ButtonCheckAdapter.ButtonViewHolder) {
                    ((ButtonCheckAdapter.ButtonViewHolder) holder).getButton().setBottomText(label);
                }
                break;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Custom inner class definitions
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Preset position numeric keypad panel
     */
    public class PresetKeypad {
        private EditText presetInput;
        private BtnColorBK ctrlPresetButton;
        private BtnColorBK addPresetButton;
        /**
         * Indexed by digit: slot i holds the button for digit i, and its tag is set to i below.
         */
        private BtnColorBK[] keypadButtons = new BtnColorBK[10];
        private ImageView backButton;
        private ImageView clearButton;
        private BtnColorBK cancelButton;
        private Dialog dialog;
        private View rootView;

        /**
         * Bind view references and setup listeners
         */
        public void bindViews(View rootView) {
            // Must run before any key, backspace or call is used, because every listener here
            // reads presetInput and the buttons found below.
            this.rootView = rootView;
            BaseActivity.initLanguage((ViewGroup) rootView);
            keypadButtons[0] = rootView.findViewById(R.id.btn_keypad_0);
            keypadButtons[1] = rootView.findViewById(R.id.btn_keypad_1);
            keypadButtons[2] = rootView.findViewById(R.id.btn_keypad_2);
            keypadButtons[3] = rootView.findViewById(R.id.btn_keypad_3);
            keypadButtons[4] = rootView.findViewById(R.id.btn_keypad_4);
            keypadButtons[5] = rootView.findViewById(R.id.btn_keypad_5);
            keypadButtons[6] = rootView.findViewById(R.id.btn_keypad_6);
            keypadButtons[7] = rootView.findViewById(R.id.btn_keypad_7);
            keypadButtons[8] = rootView.findViewById(R.id.btn_keypad_8);
            keypadButtons[9] = rootView.findViewById(R.id.btn_keypad_9);

            // Setup numeric keypad listeners
            for (int i = 0; i < keypadButtons.length; i++) {
                keypadButtons[i].setOnClickListener(keyListener);
                // keyListener inserts this tag as the digit, so the slot order matches the digits.
                keypadButtons[i].setTag(i);
            }

            addPresetButton = rootView.findViewById(R.id.btn_add_preset);
            ctrlPresetButton = rootView.findViewById(R.id.btn_ctrl_preset);
            backButton = rootView.findViewById(R.id.iv_back);
            clearButton = rootView.findViewById(R.id.iv_clear);
            cancelButton = rootView.findViewById(R.id.btn_cancel);
            presetInput = rootView.findViewById(R.id.et_preset_input);

            // Disable system keyboard
            presetInput.setInputType(InputType.TYPE_NULL);

            // Setup input validation
            presetInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null && !StringUtils.isStringNULL(s.toString())) {
                        // Any value of 0 or above 255 loses the character just typed. For example,
                        // "25" followed by "6" gives 256 and the 6 is removed. A leading "0" is
                        // removed as well, so entries stay within 1 to 255.
                        int num = Integer.parseInt(s.toString());
                        int cursorPos = presetInput.getSelectionEnd();
                        if (num == 0 || num > 255) {
                            presetInput.getEditableText().delete(cursorPos - 1, cursorPos);
                            Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Backspace button
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int cursorPos = presetInput.getSelectionEnd();
                    Editable editable = presetInput.getEditableText();
                    // Deletes the character before the cursor. Nothing happens at the start of the
                    // field or when the field is empty.
                    if (editable.length() > 0 && cursorPos > 0) {
                        editable.delete(cursorPos - 1, cursorPos);
                    }
                }
            });

            // Clear button
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presetInput.setText("");
                }
            });

            // Cancel button
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            // Call preset button
            ctrlPresetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String inputText = presetInput.getText().toString();
                    if (!StringUtils.isStringNULL(inputText)) {
                        // The text watcher keeps the number within 1 to 255, so only such a number
                        // is sent to the preset presenter. An empty field gets the range toast
                        // instead.
                        presetPresenter.gotoPreset(Integer.parseInt(inputText));
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Add preset button
            addPresetButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Runs for each touch event the button receives rather than on a click.
                    // Returning false leaves the touch to the button's own handling.
                    String inputText = presetInput.getText().toString();
                    if (!StringUtils.isStringNULL(inputText)) {
                        presetPresenter.addNumberedPreset(Integer.parseInt(inputText));
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            });
        }

        // Numeric keypad listener
        private View.OnClickListener keyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts the tapped digit at the cursor rather than at the end. For example, with
                // "15" and the cursor after "1", tapping 2 gives "125".
                int cursorPos = presetInput.getSelectionEnd();
                Editable editable = presetInput.getEditableText();
                editable.insert(cursorPos, "" + v.getTag());
            }
        };
    }

}
