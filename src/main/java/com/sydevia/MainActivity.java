/*
 * Hosts the app's main tabbed screen. initLayout registers for EventBus, binds the four
 * bottom-menu buttons and shows the device tab; while hasInitialized is false it also checks the
 * cached AI market list and requests the alarm-message translation table. selectTab swaps tab
 * fragments inside one FragmentTransaction: it creates each fragment on first use and afterwards
 * only hides and shows it, and a button value of 1 marks the current tab. Logout arrives as
 * EventBus messages; the subscribe*Logout methods shut the network SDK down on an io thread, then
 * clear shared singletons and open the login screen on the main thread. Translation replies come
 * back through OnFunSDKResult, which merges them into PmsTranslateManager and stores the versions
 * that the next buildTranslateRequest reads to decide whether to ask only for changes.
 */
package com.sydevia;

import helper.PmsAlarmSupportHelper;
import helper.PmsTranslateManager;
import helper.PushServiceHelper;
import helper.SharePathTokenManager;
import helper.UploadFailedLogHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.AS.AlarmService;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.cloud.view.H5CloudServerFragment;
import com.sydevia.activity.cloud.view.LocalCloudServerFragment;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.BossPreviewAlgorithmSupermarketBean;
import com.sydevia.data.DiskConfigBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PmsTlResponseBean;
import com.sydevia.data.PmsTranslateBean;
import com.sydevia.devicealarm.DeviceListAlarmInfoFragment;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.SquareLiveFragment;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.service.VideoDownLoadService;

import com.sydevia.fragment.device.DeviceStateManager;
import manager.PushLogManager;
import manager.ShadowLogManager;
import manager.ShadowTickManager;
import manager.ShadowUiManager;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.AppLog;
import utils.LogRecorder;
import utils.MetaDataUtils;
import utils.ServerUrls;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.ThreadMode;

import app.common.ApiClient;
import api.ApiService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import util.PreferenceHelper;
import ib.ScreenUtils;
import media.MediaPathMigration;
import userdata.UserDataManager;
import push.PushTokenManager;
import app.event.EventTracker;
import tracker.TrackEvent;
import cloud.CloudManager;
import account.UserInfoManager;

public class MainActivity extends BaseActivity {

    /**
     * Each tab fragment is created the first time its tab is selected and kept afterwards, so null
     * means that tab has never been shown; hideAllFragments skips the null ones.
     */
    public Fragment deviceFragment; // 设备列表
    public Fragment alarmInfoFragment; // 消息
    /**
     * Each selection of tab 2 creates at most one of the two cloud fragments, chosen by
     * ScreenUtils.useH5CloudService() at that moment; if that answer changes between selections,
     * both can exist, and hideAllFragments hides both.
     */
    public H5CloudServerFragment h5CloudServerFragment; // 设备网页云服务
    public LocalCloudServerFragment localCloudServerFragment; // 本地云服务
    public Fragment extraFragment;
    public Fragment settingFragment; // 设置

    /**
     * Index passed to the last effective selectTab call: 0, 1, 2 or 4 from the buttons. It starts
     * at 0, so the first selectTab(0) compares 0 with 0 and takes the left-in animation branch.
     */
    public int currentTab;

    public RelativeLayout bottomMenuLayout;
    public ButtonCheck deviceListButton;
    public ButtonCheck mediaButton;
    public ButtonCheck cloudServerButton;
    public ButtonCheck personalButton;

    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * sends the app to the home screen.
     */
    public long lastBackPressTime;
    /**
     * Guards the AI market check and the translation sync in setupContent so they run once per
     * activity instance.
     */
    public boolean hasInitialized = false;
    /**
     * Set to false on every onResume and back to true 500 ms later through handler, so back
     * presses just after resuming do not start the exit sequence.
     */
    public boolean exitReady = true;

    public FragmentManager fragmentManager;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity;
     * onDestroy removes all its callbacks, which cancels a pending enableBackExit.
     */
    public Handler handler = new Handler();

    /**
     * Holds the subscription of whichever logout chain started last; a later logout call
     * overwrites the field.
     */
    public Disposable disposable;
    /**
     * Read only by onLocalLogout, which passes it to the login screen and then resets it to false.
     */
    public boolean isTurnToRegister = false;//是否点击注册按钮
    // 为 true 时全量获取翻译，否则增量获取
    public boolean isFullTranslateSync = true;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // bindViews must run after this line, or findViewById finds nothing; it must also run
        // before bindTabListeners and setupContent, because both dereference the button fields it
        // assigns, and setupContent's selectTab(0) reads deviceListButton's value.
        setContentView(R.layout.activity_main);

        // Undone in onDestroy; until then eventBusListener receives MessageEvent posts on the main
        // thread.
        EventBus.getDefault().register(this);

