package presenter;

import com.mobile.main.DataCenter;

/**
 * A page's presenter that works through a manager object (for devices, the device manager) and
 * follows the page's life cycle.
 *
 * @param <M> the manager type, made by {@link #createManager()}
 */
public abstract class BasePresenter<M> {

    /** The page life-cycle steps a presenter is told about. */
    public enum LifecycleEvent {
        CREATE, START, STOP, DESTROY
    }

    private M manager;

    /** Makes the manager the presenter works through; none by default. */
    public M createManager() {
        return null;
    }

    /** The manager, made on first use. */
    public M getManager() {
        if (manager == null) {
            manager = createManager();
        }
        return manager;
    }

    public M getDeviceManager() {
        return getManager();
    }

    /** The device the presenter works on: the app's current device. */
    public String getDeviceId() {
        return DataCenter.getInstance().getCurDevId();
    }

    /** Tells the presenter the page's life-cycle step; after DESTROY the manager is let go. */
    public void dispatchEvent(LifecycleEvent event) {
        if (event == LifecycleEvent.DESTROY) {
            manager = null;
        }
    }
}
