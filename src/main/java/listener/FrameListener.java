package listener;

/** The screen that owns a player: whether a device login dialog it opens should log in by itself. */
public interface FrameListener {

    boolean isAutoLogin();
}
