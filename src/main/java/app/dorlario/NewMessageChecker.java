/*
 * Queries the SDK for devices with new alarms and flags them in the app. checkNewMessages sends
 * one batch request that holds every device serial and a start time for each, using the SDK id
 * registered in the constructor. OnFunSDKResult handles message 6023 by reading a JSON "new" array
 * of serials and marking each device the app knows. The shared instance and its id last until
 * release() unregisters them.
 */
package app.dorlario;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import util.PreferenceHelper;
import ib.ScreenUtils;

import codec.DataDecoder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 检查有新告警的
 */
public class NewMessageChecker implements IFunSDKResult {

    public static NewMessageChecker instance;

    /**
     * Lazily creates the shared instance. After release() nulls it, the next call builds a new one
     * with a fresh SDK id.
     */
    public static NewMessageChecker getInstance() {
        if (instance == null)
            instance = new NewMessageChecker();
        return instance;
    }

    /**
     * funSdkId is still 0 here. The id returned for this listener is kept for the batch query and
     * for UnRegUser in release().
     */
    public NewMessageChecker() {
        funSdkId = FunSDK.GetId(funSdkId, NewMessageChecker.this);
    }

    public int funSdkId;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only message 6023 is handled. Any other message is ignored, and every call returns 0.
        switch (msg.what) {
            case 6023:
                // The flag is cleared whatever the outcome, including an error code or an empty
                // payload.
                checking = false;
                // A negative arg1 counts as failure and leaves all alarm flags unchanged.
                if (msg.arg1 >= 0) {
                    if (msgContent.pData != null && msgContent.pData.length > 0) {
                        // 解析数据
                        try {
                            String result = DataDecoder.sdkBytesToString(msgContent.pData);
                            JSONObject obj = JSON.parseObject(result);
                            if (obj != null && obj.containsKey("new")) {
                                for (Object item : obj.getJSONArray("new")) {
                                    // A non-string element throws ClassCastException. The catch
                                    // below prints it, and the remaining serials are skipped.
                                    String str = (String) item;
                                    // Serials that ScreenUtils.hasDevice rejects are skipped.
                                    if (ScreenUtils.hasDevice(str)) {
                                        AlarmDeviceManager.setHasNewAlarm(MyApplication.getInstance(), str, true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
        return 0;
    }

    public boolean checking;

    /**
     * 检查是否有新的告警消息
     */
    public void checkNewMessages(Context context) {
        // Returns without sending anything while checking is true.
        if (checking)
            return;
        // Resets the app-wide new-message flag before the query is built.
        MyApplication.getInstance().setHasNewMessage(false);
        List<SDBDeviceInfo> allDev = DataCenter.getInstance().getDeviceList();
        try {
            // Builds two parallel strings: the i-th serial in dev_sn pairs with the i-th time in
            // start_time, and each entry ends in ';'. For example, devices A and B give "A;B;" and
            // two times. A null device list throws inside this try and is only printed, so nothing
            // is sent.
            StringBuffer dev_sn = new StringBuffer(), start_time = new StringBuffer();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (SDBDeviceInfo deviceInfo : allDev) {
                dev_sn.append(deviceInfo.getSN());
                dev_sn.append(";");
                Calendar last_check = Calendar.getInstance();
                long lastCheckTime = PreferenceHelper.getInstance(context).getLong("last_check_new_message_time" + deviceInfo.getSN());
                // The last-check time is stored per serial. When it is absent or not positive, the
                // start becomes now minus 86,400,000 ms, which is one day.
                if (lastCheckTime > 0) {
                    last_check.setTimeInMillis(lastCheckTime);
                } else {
                    //查询昨天的
                    last_check.setTimeInMillis(last_check.getTimeInMillis() - 24 * 60 * 60 * 1000);
                }
                start_time.append(format.format(last_check.getTime()));
                start_time.append(";");
            }
            // One request covers all devices, tagged with this object's funSdkId.
            MpsClient.WhetherTheBatchQueryGeneratesAnAlarm(funSdkId, dev_sn.toString(), start_time.toString(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the singleton and unregisters the SDK id, so the next getInstance() creates a fresh
     * checker.
     */
    public void release() {
        instance = null;
        FunSDK.UnRegUser(funSdkId);
    }
}
