/*
 * This is the personal-center tab. It shows an account header (name and avatar), a cloud-service
 * banner that sums up the cloud state of the user's own devices, a coin-points count, and a column
 * of entries that open other screens. onCreate registers the fragment with FunSDK, whose username
 * check and change results arrive in OnFunSDKResult, and with EventBus, whose refresh message
 * triggers a delayed cloud reload. onViewCreated binds the views, routes clicks to onClick, and
 * starts the cloud and points requests. onResume redraws the name, asks for user info while the
 * account is incomplete, and refreshes the permission dot. The loadCloudDevices callbacks write
 * cloudState and deviceInfo, which updateCloudView and onClick then read.
 */
package com.sydevia.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import cf.HeadImagePicker;

import com.blankj.utilcode.util.PermissionUtils;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.ScrollForeverTextView;
import com.sydevia.MainActivity;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.activity.localset.GarryActivity;
import com.sydevia.activity.localset.HelpWebActivity;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.localset.WebMallActivity;
import com.sydevia.activity.permissionalarm.PermissionListActivity;
import com.sydevia.activity.share.view.ShareManagerActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.dialog.LineWebViewDlg;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import errors.ErrorReporter;

import util.PreferenceHelper;
import ib.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.common.AppConfig;
import app.common.NetworkUtils2;
import app.common.PermissionChecker;
import app.common.PermissionUtil;

import retrofit2.Response;

import org.greenrobot.eventbus.ThreadMode;

import api.ApiFactory;
import api.CloudApi;

import loading.LoadingDialogHelper;

import cloud.CloudDataCallback;
import cloud.CloudManager;

import app.event.EventCode;
import app.event.EventTracker;

import account.UserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import yc.DimensionUtils;

import debug.DebugLog;

/**
 * The fragment is its own click listener for all wired views. As IFunSDKResult it receives SDK
 * results in OnFunSDKResult. As the picker callback it is told through onPickerClosed when the
 * header picker closes.
 */
