/*
 * Builds a per-device action sheet as a dialog fragment. onAttach stores the host activity and
 * reads the share switch from the manifest. onCreateView inflates the layout into rootView and
 * then runs initViews before bindClickListeners, because the second uses the views the first looks
 * up. Row visibility is recomputed from the DataCenter record for deviceIndex and from flags that
 * callers set, and each setter that calls refreshPermissionViews reapplies it at once.
 * loadCloudConfig fetches cloud service flags asynchronously, maps them to cloudMode and redraws
 * the cloud row, while taps and IOT mode changes go out through DeviceActionListener.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;

import java.util.Map;

import ib.ScreenUtils;
import app.common.DeviceSecurityUtil;
import qd.DeviceCapabilityHelper;
import cloud.CloudDataCallback;
import cloud.CloudManager;

public class ListFunctionDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Host activity captured in onAttach; the layout inflater and every drawable lookup go through
     * it, so no view work can happen before the fragment is attached.
     */
    public Activity activity;

    /**
     * Receives every user action. When null, onClick ignores all taps, close included, while the
     * IOT handlers still store the new mode and dismiss.
     */
    public DeviceActionListener listener;

    /**
     * Serial used for the copy label, the uuid lookup and the clipboard text; updateIotButtons
     * calls equals on the serial it is given, so this must be non-null before a refresh reaches
     * that call.
     */
    public String deviceSn;
    public TextView deleteView;
    public TextView lookHomeView;
    public TextView qrCodeView;
    public TextView messageView;
    public TextView settingView;
    public TextView cloudView;
    public TextView shareView;
    public LinearLayout cloudTransferLayout;
    public LinearLayout sharedDevHiddenLayout;
    public ButtonCheck copyButton;
    public LinearLayout iotFunctionLayout;
    public ButtonCheck leaveHomeButton;
    public ButtonCheck atHomeButton;
    public ButtonCheck disarmButton;
    public TextView addIotView;
    public LinearLayout addIotLayout;
    public TextView iotSceneSetView;
    public LinearLayout iotSceneSetLayout;
    /**
     * Current IOT mode: 0 is set by the disarm button, 1 by leave-home and 2 by at-home;
     * updateIotButtons shows no button selected for any other value.
     */
    public int iotMode;
    public LinearLayout nicknameLayout;
    public TextView nicknameView;
    public TextView devNameView;
    /**
     * When true, refreshPermissionViews shows the nothing-can-be-accessed and nickname rows and
     * hides the share row whatever shareEnabled says.
     */
    public boolean noPermission = false;
    /**
     * Key into DataCenter's device records and the argument passed to every listener callback.
     */
    public int deviceIndex = 0;
    // 为 true 时 dev_look_home 显示开启状态的图标
    public boolean preAlarmEnabled = false;
    /**
     * Read only in initViews to choose the initial visibility of ll_dev_alarm_set.
     */
    public boolean alarmSetVisible = true;
    // cloud mode 状态, -1 还未设置, 0 不支持, 1 normal, 2 已开启, 3 未开启
    public int cloudMode = -1;
    // 是否支持分享
    public boolean shareEnabled = true;
    // 是否编译支持分享
    public boolean shareSupported = true;

    public boolean visibleFlag = true;
    /**
     * Starts true; when noPermission is false, this or cloudAccessDenied being true hides the
     * nothing-can-be-accessed row.
     */
    public boolean permissionDenied = true;
    public boolean cloudAccessDenied = false;
    /**
     * Set from loadCloudConfig: true when the service reports either cloud video enabled or
     * cellular enabled.
     */
    public boolean cellularEnabled = false;

    /**
     * Callbacks for the sheet's actions; each receives deviceIndex, and onIotModeChanged also
     * receives the new mode 0, 1 or 2.
     */
    public interface DeviceActionListener {

        void onSetting(int idx);

        void onMessage(int idx);

        void onDeleteDevice(int idx);

        void onCloud(int idx);

        void onCloudTransfer(int idx);

        void onShare(int idx);

        void onLookHome(int idx);

        void onIotModeChanged(int idx, int iotMode);

        void onNicknameSet(int idx);

        void onAddIot(int idx);
        void onIotSceneSet(int idx);

        void onQrCode(int idx);

    }

    /**
     * Tapping the mode that is already active does nothing and leaves the dialog open; otherwise
     * the mode becomes 0, is reported and the dialog closes. The return value is always false.
     */
    private boolean onDisarmChecked(ButtonCheck buttonCheck, boolean value) {
        if(iotMode != 0) {
            iotMode = 0;
            if(listener != null)listener.onIotModeChanged(deviceIndex,iotMode);
            dismiss();
        }
        return false;
    }

    /**
     * Same flow as the disarm handler, for mode 2.
     */
    private boolean onAtHomeChecked(ButtonCheck buttonCheck, boolean value) {
        if(iotMode != 2) {
            iotMode = 2;
            if(listener != null)listener.onIotModeChanged(deviceIndex,iotMode);
            dismiss();
        }
        return false;
    }

    /**
     * Same flow as the disarm handler, for mode 1.
     */
    private boolean onLeaveHomeChecked(ButtonCheck buttonCheck, boolean value) {
        if(iotMode != 1) {
            iotMode = 1;
            if(listener != null)listener.onIotModeChanged(deviceIndex,iotMode);
            dismiss();
        }
        return false;
    }


    /**
     * Recomputes which rows are shown, from the DataCenter record and the permission flags. It
     * does nothing before onCreateView sets rootView, and once the IOT block is handled it stops
     * if there is no record for deviceIndex. Later steps override earlier ones: ll_dev_alarm_set
     * ends up hidden on every path, and the final branch decides the nothing-can-be-accessed row.
     */
    public final void refreshPermissionViews() {
        if (null == rootView) {
            return;
        }
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(deviceIndex);
        if (null != info) {
            // Nothing in this class makes the look-home entry visible again once an NVR type has
            // hidden it.
            if (DeviceCapabilityHelper.isNvrType(info.st_7_nType)) {
                lookHomeView.setVisibility(View.GONE);
            }
            // IOT 相关入口的显隐 由设备类型和修改权限决定
            if (DeviceSecurityUtil.isCloudCapable(info.st_7_nType) && info.hasPermissionModifyConfig()) {
                iotFunctionLayout.setVisibility(View.VISIBLE);
                addIotLayout.setVisibility(View.VISIBLE);
                iotSceneSetLayout.setVisibility(View.VISIBLE);
                // Syncs the three mode buttons with the stored iotMode, passing this fragment's
                // own serial so the serial filter in updateIotButtons always passes.
                updateIotButtons(deviceSn, iotMode);
            } else {
                iotFunctionLayout.setVisibility(View.GONE);
                addIotLayout.setVisibility(View.GONE);
                iotSceneSetLayout.setVisibility(View.GONE);
            }
        }
        // Everything below needs the record; without it the icons and other rows keep their
        // previous state.
        if (null == info) {
            return;
        }
// Set iot buttons icons
        leaveHomeButton.setNormalBg(info.isOnline ? R.drawable.home_icon_out : R.drawable.home_icon_out_no);
        atHomeButton.setNormalBg(info.isOnline ? R.drawable.home_icon_in : R.drawable.home_icon_in_no);
        disarmButton.setNormalBg(info.isOnline ? R.drawable.home_icon_remove : R.drawable.home_icon_remove_no);

        // Bounds must be set from the minimum size because setCompoundDrawables draws with the
        // bounds a drawable already has; setCompoundIcons then adds the trailing arrow.
        Drawable drawableSensor = activity.getDrawable(info.isOnline ?   R.drawable.home_icon_sensor: R.drawable.home_icon_sensor_no);
        drawableSensor.setBounds(0, 0, drawableSensor.getMinimumWidth(), drawableSensor.getMinimumHeight());
        setCompoundIcons(addIotView, drawableSensor);
        Drawable drawableScene = activity.getDrawable(info.isOnline ?   R.drawable.home_icon_lot: R.drawable.home_icon_lot_pre);
        drawableScene.setBounds(0, 0, drawableScene.getMinimumWidth(), drawableScene.getMinimumHeight());
        setCompoundIcons(iotSceneSetView, drawableScene);
        Drawable drawableSetting = activity.getDrawable(info.isOnline ?   R.drawable.home_icon_set: R.drawable.home_icon_set_no);
        drawableSetting.setBounds(0, 0, drawableSetting.getMinimumWidth(), drawableSetting.getMinimumHeight());
        setCompoundIcons(settingView, drawableSetting);

        // Redraws the look-home row from isOnline and preAlarmEnabled.
        updateOnlineState(info);
        // 分享的显隐 由编译属性、shareEnabled 和无权限标志决定
        rootView.findViewById(R.id.ll_dev_share).setVisibility(shareSupported && shareEnabled && !noPermission ? View.VISIBLE : View.GONE);

        if (iotFunctionLayout.getVisibility() != View.VISIBLE) {
            if (info.hasPermissionAlarmPush() && DataCenter.getInstance().hasCloudPermission(getContext()) && !DeviceCapabilityHelper.isNvrType(info.st_7_nType)) {
                if (info.hasPermissionModifyConfig()) {
                }
            }
        }
        // Hidden here on every refresh, so the choice initViews made from alarmSetVisible does not
        // outlast the first refresh.
        rootView.findViewById(R.id.ll_dev_alarm_set).setVisibility(View.GONE);
        // 消息通知的显隐 由推送权限和 hasCloudPermission 决定
        rootView.findViewById(R.id.ll_dev_alarm_msg).setVisibility(info.hasPermissionAlarmPush() && DataCenter.getInstance().hasCloudPermission(getContext()) ? View.VISIBLE : View.GONE);
        // 设置的显隐 是由设备属性中的修改权限来决定的
        rootView.findViewById(R.id.ll_dev_set).setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);

        // Example: with noPermission false and permissionDenied left at its default true, the
        // nothing row is hidden. With both denied flags false the row is shown, the settings row
        // is re-derived, and if the account lacks cloud permission both alarm rows are hidden
        // again.
        if (noPermission) {
            // 没有任何权限
            rootView.findViewById(R.id.ll_nothing_can_be_accessed).setVisibility(View.VISIBLE);
            nicknameLayout.setVisibility(View.VISIBLE);
        } else {
            if (permissionDenied || cloudAccessDenied) {
                rootView.findViewById(R.id.ll_nothing_can_be_accessed).setVisibility(View.GONE);
            } else {
                // True when the account lacks cloud permission, which is the case that hides both
                // alarm rows below.
                boolean isVisible = !DataCenter.getInstance().hasCloudPermission(activity);
                rootView.findViewById(R.id.ll_nothing_can_be_accessed).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_dev_set).setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);

                if (isVisible) {
                    rootView.findViewById(R.id.ll_dev_alarm_set).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_dev_alarm_msg).setVisibility(View.GONE);
                }
            }
        }
    }

    public final void refreshDeviceData() {
        if (rootView == null || !isAdded()) {
            return;
        }
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(deviceIndex);
    }

    /**
     * Sets cloudMode to -1 before the query, so until the result arrives any updateCloudEntry call
     * made with the stored mode hides the cloud row. The callback treats a missing key as false,
     * and a null map changes neither the mode, the row nor the cellular flag.
     */
    public void loadCloudConfig(Context context, String sn) {
        cloudMode = -1;
        CloudManager.getInstance().queryServiceInfo(context, sn, true, new CloudDataCallback<Map<String, Object>>() {

            @Override
            public void onResult(Map<String, Object> map) {
                if (null != map) {
                    boolean support = map.containsKey("xmc.css.vid.support") ? (boolean) map.get("xmc.css.vid.support") : false;
                    boolean enable = map.containsKey("xmc.css.vid.enable") ? (boolean) map.get("xmc.css.vid.enable") : false;
                    boolean normal = map.containsKey("xmc.css.vid.normal") ? (boolean) map.get("xmc.css.vid.normal") : false;
                    boolean tempcEnable = map.containsKey("net.cellular.enable") ? (boolean) map.get("net.cellular.enable") : false;
                    // Normal takes priority over enable. For example, support=true with
                    // normal=true and enable=true gives mode 1, support with only enable gives 2,
                    // support alone gives 3, and no support gives 0.
                    if (support) {
                        if (normal) {
                            setCloudMode(ListFunctionDialog.this, 1);
                        } else if (enable) {
                            setCloudMode(ListFunctionDialog.this, 2);
                        } else {
                            setCloudMode(ListFunctionDialog.this, 3);
                        }
                    } else {
                        setCloudMode(ListFunctionDialog.this, 0);
                    }

                    // Redraws through updateCloudEntry, which does nothing if the fragment has
                    // been detached by the time the result arrives.
                    refreshCloudEntry(ListFunctionDialog.this, getCloudMode(ListFunctionDialog.this));
                    // Cellular is flagged when either cloud video or net.cellular.enable is on, so
                    // enable=true alone also sets it.
                    if(enable || tempcEnable)
                        applyCellularFlag(ListFunctionDialog.this, true);
                    else{
                        applyCellularFlag(ListFunctionDialog.this, false);
                    }
                }
            }
        }, "xmc.service");
    }

    /**
     * Requires initViews to have run, since it dereferences the views found there; only qrCodeView
     * is looked up here. All plain views share onClick, while the three IOT buttons get their own
     * handlers.
     */
    public final void bindClickListeners() {
        qrCodeView = rootView.findViewById(R.id.dev_qr_code);

        deleteView.setOnClickListener(this);
        lookHomeView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        cloudView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        qrCodeView.setOnClickListener(this);
        cloudTransferLayout.setOnClickListener(this);

        addIotView.setOnClickListener(this);
        iotSceneSetView.setOnClickListener(this);

        // The close view is found by id and not kept in a field.
        rootView.findViewById(R.id.close).setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        leaveHomeButton.setOnButtonClick((btnCheck, checked) -> onLeaveHomeChecked(btnCheck, checked));
        atHomeButton.setOnButtonClick((btnCheck, checked) -> onAtHomeChecked(btnCheck, checked));
        disarmButton.setOnButtonClick((btnCheck, checked) -> onDisarmChecked(btnCheck, checked));

    }

    /**
     * Looks up every view and fills the header and copy label. The record is read through
     * getDeviceMap().get(deviceIndex) and getDevName is called on it with no null check, so a
     * record must exist for deviceIndex before the view is created.
     */
    public final void initViews() {
        deleteView = rootView.findViewById(R.id.dev_delete);
        lookHomeView = rootView.findViewById(R.id.dev_look_home);
        messageView = rootView.findViewById(R.id.dev_mess);
        settingView = rootView.findViewById(R.id.dev_set);
        cloudView = rootView.findViewById(R.id.dev_cloud);
        shareView = rootView.findViewById(R.id.dev_share);
        cloudTransferLayout = rootView.findViewById(R.id.ll_dev_cloud_business_transfer);
        sharedDevHiddenLayout = rootView.findViewById(R.id.shared_dev_can_not_show_ll);
        copyButton = rootView.findViewById(R.id.btn_copy);
        iotFunctionLayout = rootView.findViewById(R.id.ll_iot_function);
        leaveHomeButton = rootView.findViewById(R.id.bc_iot_leave_home);
        atHomeButton = rootView.findViewById(R.id.bc_iot_at_home);
        disarmButton = rootView.findViewById(R.id.bc_iot_disarm);

        addIotView = rootView.findViewById(R.id.add_iot);
        addIotLayout = rootView.findViewById(R.id.ll_dev_add_iot);

        iotSceneSetView = rootView.findViewById(R.id.iot_scene_set);
        iotSceneSetLayout = rootView.findViewById(R.id.ll_dev_iot_scene_set);

        nicknameLayout = rootView.findViewById(R.id.ll_dev_nickname);
        nicknameView = rootView.findViewById(R.id.set_nickname);
        devNameView = rootView.findViewById(R.id.title_devname);
        SDBDeviceInfo info = (SDBDeviceInfo) DataCenter.getInstance().getDeviceMap().get(deviceIndex);
        devNameView.setText(info.getDevName());
        if (alarmSetVisible) {
            rootView.findViewById(R.id.ll_dev_alarm_set).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_dev_alarm_set).setVisibility(View.GONE);
        }

        // 分享的显隐 是由编译属性和 shareEnabled 来决定的
        if (!shareSupported || !shareEnabled) {
            // Hides the dev_share text view itself, while refreshPermissionViews and
            // setShareEnabled toggle the surrounding ll_dev_share row.
            rootView.findViewById(R.id.dev_share).setVisibility(View.GONE);
        }
        // Draws the cloud row from the stored cloudMode; with the default -1 it stays hidden until
        // loadCloudConfig reports a mode.
        updateCloudEntry(cloudMode);
        refreshPermissionViews();
        refreshDeviceData();
        // The label is the display name plus "@" and the uuid, for example a uuid "abc" gives
        // "name@abc"; with no uuid the literal suffix "@000" is used.
        String uuidStr = DataCenter.getInstance().getDeviceUuid(deviceSn);
        if (TextUtils.isEmpty(uuidStr)) {
            copyButton.setLeftText(ScreenUtils.getDisplayName(deviceSn) + "@000");
        } else {
            copyButton.setLeftText(ScreenUtils.getDisplayName(deviceSn) + "@" + uuidStr);
        }
        // Copies the raw deviceSn, not the label text; the toast appears only when the clipboard
        // service is available.
        copyButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean value) {

                ClipboardManager cm = (ClipboardManager) getHostActivity(ListFunctionDialog.this).getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    cm.setText(getDeviceSn(ListFunctionDialog.this));
                    Toast.makeText(getHostActivity(ListFunctionDialog.this), FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only stores the flag; the icons change on the next updateOnlineState, which
     * refreshPermissionViews calls.
     */
    public void setPreAlarmEnabled(boolean enabled) {
        this.preAlarmEnabled = enabled;
    }

    /**
     * Once views exist, relabels the copy button with the display name only, without the "@"
     * suffix that initViews adds.
     */
    public void setDeviceSn(String sn) {
        this.deviceSn = sn;
        if (copyButton != null)
            this.copyButton.setLeftText(ScreenUtils.getDisplayName(deviceSn));
    }

    /**
     * Puts the given drawable at the start and icon_next at the end; the caller must already have
     * set the bounds of the given drawable.
     */
    public final void setCompoundIcons(TextView textview, Drawable drawable) {
        Drawable next = activity.getDrawable(R.drawable.icon_next);

        next.setBounds(0, 0, next.getMinimumWidth(), next.getMinimumHeight());
        textview.setCompoundDrawables(drawable, null, next, null);
    }

    /**
     * Only stores the mode; the buttons change on the next refreshPermissionViews.
     */
    public void setIotMode(int iotMode) {
        this.iotMode = iotMode;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            // Read the share switch from manifest meta-data
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;

            // Bundle.getBoolean returns false for an absent key, so sharing is off unless the
            // manifest sets it to true; if the package lookup fails, shareSupported keeps its
            // default true.
            shareSupported = metaData.getBoolean("DEVICE_SHARE_ENABLE");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * inDevices is only stored; permissionDenied feeds the final branch of refreshPermissionViews,
     * which runs at once.
     */
    public void setVisibleFlags(boolean inDevices, boolean permissionDenied) {

        this.visibleFlag = inDevices;
        this.permissionDenied = permissionDenied;
        refreshPermissionViews();
    }

    public void setListener(DeviceActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * @param deviceIndex the IndexOfDevice to set
     */
    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    /**
     * Toggles ll_dev_share immediately only when views exist and sharing is supported.
     * noPermission is not checked here, so the next refreshPermissionViews may hide the row again.
     */
    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
        if (null == rootView || !shareSupported) {
            return;
        }
        rootView.findViewById(R.id.ll_dev_share).setVisibility(shareEnabled ? View.VISIBLE : View.GONE);
    }

    public void setAlarmSetVisible(boolean visible) {
        this.alarmSetVisible = visible;
    }

    /**
     * Stores the flag and refreshes; the refresh does nothing before the view exists, and
     * initViews applies the flag later in that case.
     */
    public void setCloudAccessDenied(boolean cloudAccessDenied) {
        this.cloudAccessDenied = cloudAccessDenied;
        refreshPermissionViews();
    }

    /**
     * Same pattern as setCloudAccessDenied: store, then refresh if views exist.
     */
    public void setNoPermission(boolean noPermission) {
        this.noPermission = noPermission;
        refreshPermissionViews();
    }

    public final void setCellularEnabled(boolean enabled) {
        this.cellularEnabled = enabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with the SimpleDialog theme.
        setStyle(0, R.style.SimpleDialog);
    }

    /**
     * Ignores calls for any other serial. Modes 0 to 2 set exactly one button to 1, for example
     * mode 1 gives leave-home 1 and the others 0; any other mode clears all three.
     */
    public void updateIotButtons(String deviceSn, int iotMode) {
        if(!deviceSn.equals(this.deviceSn)) return;

        switch (iotMode) {
            case 0:
                leaveHomeButton.setBtnValue(0);
                atHomeButton.setBtnValue(0);
                disarmButton.setBtnValue(1);
                break;
            case 1:
                leaveHomeButton.setBtnValue(1);
                atHomeButton.setBtnValue(0);
                disarmButton.setBtnValue(0);
                break;
            case 2:
                leaveHomeButton.setBtnValue(0);
                atHomeButton.setBtnValue(1);
                disarmButton.setBtnValue(0);
                break;
            default:
                leaveHomeButton.setBtnValue(0);
                atHomeButton.setBtnValue(0);
                disarmButton.setBtnValue(0);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater inflate = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflate.inflate(R.layout.list_function_dialog, null);
        this.initViews();
        this.bindClickListeners();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns unless rootView exists and isAdded() holds. The row is hidden when cloud permission is
     * missing or the device is shared. Modes -1 and 0 hide it, modes 1 to 3 pick an icon and show
     * it, and any other value leaves the row as it was. The icon is set only when activity is
     * non-null, but the row is shown either way.
     */
    public final void updateCloudEntry(int cloudMode) {
        if (rootView == null || !isAdded()) return;
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(deviceIndex);
        // A missing record counts as not shared, so the row then depends only on cloud permission
        // and the mode.
        boolean isSharedDevice = (info != null) ? info.isSharedDev() : false;
        TextView textView = rootView.findViewById(R.id.dev_cloud);
        // The permission check is skipped while getContext is null, in which case only the mode
        // decides.
        if (getContext() != null && (!DataCenter.getInstance().hasCloudPermission(getContext()) || isSharedDevice)) {
            rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.GONE);
            return;
        }
        switch (cloudMode) {
            case -1:
            case 0:
                rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.GONE);
                return;
            case 1:
                if (this.activity != null) {

                    Drawable drawable = this.activity.getDrawable(R.drawable.home_icon_cloud_normal);

                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    Drawable next = this.activity.getDrawable(R.drawable.icon_next);
                    next.setBounds(0, 0, next.getMinimumWidth(), next.getMinimumHeight());


                    textView.setCompoundDrawables(drawable, null, next, null);
                }
                rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.VISIBLE);
                break;
            case 2:
                if (this.activity != null) {
                    Drawable drawable = this.activity.getDrawable(R.drawable.home_icon_cloud);

                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    Drawable next = this.activity.getDrawable(R.drawable.icon_next);
                    next.setBounds(0, 0, next.getMinimumWidth(), next.getMinimumHeight());
                    textView.setCompoundDrawables(drawable, null, next, null);
                }
                rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.VISIBLE);
                break;
            case 3:
                if (this.activity != null) {

                    Drawable drawable = this.activity.getDrawable(R.drawable.home_icon_cloud_not_open);

                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    Drawable next = this.activity.getDrawable(R.drawable.icon_next);
                    next.setBounds(0, 0, next.getMinimumWidth(), next.getMinimumHeight());
                    textView.setCompoundDrawables(drawable, null, next, null);
                }
                rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    public void updateOnlineState(SDBDeviceInfo info) {
        // Captures the current text colors so the branches that do not use the open-switch icon
        // can reapply them unchanged.
        ColorStateList origColor = lookHomeView.getTextColors();
        // Three outcomes: online with pre-alarm shows the _pre icon and an open switch, online
        // without it shows the plain icon and a closed switch, and offline shows the _no icon and
        // a closed switch.
        if (info.isOnline) {
            if (preAlarmEnabled) {
                Drawable drawablePreLook = activity.getDrawable((R.drawable.home_icon_dont_pre));
                drawablePreLook.setBounds(0, 0, drawablePreLook.getMinimumWidth(), drawablePreLook.getMinimumHeight());
                Drawable drawableNextLook = activity.getDrawable(R.drawable.home_switch_open);

                drawableNextLook.setBounds(0, 0, drawableNextLook.getMinimumWidth(), drawableNextLook.getMinimumHeight());
                lookHomeView.setCompoundDrawables(drawablePreLook, null, drawableNextLook, null);
            } else {
                lookHomeView.setTextColor(origColor);
                Drawable drawableLook = activity.getDrawable((R.drawable.home_icon_dont));
                drawableLook.setBounds(0, 0, drawableLook.getMinimumWidth(), drawableLook.getMinimumHeight());
                Drawable drawableNext = activity.getDrawable(R.drawable.home_switch_close);
                drawableNext.setBounds(0, 0, drawableNext.getMinimumWidth(), drawableNext.getMinimumHeight());
                lookHomeView.setCompoundDrawables(drawableLook, null, drawableNext, null);
            }
        } else {
            lookHomeView.setTextColor(origColor);
            Drawable drawableLook = activity.getDrawable((R.drawable.home_icon_dont_no));
            drawableLook.setBounds(0, 0, drawableLook.getMinimumWidth(), drawableLook.getMinimumHeight());

            Drawable drawableNext = activity.getDrawable(R.drawable.home_switch_close);
            drawableNext.setBounds(0, 0, drawableNext.getMinimumWidth(), drawableNext.getMinimumHeight());
            lookHomeView.setCompoundDrawables(drawableLook, null, drawableNext, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Static accessors and mutators used by the anonymous callbacks in initViews and
     * loadCloudConfig to reach this fragment's fields; setCloudMode returns the value it assigned.
     */
    public static Activity getHostActivity(ListFunctionDialog fragment) {
        return fragment.activity;
    }

    public static String getDeviceSn(ListFunctionDialog fragment) {
        return fragment.deviceSn;
    }

    public static int getCloudMode(ListFunctionDialog fragment) {
        return fragment.cloudMode;
    }

    public static int setCloudMode(ListFunctionDialog fragment, int cloudMode) {
        return fragment.cloudMode = cloudMode;
    }

    public static void refreshCloudEntry(ListFunctionDialog fragment, int cloudMode) {
        fragment.updateCloudEntry(cloudMode);
    }

    public static void applyCellularFlag(ListFunctionDialog fragment, boolean enabled) {
        fragment.setCellularEnabled(enabled);
    }

    /**
     * Without a listener no click has any effect, close included. Every action except
     * dev_look_home calls dismiss() before notifying the listener.
     */
    @Override
    public void onClick(View v) {
        // Ids not listed in the switch fall through with no effect; the IOT mode buttons never
        // arrive here because they use their own handlers.
        int vid = v.getId();
        if (listener != null) {
            switch (vid) {
                case R.id.dev_delete:
                    dismiss();
                    listener.onDeleteDevice(deviceIndex);
                    break;
                case R.id.dev_look_home:
                    listener.onLookHome(deviceIndex);
                    break;
                case R.id.dev_mess:
                    dismiss();
                    listener.onMessage(deviceIndex);
                    break;
                case R.id.dev_set:
                    dismiss();
                    listener.onSetting(deviceIndex);
                    break;
                case R.id.dev_cloud:
                    dismiss();
                    listener.onCloud(deviceIndex);
                    break;
                case R.id.dev_share:
                    dismiss();
                    listener.onShare(deviceIndex);
                    break;
                case R.id.close:
                    dismiss();
                    break;
                case R.id.ll_dev_cloud_business_transfer:
                    dismiss();
                    listener.onCloudTransfer(deviceIndex);
                    break;
                case R.id.dev_qr_code:
                    dismiss();
                    listener.onQrCode(deviceIndex);
                    break;
                case R.id.set_nickname:
                    dismiss();
                    listener.onNicknameSet(deviceIndex);
                    break;
                case R.id.add_iot:
                    dismiss();
                    listener.onAddIot(deviceIndex);
                    break;
                case R.id.iot_scene_set:
                    dismiss();
                    listener.onIotSceneSet(deviceIndex);
                    break;
            }
        }
    }

}
