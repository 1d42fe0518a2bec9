/*
 * All tasks go to one scheduled executor on a daemon thread, so they run one at a time in order
 * and never keep the process alive.
 */
package tasks;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs the app's tasks on one background thread. */
public final class Launcher {
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });

    /** Runs task in a second and then a minute after each run. */
    public static void launch(Runnable task) {
        executor.scheduleWithFixedDelay(task, 1, 60, TimeUnit.SECONDS);
    }

    /**
     * The task queues behind earlier work, which lets tests wait on a marker task.
     */
    public static void runNow(Runnable task) {
        executor.execute(task);
    }
}
