package listener;

import com.lib.MsgContent;

/**
 * Told that a player's stream started (the SDK's answer). The player calls onSelect; an
 * implementation overrides whichever of these methods it names the event by.
 */
public interface DeviceSelectListener {

    default void onSelect(MsgContent msgContent) {
        onDeviceMessage(msgContent);
    }

    default void onDeviceMessage(MsgContent msgContent) {
        onPlayStart(msgContent);
    }

    default void onPlayStart(MsgContent msgContent) {
        onPlayStarted(msgContent);
    }

    default void onPlayStarted(MsgContent msgContent) {
        onPlaySuccess(msgContent);
    }

    default void onPlaySuccess(MsgContent msgContent) {
        onFunSDKMessage(msgContent);
    }

    default void onFunSDKMessage(MsgContent msgContent) {
        onMsgResult(msgContent);
    }

    default void onMsgResult(MsgContent msgContent) {
    }
}
