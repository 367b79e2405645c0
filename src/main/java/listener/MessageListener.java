package listener;

/** Told a player's running count (reconnect attempts, or seconds recorded) as it changes. */
public interface MessageListener {
    void onMessage(int value);
}
