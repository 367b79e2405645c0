/*
 * Loads and saves a device's AOV work mode, and tracks battery level against the device's
 * low-power threshold to drive a low-battery alert. FunSDK results come back to OnFunSDKResult,
 * which parses the JSON payload by config name into LiveData fields. Battery readings arrive from
 * a PlayTask listener. Both the SDK result path and the listener feed currentPower and
 * powerThreshold into the same comparison, so the alert is correct whichever value arrives first.
 * Call order: construct (this registers the SDK handle), call initController, issue the requests,
 * and call release at the end.
 */
package app.prirora;

import codec.DataDecoder;

import android.content.Context;
import android.os.Message;

import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.data.AovWorkModeBean;

import errors.ErrorReporter;

import app.common.Logger;

import task.DevStatusNotifier;
import task.PlayTask;

/**
 * AOV 设置的 ViewModel。
 *
 * 整合功能：
 * - AOV 工作模式的读取与保存
 * - 低电量告警阈值的读取
 * - 电池电量监控与低电量告警
 *
 * 继承自 {@link BaseViewModel} 并实现 {@link IFunSDKResult} 接收 SDK 回调。
 *
 * 生命周期管理：
 * - {@link #initController} 初始化 {@link PlayTask}（含电量订阅）
 * - {@link #release} 释放 {@link PlayTask}
 */
public final class PriroRaViewModel extends BaseViewModel implements IFunSDKResult {
    /**
     * 伴生对象。
     */
    public static final Companion companion = new Companion();

    /**
     * SDK 句柄。
     */
    public int sdkId;

    /**
     * 成功读取到设备 AOV 工作模式配置后置为 {@code true}。
     */
    public MutableLiveData<Boolean> aovEnabledData = new MutableLiveData();

    /**
     * AOV 工作模式配置的 LiveData。
     * 从设备读取后由用户修改，确认保存。
     */
    public MutableLiveData<AovWorkModeBean> aovWorkModeData = new MutableLiveData();

    /**
     * 保存配置的结果。
     * {@code true} = 保存成功。
     */
    public MutableLiveData<Boolean> lowPowerModeData = new MutableLiveData();

    /**
     * 电池电量低于阈值的告警状态。
     * {@code true} = 当前电量低于设备配置的告警阈值，显示告警。
     */
    public MutableLiveData<Boolean> powerAlertData = new MutableLiveData();

    /**
     * 设备电池低电量告警阈值。
     * 0 表示尚未从设备读取。
     */
    public int powerThreshold;

    /**
     * 当前电池电量。
     */
    public int currentPower;

    /**
     * 接收电池电量变化。
     * 当电量变化时，自动更新 {@link #currentPower} 并重新评估告警状态。
     */
    public final DevStatusNotifier.OnStatusListener powerListener;

    /**
     * 电量状态来源，在 {@link #initController} 中创建。
     */
    public PlayTask playTask;

    /**
     * The lambda only forwards to the static onPowerChanged with this instance. GetId registers
     * this object as the receiver of SDK results. Every request call uses the returned sdkId.
     */
    public PriroRaViewModel() {
        final PriroRaViewModel viewModel = this;
        this.powerListener = (int devType, int sourceType, int msgId, int battery, int value) ->
                onPowerChanged(viewModel, devType, sourceType, msgId, battery, value);
        // 获取 SDK 句柄并注册回调
        this.sdkId = FunSDK.GetId(this.sdkId, this);
    }

    /**
     * 电量变化回调（被 {@link DevStatusNotifier.OnStatusListener} 监听器调用）。
     *
     * 仅在电量实际变化时更新；电量或阈值为 0 时不更新告警。
     * 电量低于阈值时显示告警。
     */
    public static final void onPowerChanged(PriroRaViewModel viewModel, int devType, int sourceType, int msgId, int battery, int value) {
        // currentPower is stored even while the threshold is still 0, so that a threshold read
        // later can compare against it. A repeated reading of the same level is ignored.
        if (viewModel.currentPower != battery) {
            viewModel.currentPower = battery;
            int threshold = viewModel.powerThreshold;
            if (threshold == 0 || battery == 0) {
                return;
            }
            // For example, threshold 20 and battery 15 post true; battery 25 then posts false.
            viewModel.powerAlertData.setValue(threshold > battery);
        }
    }

