package app.toggle;

/**
 * 开关状态监听器接口。
 */
public interface ToggleListener {
    /**
     * 开关状态发生变化。
     */
    void onEnabledChanged(boolean isOn);

    /**
     * 选中状态发生变化。
     */
    void onSelectedChanged(boolean isSelected);
}
