package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread, on one shared pool. */
public class BackgroundExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static ExecutorService getInstance() {
        return POOL;
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