        bindViews();
        bindTabListeners();
        setupContent();

        // Asynchronous; its result only updates preferences and does not affect the tab set up
        // above.
        fetchAppCaps();

        ScreenUtils.initAppConfig();
    }

    public final void bindViews()
    {
        bottomMenuLayout = findViewById(R.id.main_activity_bottom_menu_rl);
        deviceListButton = findViewById(R.id.devicelist);
        mediaButton = findViewById(R.id.media);
        cloudServerButton = findViewById(R.id.cloudserver);
        personalButton = findViewById(R.id.personal);
    }

    /**
     * Maps each button to a tab index; the personal button maps to 4, and selectTab has no case
     * for 3.
     */
    public final void bindTabListeners()
    {
        deviceListButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                selectTab(0);
                return false;
            }
        });
        mediaButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                selectTab(1);
                return false;
            }
        });
        cloudServerButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                selectTab(2);
                return false;
            }
        });
        personalButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                selectTab(4);
                return false;
            }
        });
    }

    public final void setupContent()
    {
        // Must be assigned before selectTab(0), which builds its transaction from this manager.
        fragmentManager = getSupportFragmentManager();
        selectTab(0);

        // A serial number left pending in DataCenter, non-null and accepted by
        // ScreenUtils.isValidSn, opens SnAddDevActivity on top of the main screen right after the
        // first tab is set up.
        if (DataCenter.getInstance().getPendingAddSn() != null
                && ScreenUtils.isValidSn(DataCenter.getInstance().getPendingAddSn())) {
            openActivity(SnAddDevActivity.class);
        }

        showMoveMediaPathTip();

        if (!hasInitialized) {
            checkAiMarketVersion();
            syncPmsTranslate();
            hasInitialized = true;
        }
    }

    /**
     * The preference flag is set to false as soon as it is read as true, whether or not any files
     * are waiting, so the check runs at most once until preferences are cleared. When files exist,
     * the dialog is posted 2000 ms later on the main looper. Any exception from the helpers is
     * printed and swallowed.
     */
    public final void showMoveMediaPathTip() {
        try {
            if (PreferenceHelper.getInstance(this).getBoolean("is_show_move_media_path_to_android_path_tip", true)) {
                if (MediaPathMigration.getInstance(this).hasFilesToMove(this)) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed post can fire after the activity is gone; showing a
                            // dialog then would use a destroyed context, so the post does nothing.
                            if (MainActivity.this.isDestroyed()) {
                                return;
                            }
                            CommonDialogs.showConfirmDialog(MainActivity.this,
                                FunSDK.TS("TR_Have_Files_Need_Restore_Tips"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Runs only when the user confirms the dialog.
                                        MediaPathMigration.getInstance(MainActivity.this)
                                            .moveFiles(MainActivity.this, null);
                                    }
                                }, null);
                        }
                    }, 2000L);
                }
                // 只提示一次
                PreferenceHelper.getInstance(this).putBoolean("is_show_move_media_path_to_android_path_tip", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MyUnInitNetSDK runs on an RxJava io thread, and onAccountLogout follows on the main thread
     * once the emitter sends its single value 0. The emitter never completes, so onAccountLogout
     * disposes the stored subscription itself.
     */
    public final void subscribeAccountLogout() {
        LogRecorder.record("\u767b\u5f55\u6355\u83b7 dealWithLogoutAccount");
        disposable = Observable.create(emitter -> {
            FunSDK.MyUnInitNetSDK();
            emitter.onNext(0);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(integer -> onAccountLogout());
    }

    /**
     * Same io-then-main chain as subscribeAccountLogout, ending in onLocalLogout.
     */
    public final void subscribeLocalLogout() {
        LogRecorder.record("\u767b\u5f55\u6355\u83b7\u672c\u5730 dealWithLogoutAccount");
        disposable = Observable.create(emitter -> {
            FunSDK.MyUnInitNetSDK();
            emitter.onNext(0);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(integer -> onLocalLogout());
    }

    /**
     * Returns early if the activity is already finishing, so a repeated logout after finish() does
     * nothing. Otherwise it clears account state in DataCenter, logs out both SDK sessions with
     * the user handle, releases user data and the push token, and restarts the login flow.
     */
    private void onAccountLogout() {
        if (isFinishing()) {
            return;
        }
        // Drops the subscription that delivered this call; the field is nulled so onDestroy does
        // not dispose it again.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        DataCenter.getInstance().setAccountInfo(null);
        FunSDK.SysLogout(getUserHandle(), 0);
        FunSDK.XMVideoLogout(getUserHandle(), 0);
        BaseActivity.clearActivities();
        DataCenter.getInstance().clearDeviceList();
        DataCenter.getInstance().clearCache();
        DataCenter.getInstance().setLoginUser(null);
        UserDataManager.getInstance(this).release();
        PushTokenManager.getInstance(this).clear();
        Intent intent = new Intent(this, LoginPageActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so back
        // from the login screen cannot return to a logged-out screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Sends the simple class name, "MainActivity", so the login screen can tell where it was
        // opened from.
        intent.putExtra("fromActivity", getClass().getSimpleName());
        startActivity(intent);
        finish();
    }

    /**
     * Same teardown as onAccountLogout, but without SysLogout, XMVideoLogout and
     * setLoginUser(null), and it forwards isTurnToRegister to the login screen.
     */
    private void onLocalLogout() {
        if (isFinishing()) {
            return;
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        DataCenter.getInstance().setAccountInfo(null);
        PushTokenManager.getInstance(this).clear();
        BaseActivity.clearActivities();
        DataCenter.getInstance().clearDeviceList();
        DataCenter.getInstance().clearCache();
        UserDataManager.getInstance(this).release();
        Intent intent = new Intent(this, LoginPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("fromActivity", getClass().getSimpleName());
        intent.putExtra("isTurnToRegister", isTurnToRegister);
        // Reset after it is copied into the intent, so a later logout does not reuse the register
        // flag.
        isTurnToRegister = false;
        startActivity(intent);
        finish();
    }

    /**
     * Posts appKey from manifest meta-data, a fixed appVersion and the current language code. The
     * reply is cached per language under two preference keys that checkAiMarketVersion reads back;
     * for language code L they are get_market_from_server_L and get_ai_market_version_L.
     */
    public final void getAiMarketInfo() {
        Map<String, Object> params = new HashMap<>();
        String appKey = MetaDataUtils.getMetaData(this, "APP_KEY");
        // Captured once in a local, so the callback writes under the same keys even if the
        // language changes before the response arrives.
        String language = ScreenUtils.getLanguageCode();
        params.put("appKey", appKey);
        params.put("appVersion", "1.1.8");
        params.put("language", language);
        ApiClient
            .create(ApiService.class)
            .requestAiMarketList("https://boss-api.vendor.example/scene/bossPreviewAlgorithmSupermarket/list", params)
            .enqueue(new Callback<BaseResponse<List<BossPreviewAlgorithmSupermarketBean>>>() {
                @Override
                public void onFailure(Call<BaseResponse<List<BossPreviewAlgorithmSupermarketBean>>> call,
                    Throwable error) {
                    AppLog.d("getAiMarketInfo", "--------->error + " + error.toString());
                }

                @Override
                public void onResponse(Call<BaseResponse<List<BossPreviewAlgorithmSupermarketBean>>> call,
                    Response<BaseResponse<List<BossPreviewAlgorithmSupermarketBean>>> response) {
                    AppLog.d("getAiMarketInfo", "--------->success");
                    BaseResponse<List<BossPreviewAlgorithmSupermarketBean>> result = response.body();
                    // A non-empty list stores its JSON and the apiVersion of its first element as
                    // the cached version for this language.
                    if (result != null && result.getData() != null && result.getData().size() > 0) {
                        PreferenceHelper.getInstance(MainActivity.this.getApplicationContext())
                            .putString("get_market_from_server_" + language, new Gson().toJson(result.getData()));
                        PreferenceHelper.getInstance(MainActivity.this.getApplicationContext())
                            .putInt("get_ai_market_version_" + language, result.getData().get(0).getApiVersion());
                    } else if (result != null && result.getCode() == 2000) {
                        PreferenceHelper.getInstance(MainActivity.this.getApplicationContext())
                            .putString("get_market_from_server_" + language, "");
                        PreferenceHelper.getInstance(MainActivity.this.getApplicationContext())
                            .putInt("get_ai_market_version_" + language, -1);
                    }
                }
            });
    }

    /**
     * Reads the cached version (default -1) and JSON (default empty) for the current language.
     * When both are present it asks the server whether that version is current: false triggers
     * getAiMarketInfo, and true keeps the cache. Example: cached version 3 with non-empty JSON
     * sends apiVersion=3, while a cached -1 or empty JSON skips the check and fetches the list at
     * once.
     */
    public final void checkAiMarketVersion() {
        int apiVersion = PreferenceHelper.getInstance(getApplicationContext())
            .getInt("get_ai_market_version_" + ScreenUtils.getLanguageCode(), -1);
        String marketInfo = PreferenceHelper.getInstance(getApplicationContext())
            .getString("get_market_from_server_" + ScreenUtils.getLanguageCode(), "");
        // 本地已有缓存时先校验版本，否则直接拉取
        if (apiVersion >= 0 && !StringUtils.isStringNULL(marketInfo)) {
            Map<String, Object> params = new HashMap<>();
            params.put("apiVersion", apiVersion);
            ApiClient
                .create(ApiService.class)
                .requestAiMarketVersion(
                    "https://boss-api.vendor.example/scene/bossPreviewAlgorithmSupermarket/getApiVersion", params)
                .enqueue(new RequestCallBack<BaseResponse<Boolean>>() {
                    @Override
                    public void onFailed(String message) {
                        // On failure the cache is kept as it is, and there is no fallback fetch.
                        AppLog.d("getAiMarketVersion", "----------->error");
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<Boolean>> response) {
                        AppLog.d("getAiMarketVersion", "----------->success");
                        if (!response.body().getData().booleanValue()) {
                            getAiMarketInfo();
                        }
                    }
                });
        } else {
            getAiMarketInfo();
        }
    }

    public final void syncPmsTranslate() {
        // Loads the stored list first, so OnFunSDKResult can choose between merging and full
        // replacement by whether the manager's list is non-empty.
        PmsTranslateManager.getInstance().load(this);
        // The request string is built before the tracking branch below, because
        // buildTranslateRequest may switch isFullTranslateSync to false, and the event chosen must
        // match the request sent.
        AlarmService.GetAlarmMsgTranslationAndIcon(getUserHandle(), buildTranslateRequest(), 0);
        if (isFullTranslateSync) {
            new EventTracker(TrackEvent.FULL_GET_PMS_TRANSLATE).report();
        } else {
            new EventTracker(TrackEvent.INCREMENT_GET_PMS_TRANSLATE).report();
        }
    }

    /**
     * Builds the fastjson request string. It asks only for changes when
     * pms_translate_down_load_success is true and a version is stored for the current translate
     * language; then tlvs maps that language to the stored version, and icvs carries the stored
     * icon version if one exists. Otherwise tlvs and icvs are left out. Example: stored version V
     * for language X adds "tlvs":{"X":"V"}.
     */
    public final String buildTranslateRequest() {
        JSONObject request = new JSONObject();
        // The key has the same shape OnFunSDKResult writes: "pms_tl_version" followed by each
        // language key from the reply's tlvs.
        String tlVersion = PreferenceHelper.getInstance(this)
            .getString("pms_tl_version" + ScreenUtils.getTranslateLanguage(), "");
        String iconVersion = PreferenceHelper.getInstance(this).getString("pms_tl_icon_version", "");
        // 已下载过翻译时只做增量请求
        if (PreferenceHelper.getInstance(this).getBoolean("pms_translate_down_load_success", false)
            && !StringUtils.isStringNULL(tlVersion)) {
            JSONObject versions = new JSONObject();
            versions.put(ScreenUtils.getTranslateLanguage(), tlVersion);
            request.put("tlvs", versions);
            if (!StringUtils.isStringNULL(iconVersion)) {
                request.put("icvs", iconVersion);
            }
            // This class never sets the flag back to true, so once a change-only request is built,
            // later syncs in this activity instance also report the incremental events.
            isFullTranslateSync = false;
        }
        request.put("app", "com.see.iot");
        request.put("msg", "get_translate_icon");
        request.put("timeout", Integer.valueOf(8000));
        request.put("st", "AND");
        request.put("appvs", "1.1.8");
        // Only the current translate language is requested, as a one-element array.
        JSONArray languages = new JSONArray();
        languages.add(ScreenUtils.getTranslateLanguage());
        request.put("lt", languages);
        return request.toJSONString();
    }

    /**
     * Picks the slide direction by comparing indices. Moving to a higher index, for example 0 to
     * 4, uses quick_right_in and quick_left_out. An equal or lower index, such as 4 to 0 or the
     * first 0 to 0, uses quick_left_in and quick_right_out. The animations apply to the hide, show
     * and add operations added after this call.
     */
    public final FragmentTransaction beginTabTransaction(int fromIdx, int toIdx)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fromIdx < toIdx) {
            transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        } else {
            transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_right_out);
        }
        return transaction;
    }

    /**
     * Hides every fragment that exists, so the caller then shows or adds exactly one inside the
     * same transaction.
     */
    public final void hideAllFragments(FragmentTransaction transaction)
    {
        if (deviceFragment != null) {
            transaction.hide(deviceFragment);
        }
        if (alarmInfoFragment != null) {
            transaction.hide(alarmInfoFragment);
        }
        if (h5CloudServerFragment != null) {
            transaction.hide(h5CloudServerFragment);
        }
        if (localCloudServerFragment != null) {
            transaction.hide(localCloudServerFragment);
        }
        if (extraFragment != null) {
            transaction.hide(extraFragment);
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
    }

    /**
     * Fetches app capabilities from the caps server and stores two preferences. A null body or
     * stat, or a failed call, leaves them unchanged.
     */
    public final void fetchAppCaps() {
        ApiClient
            .create(ApiService.class)
            .requestAppCaps(ServerUrls.INSTANCE.getCapsUrl() + "/api/appCaps", ScreenUtils.getAppCapsParams(this))
            .enqueue(new Callback<BaseCapsBean<DiskConfigBean>>() {
                @Override
                public void onResponse(
                    Call<BaseCapsBean<DiskConfigBean>> call,
                    Response<BaseCapsBean<DiskConfigBean>> response
                ) {
                    if (response.body() != null && response.body().getStat() != null) {
                        DiskConfigBean configBean = response.body().getStat();
                        PreferenceHelper preferences = PreferenceHelper.getInstance(MainActivity.this);
                        // Written whenever stat is present, so a reply without disk support turns
                        // the stored switch off.
                        preferences.putBoolean("cloud_disk_switch", configBean.isDisk());
                        if (configBean.getSpk() != null) {
                            // Arrays.toString gives "[a, b]"; removing the brackets and every
                            // space turns it into "a,b", which also strips spaces inside the
                            // values.
                            preferences.putString("support_voice_speaker",
                                Arrays
                                    .toString(configBean.getSpk())
                                    .replace("[", "")
                                    .replace("]", "")
                                    .replace(" ", ""));
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseCapsBean<DiskConfigBean>> call, Throwable error) {
                    Log.e("tag1", "onFailure ");
                }
            });
    }

    /**
     * Selecting the tab that is already checked returns at once, so no transaction or animation
     * runs. Otherwise all buttons are cleared, one transaction hides every fragment, shows or adds
     * the target, and is committed once at the end. Any other type, such as 3, passes the guard,
     * clears the buttons and hides everything, so no tab is shown.
     */
    public void selectTab(int type)
    {
        if (type == 0 && deviceListButton.getBtnValue() == 1) {
            return;
        } else if (type == 1 && mediaButton.getBtnValue() == 1) {
            return;
        } else if (type == 2 && cloudServerButton.getBtnValue() == 1) {
            return;
        } else if (type == 4 && personalButton.getBtnValue() == 1) {
            return;
        }

        resetButtonStates();

        // The direction is computed from the old currentTab, so this call must come before
        // currentTab is updated below.
        FragmentTransaction transaction = beginTabTransaction(currentTab, type);
        hideAllFragments(transaction);

        currentTab = type;
        switch (type) {
            case 0: // 设备列表
                deviceListButton.setBtnValue(1);
                if (deviceFragment == null) {
                    deviceFragment = new DeviceFragment();
                    transaction.add(R.id.content, deviceFragment);
                } else {
                    transaction.show(deviceFragment);
                }

                // Only tabs 0 and 4 force the bottom menu visible; tabs 1 and 2 leave it as it is.
                showBottomMenu();
                break;
            case 1: // 消息
                mediaButton.setBtnValue(1);
                if (alarmInfoFragment == null) {
                    alarmInfoFragment = new DeviceListAlarmInfoFragment();
                    transaction.add(R.id.content, alarmInfoFragment);
                } else {
                    transaction.show(alarmInfoFragment);
                }

                break;
            case 2: // 云存储
                cloudServerButton.setBtnValue(1);
                // Checked on every selection of this tab, not just the first.
                if (ScreenUtils.useH5CloudService()) {
                    if (h5CloudServerFragment == null) {
                        h5CloudServerFragment = new H5CloudServerFragment();
                        transaction.add(R.id.content, h5CloudServerFragment);
                    } else {
                        transaction.show(h5CloudServerFragment);
                    }
                } else {
                    if (localCloudServerFragment == null) {
                        localCloudServerFragment = new LocalCloudServerFragment();
                        transaction.add(R.id.content, localCloudServerFragment);
                    } else {
                        transaction.show(localCloudServerFragment);
                    }
                }

                break;
            case 4: // 设置
                personalButton.setBtnValue(1);
                if (settingFragment == null) {
                    settingFragment = new LocalSettingFragment();
                    transaction.add(R.id.content, settingFragment);
                } else {
                    transaction.show(settingFragment);
                }

                showBottomMenu();
                break;
            default:
                break;
        }

        // commit() only schedules the transaction; the fragments are attached when the main thread
        // runs it.
        transaction.commit();
    }

    // 订阅EventBus消息中心
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(final MessageEvent event) {
        // Runs on the main thread. Ids 3 and 14 go through handleLogout, and 14 first sets
        // isTurnToRegister; id 4 skips handleLogout's cleanup and goes straight to the account
        // teardown chain; id 9 toggles the cloud button; id 13 stores cloud support for one
        // device. Any other id is ignored.
        if (event == null) {
            return;
        }

        if (event.getMessageId() == 3) { // 退出登录
            handleLogout();
        } else if (event.getMessageId() == 4) {
            subscribeAccountLogout();
        } else if (event.getMessageId() == 9) {
            // GONE, unlike INVISIBLE, removes the button from layout, so the other buttons take
            // its space.
            cloudServerButton.setVisibility(event.isShowCloudServer() ? View.VISIBLE : View.GONE);
        } else if (event.getMessageId() == 13) {
            // The preference key is "xmc.service.support" followed by the device id, which gives
            // one flag per device.
            String mSN = event.getDevId();
            // 设备公有云可用标志
            PreferenceHelper.getInstance(this)
                .putBoolean("xmc.service.support" + mSN, event.isSupportCloudService());
        } else if (event.getMessageId() == 14) {
            // 如果是游客转注册
            isTurnToRegister = true;
            handleLogout();
        }
    }

    /**
     * Releases the cloud manager and turns off auto-login before branching. For an account login
     * with push connected, it only logs out the push token, marks the application to reconnect and
     * stops push, without starting the teardown chain here. Without a push connection, it logs out
     * the token with the TR_Logout text and starts the account chain. A local login starts the
     * local chain.
     */
    public final void handleLogout() {
        CloudManager.getInstance().release();
        PreferenceHelper.getInstance(this).putBoolean("user_is_auto_login", false);
        PreferenceHelper.getInstance(this).putInt("last_login_type", 0);
        //如果是登录账号
        if (DataCenter.getInstance().isAccountLogin(this)) {
            if (PushServiceHelper.isPushConnected(this)) {
                PushTokenManager.getInstance(this).logout("");
                ((MyApplication) getApplication()).setReconnect(true);
                PushServiceHelper.stopPush(this);
            } else {
                PushTokenManager.getInstance(this).logout(FunSDK.TS("TR_Logout"));
                subscribeAccountLogout();
            }
        } else {  //本地登录
            subscribeLocalLogout();
        }
        // Runs right away in every branch, while the logout chain above is still running on its io
        // thread.
        if (ScreenUtils.isServiceRunning(this, VideoDownLoadService.class.getName())) {
            stopService(new Intent(this, VideoDownLoadService.class));
        }
        //重置下载状态
        if (PreferenceHelper.getInstance(this).getBoolean("is_downloading", false)) {
            PreferenceHelper.getInstance(this).putBoolean("is_downloading", false);
        }
        //销毁登录人员信息管理器
        UserInfoManager.getInstance(this).release();
    }

    public void showBottomMenu() {
        // Only a menu that is not visible is shown and animated, so repeated calls do not restart
        // popshow_anim.
        if (bottomMenuLayout.getVisibility() != View.VISIBLE) {
            bottomMenuLayout.setVisibility(View.VISIBLE);
            Animation popshow_anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            bottomMenuLayout.startAnimation(popshow_anim);
        }
    }

    public void hideBottomMenu() {
        // Hides the menu only while the media or cloud tab is checked; on the device or settings
        // tab the call does nothing.
        if (bottomMenuLayout.getVisibility() == View.GONE) {
            return;
        }

        if (mediaButton.getBtnValue() == 1 || cloudServerButton.getBtnValue() == 1) {
            bottomMenuLayout.setVisibility(View.GONE);
        }
    }

    public final void resetButtonStates() {
        // All four buttons go to 0, so selectTab can then mark exactly one with 1.
        deviceListButton.setBtnValue(0);
        mediaButton.setBtnValue(0);
        cloudServerButton.setBtnValue(0);
        personalButton.setBtnValue(0);
    }

    @Override
    public boolean onExitRequested(boolean isMainActivity) {
        // Records app state 3 in DataCenter only when the exit request is for the main activity,
        // then defers to BaseActivity.
        if (isMainActivity) {
            DataCenter.getInstance().setAppState(3);
        }

        return super.onExitRequested(isMainActivity);
    }

    @Override
    public void onBackPressed() {
        // Scans from the end of the fragment list and takes the first visible fragment it finds,
        // which is the fragment of the current tab.
        Fragment currentFragment = null;
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            Fragment fragment = fragmentList.get(i);
            if (fragment != null && fragment.isVisible()) {
                currentFragment = fragmentList.get(i);
                break;
            }
        }

        // SquareLiveFragment always takes the back press, so the exit logic below never runs while
        // it is visible.
        if (currentFragment instanceof SquareLiveFragment) {
            ((SquareLiveFragment) currentFragment).onBackKey();
            return;
        }

        if (currentFragment instanceof DeviceFragment) {
            // A false return from the fragment's handler means it took the press; only true lets
            // the press fall through to the exit logic.
            if (!((DeviceFragment) currentFragment).handleBackPressed()) {
                return;
            }
        }

        if (currentFragment instanceof H5CloudServerFragment) {
            if (!((H5CloudServerFragment) currentFragment).handleBack()) {
                return;
            }
        }

        // Back presses within 500 ms of onResume are ignored entirely, so they neither show the
        // toast nor exit.
        if (!exitReady) {
            return;
        }

        // Example: presses at t=0 and t=1500 ms show the toast and then go home; presses at t=0
        // and t=2500 ms show the toast twice, because each toast restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, FunSDK.TS("exist_tip"), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            try {
                // Sends the app to the home screen instead of finishing, so the activity stays
                // alive in the background; finish() runs only if starting the home intent throws.
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.HOME");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and removes pending handler posts such as enableBackExit. It
        // also disposes a logout chain that is still running, so that chain never reaches
        // onAccountLogout or onLocalLogout. It flags the application that the main activity is
        // destroyed and calls release or clear on a set of singleton managers.
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        MyApplication.getInstance().setMainDestroyed(true);

        ShadowUiManager.getInstance().release();
        ShadowTickManager.getInstance().release();
        DeviceStateManager.getInstance().release();
        ShadowLogManager.getInstance().release();
        com.sydevia.fragment.device.GateWayFragment.getInstance().release();
        PushLogManager.getInstance().release();
        UploadFailedLogHelper.getInstance().release();
        SharePathTokenManager.getInstance().release();
        PmsAlarmSupportHelper.getInstance().clear();
    }

    /**
     * Reads a pushData JSON string from the extras and copies SerialNumber, AlarmID, AlarmTime and
     * Channel into a PushMsgBean stored in DataCenter. fastjson's getIntValue gives 0 for a
     * missing Channel. Parse errors are printed and swallowed, and onNewIntentReceived then runs
     * on the device fragment whether or not push data was present.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                String pushData = bundle.getString("pushData");
                if (!StringUtils.isStringNULL(pushData)) {
                    // 解析云推送
                    com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON
                        .parse(pushData);
                    String sn = jsonObject.getString("SerialNumber");
                    String AlarmTime = jsonObject.getString("AlarmTime");
                    String AlarmID = jsonObject.getString("AlarmID");
                    // 报警类型
                    String AlarmEvent = jsonObject.getString("AlarmEvent");
                    int Channel = jsonObject.getIntValue("Channel");

                    PushMsgBean pushMsgBean = new PushMsgBean();
                    pushMsgBean.setSn(sn);
                    pushMsgBean.setAlarmID(AlarmID);
                    pushMsgBean.setAlarmTime(AlarmTime);
                    pushMsgBean.setChannel(Channel);
                    DataCenter.getInstance().setPushMsg(pushMsgBean);

                    // The device fragment is told only when it exists and is a DeviceFragment; the
                    // message stays in DataCenter either way.
                    if (deviceFragment != null && deviceFragment instanceof DeviceFragment) {
                        ((DeviceFragment) deviceFragment).handlePushMessage();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((DeviceFragment) deviceFragment).onNewIntentReceived();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Only an account login uses the push service; a disconnected push is restarted with an
        // empty intent.
        if (DataCenter.getInstance().isAccountLogin(this)) {
            if (!PushServiceHelper.isPushConnected(this)) {
                PushServiceHelper.startPush(this, new Intent());
            }
        }

        // Refreshes LocalSettingFragment's view only while the settings tab (index 4) is current.
        if (4 == currentTab && settingFragment instanceof LocalSettingFragment) {
            ((LocalSettingFragment) settingFragment).refreshView();
        }
    }

    @Override
    public void onResume() {
        MyApplication.getInstance().setTopActivity(this);
        // Each resume blocks the back-press exit until the posted enableBackExit runs 500 ms
        // later.
        exitReady = false;
        handler.postDelayed(() -> enableBackExit(), 500);
        //更新会员状态
        CloudMemberData.requestCloudSwitch();

        super.onResume();
    }

    /**
     * Posted by onResume through handler; onDestroy removes it if it is still pending.
     */
    private void enableBackExit() {
        exitReady = true;
    }

    @Override
    public void onEmptyIntCallback(int type) {}

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Handles only message 6419 with a non-negative arg1, and every path returns 0. Gson
        // parses msgContent.str into a PmsTlResponseBean whose ifs map is keyed by language, as
        // its use with getTranslateLanguage and saveTranslate shows.
        if (msg.what == 6419 && msg.arg1 >= 0) {
            try {
                AppLog.d("AS_GET_ALARM_MSG_TRANSLATION_AND_ICON:", msgContent.str);
                PmsTlResponseBean pmsTlReponseBean = new Gson()
                    .fromJson(msgContent.str, PmsTlResponseBean.class);

                if (pmsTlReponseBean != null && pmsTlReponseBean.getIfs() != null) {
                    Map<String, List<PmsTranslateBean>> translateMap = pmsTlReponseBean.getIfs();

                    List<PmsTranslateBean> pmsList = PmsTranslateManager.getInstance().getTranslateList();

                    // 增量更新
                    if (pmsList != null && pmsList.size() > 0) {
                        List<PmsTranslateBean> pmsListNew = translateMap
                            .get(ScreenUtils.getTranslateLanguage());
                        // Returning here also skips storing icvs and tlvs below, so the next
                        // request sends the same versions again.
                        if (pmsListNew == null || pmsListNew.size() == 0 ) {
                            return 0;
                        }
                        for (int i = 0; i < pmsListNew.size(); i++) {

                            for (int j = 0; j < pmsList.size(); j++) {
                                if (StringUtils
                                    .contrast(pmsListNew.get(i).getEt(), pmsList.get(j).getEt())) {
                                    if (pmsListNew.get(i).isDel()) {
                                        pmsList.get(j).setTl("");
                                    }
                                    if (pmsListNew.get(i).isIcDel()) {
                                        pmsList.get(j).setUrl("");
                                    }
                                    if (!StringUtils.isStringNULL(pmsListNew.get(i).getTl())
                                        && !StringUtils.contrast(pmsListNew.get(i).getTl(),
                                            pmsList.get(j).getTl())) {
                                        pmsList.get(j).setTl(pmsListNew.get(i).getTl());
                                    }
                                    if (!StringUtils.isStringNULL(pmsListNew.get(i).getUrl())
                                        && !StringUtils.contrast(pmsListNew.get(i).getUrl(),
                                            pmsList.get(j).getUrl())) {
                                        pmsList.get(j).setUrl(pmsListNew.get(i).getUrl());
                                    }
                                    // Stops at the first stored entry with the same et, so only
                                    // that one is updated.
                                    break;
                                }
                            }
                        }
                        PmsTranslateManager.getInstance().setTranslateList(pmsList);

                        // 保存本地,并通知需要展示名称的地方，去做后续处理
                        Type listType = new TypeToken<List<PmsTranslateBean>>() {
                        }.getType();
                        // Saves the merged list for the current language only; listeners are
                        // notified with just the entries from this reply, not the whole list.
                        PmsTranslateManager.getInstance().saveTranslate(new Gson().toJson(pmsList, listType),
                            ScreenUtils.getTranslateLanguage(), getApplicationContext());
                        PmsTranslateManager.getInstance().notifyTranslateUpdated(this, pmsListNew);
                    } else {
                        // With nothing loaded, the current language's list replaces the manager's
                        // list and is announced whole, and every language in ifs is saved under
                        // its own key.
                        PmsTranslateManager.getInstance()
                            .setTranslateList(translateMap.get(ScreenUtils.getTranslateLanguage()));
                        PmsTranslateManager.getInstance()
                            .notifyTranslateUpdated(this, PmsTranslateManager.getInstance().getTranslateList());

                        Type listType = new TypeToken<List<PmsTranslateBean>>() {
                        }.getType();

                        for (Map.Entry<String, List<PmsTranslateBean>> stringListEntry : translateMap
                            .entrySet()) {
                            PmsTranslateManager.getInstance().saveTranslate(
                                new Gson().toJson(stringListEntry.getValue(), listType),
                                stringListEntry.getKey(), getApplicationContext());
                        }
                    }
                    // These keys are the ones buildTranslateRequest reads, so the next request
                    // asks only for changes since this reply.
                    PreferenceHelper.getInstance(getApplicationContext())
                        .putString("pms_tl_icon_version",
                            pmsTlReponseBean.getIcvs());


                    for (Map.Entry<String, String> stringStringEntry : pmsTlReponseBean.getTlvs()
                        .entrySet()) {
                        PreferenceHelper.getInstance(getApplicationContext())
                            .putString("pms_tl_version" +
                                stringStringEntry.getKey(), stringStringEntry.getValue());
                    }
                    // The flag still holds the value set when the request was built, so the
                    // success event matches the kind of request sent.
                    if (isFullTranslateSync) {
                        new EventTracker(TrackEvent.FULL_GET_PMS_TRANSLATE_SUCCESS).report();
                    } else {
                        new EventTracker(TrackEvent.INCREMENT_GET_PMS_TRANSLATE_SUCCESS).report();
                    }
                }
            } catch (Exception e) {
                // Any parse or null-access error is printed; the reply is then dropped and nothing
                // is retried.
                e.printStackTrace();
            }
        }
        return 0;
    }
}
