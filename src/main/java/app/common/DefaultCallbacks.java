/*
 * Empty handler; calling onEvent has no effect.
 */
package app.common;

public final class DefaultCallbacks {
    public static void onEvent(AlexaHelper.AlexaCallback cb) {
    }
}
