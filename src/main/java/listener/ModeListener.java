package listener;

/** Told that the play mode of the windows changed (live, playback, ...). */
public interface ModeListener {

    default void onModeChanged(int mode) {
    }
}
