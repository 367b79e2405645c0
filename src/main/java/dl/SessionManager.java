package dl;

import android.content.Context;

import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;

/**
 * Where this process is in the start flow: {@link #STATE_NONE} until the welcome page hands over
 * to login, then {@link #STATE_STARTED}. A welcome page created again after that, with no main
 * screen running (the user left the app while the process lived on), starts the flow over in a
 * fresh task.
 */
public class SessionManager {

    public static final int STATE_NONE = 0;
    public static final int STATE_STARTED = 1;

    private static SessionManager instance;

    private int state = STATE_NONE;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    /**
     * True once per left-over flow: the state goes back to {@link #STATE_NONE}, so the page started
     * in the fresh task goes on normally.
     */
    public synchronized boolean needRestart(Context context) {
        if (state == STATE_NONE) {
            return false;
        }
        MyApplication app = MyApplication.getInstance();
        if (app != null && app.isActivityExist(MainActivity.class)) {
            return false;
        }
        state = STATE_NONE;
        return true;
    }
}
