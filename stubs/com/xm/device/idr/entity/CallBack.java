// Stand-in for the maker's device library interface com.xm.device.idr.entity.CallBack: the result
// callback of a doorbell/low-power device operation (wake-up, storage query, restart).
package com.xm.device.idr.entity;

import android.os.Message;

import com.lib.MsgContent;

public interface CallBack<T> {

    /** The device starts waking up before the operation runs. */
    default void onStartWakeUp() {
    }

    void onSuccess(T result);

    /** The SDK answered with an error. */
    default void onError(Message msg, MsgContent content) {
    }

    /** The operation failed with this code. */
    default void onFail(int code) {
    }
}