public class LocalSettingFragment extends BaseFragment implements View.OnClickListener, IFunSDKResult, HeadImagePicker.PickerCallback {
    /**
     * These are the banner states. loadCloudDevices picks one, updateCloudView renders it, and a
     * click on cloudStateView branches on it.
     */
    private static final int CLOUD_STATE_INVISIBLE = 0; // 不显示
    private static final int CLOUD_STATE_UNOPEN = 1; // 云服务未开通
    private static final int CLOUD_STATE_USEING = 2; // 云服务已开通
    private static final int CLOUD_STATE_OVERDUE = 3; // 云服务已过期
    /**
     * This is set to 69905 in the constructor. In OnFunSDKResult a negative result goes to the
     * shared ErrorReporter only when its seq is below this value. Negative results at or above it
     * fall through to the per-message switch instead.
     */
    public final int sdkSeqBase;
    // 账号信息--Nickname
    public ScrollForeverTextView userNameView;
    // 账号信息--Image
    public ImageView userHeadView;
    // 电子商城
    public ListSelectItem mallItem;
    // 意见反馈
    public ListSelectItem feedbackItem;
    // 关于
    public ListSelectItem aboutItem;
    /**
     * Captured in onAttach. It is the context for the intents, toasts and loading dialog used by
     * onClick and OnFunSDKResult.
     */
    public Activity hostActivity;
    /**
     * A click on this entry opens GarryActivity.
     */
    public ListSelectItem garryItem;
    // 帮助
    public ListSelectItem helpItem;
    // 分享
    public ListSelectItem shareItem;
    // 工具
    public ListSelectItem toolsItem;
    // line notify
    public ListSelectItem lineNotifyItem;
    /**
     * A click on this entry opens ThirdServiceActivity.
     */
    public ListSelectItem thirdVoiceItem;
    /**
     * A click opens PermissionListActivity. Its red dot, permissionAlarmView, is toggled by
     * refreshPermissionAlarm.
     */
    public ListSelectItem permissionItem;
    public ImageView permissionAlarmView;
    /**
     * cloudDescView, cloudStateView and the two cloud layouts make up the banner that
     * updateCloudView restyles for each state.
     */
    public TextView cloudDescView;
    public TextView learnMoreView;
    public TextView cloudStateView;
    public LinearLayout cloudServiceLayout;
    public LinearLayout cloudServiceTopLayout;
    public TextView orderView;
    public TextView cloudView;
    public TextView couponView;
    public TextView welfareView;
    public TextView coinCountView;
    public ImageView coinTipsView;
    /**
     * The order, disk, coupon and welfare shortcuts sit in this list. It stays hidden while the
     * cloud state is INVISIBLE.
     */
    public ConstraintLayout centerItemList;
    /**
     * This holds the last state chosen by loadCloudDevices, and each reload resets it to INVISIBLE
     * first. The state button's click handler reads it to decide where to go.
     */
    public int cloudState;
    /**
     * A new picker is created on every header or name click. onResume closes one that is still
     * showing.
     */
    public HeadImagePicker headPicker;
    public LoadingDialogHelper loadingHelper;
    /**
     * This is the handle returned by FunSDK.RegUser, and onDestroy passes it back to UnRegUser.
     */
    public int registerId;
    /**
     * This dot sits on the feedback entry and is hidden during setup. Its visibility is passed to
     * the feedback page as the "from push" extra.
     */
    public ImageView alarmPointView;
    /**
     * Case 5046 of OnFunSDKResult reads this dialog's input and sets its tip, so the dialog must
     * exist before that result arrives.
     */
    public EditTextDialog usernameDialog;
    /**
     * This is the name whose availability check was sent. Comparing it with the dialog's current
     * input lets a result for an older input be ignored.
     */
    public String requestedUsername = "";
    /**
     * When result 5070 arrives, this value is written to preferences, the name label and
     * DataCenter.
     */
    public String newUsername = "";
    /**
     * Assigned in refreshCloudInfo, which also installs the listener that fills the name and
     * userInfoComplete.
     */
    public UserInfoManager userInfoManager;
    /**
     * This entry is shown only on Android 10 and later (see refreshCloudInfo).
     */
    public ListSelectItem receiveFileItem;
    // 是否已绑定手机或邮箱
    public boolean userInfoComplete = false;
    // 非分享设备中，云服务未开通或已过期的设备信息
    public SDBDeviceInfo deviceInfo;
    /**
     * This main-looper handler delays the cloud reload in eventBusListener.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public LocalSettingFragment() {
        // OnFunSDKResult compares each result's seq against this base.
        this.sdkSeqBase = 69905;
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is stored before the superclass attach runs, so it is set by the time later
        // lifecycle methods use it.
        this.hostActivity = activity;
        super.onAttach(activity);
    }

    /**
     * Registers this object with FunSDK and with EventBus. onDestroy releases the EventBus subscription.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerId = FunSDK.RegUser(this);
        // 注册事件订阅
        EventBus.getDefault().register(this);
    }

    /**
     * loadingHelper may never have been created, hence the null check. Unregistering here pairs
     * with the register in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
        EventBus.getDefault().unregister(this);
        FunSDK.UnRegUser(registerId);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it. The fragment machinery adds the returned
        // view to the container.
        return inflater.inflate(R.layout.activity_personal_center, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // The order here matters. Every view is looked up before any listener or visibility call,
        // and refreshCloudInfo needs cloudView, helpItem, shareItem and userHeadView bound before
        // it runs.
        super.onViewCreated(rootView, savedInstanceState);
        // 初始化控件
        garryItem = (ListSelectItem) rootView.findViewById(R.id.grally_ls);
        userHeadView = (ImageView) rootView.findViewById(R.id.userhead);
        userNameView = (ScrollForeverTextView) rootView.findViewById(R.id.local_user);

        mallItem = (ListSelectItem) rootView.findViewById(R.id.local_xm_mall);
        feedbackItem = (ListSelectItem) rootView.findViewById(R.id.personal_feedback);
        // 重命名中心服务
        feedbackItem.setTitle(FunSDK.TS("TR_CLOUD_Service_Center"));
        // The dot is found inside the item's own right extra view rather than in rootView. The
        // permission item holds a view with the same id, so an unscoped lookup could return the
        // wrong one.
        alarmPointView = feedbackItem.getRightExtraView().findViewById(R.id.iv_alarm_point);
        alarmPointView.setVisibility(View.GONE);
        aboutItem = (ListSelectItem) rootView.findViewById(R.id.personal_about);
        helpItem = (ListSelectItem) rootView.findViewById(R.id.personal_help);
        shareItem = (ListSelectItem) rootView.findViewById(R.id.personal_share_manager);
        toolsItem = (ListSelectItem) rootView.findViewById(R.id.personal_tools);
        lineNotifyItem = (ListSelectItem) rootView.findViewById(R.id.linked_line_notify_set);
        receiveFileItem = (ListSelectItem) rootView.findViewById(R.id.receive_file_manager);
        thirdVoiceItem = (ListSelectItem) rootView.findViewById(R.id.il_third_voice_service);
        permissionItem = (ListSelectItem) rootView.findViewById(R.id.app_permission);
        permissionItem.setOnClickListener(this);
        // This dot has the same id as the feedback dot, and the lookup scoped to this item keeps
        // the two apart.
        permissionAlarmView = permissionItem.getRightExtraView().findViewById(R.id.iv_alarm_point);

        cloudDescView = rootView.findViewById(R.id.tv_tv_item_desc);
        learnMoreView = rootView.findViewById(R.id.tv_learn_more);
        cloudStateView = rootView.findViewById(R.id.tv_cloud_state);
        cloudServiceLayout = rootView.findViewById(R.id.ll_cloud_service);
        cloudServiceTopLayout = rootView.findViewById(R.id.ll_cloud_service_top);
        orderView = rootView.findViewById(R.id.tv_order);
        cloudView = rootView.findViewById(R.id.tv_cloud);
        couponView = rootView.findViewById(R.id.tv_coupon);
        welfareView = rootView.findViewById(R.id.tv_welfare);
        coinTipsView = rootView.findViewById(R.id.iv_coin_tips);
        coinCountView = rootView.findViewById(R.id.tv_coin_count);
        centerItemList = rootView.findViewById(R.id.cl_center_item_list);

        // The coin count and the shortcut list start hidden. updateCloudView shows them once a
        // state other than INVISIBLE is rendered.
        coinCountView.setVisibility(View.GONE);
        // The coin tip follows UserInfoManager.shouldShowCoinTips. updateCloudView evaluates it
        // again each time it renders.
        coinTipsView.setVisibility(UserInfoManager.shouldShowCoinTips(getActivity()) ? View.VISIBLE : View.GONE);

        centerItemList.setVisibility(View.GONE);
        // The link text is the translated "more" followed by " >".
        learnMoreView.setText(FunSDK.TS("more") + " >");
        userNameView.setUnderLine(false);

        learnMoreView.setOnClickListener(this);
        userHeadView.setOnClickListener(this);
        userNameView.setOnClickListener(this);

        // 电子商城默认隐藏
        mallItem.setVisibility(View.GONE);

        // The feedback entry is shown only for logged-in accounts. This is decided once per view
        // creation and not rechecked on resume.
        if (DataCenter.getInstance().isLoggedIn(getActivity())) {
            feedbackItem.setVisibility(View.VISIBLE);
        } else {
            feedbackItem.setVisibility(View.GONE);
        }

        mallItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        garryItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        toolsItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        lineNotifyItem.setOnClickListener(this);
        receiveFileItem.setOnClickListener(this);
        thirdVoiceItem.setOnClickListener(this);
        cloudStateView.setOnClickListener(this);
        cloudServiceLayout.setOnClickListener(this);
        cloudView.setOnClickListener(this);
        orderView.setOnClickListener(this);
        couponView.setOnClickListener(this);
        welfareView.setOnClickListener(this);
        coinCountView.setOnClickListener(this);

        // Without a login no cloud request is made, so the banner stays hidden.
        if (DataCenter.getInstance().isLoggedIn(getContext())) {
            loadCloudDevices();
        }

        // refreshCloudInfo creates userInfoManager, which onResume dereferences for logged-in users, so
        // it has to run before onResume.
        refreshCloudInfo();
        // This corrects the avatar's margins once the first layout pass has measured the header.
        setupAvatarLayout();
        // 请求积分
        loadCoinPoints();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        // This runs when the tab is shown or hidden by show/hide rather than replaced. Becoming
        // visible reloads the cloud state and points.
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            refreshView();
        }
    }

    /**
     * Refreshes what can change while the page is away: the cloud service states of the
     * account's devices (when logged in) and the coin points. MainActivity calls it when the app
     * comes back with this tab showing.
     */
    public void refreshView() {
        if (DataCenter.getInstance().isLoggedIn(getContext())) {
            loadCloudDevices();
        }

        loadCoinPoints();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For a logged-in account the label falls back in three steps: the nickname, then the
        // formatted username from the user info, then the formatted username kept in DataCenter.
        // For example, user info with an empty nickname and username "abc" shows
        // ScreenUtils.formatUserName("abc").
        if (DataCenter.getInstance().isLoggedIn(getContext())) {
            if (DataCenter.getInstance().getUserInfo() != null) {
                if (!TextUtils.isEmpty(DataCenter.getInstance().getUserInfo().getNickName())) {
                    userNameView.setText(DataCenter.getInstance().getUserInfo().getNickName());
                } else {
                    userNameView.setText(ScreenUtils.formatUserName(DataCenter.getInstance().getUserInfo().getUsername()));
                }
            } else {
                userNameView.setText(ScreenUtils.formatUserName(DataCenter.getInstance().getUserName()));
            }
            userNameView.setTextColor(getResources().getColor(R.color.theme_color));
            if (!userInfoComplete) {
                // The answer comes back through the listener installed in refreshCloudInfo. That
                // listener rewrites the label and userInfoComplete, so once the account counts as
                // complete these requests stop.
                userInfoManager.requestUserInfo();
            }
        } else {
            // 游客登录
            if (DataCenter.getInstance().getLoginType(getContext()) == 2) {
                userNameView.setText(FunSDK.TS("login_visit"));
            } else {
                // Logged out and not a visitor, the label shows the "Current_link_model_ap" text.
                userNameView.setText(FunSDK.TS("Current_link_model_ap"));
            }
        }
        Log.d("devlog", "onResume: ");
        // A picker left open is closed here. onPickerClosed and OnFunSDKResult also call onResume to
        // re-render the name.
        if (headPicker != null) {
            // The picker is only closed when it is actually showing, so an already dismissed
            // picker is left alone.
            if (headPicker.isShowing()) {
                headPicker.dismiss();
            }
        }
        /**
         * 请求设置中权限状态
         */
        refreshPermissionAlarm();
    }

