/*
 * Runs the app's launch screen. onCreate may first reopen the page in a fresh task, then binds
 * views and checks privacy consent: with consent it creates the startup ad controller and calls
 * checkAndNavigate, and without it shows a consent dialog whose agree button goes straight to
 * login. checkAndNavigate uses handleLauncherIntent and handleIntent to read the launch intent
 * (deep links, alarm pushes, shared files, custom pushes). Each case either hands off to a running
 * MainActivity and closes this page, or stores data in DataCenter and opens login after a 2000 ms
 * delay. The isAdOpened flag, set by openAdvertisement and read on restart, sends the user to
 * login after the ad page returns.
 */
package com.sydevia.activity.welcome.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lib.FunSDK;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.data.CustomPushBean;
import com.sydevia.data.EventDeskDeviceId;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.WebViewDlg;

import dl.SessionManager;

import ib.ScreenUtils;
import ib.ViewClickHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

import app.common.LinkRouter;
import app.common.PermissionChecker;
import app.common.StatusBarUtils;

import progress.ProgressDialogHelper;
import pm.StatisticsUploader;

import guide.GuideHost;

import app.holder.ValueHolder;

import app.startup.AdStartupController;

import common.CloudUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 欢迎页，应用启动页
 *
 * */
public class WelcomePageActivity extends FragmentActivity implements GuideHost {
    public XTitleBar titleBar;
    public ImageView logoView;
    /**
     * Not part of the content root: bindViews looks this button up inside titleBar.
     */
    public BtnColorBK skipAdButton;
    public ViewGroup adLayout;
    public ViewGroup guideLayout;
    public ViewPager guideViewPager;
    public BtnColorBK enterAppButton;
    /**
     * Created only in checkPrivacyConsent when consent was already given; when the user agrees
     * through the dialog it stays null.
     */
    public AdStartupController adController;
    /**
     * Set only after the ad page starts successfully; checkAndNavigate reads it on restart to skip
     * the delay and open login at once.
     */
    public boolean isAdOpened;
    /**
     * Its length drives both the adapter's page count and the last-page test, so with three images
     * the enter button appears only at position 2.
     */
    public int[] guideImages = {R.drawable.ic_start_up_guide_1, R.drawable.ic_start_up_guide_2, R.drawable.ic_start_up_guide_3};
    public int screenWidth;
    public int screenHeight;
    /**
     * Bound to the main looper and holds only the delayed login runnable, so clearing all of its
     * callbacks in onStop cancels exactly that login.
     */
    public Handler loginHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds a new ImageView for every page, with no view reuse; the view itself serves as the
     * page key.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        public GuidePagerAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with the addView in instantiateItem; the object here is the same ImageView
            // that method returned.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Correct only because instantiateItem returns the view itself as the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(WelcomePageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            container.addView(imageView, 0);

