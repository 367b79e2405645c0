/*
 * Empty static handlers for the four AlexaHelper.CommonDialog events, for callers that need a
 * callback that does nothing.
 */
package app.common;

public final class NoopCallbacks {
    // 用默认空实现即可
    public static void onStop(AlexaHelper.CommonDialog dialog) {
    }

    public static void onCancel(AlexaHelper.CommonDialog dialog) {
    }

    public static void onStart(AlexaHelper.CommonDialog dialog) {
    }

    public static void onAction(AlexaHelper.CommonDialog dialog) {
    }
}
