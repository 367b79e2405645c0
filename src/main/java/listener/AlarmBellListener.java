package listener;

/** The alarm bell page: told the outcome of a voice tip operation on the device. */
public interface AlarmBellListener {

    void onVoiceTipResult(int result);
}
