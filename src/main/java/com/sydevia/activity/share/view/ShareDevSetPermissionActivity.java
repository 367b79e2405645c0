/*
 * Lets the user pick which of six device features to grant when sharing a device, or when changing
 * an existing share if shareType is 3. initViews builds the permission list and finds the views,
 * and initData then marks each item checked from the comma-separated permissions extra, so
 * initViews must run first. Sharing by account, or confirming a change, posts a ShareDevPermission
 * on EventBus with the checked keys and closes the page. Sharing by code encodes the device info,
 * saves it through FunSDK.SysAppInfoSave, and posts the event with the returned key and expiry
 * once the result arrives in OnFunSDKResult. The grid, the select-all switch and each row's check
 * button all toggle the same PermissionItem objects.
 */
package com.sydevia.activity.share.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.common.Logger;
import app.share.ShareManager;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.ShareDevPermission;

import errors.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享设备选择权限
 */
public class ShareDevSetPermissionActivity extends BaseActivity {

    public String devId;
    /**
     * The grid position equals the index in this list, and PermissionAdapter holds this same list
     * reference, so a toggle made through either one is seen by both.
     */
    public List<PermissionItem> permissionItems = new ArrayList<>();
    public ListSelectItem selectAllSwitch;
    public GridView permissionGrid;
    public PermissionAdapter permissionAdapter;
    public BtnColorBK shareDevButton;
    public ButtonCheck codeShareCheck;
    public ButtonCheck accountShareCheck;
    public TextView shareManagerText;

    /**
     * Holds the checked keys joined by commas. It is rebuilt on every share action, and
     * OnFunSDKResult reads the copy that buildShareCode left behind.
     */
    public String permissionsString = "";
    /**
     * 3 selects the modify-permissions mode; initData falls back to 2 when the extra is missing.
     */
    public int shareType;

