package listener;

/** Told that the player's picture changed in a way that the PTZ controls must follow. */
public interface OnPtzListener {

    default void onPtzUpdate() {
        onPtzReady();
    }

    default void onPtzReady() {
    }
}
