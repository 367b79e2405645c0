// Stands in for the camera SDK: the callback that receives the SDK's answers.
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent ex);
}
