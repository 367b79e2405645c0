package listener;

/**
 * Told that a player saved a picture or a recording (the SDK's result, the file, the player
 * handle), and that the screen went into or out of full screen. The player calls
 * onDeviceEvent; an implementation overrides whichever of the names it uses.
 */
public interface OnDeviceEventListener {

    default void onDeviceEvent(int result, String path, int playHandle) {
        onMediaSaved(result, path, playHandle);
    }

    default void onMediaSaved(int result, String path, int playHandle) {
        onMediaSave(result, path, playHandle);
    }

    default void onMediaSave(int result, String path, int playHandle) {
        onCaptureResult(result, path, playHandle);
    }

    default void onCaptureResult(int result, String path, int playHandle) {
    }

    default void onScreenStateChanged(boolean full) {
    }
}
