package common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs short jobs (file sizes, clean-ups) off the main thread, one after another. */
public class ThreadUtils {

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }
}
