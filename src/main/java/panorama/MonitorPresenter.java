package panorama;

/**
 * The live view's picture state: which device and channel it shows, the play state last told and
 * whether the page is in the foreground.
 */
public class MonitorPresenter {

    private String devId;
    private int channel;
    private int state;
    private int error;
    private boolean paused;
    private boolean destroyed;

    /** The device and channel shown now, with their play state and error (-1 for none). */
    public void refreshState(String devId, int channel, int state, int error) {
        if (destroyed) {
            return;
        }
        this.devId = devId;
        this.channel = channel;
        this.state = state;
        this.error = error;
    }

    public String getDevId() {
        return devId;
    }

    public int getChannel() {
        return channel;
    }

    public int getState() {
        return state;
    }

    public int getError() {
        return error;
    }

    public boolean isPaused() {
        return paused;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void onDestroy() {
        destroyed = true;
        devId = null;
    }
}