            imageView.setImageResource(guideImages[position]);
            imageView.setBackgroundColor(Color.WHITE);
            return imageView;
        }

    }

    // 显示用户协议
    private void showServiceAgreement(View v) {
        // The View parameter lets this method fit View.OnClickListener, so it can be passed to
        // ClickSpan as a method reference.
        WebViewDlg descriptionDialog = new WebViewDlg(
                PermissionChecker.getServiceAgreementUrl(this),
                FunSDK.TS("TR_Service_Agreement"));
        descriptionDialog.show(getSupportFragmentManager(), "Service_Agreement");
    }

    // 显示隐私政策
    private void showPrivacyPolicy(View v) {
        WebViewDlg descriptionDialog = new WebViewDlg(
                PermissionChecker.getPrivacyPolicyUrl(this),
                FunSDK.TS("TR_Privacy_Policy"));
        descriptionDialog.show(getSupportFragmentManager(), "Privacy_Policy");
    }

    /**
     * Does nothing unless alarmSn is present; the other three query values may still be null in
     * the posted bean.
     */
    public static void handleAlarmUri(Uri data) {
        String alarmSn = data.getQueryParameter("alarmSn");
        if (alarmSn != null) {
            String alarmId = data.getQueryParameter("alarmId");
            String alarmEvent = data.getQueryParameter("alarmEvent");
            String alarmTime = data.getQueryParameter("alarmTime");
            PushMsgBean pushMsgBean = new PushMsgBean();
            pushMsgBean.setSn(alarmSn);
            pushMsgBean.setAlarmID(alarmId);
            pushMsgBean.setAlarmEvent(alarmEvent);
            pushMsgBean.setAlarmTime(alarmTime);
            EventBus.getDefault().post(pushMsgBean);
        }
    }

    /**
     * Runs as the upload callback in reportAppStatistics: it drops the SDK's play statistics and
     * stores a nonzero push type under "pushType" in the "event_info" preferences.
     */
    public static void clearPlayStatistics() {
        FunSDK.DelVideoPlayStatistics();
        if (DataCenter.getInstance().getPushType() != 0) {
            SPUtils.getInstance("event_info").put("pushType", DataCenter.getInstance().getPushType());

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only on API 26 with a translucent or floating theme, and before super.onCreate, so the
        // fixed manifest orientation is cleared before the platform reads it during creation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentTheme()) {
            clearFixedOrientation();
        }
        super.onCreate(savedInstanceState);

        // checkRestartTask may call finish(); returning here avoids inflating views and starting
        // navigation for a page that is already closing.
        checkRestartTask();
        if (isFinishing()) {
            return;
        }

        // Registration lets MyApplication.isActivityExist and removeActivity track this page;
        // onDestroy removes it by simple class name.
        if (getApplication() instanceof MyApplication) {
            ((MyApplication) getApplication()).addActivity(this);
        }

        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);

        ProgressDialogHelper.init(this);
        // Must come before bindViews, because every findViewById there depends on this layout.
        setContentView(R.layout.activity_welcome_page);


        /* 绑定页面控件 */
        bindViews();

        // 添加点击事件监听
        setClickListeners();

        // Decides the next step: either scheduled navigation or the consent dialog.
        checkPrivacyConsent(); // 检查隐私协议


        // 设置状态栏样式
        setStatusBarStyle();

        // Passes the layoutRoot view, or the focus-based fallback from getRootViewGroup, which can
        // be null when neither exists.
        BaseActivity.setupRootView(getRootViewGroup());

    }

    @Override
    public void onDestroy() {
        // Null when consent was missing at start, hence the check.
        if (adController != null) {
            adController.release();
        }

        // Statistics are uploaded only after the user has agreed to the privacy terms.
        if (PermissionChecker.isPrivacyAgreed(this)) {
            reportAppStatistics(); // 上报APP统计
        }

        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().removeActivity(getClass().getSimpleName());
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the ad controller while the page is covered, for example by the ad page.
        if (adController != null) {
            adController.setPaused(true);
        }

        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // After the ad page returns this goes straight to login; otherwise it reschedules the
        // delayed login that onStop cancelled.
        checkAndNavigate();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // The delayed login is taken back here; onRestart schedules it again.
        loginHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * Prefers layoutRoot; otherwise climbs from the focused view to its topmost parent, or uses
     * the focused view itself when it has no parent.
     */
    public ViewGroup getRootViewGroup() {
        ViewGroup viewGroup = findViewById(R.id.layoutRoot);
        if (viewGroup == null) {
            View v = getCurrentFocus();
            if (v != null) {
                ViewParent vp = v.getParent();
                if (vp != null) {
                    viewGroup = (ViewGroup) vp;
                    // Each pass moves one level up, so the loop ends holding the outermost
                    // ancestor.
                    while (vp.getParent() != null) {
                        vp = vp.getParent();
                        viewGroup = (ViewGroup) vp;
                    }
                } else {
                    viewGroup = (ViewGroup) v;
                }

            }
        }

        return viewGroup;
    }

    public final void checkRestartTask() {
        // 需要重新启动时，在新的任务栈中重开启动页
        if (SessionManager.getInstance().needRestart(this)) {
            Intent intent = new Intent(this, WelcomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 检查隐私协议签署情况
     * */
    public final void checkPrivacyConsent() {
        // Only this branch creates adController and reads the launch intent; the dialog branch
        // goes directly to login.
        if (PermissionChecker.isPrivacyAgreed(this)) {
            adController = new AdStartupController(this);
            checkAndNavigate();
        } else {
            showPrivacyDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLoginPage();
                }
            });
        }
    }

    public final void showPrivacyDialog(View.OnClickListener onClickListener) {
        // The message is tips, space, agreement, space, "and", space, policy, space, tips two, and
        // the span offsets are prefix lengths of that string. Example: tips length 10, agreement
        // "Terms", and "and" give an agreement span of [10,16), which includes the space before
        // "Terms", and a policy span starting at 21. FunSDK.TS must return the same text on each
        // call for these offsets to line up.
        String tips = String.format(FunSDK.TS("TR_Privacy_Tips_One"),
                getResources().getString(R.string.app_name));
        String forbearance = FunSDK.TS("TR_Service_Agreement")
                + " " + FunSDK.TS("TR_And") + " "
                + FunSDK.TS("TR_Privacy_Policy") + " "
                + FunSDK.TS("TR_Privacy_Tips_Two");

        SpannableString ss = new SpannableString(tips + " " + forbearance);

        ss.setSpan(new ClickSpan(this::showServiceAgreement), tips.length(), (tips
                + " " + FunSDK.TS("TR_Service_Agreement")).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickSpan(this::showPrivacyPolicy),
                (tips + " " + FunSDK.TS("TR_Service_Agreement") + " "
                        + FunSDK.TS("TR_And") + " ").length(),
                (tips + " " + FunSDK.TS("TR_Service_Agreement") + " "
                        + FunSDK.TS("TR_And") + " " + FunSDK
                        .TS("TR_Privacy_Policy")).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Arguments in order: message, disagree text, agree text, disagree listener, agree
        // listener, and a final false flag.
        CommonDialogs.showConfirmDialog(
                this,
                ss,
                FunSDK.TS("Disagree_And_Quit_App"),
                FunSDK.TS("Agree"), ((View.OnClickListener) view -> {
                    Log.e("SDK_LOG", "不同意退出App");
                    // Stores refusal explicitly and closes the page, which ends the launch flow.
                    PermissionChecker.setPrivacyAgreed(WelcomePageActivity.this, false);
                    finish();
                }), view -> {
                    // The SDK is initialized only on first consent and only when the application
                    // instance exists; consent is saved after that initialization. The caller's
                    // listener runs in every case.
                    if (!PermissionChecker.isPrivacyAgreed(WelcomePageActivity.this)) {
                        if (MyApplication.getInstance() != null) {
                            MyApplication.getInstance().initSdk();
                            FunSDK.MyInitNetSDK();
                            PermissionChecker.setPrivacyAgreed(this, true);
                        }
                    }
                    if (onClickListener != null) {
                        onClickListener.onClick(view);
                    }
                }, false);
    }

    public final void setupGuidePager() {

        guideViewPager = findViewById(R.id.guide_viewpager);
        // With three pages, a limit of 2 keeps every page attached, so instantiateItem runs once
        // per page.
        guideViewPager.setOffscreenPageLimit(2);
        guideViewPager.setAdapter(new GuidePagerAdapter());
        guideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The enter button fades in only on the last page and is hidden again when the
                // user swipes back.
                if ((position + 1) == guideImages.length) {
                    enterAppButton.setVisibility(View.VISIBLE);
                    enterAppButton.startAnimation(AnimationUtils.loadAnimation(
                            getActivity(), R.anim.show));
                } else {
                    enterAppButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void setClickListeners() {
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when the helper reports more than one click for this view,
                // which guards against repeated taps opening the ad twice.
                if (ViewClickHelper.getInstance().getClickCount(WelcomePageActivity.this, logoView.hashCode()) > 1) {
                    return;
                }

                openAdvertisement();
            }
        });

        skipAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the ad and entering from the guide both release the ad and open login.
                adController.release();
                openLoginPage();
            }
        });

        enterAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adController.release();
                openLoginPage();
            }
        });
    }

    // 跳转至登入界面
    public final void openLoginPage() {
        // Sets session state 1 before login starts. Login receives this class's simple name as
        // "fromActivity", and finish() keeps Back from returning here.
        SessionManager.getInstance().setState(1);

        Intent intent = new Intent(this, LoginPageActivity.class);
        intent.putExtra("fromActivity", getClass().getSimpleName());
        startActivity(intent);
        finish();

    }

    public final void checkAndNavigate() {
        // 从广告返回时直接进入登录页
        if (isAdOpened) {
            openLoginPage();
            return;
        }

        // handleLauncherIntent returning true means the intent already decided where to go, so
        // this page just closes. Otherwise login opens after a fixed 2000 ms on the main looper,
        // unless the page stops first.
        if (!handleLauncherIntent()) {
            loginHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openLoginPage();
                }
            }, 2000);
        } else {
            finish();
        }
    }

    @Override
    public Resources getResources() {
        // Whenever the font scale is not 1, the configuration is replaced with a default one, so
        // system font size has no effect on this page. Every resource lookup, including the app
        // name in the consent dialog, passes through here.
        Resources res = super.getResources();
        try {
            if (res.getConfiguration().fontScale != 1) {// 非默认值
                Configuration newconfig = new Configuration();
                newconfig.setToDefaults();
                res.updateConfiguration(newconfig, res.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the font-scale reset when the system changes it while the page is running.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void showGuide(boolean show) {
        // Only true has an effect; false does not hide a guide already shown.
        if (show) {
            guideLayout.setVisibility(View.VISIBLE);
            setupGuidePager();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Returns true when the intent was fully handled, either by handing off to a running
     * MainActivity or by starting another screen. False means any data was stored in DataCenter
     * and the caller should schedule login.
     */
    public final boolean handleIntent(Intent intent) {
        String action = intent.getAction();
        String url = intent.getStringExtra("url");
        int type = parseIntentType(intent);
        String fromType = intent.getStringExtra("FromType");
        String deviceId = intent.getStringExtra("DESK_DEVICE_ID");

        // 携带DESK_DEVICE_ID跳转
        if ("android.intent.action.VIEW".equals(action) && !TextUtils.isEmpty(deviceId)) {
            // 判断MainActivity栈中的是否已经存在
            if (((MyApplication) getApplication()).isActivityExist(MainActivity.class)) {
                // With MainActivity alive, the id is posted through EventBus instead of being
                // stored, and this page closes.
                EventBus.getDefault().post(new EventDeskDeviceId(deviceId));
                finish();
                return true;
            }
            // 存储DeskDeviceId
            DataCenter.getInstance().setDeskDeviceId(deviceId);

            // 消息通知推送
        } else if ("xm.intent.action.Push".equals(action)) {
            // When MainActivity is running, the alarm is re-posted one second later through
            // EventBus, and this page closes at once.
            if (((MyApplication) getApplication()).isActivityExist(MainActivity.class)) {
                delayAlarmPush(intent);
                finish();
                return true;
            }

            String sn = intent.getStringExtra("alarmSn");
            String alarmID = intent.getStringExtra("alarmId");
            String alarmEvent = intent.getStringExtra("alarmEvent");
            String alarmTime = intent.getStringExtra("alarmTime");
            PushMsgBean msgBean = new PushMsgBean();
            msgBean.setSn(sn);
            msgBean.setAlarmID(alarmID);
            msgBean.setAlarmEvent(alarmEvent);
            msgBean.setAlarmTime(alarmTime);
            // Stored for the flow after login, since no running screen can take it yet.
            DataCenter.getInstance().setPushMsgBean(msgBean);

        } else if (android.content.Intent.ACTION_VIEW.equals(action)) { // uri启动
            Uri data = intent.getData();
            if (data != null) {
                String scheme = intent.getScheme();
                if (!StringUtils.isStringNULL(scheme)) {
                    // Shared content or file URIs go to ReceiveFileActivity with the whole
                    // original intent. This page does not finish itself here; checkAndNavigate
                    // does that after true is returned.
                    if ("content".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme)) {
                        // 从其他应用分享接收文件
                        Intent receivefileIntent = new Intent(this, ReceiveFileActivity.class);
                        receivefileIntent.putExtra("receive_file_intent", intent);
                        startActivity(receivefileIntent);
                        return true;
                    } else if ("deeplink.example".equals(scheme)) {

                        if (((MyApplication) getApplication()).isActivityExist(MainActivity.class)) {
                            // Removes the scheme prefix, leaving the rest of the link as the
                            // EventBus payload. Without a running MainActivity, control falls
                            // through to the query checks below.
                            String deepLink = data.toString().replace("deeplink.example://", "");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new ValueHolder(deepLink));
                                }
                            });
                            finish();
                            return true;
                        }
                    }
                }

                // 判断MainActivity栈中的是否已经存在
                boolean MainActivityIsExist = ((MyApplication) getApplication()).isActivityExist(MainActivity.class);

                // 处理报警推送跳转
                if ("xm.intent.action.Push".equals(data.getQueryParameter("action"))) {
                    if (MainActivityIsExist) {
                        delayUriPush(data);
                        finish();
                        return true;
                    }

                    String sn = data.getQueryParameter("alarmSn");
                    String alarmID = data.getQueryParameter("alarmId");
                    String alarmEvent = data.getQueryParameter("alarmEvent");
                    String alarmTime = data.getQueryParameter("alarmTime");
                    PushMsgBean msgBean = new PushMsgBean();
                    msgBean.setSn(sn);
                    msgBean.setAlarmID(alarmID);
                    msgBean.setAlarmEvent(alarmEvent);
                    msgBean.setAlarmTime(alarmTime);
                    DataCenter.getInstance().setPushMsgBean(msgBean);

                } else {
                    // 通过SN跳转添加设备
                    String sn = data.getQueryParameter("sn");
                    if (sn != null) {
                        // An invalid sn is ignored. A valid one is always stored, but the
                        // add-device screen opens directly only when MainActivity is running;
                        // otherwise login continues.
                        if (ScreenUtils.isValidSn(sn)) {
                            DataCenter.getInstance().setAddDevSn(sn);
                            if (MainActivityIsExist) {
                                openActivity(SnAddDevActivity.class);
                                finish();
                                return true;
                            }
                        }
                    }
                }
            }
        } else if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null) {
            // 处理分享过来的文件
            Intent receivefileIntent = new Intent(this, ReceiveFileActivity.class);
            receivefileIntent.putExtra("receive_file_intent", intent);
            startActivity(receivefileIntent);
            return true;
        } else if (CustomPushBean.PUSH_TYPE.equals(fromType)) { // 推送类型
            // A running app opens the pushed link at once; otherwise url and type are stored for
            // later.
            if (((MyApplication) this.getApplication()).isActivityExist(MainActivity.class)) {
                LinkRouter.openByType(this, url, type);
                finish();
                return true;
            }
            PushMsgBean msgBean = new PushMsgBean();
            msgBean.setUrl(url);
            msgBean.setType(type);
            DataCenter.getInstance().setPushMsgBean(msgBean);

            FunSDK.Log("push msg url = " + url);
            FunSDK.Log("push msg type = " + type);

        } else {
            // Any other launch closes this page when MainActivity is already running, leaving the
            // existing screens in front.
            if (((MyApplication) this.getApplication()).isActivityExist(MainActivity.class)) {
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * 延迟1秒发送报警推送
     **/
    public final void delayAlarmPush(Intent intent) {
        // The no-argument Handler uses the calling thread's looper, here the main thread. finish()
        // does not cancel it, so the post still happens one second after this page closes. The
        // intent is read only when the runnable runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String sn = intent.getStringExtra("alarmSn");
                if (sn != null) {
                    String alarmID = intent.getStringExtra("alarmId");
                    String alarmEvent = intent.getStringExtra("alarmEvent");
                    String alarmTime = intent.getStringExtra("alarmTime");
                    PushMsgBean msgBean = new PushMsgBean();
                    msgBean.setSn(sn);
                    msgBean.setAlarmID(alarmID);
                    msgBean.setAlarmEvent(alarmEvent);
                    msgBean.setAlarmTime(alarmTime);
                    EventBus.getDefault().post(msgBean);
                }
            }
        }, 1000);
    }

    /**
     * 延迟1秒处理Uri中的报警推送
     **/
    public final void delayUriPush(Uri data) {
        // Schedules the same one-second delayed alarm post as delayAlarmPush, but reads the fields
        // from the URI query.
        if (data == null) {
            return;
        }
        new Handler().postDelayed(() -> handleAlarmUri(data), 1000);
    }

    /**
     * 绑定页面控件，在setContentView后调用
     **/
    public final void bindViews() {
        titleBar = findViewById(R.id.xb_welcome);
        logoView = findViewById(R.id.iv_logo);
        adLayout = findViewById(R.id.fl_ad);
        guideLayout = findViewById(R.id.fl_guide);
        enterAppButton = findViewById(R.id.btn_enter_app);

        skipAdButton = titleBar.findViewById(R.id.skip_ad);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the status bar is translucent (see setStatusBarStyle), so the title bar
            // is pushed down by the status bar's height.
            titleBar.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * 解析Intent类型
     */
    public final int parseIntentType(Intent intent) {
        // A String-valued "type" extra is not returned by getIntExtra, which yields the default 0.
        // The fallback then parses it, so the string "5" gives 5. Text that cannot be parsed is
        // logged and leaves 0.
        int type = intent.getIntExtra("type", 0);
        // int类型的值为0时，去找String类型
        if (type == 0) {
            String typestr = intent.getStringExtra("type");
            if (!TextUtils.isEmpty(typestr)) {
                try {
                    type = Integer.parseInt(typestr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return type;
    }

    // 处理启动页的Intent
    public final boolean handleLauncherIntent() {
        Intent intent = this.getIntent();
        // A null intent returns false, which leads to the normal delayed login.
        if (intent != null) {
            String action = intent.getAction();

            // Not being the task root means the app is already running in this task. A
            // launcher-icon start then just closes this page, after routing a custom push when
            // MainActivity exists.
            if (!isTaskRoot()) {
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    // 支持从消息通知启动App到MainActivity
                    String fromType = intent.getStringExtra("FromType");
                    String url = intent.getStringExtra("url");
                    int type = parseIntentType(intent);
                    if (CustomPushBean.PUSH_TYPE.equals(fromType)) { // 推送类型
                        if (((MyApplication) this.getApplication()).isActivityExist(MainActivity.class)) {
                            LinkRouter.openByType(this, url, type);
                        }
                    }
                    finish();
                    return true;
                }

                return handleIntent(intent);
            }
            // The extra defaults to true; an explicit false closes the page without showing
            // anything.
            boolean isShowAPP = intent.getBooleanExtra("isShowAPP", true);
            if (!isShowAPP) {
                finish();
                return true;
            }
            return handleIntent(intent);
        }
        return false;
    }

    /**
     * 清除Manifest中设置的固定屏幕方向
     */
    public final boolean clearFixedOrientation() {
        try {
            // Modifies the ActivityInfo held by this activity instance, so only this page loses
            // the manifest's fixed orientation.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            // Any reflection failure is logged and returns
            // false, leaving the orientation unchanged.
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 判断App是否是Translucent或者Floating样式
    public final boolean isTranslucentTheme() {
        boolean result = false;
        try {
            // Reads the platform's internal Window attribute array and calls the hidden static
            // isTranslucentOrFloating. Any failure leaves the result false, and onCreate then
            // skips the orientation change.
            int[] R_Styleable_Window = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            TypedArray typedArray = obtainStyledAttributes(R_Styleable_Window);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (Boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 设置状态栏样式
    public void setStatusBarStyle() {
        try {
            // On API 23 and later the bar becomes translucent with dark icons; before that it is
            // plain black. fitStatusBar runs either way, and any failure leaves the default style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setTranslucentStatus(this, true);
                StatusBarUtils.setLightStatusBar(this);
            } else {
                StatusBarUtils.setStatusBarColor(this, R.color.black);//黑色背景
            }

            StatusBarUtils.fitStatusBar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报APP启动统计
     **/
    public final void reportAppStatistics() {
        try {
            // The same timestamp goes into the signature and the upload, so both must use this one
            // value.
            long timeMillis = System.currentTimeMillis();
            String sign = CloudUtils.getSign(
                    MetaDataUtils.getMetaDataInApp("APP_UUID"), MetaDataUtils.getMetaDataInApp("APP_KEY"),
                    MetaDataUtils.getMetaDataInApp("APP_SECRET"), timeMillis + "",
                    Integer.parseInt(MetaDataUtils.getMetaDataInApp("APP_MOVECARD")));

            StatisticsUploader.upload(sign, timeMillis, DataCenter.getInstance().getStatisticsKey(),
                    FunSDK.GetVideoPlayStatistics(), () -> {
                        // Local statistics are cleared from this callback, which runs through the
                        // uploader rather than straight after upload is called.
                        clearPlayStatistics();
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openActivity(Class<?> cls) {
        openActivityWithBundle(cls, null);
    }

    /**
     * A null bundle starts the activity without extras.
     */
    public void openActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public final void openAdvertisement() {

        AdStartupController ad = adController;
        // Each early return leaves the page on its delayed login path, since no ad page is opened.
        if (ad == null) {
            return;
        }

        if (!ad.isReady()) {
            return;
        }

        final String adText = adController.getAdText();
        if (StringUtils.isStringNULL(adText)) {
            return;
        }

        try {
            // The URL constructor throws for text without a known protocol; the catch then
            // unpauses the ad and isAdOpened stays false.
            URL adUrl = new URL(adText);

            Intent intent = new Intent(this, AdvertisementActivity.class);
            intent.putExtra("adUrl", adUrl.toString());
            startActivity(intent);
            // Set only after startActivity has succeeded, so a failed launch still leads to the
            // normal delayed login.
            isAdOpened = true;

        } catch (Exception e) {
            adController.setPaused(false);
            e.printStackTrace();
        }
    }

    /**
     * Turns a span tap into a View.OnClickListener call; with a null listener the tap does
     * nothing.
     */
    public class ClickSpan extends ClickableSpan {

        public View.OnClickListener listener;

        public ClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }
    }
}
