/*
 * Fetches each device's SystemFunction config once through FunSDK and keeps it in a process-wide
 * cache behind getInstance. getSystemFunction answers from the cache, or calls
 * requestSystemFunction, which files the device and callback under seq eid.hashCode() and sends
 * the query. OnFunSDKResult maps the seq back to the device and callback, caches a parsed bean,
 * and calls the callback once, passing null on failure.
 */
package com.sydevia.fragment.device;

import android.os.Message;
import android.util.SparseArray;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;

import java.util.HashMap;

import codec.DataDecoder;

/**
 * 系统功能配置管理器，管理设备的系统功能配置。
 * 通过FunSDK获取设备的系统功能配置信息并缓存。
 *
 */
public class SystemFunctionManager implements IFunSDKResult {
    /**
     * 系统功能回调接口
     */
    public interface SystemFunctionCallback {
        /**
         * 系统功能查询结果回调
         * @param devMac 设备ID
         * @param bean 系统功能配置信息
         */
        void onResult(String devMac, SystemFunctionBean bean);
    }

    /** 单例实例 */
    public static SystemFunctionManager mInstance;
    /** FunSDK用户ID */
    public int sdkId;
    /** 待查询的设备名映射 */
    public SparseArray<String> devNameMap;
    /** 系统功能本地缓存 */
    public HashMap<String, SystemFunctionBean> localSystemFunctionMap;
    /** 按请求seq保存的回调 */
    private final SparseArray<SystemFunctionCallback> callbackMap = new SparseArray<>();

    public SystemFunctionManager() {
        devNameMap = new SparseArray<>();
        localSystemFunctionMap = new HashMap<>();
    }

    /** 获取单例实例 */
    public static SystemFunctionManager getInstance() {
        // The instance is created on first use.
        if (mInstance == null) {
            mInstance = new SystemFunctionManager();
        }
        return mInstance;
    }

    /**
     * 查询结果回调
     * 处理设备返回的系统功能配置
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only SystemFunction replies are handled; all others are ignored.
        if (StringUtils.contrast("SystemFunction", msgContent.str)){
            String eid = devNameMap.get(msgContent.seq);
            SystemFunctionCallback cb = callbackMap.get(msgContent.seq);
            // The callback is removed before parsing, so each stored callback is called at most
            // once.
            callbackMap.remove(msgContent.seq);
            if (msg.arg1 >= 0) {
                HandleConfigData<SystemFunctionBean> result = new HandleConfigData<>();
                if (result.getDataObj(DataDecoder.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                    SystemFunctionBean systemFunctionBean = result.getObj();
                    // A reply that fails to parse does not call the callback.
                    if (eid != null && systemFunctionBean != null) {
                        localSystemFunctionMap.put(eid, systemFunctionBean);
                        if (cb != null) {
                            cb.onResult(eid, systemFunctionBean);
                        }
                    }
                }
            } else {
                // 查询失败
                if (cb != null) {
                    // On failure, eid may be null if the seq was never filed.
                    cb.onResult(eid, null);
                }
            }
        }
        return 0;
    }

    /**
     * 获取系统功能
     * @param eid 设备ID
     * @param callback 回调接口
     */
    public void getSystemFunction(String eid, SystemFunctionCallback callback) {
        if (localSystemFunctionMap.containsKey(eid)) {
            SystemFunctionBean systemFunctionBean = localSystemFunctionMap.get(eid);
            // A cached null bean gives no callback at all.
            if (systemFunctionBean != null && callback != null) {
                callback.onResult(eid, systemFunctionBean);
            }
        } else {
            requestSystemFunction(eid, callback);
        }
    }

    // 向设备查询系统功能配置，已有缓存则不再请求
    public final void requestSystemFunction(String eid, SystemFunctionCallback callback) {
        if (eid == null) {
            return;
        }

        // Each request's callback is kept under its seq, so every reply goes to the callback
        // that requested it.
        callbackMap.put(eid.hashCode(), callback);
        // GetId is passed this manager as the IFunSDKResult, so replies reach OnFunSDKResult.
        sdkId = FunSDK.GetId(sdkId, this);
        if (devNameMap.get(eid.hashCode()) == null) {
            devNameMap.append(eid.hashCode(), eid);
        }

        // When a bean is already cached, no query is sent.
        if (!localSystemFunctionMap.containsKey(eid)) {
            FunSDK.DevGetConfigByJson(sdkId, eid, "SystemFunction", 1024, -1, 8000,
                    eid.hashCode());
        }
    }
}
