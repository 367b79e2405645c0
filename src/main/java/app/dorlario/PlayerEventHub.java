package app.dorlario;

/** The talk (intercom) events of a live view player. */
public class PlayerEventHub {

    /**
     * Told how the talk with a device goes: its state changes (the SDK handle and the event:
     * 17 talk open), that it stopped, and its result (17 connected, 18 failed).
     */
    public interface TalkEventListener {

        default void onTalkStateChanged(int handle, int type) {
        }

        default void onTalkStop(int handle) {
        }

        void onTalkResult(int result);
    }

    public interface TalkListener extends TalkEventListener {
    }
}
