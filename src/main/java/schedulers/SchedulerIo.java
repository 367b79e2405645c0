package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The scheduler for file and network work. */
public class SchedulerIo {

    public static Scheduler io() {
        return Schedulers.io();
    }
}