    /**
     * Caller-side entry point that packs the four extras initData reads back under the same keys.
     */
    public static void start(Context context, String devId, String permissionsString, int shareType, boolean needCheckShareManager) {
        Intent intent = new Intent(context, ShareDevSetPermissionActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("permissions", permissionsString);
        intent.putExtra("shareType", shareType);
        intent.putExtra("showShareManager", needCheckShareManager);
        context.startActivity(intent);
        // The page that opens it shows the share the page posts as it closes.
        if (shareType != 3 && context instanceof FragmentActivity) {
            new ShareChoiceReceiver((FragmentActivity) context);
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_dev_set_permission);
        initViews();
        initData();
    }

    public final void initData() {
        Intent intent = getIntent();
        // Without an intent the method returns before the adapter and grid listener are set, so
        // the grid stays empty.
        if (intent == null) {
            return;
        }
        devId = intent.getStringExtra("devId");
        String permissionsString = intent.getStringExtra("permissions");
        shareType = intent.getIntExtra("shareType", 2);
        boolean needShareManager = intent.getBooleanExtra("showShareManager", false);
        // In modify mode only the confirm button is shown, and the tips and share-type row are
        // hidden. In every other mode the button is hidden and sharing starts from the share-type
        // checks.
        if (shareType == 3) {
            shareDevButton.setText(FunSDK.TS("TR_Modify_Permissions"));
            shareDevButton.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_tips).setVisibility(View.GONE);
            findViewById(R.id.ll_share_type).setVisibility(View.GONE);
        } else {
            shareDevButton.setVisibility(View.GONE);
        }
        shareManagerText.setVisibility(needShareManager ? View.VISIBLE : View.GONE);
        String[] permissionsArray = null;
        // When StringUtils.isStringNULL treats the extra as empty, permissionsArray stays null and
        // the loop below unchecks every item.
        if (!StringUtils.isStringNULL(permissionsString)) {
            permissionsArray = permissionsString.split(",");
        }
        // This loop overwrites the defaults set in initViews. Keys that match no item are ignored,
        // and a key listed twice just checks its item again. For example, an extra holding only
        // the PTZ and push keys leaves those two items checked and the other four unchecked.
        for (PermissionItem permissionItem : permissionItems) {
            boolean isChecked = false;
            if (permissionsArray != null && permissionsArray.length > 0) {
                for (int i = 0; i < permissionsArray.length; i++) {
                    if (permissionItem.permissionKey.equals(permissionsArray[i])) {
                        isChecked = true;
                    }
                }
            }
            permissionItem.checked = isChecked;
        }
        // The select-all switch starts at 1 only when all six items are checked, so any single
        // unchecked item leaves it at 0.
        boolean isAllCheck = true;
        for (PermissionItem permission : permissionItems) {
            if (!permission.checked) {
                isAllCheck = false;
            }
        }
        selectAllSwitch.setSwitchState(isAllCheck ? 1 : 0);
        permissionAdapter = new PermissionAdapter(this, permissionItems);
        permissionGrid.setAdapter(permissionAdapter);
        permissionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check keeps a stray position from reaching permissionItems.get and
                // throwing. A valid click flips the item, redraws the grid and recomputes the
                // select-all switch.
                if (position < 0 || position >= permissionItems.size()) return;
                PermissionItem permissionItem = permissionItems.get(position);
                permissionItem.checked = !permissionItem.checked;
                permissionAdapter.notifyDataSetChanged();
                refreshSelectAll();
            }
        });
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.title_share_dev_set_permission);
        titleBar.setLeftClick(() -> finish());
        selectAllSwitch = findViewById(R.id.lsi_select_all);
        permissionGrid = findViewById(R.id.gv_permission);
        shareDevButton = findViewById(R.id.btn_share_dev);
        codeShareCheck = findViewById(R.id.share_code);
        accountShareCheck = findViewById(R.id.share_account);
        shareManagerText = findViewById(R.id.tv_check_share_manager);
        // The six items are added in grid display order. Their default checked flags matter only
        // if initData returns early, because otherwise they are overwritten.
        permissionItems.add(new PermissionItem(ShareManager.PTZ_FEATURE, FunSDK.TS("TR_Monitor_Fun_Ptz"), R.drawable.dev_permission_ptz, true));
        permissionItems.add(new PermissionItem(ShareManager.INTERCOM_FEATURE, FunSDK.TS("TR_Monitor_Fun_Intercom"), R.drawable.dev_permission_intercom, true));
        permissionItems.add(new PermissionItem(ShareManager.LOCAL_STORAGE_FEATURE, FunSDK.TS("TR_Local_Storage"), R.drawable.dev_permission_storage, true));
        permissionItems.add(new PermissionItem(ShareManager.MODIFY_CONFIG_FEATURE, FunSDK.TS("TR_Modify_Config"), R.drawable.dev_permission_modify_config, false));
        permissionItems.add(new PermissionItem(ShareManager.ALARM_PUSH_FEATURE, FunSDK.TS("TR_Push"), R.drawable.dev_permission_push_msg, false));
        permissionItems.add(new PermissionItem(ShareManager.VIEW_CLOUD_VIDEO_FEATURE, FunSDK.TS("TR_View_Cloud_Video"), R.drawable.dev_permission_view_cloud_video, false));
        // Every registered view dispatches to onViewClick through this activity as the click
        // listener.
        selectAllSwitch.setOnClickListener(this);
        shareDevButton.setOnClickListener(this);
        codeShareCheck.setOnClickListener(this);
        // The ButtonCheck's own toggle callback is routed into performClick, so tapping the inner
        // button reaches the same onViewClick branch as tapping the view.
        codeShareCheck.setOnButtonClick((btn, isChecked) -> onCodeShareCheck(btn, isChecked));
        accountShareCheck.setOnClickListener(this);
        accountShareCheck.setOnButtonClick((btn, isChecked) -> onAccountShareCheck(btn, isChecked));
        shareManagerText.setOnClickListener(this);
    }

    /**
     * Returns performClick's result as the callback's return value.
     */
    private boolean onAccountShareCheck(ButtonCheck btn, boolean isChecked) {
        return accountShareCheck.performClick();
    }

    private boolean onCodeShareCheck(ButtonCheck btn, boolean isChecked) {
        return codeShareCheck.performClick();
    }

    /**
     * 刷新全选的状态
     */
    public final void refreshSelectAll() {
        // These guards allow the method to be called from adapter callbacks before the fields are
        // set up.
        if (permissionItems == null) return;
        if (selectAllSwitch == null) return;
        boolean isAllCheck = true;
        for (PermissionItem permission : permissionItems) {
            if (!permission.checked) {
                isAllCheck = false;
            }
        }
        if (isAllCheck) {
            selectAllSwitch.setSwitchState(1);
        } else {
            selectAllSwitch.setSwitchState(0);
        }
    }

    /**
     * Builds the code-share payload. As a side effect it rewrites permissionsString, which
     * OnFunSDKResult later posts. The checked keys are joined, and the device type, user
     * attribute, local password, login name and share count of 0 are set. The permissions and the
     * token are added only when they are non-empty. The JSON is then passed to
     * FunSDK.EncGeneralDevInfo, and the encoded string is returned.
     */
    public final String buildShareCode() {
        permissionsString = "";
        for (PermissionItem item : permissionItems) {
            if (item.checked) {
                permissionsString += item.permissionKey + ",";
            }
        }
        // Drops the trailing comma left by the loop, so two checked keys a and b give "a,b," and
        // then "a,b". When nothing is checked the string stays empty and is not trimmed.
        if (!StringUtils.isStringNULL(permissionsString) && permissionsString.charAt(permissionsString.length() - 1) == ',') {
            permissionsString = permissionsString.substring(0, permissionsString.length() - 1);
        }
        String userId = FunSDK.GetFunStrAttr(12);
        String pwd = FunSDK.DevGetLocalPwd(devId);
        int type = DataCenter.getInstance().getDeviceType(devId);
        DevShareQrCodeInfo info = new DevShareQrCodeInfo();
        info.setDevType(type);
        info.setUserId(userId);
        String loginName = FunSDK.DevGetLocalUserName(devId);
        // When there is no stored login name for the device, "admin" is used.
        if (TextUtils.isEmpty(loginName)) {
            loginName = "admin";
        }
        info.setLoginName(loginName);
        info.setPwd(pwd);
        info.setDevId(devId);
        info.setShareTimes(0);
        if (!StringUtils.isStringNULL(permissionsString)) {
            info.setPermissions(permissionsString);
        }
        String dt = FunSDK.DevGetLocalEncToken(devId);
        if(!TextUtils.isEmpty(dt)){
            info.setDt(dt);
        }
        return FunSDK.EncGeneralDevInfo(JSON.toJSONString(info));
    }

    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.lsi_select_all:
                // Flips the switch rather than recomputing it, then forces every item to match, so
                // 0 becomes 1 with all items checked and 1 becomes 0 with all unchecked.
                int select = selectAllSwitch.getSwitchState() == 0 ? 1 : 0;
                selectAllSwitch.setSwitchState(select);
                for (PermissionItem item : permissionItems) {
                    item.checked = (select == 1);
                }
                permissionAdapter.notifyDataSetChanged();
                break;
            // The account share and the modify-mode confirm take the same path. The posted event
            // carries the current shareType, so the receiver can tell the two apart.
            case R.id.btn_share_dev:
            case R.id.share_account:
                permissionsString = "";
                for (PermissionItem item : permissionItems) {
                    if (item.checked) {
                        permissionsString += item.permissionKey + ",";
                    }
                }
                if (!StringUtils.isStringNULL(permissionsString) && permissionsString.charAt(permissionsString.length() - 1) == ',') {
                    permissionsString = permissionsString.substring(0, permissionsString.length() - 1);
                }
                EventBus.getDefault().post(new ShareDevPermission(shareType, devId, permissionsString));
                finish();
                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                break;
            case R.id.share_code:
                // buildShareCode must run before the save, because the result handler posts the
                // permissionsString that it sets.
                String code = buildShareCode();
                getProgressHelper().show();
                // The third argument is 60 * 30 * 1000 = 1,800,000. The outcome comes back
                // asynchronously as message 5203.
                FunSDK.SysAppInfoSave(getAppContext(), code, 60 * 30 * 1000, 0);
                break;
            case R.id.tv_check_share_manager:
                startActivity(new Intent(this, ShareManagerActivity.class));
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // The progress dialog is dismissed for every message, including ones not handled below.
        getProgressHelper().dismiss();
        switch (msg.what) {
            case 5203: // SysAppInfoSave
                // A negative arg1 is a failure and is passed to ErrorReporter with the raw
                // response text.
                if (msg.arg1 >= 0) {
                    Logger.d("jdoe", "SysAppInfoSave result received");
                    try {
                        // If the JSON parse fails or there is no data object, nothing is posted
                        // and the page stays open with the dialog already closed.
                        JSONObject result = new JSONObject(ex.str);
                        if (result.has("data")) {
                            JSONObject dataInfo = result.optJSONObject("data");
                            if (null != dataInfo) {
                                String key = dataInfo.optString("key");
                                long expire = dataInfo.optLong("expireTime");
                                // The posted share type is fixed at 1 here, whatever shareType is.
                                // The event also carries the server key and expireTime, read as 0
                                // if the field is absent.
                                ShareDevPermission shareDevPermission = new ShareDevPermission(1, devId, permissionsString);
                                shareDevPermission.setShareKey(key);
                                shareDevPermission.setExpireTime(expire);
                                EventBus.getDefault().post(shareDevPermission);
                                finish();
                                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, ex.str, false);
                }
                break;
        }
        // Returns 0 for all messages, whether they are handled or not.
        return 0;
    }

    /**
     * 分享权限数据实体
     */
    public static class PermissionItem {
        public String permissionKey;
        public String label;
        public int iconRes;
        /**
         * Flipped in place by the grid click, the select-all switch and the row button callback;
         * it is the only selection state the page keeps.
         */
        public boolean checked;

        public PermissionItem(String permissionKey, String label, int iconRes, boolean checked) {
            this.permissionKey = permissionKey;
            this.label = label;
            this.iconRes = iconRes;
            this.checked = checked;
        }
    }

    /**
     * 分享权限适配器
     */
    public class PermissionAdapter extends BaseAdapter {

        /**
         * Holds the same list instance as permissionItems, not a copy.
         */
        public List<PermissionItem> items;
        public Context context;

        public PermissionAdapter(Context context, List<PermissionItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new view is inflated and its ViewHolder stored as the tag only when there is no
            // view to recycle. Recycled views reuse the cached holder.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dev_share_permission, parent, false);
                holder.checkButton = convertView.findViewById(R.id.bc_permission);
                holder.icon = convertView.findViewById(R.id.iv_permission);
                holder.labelText = convertView.findViewById(R.id.tv_permission);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PermissionItem item = items.get(position);
            holder.checkButton.setBtnValue(item.checked ? 1 : 0);
            holder.labelText.setText(item.label);
            holder.icon.setImageResource(item.iconRes);
            // The listener is rebound on every bind, so a recycled view acts on the item now at
            // this position, not on the one it showed before.
            holder.checkButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
                @Override
                public boolean onButtonClick(ButtonCheck btn, boolean checked) {
                    // Stores the inverse of the flag passed by the button. Unchecking forces the
                    // switch to 0 at once, and refreshSelectAll then recomputes it from all six
                    // items.
                    item.checked = !checked;
                    if (!item.checked) {
                        selectAllSwitch.setSwitchState(0);
                    }
                    refreshSelectAll();
                    // Returning true signals that the click was handled.
                    return true;
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ButtonCheck checkButton;
            public TextView labelText;
            public ImageView icon;
        }
    }

}
