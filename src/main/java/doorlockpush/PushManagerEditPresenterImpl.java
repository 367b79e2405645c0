/*
 * Changes one user's push flag in the bean and, on save, patches the lock user config as raw JSON.
 * savePushAuth only sends the read. OnFunSDKResult edits the parsed reply in place and sends it
 * back, and the write's answer closes the page. userId and the fallback handling come from
 * BaseSdkHandler, and every reply is passed on to it after this handler runs.
 */
package doorlockpush;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;

import handler.BaseSdkHandler;

/**
 * The push edit page's presenter. Saving reads the locks' users ("Consumer.DoorLockAuthManage"),
 * sets MessagePushEnable of the user with this Serial on the lock with this DoorLockID, and writes
 * the list back; the page then closes with RESULT_OK so the list reloads.
 */
public class PushManagerEditPresenterImpl extends BaseSdkHandler implements PushManagerEditPresenter {

    public static final String CONFIG = PushManagerPresenterImpl.CONFIG;
    /**
     * Only the user lists under these keys of each lock's UserList are searched for the user.
     */
    public static final String[] USER_KINDS = {"Passwd", "FingerPrint", "Card"};

    public PushManagerEditView view;
    public Context context;
    public MessagePushAuthBean pushAuth;
    public String devId;

    public PushManagerEditPresenterImpl(PushManagerEditView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void setPushAuthBean(MessagePushAuthBean bean) {
        pushAuth = bean;
    }

    @Override
    public void setPushEnable(boolean enable) {
        // Before setPushAuthBean this does nothing. The change stays in the bean until it is
        // saved.
        if (pushAuth != null) {
            pushAuth.setMessagePushEnable(enable);
        }
    }

    @Override
    public void savePushAuth(String devId) {
        // With no bean there is nothing to write, so the failure is shown at once and no request
        // is sent.
        if (pushAuth == null) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        // The device id is kept because the write sent from OnFunSDKResult needs the same device.
        this.devId = devId;
        view.showLoading(true, FunSDK.TS("Saving"));
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 4096, -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (!StringUtils.contrast(ex.str, CONFIG)) {
            return super.OnFunSDKResult(msg, ex);
        }
        // An SDK error at either step, or a read with no data, shows the failure. msg is passed
        // only when arg1 holds an error.
        if (msg.arg1 < 0 || (msg.what == 5128 && ex.pData == null)) {
            view.showError(msg.arg1 < 0 ? msg : null, ex, FunSDK.TS("Save_Failed"));
        } else if (msg.what == 5128) {
            Object value = JSON.parseObject(new String(ex.pData)).get(CONFIG);
            // The config value may be a list of locks or a single lock object. A single object is
            // wrapped in a new array so both cases go through one loop. Any other value gives an
            // empty array, which is still written back.
            JSONArray locks = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
            if (value instanceof JSONObject) {
                locks.add(value);
            }
            for (int i = 0; i < locks.size(); i++) {
                JSONObject lock = locks.getJSONObject(i);
                // A bean with no DoorLockID matches every lock. Otherwise only the lock with the
                // same id is searched.
                if (pushAuth.getDoorLockID() != null && !StringUtils.contrast(lock.getString("DoorLockID"), pushAuth.getDoorLockID())) {
                    continue;
                }
                JSONObject users = lock.getJSONObject("UserList");
                for (String kind : USER_KINDS) {
                    JSONArray list = users == null ? null : users.getJSONArray(kind);
                    for (int j = 0; list != null && j < list.size(); j++) {
                        JSONObject user = list.getJSONObject(j);
                        // Every user whose Serial matches is changed, in any of the three lists.
                        if (StringUtils.contrast(user.getString("Serial"), pushAuth.getDoorLockUserId())) {
                            user.put("MessagePushEnable", pushAuth.isMessagePushEnable());
                        }
                    }
                }
            }
            // The objects edited above are the ones parsed from the reply, so every field not
            // touched here goes back as it was read.
            FunSDK.DevSetConfigByJson(userId, devId, CONFIG, HandleConfigData.getSendData(CONFIG, locks), -1, 8000, 0);
        } else if (msg.what == 5129) {
            view.hideLoading();
            // The switch is set from the bean only after the device has accepted the write.
            view.updatePushSwitch(pushAuth.isMessagePushEnable());
            Toast.makeText(context, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            if (context instanceof Activity) {
                ((Activity) context).setResult(Activity.RESULT_OK);
                ((Activity) context).finish();
            }
        }
        return super.OnFunSDKResult(msg, ex);
    }
}
