package app.dorlario;

/**
 * Passes what the base station's players report on to the live view, until released.
 */
public class PlayerController {

    /** The live view, told what the players report. */
    public interface PlayerListener {
    }

    private PlayerListener listener;

    public PlayerController(PlayerListener listener) {
        this.listener = listener;
    }

    public PlayerListener getListener() {
        return listener;
    }

    /** The page is gone: nothing is passed on any more. */
    public void release() {
        listener = null;
    }
}
