package listener;

/**
 * Told that a settings row asks its page to open the setting.
 */
public interface SettingCallback {

    void onSettingClick();
}