    /**
     * The banner is first reset to INVISIBLE and hidden, so with no devices, or only shared
     * devices, it stays hidden. Then one cloud request is sent per own device. A counter rises
     * before each request and falls in each callback. The callback that brings it to zero picks
     * the final state with priority USING, then UNOPEN, then OVERDUE. For example, three devices
     * answering 2, 3 and null give UNOPEN.
     */
    public final void loadCloudDevices() {
        cloudState = CLOUD_STATE_INVISIBLE;
        updateCloudView(CLOUD_STATE_INVISIBLE);
        List<SDBDeviceInfo> devList = DataCenter.getInstance().getDeviceList();
        if (devList == null || devList.isEmpty()) {
            return;
        }

        // Shared devices are left out, so only devices the account owns affect the banner.
        List<SDBDeviceInfo> devUnSharedList = new ArrayList<>();
        for (SDBDeviceInfo deviceInfo : devList) {
            if (!deviceInfo.isSharedDev()) {
                devUnSharedList.add(deviceInfo);
            }
        }

        if (devUnSharedList.size() == 0) {
            return;
        }

        // The anonymous callbacks can only capture effectively final locals, so each flag is a
        // one-element array they can write through.
        final boolean[] isUsing = {false};
        final boolean[] isOverdue = {false};
        final boolean[] isUnOpened = {false};

        // This counts requests still outstanding. It is kept in an AtomicInteger for the same
        // capture reason, and it is read in each callback to detect the last answer.
        AtomicInteger atomicInteger = new AtomicInteger();
        atomicInteger.set(0);
        for (final SDBDeviceInfo tempInfo : devUnSharedList) {
            atomicInteger.incrementAndGet();
            CloudManager.getInstance().requestCloudInfo(getContext(), tempInfo.getSN(), false, new CloudDataCallback<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> data) {
                    atomicInteger.decrementAndGet();
                    if (data != null) {
                        // CloudManager turns the response map into a number. Per the branches
                        // below, 1 means in use, 3 unopened and 2 overdue. Other numbers, and null
                        // data, only count toward completion.
                        int state = CloudManager.getInstance().getCloudState(data);
                        if (state == 1) {
                            // An in-use device is rendered at once, without waiting for the
                            // others. The final pass keeps USING because it has top priority.
                            cloudState = CLOUD_STATE_USEING;
                            isUsing[0] = true;
                            updateCloudView(cloudState);
                        } else if (state == 3) {
                            // Only the first non-using device is recorded. Later unopened or
                            // overdue devices leave it unchanged.
                            if (deviceInfo == null) {
                                deviceInfo = tempInfo;
                            }
                            isUnOpened[0] = true;
                        } else if (state == 2) {
                            if (deviceInfo == null) {
                                deviceInfo = tempInfo;
                            }
                            isOverdue[0] = true;
                        }
                    }

                    // This runs only in the callback that brings the counter to zero. If every
                    // answer was null or an unknown state, none of the branches fires and the
                    // banner stays at INVISIBLE.
                    if (atomicInteger.get() <= 0) {
                        // 请求全部完成
                        if (isUsing[0]) {
                            // 设备正常使用
                            cloudState = CLOUD_STATE_USEING;
                            updateCloudView(cloudState);
                        } else if (isUnOpened[0]) {
                            // 设备还未使用
                            cloudState = CLOUD_STATE_UNOPEN;
                            updateCloudView(cloudState);
                        } else if (isOverdue[0]) {
                            // 设备已过期
                            cloudState = CLOUD_STATE_OVERDUE;
                            updateCloudView(cloudState);
                        }
                    }
                }
            });
        }
    }

    /**
     * This sets the visibility of each entry from config flags, login state, login type and OS
     * version. It then installs the user-info listener and sets the avatar for the login type.
     */
    public final void refreshCloudInfo() {
        boolean openCloud = CloudMemberData.isCloudDiskSwitchOn();
        // The cloud-disk shortcut is shown only when CloudMemberData reports its switch on.
        cloudView.setVisibility(openCloud ? View.VISIBLE : View.GONE);
        FunSDK.Log("CloudDisk openCloud = " + openCloud);
        DataCenter.getInstance().getDeviceList();
        // Help needs both the SUPPORT_HELP config flag and a login. Share, below, follows the same
        // rule with SUPPORT_NEW_SHARE.
        if (AppConfig.getBoolean(getContext(), "SUPPORT_HELP")) {
            if (DataCenter.getInstance().isLoggedIn(getContext())) {
                helpItem.setVisibility(View.VISIBLE);
            } else {
                helpItem.setVisibility(View.GONE);
            }
        } else {
            helpItem.setVisibility(View.GONE);
        }
        if (AppConfig.getBoolean(getContext(), "SUPPORT_NEW_SHARE")) {
            if (DataCenter.getInstance().isLoggedIn(getActivity())) {
                shareItem.setVisibility(View.VISIBLE);
            } else {
                shareItem.setVisibility(View.GONE);
            }
        } else {
            shareItem.setVisibility(View.GONE);
        }
        /** 只有 Line 登录时才显示 line notify  */
        int loginType = DataCenter.getInstance().getLoginType(getContext());
        if (loginType == 8) {
            lineNotifyItem.setVisibility(View.VISIBLE);
        } else {
            lineNotifyItem.setVisibility(View.GONE);
        }
        // Android 10 及以上显示接收文件入口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            receiveFileItem.setVisibility(View.VISIBLE);
        } else {
            receiveFileItem.setVisibility(View.GONE);
        }

        // 初始化userInfoManager
        userInfoManager = UserInfoManager.getInstance(getActivity());

        // The listener treats the account as complete unless both the phone and the email still
        // need binding. For example, needBindPhone true with needBindEmail false makes it
        // complete. For the name it prefers the nickname, then the formatted username. When both
        // are empty, neither DataCenter nor the label changes. Any exception while updating is
        // printed and swallowed.
        userInfoManager.setUserInfoListener(new UserInfoManager.UserInfoListener() {
            @Override
            public void onUserInfo(XMUserInfoBean infoBean) {
                if (infoBean != null) {
                    try {
                        if (infoBean.isNeedBindPhone() && infoBean.isNeedBindEmail()) {
                            userInfoComplete = false;
                        } else {
                            userInfoComplete = true;
                        }
                        if (!TextUtils.isEmpty(infoBean.getNickName())) {
                            DataCenter.getInstance().setUserInfo(infoBean);
                            userNameView.setUnderLine(false);
                            userNameView.setText(infoBean.getNickName());
                            userNameView.setTextColor(getResources().getColor(R.color.theme_color));
                        } else if (!TextUtils.isEmpty(infoBean.getUsername())) {
                            DataCenter.getInstance().setUserInfo(infoBean);
                            userNameView.setUnderLine(false);
                            userNameView.setText(ScreenUtils.formatUserName(infoBean.getUsername()));
                            userNameView.setTextColor(getResources().getColor(R.color.theme_color));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The avatar drawable depends only on the login type (see updateAvatarIcon).
        updateAvatarIcon();
    }

    /**
     * On the first global layout the avatar gets a left margin of 13dp and a top margin of
     * status-bar height plus 27dp. For example, a 48px status bar at density 2 gives a 102px top
     * and a 26px left margin. The listener then removes itself, so the margins are applied once
     * per view.
     */
    public final void setupAvatarLayout() {
        userHeadView.getViewTreeObserver().addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int statusBarHeight = DimensionUtils.getStatusBarHeight(MyApplication.getInstance());
                int toolbarHeight = DimensionUtils.dpToPx(MyApplication.getInstance(), 27);
                int headerMarginLeft = DimensionUtils.dpToPx(MyApplication.getInstance(), 13);
                ConstraintLayout.LayoutParams headerParam = (ConstraintLayout.LayoutParams) userHeadView.getLayoutParams();
                headerParam.setMargins(headerMarginLeft, statusBarHeight + toolbarHeight, 0, 0);
                userHeadView.setLayoutParams(headerParam);
                userHeadView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }));
    }

    // 请求积分
    public void loadCoinPoints() {
        if (!DataCenter.getInstance().isLoggedIn(MyApplication.getInstance())) {
            return;
        }
        DebugLog.log("tag1", "请求积分");
        // The callback is given the fragment's lifecycle.
        ApiFactory.create(CloudApi.class).getCloudPoints().enqueue(new RequestCallBack<BaseResponse>(getLifecycle()) {
            @Override
            public void onFail(String msg) {
                DebugLog.log("tag1", Thread.currentThread().getName() + "--" + msg);
            }

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                try {
                    Double pointD = Double.valueOf(response.body().getData().toString());
                    coinCountView.setText(FunSDK.TS("TR_Cloud_Points") + " " + pointD.longValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A single switch on the view id handles every listener set in onViewCreated.
        switch (v.getId()) {
            case R.id.grally_ls:
                startActivity(new Intent(hostActivity, GarryActivity.class));
                break;
            case R.id.local_user:
            // Both the name and the avatar open the header picker.
            case R.id.userhead:
                openCloudLogin();
                break;
            case R.id.local_xm_mall:
                // A network type of 0 shows a "network disabled" toast instead of opening the
                // mall.
                if (NetworkUtils2.getNetworkType(hostActivity) == 0) {
                    Toast.makeText(hostActivity, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(hostActivity, WebMallActivity.class));
                }
                break;
            case R.id.personal_feedback: {
                Intent feedbackIntent = new Intent(hostActivity, FeedbackWebViewActivity.class);
                feedbackIntent.putExtra("feedback_jump_path_name", "home");
                // The feedback page is told it was reached from a push whenever the red dot on the
                // entry is visible.
                feedbackIntent.putExtra("feedback_jump_is_from_push", alarmPointView.getVisibility() == View.VISIBLE);
                startActivity(feedbackIntent);
            }
            break;
            case R.id.personal_about:
                startActivity(new Intent(hostActivity, AboutAppActivity.class));
                break;
            case R.id.personal_help:
                startActivity(new Intent(hostActivity, HelpWebActivity.class));
                break;
            case R.id.personal_share_manager:
                startActivity(new Intent(hostActivity, ShareManagerActivity.class));
                break;
            case R.id.personal_tools:
                startActivity(new Intent(hostActivity, PersonalToolsActivity.class));
                break;
            case R.id.linked_line_notify_set:
                openLineNotify();
                break;
            case R.id.receive_file_manager:
                Intent intent = new Intent(hostActivity, ReceiveFileActivity.class);
                intent.putExtra("receive_file_jump_from", 1);
                startActivity(intent);
                break;
            case R.id.il_third_voice_service:
                startActivity(new Intent(getContext(), ThirdServiceActivity.class));
                break;
            case R.id.app_permission:
                Intent permit = new Intent(getActivity(), PermissionListActivity.class);
                // This entry is started through the host activity rather than the fragment's own
                // startActivity.
                getActivity().startActivity(permit);
                break;
            case R.id.tv_cloud_state:
                // For UNOPEN or OVERDUE, MainActivity switches to tab index 2. For USING, a cloud
                // web page opens for deviceInfo's SN, and ScreenUtils.isNewCloudWeb picks the new
                // or old page. In INVISIBLE nothing opens, but the click is still reported with
                // state 0.
                if (cloudState == CLOUD_STATE_UNOPEN || cloudState == CLOUD_STATE_OVERDUE) {
                    // 切换到底部栏目
                    ((MainActivity) getActivity()).selectTab(2);
                } else if (cloudState == CLOUD_STATE_USEING) {
                    Intent cloudIntent;
                    if (ScreenUtils.isNewCloudWeb()) {
                        cloudIntent = new Intent(getContext(), CloudWebActivity.class);
                    } else {
                        cloudIntent = new Intent(getContext(), OldCloudWebActivity.class);
                    }
                    cloudIntent.putExtra("devId", deviceInfo.getSN());
                    cloudIntent.putExtra("goodsType", "xmc.css");
                    startActivity(cloudIntent);
                }
                new EventTracker(EventCode.CLICK_MY_CLOUD_STATE)
                        .put("state", cloudState)
                        .report();
                break;
            case R.id.tv_learn_more:
                ((MainActivity) getActivity()).selectTab(2);
                new EventTracker(EventCode.CLICK_MY_NO_AD_CLOUD)
                        .report();
                break;
            case R.id.tv_coin_count:
            case R.id.tv_welfare:
                // Points and welfare open the same H5 page with route "index". Only the tracked
                // event differs.
                BaseH5Activity.startH5WithRouting(getActivity(), "https://integral-mall.service.example/#/", FunSDK.TS("TR_Cloud_Welfare"), "index", CoinWebFragment.class);
                if (v.getId() == R.id.tv_coin_count) {
                    new EventTracker(EventCode.CLICK_MY_POINT)
                            .report();
                } else {
                    new EventTracker(EventCode.CLICK_MY_WELFARE)
                            .report();
                }
                break;
            case R.id.tv_cloud:
                new EventTracker(EventCode.CLICK_MY_DISK).report();
                // The disk, order and coupon shortcuts all open the default H5 URL. They differ
                // only in title, route name and page fragment.
                BaseH5Activity.startH5WithRouting(getActivity(), BaseH5Activity.DEFAULT_URL, FunSDK.TS("TR_CLOUD_CLOUD_Disk"), "cloudStorage", H5CloudStoreFragment.class);
                break;
            case R.id.tv_order:
                BaseH5Activity.startH5WithRouting(getActivity(), BaseH5Activity.DEFAULT_URL, FunSDK.TS("TR_Cloud_Order"), "order", null);
                new EventTracker(EventCode.CLICK_MY_ORDER)
                        .report();
                break;
            case R.id.tv_coupon:
                BaseH5Activity.startH5WithRouting(getActivity(), BaseH5Activity.DEFAULT_URL, FunSDK.TS("TR_Cloud_Coupon"), "coupons", null);
                new EventTracker(EventCode.CLICK_MY_COUPON)
                        .report();
            default:
                break;
        }
    }

    /**
     * Shown only while getFragmentManager() is non-null. The URL carries the APP_KEY config value and FunSDK
     * string attribute 12. Any exception is swallowed, and nothing is shown.
     */
    public final void openLineNotify() {
        try {
            if (getFragmentManager() != null) {
                String clientID = AppConfig.getString(getContext(), "APP_KEY");
                String userID = FunSDK.GetFunStrAttr(12);
                String url = String.format("https://line-pms.service.example/line-notify/login.do?appKey=%s&userId=%s",
                        clientID, userID);
                LineWebViewDlg lineWebViewDlg = new LineWebViewDlg(url);
                lineWebViewDlg.show(getFragmentManager(), "Lined_Line_Notify");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPickerClosed() {
        // Calling onResume directly redraws the name. It also closes no picker, rechecks the
        // permission dot, and may request user info again.
        onResume();
    }

    /**
     * FunSDKResult 回调
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent param) {
        LoadingDialogHelper.getInstance(hostActivity).dismiss();
        if (msg.arg1 == -214313) {
            return 0;
        } else if (msg.arg1 < 0 && param.seq < sdkSeqBase) {
            // 通用错误码
            ErrorReporter.getInstance().showError(msg.what, msg.arg1, param.str, false);
            return 0;
        }
        switch (msg.what) {
            // 检查用户名
            case 5046:
                // A result is applied only if the dialog still holds the name that was checked.
                // For example, if "abc" was checked and the user has since typed "abcd", the
                // result is dropped. A negative arg1 marks the name as taken in red and disables
                // OK. Otherwise a black tip shows and OK is enabled.
                if (this.requestedUsername.equals(this.usernameDialog.getInput())) {
                    if (msg.arg1 < 0) {
                        this.usernameDialog.setTip(FunSDK.TS("already_register_username"))
                                .setTipColor(this.getResources().getColor(R.color.red))
                                .setOkEnabled(false, this.getResources().getColor(R.color.hint_color));
                    } else {
                        this.usernameDialog.setTip(FunSDK.TS("Modify_The_Username_Tips"))
                                .setTipColor(this.getResources().getColor(R.color.black))
                                .setOkEnabled(true, this.getResources().getColor(R.color.theme_color));
                    }
                }
                break;
            // 修改用户名
            case 5070:
                // The new name is written to preferences, the label and DataCenter, then onResume
                // renders the header again.
                Toast.makeText(hostActivity.getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                // The new name is also stored under the "user_sys_username_wechat" preference key.
                PreferenceHelper.getInstance(hostActivity)
                        .putString("user_sys_username_wechat", this.newUsername);
                userNameView.setText(this.newUsername);
                DataCenter.getInstance().setUserName(this.newUsername);
                onResume();
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Only message id 13 triggers a reload, and only while the fragment is alive. The handler runs
     * on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(MessageEvent messageEvent) {
        if (messageEvent != null && !isFragmentDestroyed() && messageEvent.getMessageId() == 13) {
            // 延时 1 秒后刷新云服务状态
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(() -> loadCloudDevices(), 1000);
        }
    }

    /**
     * Each call replaces headPicker with a new picker that reports back to this fragment.
     */
    public final void openCloudLogin() {
        headPicker = new HeadImagePicker(getActivity(), LocalSettingFragment.this);
        headPicker.show();
    }

    /**
     * Login types 5 to 8 each pick their own drawable. Any other type, including a visitor or a
     * logged-out state, gets the account drawable.
     */
    public final void updateAvatarIcon() {
        int loginType = DataCenter.getInstance().getLoginType(getContext());
        switch (loginType) {
            case 5:
                userHeadView.setImageResource(R.drawable.userhead_logo_wechat);
                break;
            case 6:
                userHeadView.setImageResource(R.drawable.userhead_logo_google);
                break;
            case 7:
                userHeadView.setImageResource(R.drawable.userhead_logo_facebook);
                break;
            case 8:
                userHeadView.setImageResource(R.drawable.userhead_logo_line);
                break;
            default:
                userHeadView.setImageResource(R.drawable.userhead_logo_account);
                break;
        }
    }

    /**
     * Nothing happens when there is no context or a banner view is null. That covers callbacks
     * arriving after the view is gone. Every part is shown first, and each state then hides or
     * restyles parts. The parameter shadows the field, and callers pass either the field or
     * INVISIBLE.
     */
    public final void updateCloudView(int cloudState) {
        if (getContext() != null && cloudServiceLayout != null && coinCountView != null && coinTipsView != null && centerItemList != null) {
            if (cloudStateView == null) {
                return;
            }
            cloudServiceLayout.setVisibility(View.VISIBLE);
            coinCountView.setVisibility(View.VISIBLE);
            coinTipsView.setVisibility(UserInfoManager.shouldShowCoinTips(getActivity()) ? View.VISIBLE : View.GONE);
            centerItemList.setVisibility(View.VISIBLE);
            cloudStateView.setVisibility(View.VISIBLE);
            switch (cloudState) {
                case CLOUD_STATE_INVISIBLE:
                    cloudServiceLayout.setVisibility(View.GONE);
                    coinCountView.setVisibility(View.GONE);
                    centerItemList.setVisibility(View.GONE);
                    break;
                case CLOUD_STATE_OVERDUE:
                    cloudStateView.setText(FunSDK.TS("TR_Renew_Now"));
                    cloudStateView.setBackground(getResources().getDrawable(R.drawable.lst_local_cloud_overdue_shape));
                    cloudStateView.setTextColor(getResources().getColor(R.color.red_52B3AF));
                    // The top layout's background must be a GradientDrawable for this cast.
                    // setColor recolors that drawable in place, and it is set back on the layout.
                    GradientDrawable drawableOverdue = (GradientDrawable) cloudServiceTopLayout.getBackground();
                    drawableOverdue.setColor(getResources().getColor(R.color.red_52B3AF));
                    cloudServiceTopLayout.setBackground(drawableOverdue);
                    cloudDescView.setText(FunSDK.TS("TR_Cloud_Privileges_Expired"));
                    break;
                case CLOUD_STATE_UNOPEN:
                    cloudStateView.setText(FunSDK.TS("TR_Activate_Now"));
                    cloudStateView.setTextColor(Color.WHITE);
                    cloudStateView.setBackground(getResources().getDrawable(R.drawable.list_cloud_unopen_shape));
                    GradientDrawable drawableUnopen = (GradientDrawable) cloudServiceTopLayout.getBackground();
                    drawableUnopen.setColor(getResources().getColor(R.color.gray_52B3AF));
                    cloudServiceTopLayout.setBackground(drawableUnopen);
                    cloudDescView.setText(FunSDK.TS("TR_Cloud_Privileges_UnOpen"));
                    break;
                case CLOUD_STATE_USEING:
                    // While in use, the action button is hidden. The top background turns green
                    // and the description shows the in-use text.
                    cloudStateView.setVisibility(View.GONE);
                    GradientDrawable drawableUsing = (GradientDrawable) cloudServiceTopLayout.getBackground();
                    drawableUsing.setColor(getResources().getColor(R.color.green_52B3AF));
                    cloudServiceTopLayout.setBackground(drawableUsing);
                    cloudDescView.setText(FunSDK.TS("TR_Cloud_Privileges_Using"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据权限状态显示或隐藏权限提醒红点
     */
    public void refreshPermissionAlarm() {
        // On Android 5.1 and earlier the entry is hidden. The dot's visibility is still computed
        // below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            permissionItem.setVisibility(View.GONE);
        }
        String[] permissionArray = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        // On API 29 and later the dot is hidden only when four checks all pass: basic permissions,
        // the storage set, extra permissions and the setting permission. The storage set is the
        // media, notification and nearby list on API 33 and later, and the older list on 29 to 32.
        // For example, an API 31 device checks permissionArray. Below 29 only the older list and
        // the setting permission are checked.
        if (Build.VERSION.SDK_INT >= 29) {
            String[] permissionArrays = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.NEARBY_WIFI_DEVICES,
            };
            boolean checkStorage;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                checkStorage = PermissionUtils.isGranted(permissionArrays);
            } else {
                checkStorage = PermissionUtils.isGranted(permissionArray);
            }
            if (PermissionChecker.isBasicGranted(getContext())
                    && checkStorage
                    && PermissionChecker.isExtraGranted(getContext()) && PermissionUtil.hasSettingPermission(getContext())) {
                permissionAlarmView.setVisibility(View.GONE);
            } else {
                permissionAlarmView.setVisibility(View.VISIBLE);
            }
        } else {
            if (PermissionUtils.isGranted(permissionArray) && PermissionUtil.hasSettingPermission(getContext())) {
                permissionAlarmView.setVisibility(View.GONE);
            } else {
                permissionAlarmView.setVisibility(View.VISIBLE);
            }
        }
    }
}
