/*
 * On start the task runs at once through the handler, then again intervalMs after each run
 * finishes, until stop is called.
 */
package app.dialog;

import android.os.Handler;

/**
 * Runs a task again and again on a handler, a fixed time apart, until stopped.
 */
public class LoopTask implements Runnable {

    private final Handler handler;
    private final Runnable task;
    private final long intervalMs;
    private boolean running;

    public LoopTask(Handler handler, Runnable task, long intervalMs) {
        this.handler = handler;
        this.task = task;
        this.intervalMs = intervalMs;
    }

    public void start() {
        if (!running) {
            running = true;
            handler.post(this);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // stop clears running and removes any queued post; checking running again after the task
        // keeps a task that calls stop from being posted again.
        if (!running) {
            return;
        }
        task.run();
        if (running) {
            handler.postDelayed(this, intervalMs);
        }
    }
}