    /**
     * SDK 回调总入口。根据消息类型分发处理逻辑。
     *
     * 处理的消息类型：
     * 1. {@code 5128} → 读取配置的结果
     *    - 成功: 根据配置名称更新对应的 LiveData，阈值变更时重新评估告警
     *    - 失败: 交给 ErrorReporter 处理
     * 2. {@code 5129} → 保存配置的结果
     *    - 成功/失败: 更新 lowPowerModeData + 失败时交给 ErrorReporter 处理
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        if (message != null && message.what == 5128) {
            // A negative arg1 marks a failed read, and the config name is passed to ErrorReporter.
            if (message.arg1 < 0) {
                ErrorReporter.getInstance().handleError(message.what, message.arg1, msgContent != null ? msgContent.str : null, true);
            } else if (StringUtils.contrast(msgContent != null ? msgContent.str : null, "Dev.AovWorkMode")) {
                // The enabled flag is posted before parsing, so it becomes true even if the
                // payload then fails to parse.
                this.aovEnabledData.postValue(Boolean.TRUE);
                try {
                    // The pData bytes are parsed as JSON and the object under the config name is
                    // taken. That object is re-serialized, because the bean parser takes a string.
                    // Any parse failure is printed and swallowed, leaving aovWorkModeData
                    // unchanged.
                    JsonObject asJsonObject = new Gson().fromJson(DataDecoder.bytesToString(msgContent != null ? msgContent.pData : null), JsonObject.class).getAsJsonObject("Dev.AovWorkMode");
                    this.aovWorkModeData.setValue(AovWorkModeBean.ParseAvoWorkModeByJson(new Gson().toJson(asJsonObject)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (StringUtils.contrast(msgContent != null ? msgContent.str : null, "Dev.LowElectrMode")) {
                try {
                    int intValue = new Gson().fromJson(DataDecoder.bytesToString(msgContent != null ? msgContent.pData : null), JSONObject.class).getJSONObject("Dev.LowElectrMode").getIntValue("PowerThreshold");
                    this.powerThreshold = intValue;
                    // A threshold of 0 leaves the alert as it is. Otherwise the same rule as
                    // onPowerChanged applies: threshold 20 and power 15 give true.
                    if (intValue != 0) {
                        int power = this.currentPower;
                        if (power != 0 && intValue != 0 && power != 0) {
                            this.powerAlertData.setValue(intValue > power);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (message == null || message.what != 5129) {
            // Messages other than 5128 and 5129 are ignored.
            return 0;
        } else {
            // Both outcomes are posted: true for arg1 of 0 or more, false for a negative arg1,
            // which is also reported.
            this.lowPowerModeData.setValue(message.arg1 >= 0);
            if (message.arg1 < 0) {
                ErrorReporter.getInstance().handleError(message.what, message.arg1, msgContent != null ? msgContent.str : null, true);
            }
        }
        return 0;
    }

    // ==================== Public APIs ====================

    /**
     * 请求设备 AOV 工作模式配置。
     * 异步调用 {@code FunSDK.DevGetConfigByJson()}，结果通过 {@link #OnFunSDKResult} 返回。
     */
    public final void requestAovWorkMode(String devId) {
        // The answer comes back asynchronously in OnFunSDKResult under the same config name.
        FunSDK.DevGetConfigByJson(this.sdkId, devId, "Dev.AovWorkMode", 1024, -1, 5000, 0);
    }

    /**
     * 创建 {@link PlayTask} 并注册电池电量监听器，
     * 使得 ViewModel 自动感知电量变化和低电量告警。
     */
    public final void initController(Context context, String devId) {
        // The listener is attached right away, so battery changes start flowing into
        // onPowerChanged.
        this.playTask = new PlayTask(context, 21, devId);
        this.playTask.setOnStatusListener(this.powerListener);
    }

    public final MutableLiveData<Boolean> getAovEnabledData() {
        return this.aovEnabledData;
    }
    public final MutableLiveData<AovWorkModeBean> getAovWorkModeData() {
        return this.aovWorkModeData;
    }

    public final void requestLowPowerMode(String devId) {
        FunSDK.DevGetConfigByJson(this.sdkId, devId, "Dev.LowElectrMode", 1024, -1, 5000, 0);
    }

    public final int getPowerThreshold() {
        return this.powerThreshold;
    }
    public final MutableLiveData<Boolean> getLowPowerModeData() {
        return this.lowPowerModeData;
    }
    public final MutableLiveData<Boolean> getPowerAlertData() {
        return this.powerAlertData;
    }

    public final boolean hasAovAlarmHold(String devId) {
        // Only a positive ability value counts as supported. Zero or a negative value gives false.
        return FunSDK.GetDevAbility(devId, "OtherFunction/AovAlarmHold") > 0;
    }

    public final boolean hasAovWorkModeIndie(String devId) {
        return FunSDK.GetDevAbility(devId, "OtherFunction/AovWorkModeIndieControl") > 0;
    }

    /**
     * This does nothing if initController was never called. playTask is not cleared.
     */
    public final void release() {
        if (this.playTask != null) {
            this.playTask.release();
        }
        // The SDK handle is unregistered whether or not a PlayTask exists. sdkId keeps its value.
        FunSDK.UnRegUser(this.sdkId);
    }

    public final void saveAovWorkMode(String devId) {
        Gson gson = new Gson();
        // The current bean is turned into a Gson tree by serializing and re-parsing it. It should
        // have been loaded through requestAovWorkMode first, otherwise there is no value to send.
        JsonObject asJsonObject = gson.fromJson(new Gson().toJson(this.aovWorkModeData.getValue()), JsonObject.class);
        JsonObject request = new JsonObject();
        request.addProperty("Name", "Dev.AovWorkMode");
        request.addProperty("SessionID", "0x02");
        // The payload goes under the same key as the Name field, matching the shape that
        // OnFunSDKResult reads back.
        request.add("Dev.AovWorkMode", asJsonObject);
        Logger.d("dbg", request.toString());
        // The result arrives asynchronously. OnFunSDKResult turns a 5129 message into
        // lowPowerModeData.
        FunSDK.DevSetConfigByJson(this.sdkId, devId, "Dev.AovWorkMode", request.toString(), -1, 8000, 0);
    }

    public final void setCurrentPower(int power) {
        // This sets the level without re-evaluating the alert. A later onPowerChanged with the
        // same level then counts as unchanged and is skipped.
        this.currentPower = power;
    }

    /**
     * 伴生对象 Companion。
     */
    public static final class Companion {
        public Companion() {
        }
    }
}
