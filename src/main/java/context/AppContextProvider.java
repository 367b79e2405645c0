package context;

import android.content.Context;

import com.mobile.main.MyApplication;

/** The application's context for code that has no other. */
public class AppContextProvider {

    public static Context getAppContext() {
        return MyApplication.getAppContext();
    }
}
