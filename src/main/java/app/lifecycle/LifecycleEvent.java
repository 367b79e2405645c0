/*
 * Lifecycle event constants declared from ATTACH to DETACH; ordinal() follows this order.
 */
package app.lifecycle;

/**
 * 生命周期事件枚举
 */
public enum LifecycleEvent {
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH
}
