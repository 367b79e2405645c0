/*
 * Builds the screen for miscellaneous settings: cache clearing, push options, the ad switch, data
 * encryption, auto brightness and the decoding mode. initView binds the views, routes clicks to
 * onViewClick, and then fills switch states from preferences. The cache size is computed on a
 * background thread and posted back through uiHandler. The two push switches change only after a
 * confirmation dialog. Cache clearing runs on an RxJava io thread, and loadTask holds that
 * subscription until the result arrives or the activity is destroyed. The decoding text is reread
 * in onRestart, so a change made on DevHardDecodeSetting shows on return.
 */
package com.sydevia.activity.localset;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import common.CacheDirectories;
import common.CacheFileNames;
import app.common.FileUtils2;
import app.common.PermissionChecker;
import common.ThreadUtils;
import app.storage.StorageManager;

import ad.AdLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.SelectXMNotifyRingFragment;

import util.PreferenceHelper;
import ib.ScreenUtils;

import java.io.File;

import ringtone.RingtoneSelector;
import ringtone.SystemRingtoneHelper;

import loading.LoadingDialogHelper;

import ring.RingUriProvider;

/**
 * 个人设置的其他设置界面
 */
public class PersonalToolsActivity extends BaseActivity {

    public ListSelectItem clearCacheItem;
    public ListSelectItem pushServiceBackgroundItem;
    public ListSelectItem pushToastItem;
    public ListSelectItem pushNotifySetItem;
    public ListSelectItem oldPushNotifySetItem;
    public ListSelectItem googleAdShowItem;
    public ListSelectItem dataEncryptItem;
    public ListSelectItem autoBrightItem;
    public ListSelectItem hardDecodingItem;

    /**
     * Holds the clear-cache subscription. It is disposed in the consumer after the result arrives,
     * and in onDestroy if the activity goes away first.
     */
    public Disposable loadTask;

    /**
     * Bound to the main looper, so work computed on background threads can update views.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    private void openHardDecodeSetting(View v) {
        startActivity(new Intent(this, DevHardDecodeSetting.class));
    }

    /**
     * Unlike the push switches, this change takes effect at once, with no confirmation dialog.
     */
    public final void setGoogleAdEnabled(boolean enabled) {
        AdLoader.setEnabled(this, enabled);
        googleAdShowItem.setSwitchState(enabled ? 1 : 0);
    }

