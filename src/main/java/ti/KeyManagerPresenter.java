package ti;

/**
 * Loads and saves what the doorbell does on a short and a long key press.
 */
public interface KeyManagerPresenter extends mvp.BasePresenter {

    void requestConfig(String devId, int channel);

    /**
     * The values are, in order: hint tone, record, snap, and the fourth is the message (short
     * press) or the access point (long press).
     */
    void saveKeyConfig(String devId, int channel, boolean shortEnable, boolean[] shortValues,
                       boolean longEnable, boolean[] longValues);
}
