package listener;

/**
 * The page that owns a player. A page that is also a {@link FrameListener} decides whether the
 * device's login dialog signs in by itself.
 */
public interface PlayerStateListener {
}