    /**
     * enabled is the requested new state. The switch and the preference change only if the user
     * confirms; dismissing the dialog leaves both as they were.
     */
    public final void confirmPushServiceBackground(boolean enabled) {
        if (enabled) {
            CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("TR_Push_Service_Background_Open_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushServiceBackgroundItem.setSwitchState(1);
                    PreferenceHelper.getInstance(PersonalToolsActivity.this).putBoolean("push_service_background_switch", true);
                }
            }, null);
        } else {
            CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("TR_Push_Service_Background_Close_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushServiceBackgroundItem.setSwitchState(0);
                    PreferenceHelper.getInstance(PersonalToolsActivity.this).putBoolean("push_service_background_switch", false);
                }
            }, null);
        }
    }

    /**
     * Follows the same confirm-then-apply pattern as confirmPushServiceBackground, but both
     * directions show the same tip text.
     */
    public final void confirmPushToast(boolean enabled) {
        if (enabled) {
            CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("TR_Push_Toast_Switch_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushToastItem.setSwitchState(1);
                    PreferenceHelper.getInstance(PersonalToolsActivity.this).putBoolean("push_toast_switch", true);
                }
            }, null);
        } else {
            CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("TR_Push_Toast_Switch_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushToastItem.setSwitchState(0);
                    PreferenceHelper.getInstance(PersonalToolsActivity.this).putBoolean("push_toast_switch", false);
                }
            }, null);
        }
    }

    public final void clearCacheData() {
        // The loading dialog stays up until the consumer receives the new size text.
        getLoadingDialog().show();
        // clearCacheTask runs on an io thread and emits one string, which the consumer handles on
        // the main thread.
        loadTask = Observable.create(this::clearCacheTask)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The task calls onNext once and never onComplete, so the subscription is
                        // disposed here, on its only value.
                        if (loadTask != null) {
                            loadTask.dispose();
                            loadTask = null;
                        }
                        clearCacheItem.setRightText(s);
                        Toast.makeText(PersonalToolsActivity.this, FunSDK.TS("clear_tip"), Toast.LENGTH_SHORT).show();
                        LoadingDialogHelper.getInstance(PersonalToolsActivity.this).dismiss();

                    }
                });
    }

    @Override
    public void initView(Bundle bundle) {
        setContentView(R.layout.activity_personal_tools);
        // Views must be bound before listeners are attached and states are read.
        initViews();
        initListeners();
        initSwitchStates();
    }

    /**
     * Starts from StorageManager's cache size. When a user name is set, it adds the sizes of the
     * log file and the cache file in CacheDirectories, then formats the total. It runs off the
     * main thread in both updateCacheSize and clearCacheTask.
     */
    public final String getCacheSizeText() {
        long total = StorageManager.getInstance(this).getCacheSize();

        if (!DataCenter.getInstance().getUserName().equals("")) {
            total += FileUtils2.getFileSize(new File(CacheDirectories.getCacheDir(this), CacheFileNames.getLogFileName(this)));
            total += FileUtils2.getFileSize(new File(CacheDirectories.getCacheDir(this), CacheFileNames.getCacheFileName(this)));
        }
        return FileUtils2.formatFileSize(total, 0);
    }

    public final void initSwitchStates() {
        // The size calculation touches files, so it runs in the background, and updateCacheSize
        // posts the text back.
        ThreadUtils.runInBackground(this::updateCacheSize);

        if (DataCenter.getInstance().isLoggedIn(this)) {
            pushToastItem.setVisibility(View.VISIBLE);
            // Both push switches default to on when no preference has been stored yet.
            boolean pushServiceBackgroundState = PreferenceHelper.getInstance(this).getBoolean("push_service_background_switch", true);
            pushServiceBackgroundItem.setSwitchState(pushServiceBackgroundState ? 1 : 0);

            pushToastItem.setVisibility(View.VISIBLE);
            boolean pushToastState = PreferenceHelper.getInstance(this).getBoolean("push_toast_switch", true);
            pushToastItem.setSwitchState(pushToastState ? 1 : 0);

            initPushNotifyItems();
        } else {
            pushServiceBackgroundItem.setVisibility(View.GONE);
            pushToastItem.setVisibility(View.GONE);
            pushNotifySetItem.setVisibility(View.GONE);
            oldPushNotifySetItem.setVisibility(View.GONE);
        }

        // The ad switch appears only on a tablet where AdLoader reports support; otherwise it
        // stays hidden.
        if (ScreenUtils.isTablet(this)) {
            if (AdLoader.isSupported(this)) {
                googleAdShowItem.setVisibility(View.VISIBLE);
                googleAdShowItem.setSwitchState(AdLoader.isEnabled(this) ? 1 : 0);
            } else {
                googleAdShowItem.setVisibility(View.GONE);
            }
        } else {
            googleAdShowItem.setVisibility(View.GONE);
        }

        // Data encryption is stored as an int that defaults to 1, while auto brightness is stored
        // as a boolean that defaults to false.
        int dataEncryptState = PreferenceHelper.getInstance(this).getInt("P2P_Data_Encrypt_Enable", 1);
        dataEncryptItem.setSwitchState(dataEncryptState);
        boolean autoBrightState = PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false);
        autoBrightItem.setSwitchState(autoBrightState ? 1 : 0);
        refreshHardDecodeText();
    }

    public final void initListeners() {
        clearCacheItem.setOnClickListener(this);
        pushServiceBackgroundItem.setOnClickListener(this);
        pushToastItem.setOnClickListener(this);
        pushNotifySetItem.setOnClickListener(this);
        oldPushNotifySetItem.setOnClickListener(this);
        googleAdShowItem.setOnClickListener(this);
        dataEncryptItem.setOnClickListener(this);
        autoBrightItem.setOnClickListener(this);
        // This item bypasses onViewClick and opens the decode setting screen directly.
        hardDecodingItem.setOnClickListener(v -> openHardDecodeSetting(v));
    }

    private void setCacheSizeText(String text) {
        clearCacheItem.setRightText(text);
    }

    private void updateCacheSize() {
        String sizeText = getCacheSizeText();
        // Views may only be touched on the main thread, so the text computed here is posted
        // through uiHandler.
        uiHandler.post(() -> setCacheSizeText(sizeText));
    }

    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.personal_clear_cache:
                CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("TR_Is_Sure_Clear_Cache"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearCacheData();
                    }
                }, null);
                break;
            case R.id.personal_push_notify_set:
                // A push permission request is made only when AlarmPush is not yet enabled;
                // otherwise the click does nothing.
                boolean pushEnabled = ScreenUtils.isPushEnabled("AlarmPush", getApplicationContext());
                if (!pushEnabled) {
                    PermissionChecker.requestPush(getApplicationContext());
                }
                break;
            case R.id.personal_old_push_notify_set:
                SelectXMNotifyRingFragment selectXMNotifyRingFragment = new SelectXMNotifyRingFragment();
                // The ring picker is placed over android.R.id.content with a back-stack entry.
                // onBackPressed looks in that container to apply the chosen ring.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, selectXMNotifyRingFragment).addToBackStack(SelectXMNotifyRingFragment.class.getSimpleName()).commit();
                break;
            case R.id.personal_push_service_background:
                // Passes the opposite of the current state as the requested new state. The switch
                // itself changes only when the dialog is confirmed.
                confirmPushServiceBackground(pushServiceBackgroundItem.getSwitchState() == 0);
                break;
            case R.id.personal_push_toast_switch:
                confirmPushToast(pushToastItem.getSwitchState() == 0);
                break;
            case R.id.personal_google_ad_show:
                setGoogleAdEnabled(googleAdShowItem.getSwitchState() == 0);
                break;
            case R.id.lsi_data_encrypt_enable:
                // Flips the switch first and then saves the state read back from the item, so the
                // stored int always matches what is shown.
                dataEncryptItem.setSwitchState(dataEncryptItem.getSwitchState() == 0 ? 1 : 0);
                PreferenceHelper.getInstance(this).putInt("P2P_Data_Encrypt_Enable", dataEncryptItem.getSwitchState());
                break;
            case R.id.lsi_auto_bright:
                // For example, a current state of 1 gives 0, which is shown and stored as false.
                int newBrightState = autoBrightItem.getSwitchState() == 1 ? 0 : 1;
                autoBrightItem.setSwitchState(newBrightState);
                PreferenceHelper.getInstance(this).putBoolean("is_auto_brightest", newBrightState != 0);
                break;
        }
    }

    public final void initPushNotifyItems() {
        int pushType = DataCenter.getInstance().getPushType();
        // Only push types 1 and 2 show a ring item. Android O and later get pushNotifySetItem;
        // older versions get oldPushNotifySetItem, labelled with the system ringtone title or
        // follow_system when the title is null.
        if (pushType == 1 || pushType == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pushNotifySetItem.setVisibility(View.VISIBLE);
            } else {
                oldPushNotifySetItem.setVisibility(View.VISIBLE);
                String title = SystemRingtoneHelper.getInstance(this).getTitle(this);
                if (title != null) {
                    oldPushNotifySetItem.setRightText(title);
                } else {
                    oldPushNotifySetItem.setRightText(FunSDK.TS("follow_system"));
                }
            }
        }
    }

    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.personal_tools_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        clearCacheItem = (ListSelectItem) findViewById(R.id.personal_clear_cache);
        pushServiceBackgroundItem = (ListSelectItem) findViewById(R.id.personal_push_service_background);
        pushToastItem = (ListSelectItem) findViewById(R.id.personal_push_toast_switch);
        pushNotifySetItem = (ListSelectItem) findViewById(R.id.personal_push_notify_set);
        oldPushNotifySetItem = (ListSelectItem) findViewById(R.id.personal_old_push_notify_set);
        googleAdShowItem = (ListSelectItem) findViewById(R.id.personal_google_ad_show);
        dataEncryptItem = (ListSelectItem) findViewById(R.id.lsi_data_encrypt_enable);
        autoBrightItem = (ListSelectItem) findViewById(R.id.lsi_auto_bright);
        hardDecodingItem = (ListSelectItem) findViewById(R.id.personal_open_hard_decoding);
    }

    /**
     * Removes temporary files, the log file, the cache file and the listed device-capability
     * preference keys, and sets FunSDK int attribute 13 to 0. It then emits the recomputed size
     * text for the subscriber in clearCacheData.
     */
    private void clearCacheTask(ObservableEmitter<String> e) throws Exception {
        StorageManager.getInstance(this).clearTempFiles();
        FileUtils2.delete(new File(CacheDirectories.getCacheDir(this), CacheFileNames.getLogFileName(this)));
        FileUtils2.delete(new File(CacheDirectories.getCacheDir(this), CacheFileNames.getCacheFileName(this)));
        PreferenceHelper.getInstance(this).removeKeys("_LedAbility", "_WhiteLight", "_support_double_light", "support_music_light", "is_fish_sw_360", "is_fish_sw_180", "is_low_lux", "support_scale_by_app", "SupportDoubleLightBoxCamera", "is_two_card_dev", "support_three_screen");
        FunSDK.SetFunIntAttr(13, 0);
        e.onNext(getCacheSizeText());
    }

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // A fragment in the content container means the ring picker is open. The stored
        // XM_NOTIFY_RING choice, default -1, is mapped to a URI, selected, and its title
        // refreshed. Any exception is printed and back navigation still continues.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            if (oldPushNotifySetItem.getVisibility() == View.VISIBLE) {
                try {
                    int selection = PreferenceHelper.getInstance(this).getInt("XM_NOTIFY_RING", -1);
                    Uri uri = RingUriProvider.getUri(this, selection);
                    RingtoneSelector.getInstance(this).select(uri);
                    String title = SystemRingtoneHelper.getInstance(this).getTitle(this);
                    if (title != null) {
                        oldPushNotifySetItem.setRightText(title);
                    } else {
                        oldPushNotifySetItem.setRightText(FunSDK.TS("follow_system"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Called last, so the picker fragment is removed only after the ring has been applied.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.dispose();
            loadTask = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Rereads the decoding preference, so a value changed while another screen was in front
        // shows on return.
        refreshHardDecodeText();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * An unset value (-1) shows AutoAdapt, 0 shows soft decoding and 1 shows hard decoding; any
     * other value leaves the current text unchanged.
     */
    public final void refreshHardDecodeText() {
        int decodeType = PreferenceHelper.getInstance(this).getInt("device_decoding", -1);
        if (decodeType != -1) {
            switch (decodeType) {
                case 0:
                    hardDecodingItem.setRightText(FunSDK.TS("TR_Soft_Coding"));
                    break;
                case 1:
                    hardDecodingItem.setRightText(FunSDK.TS("TR_Hard_Coding"));
                    break;
            }
        } else {
            hardDecodingItem.setRightText(FunSDK.TS("AutoAdapt"));
        }
    }
}
