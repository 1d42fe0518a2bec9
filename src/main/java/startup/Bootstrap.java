/*
 * Installs a process-wide crash handler, then queues three collection tasks on the Launcher's
 * single background thread, only while the scheduler flag is clear.
 */
package startup;

import app.info.AppContextHolder;
import app.monitor.CollectTask;
import app.monitor.Scheduler;
import app.support.ContextHolder;
import app.support.CrashHandlerThread;
import tasks.Launcher;

/** Starts the app's start-up services: the crash handler, the session report and the network check. */
public final class Bootstrap {
    public static final Bootstrap instance = new Bootstrap();
    public final Scheduler scheduler = new Scheduler();

    public void start() {
        ContextHolder context = new ContextHolder(AppContextHolder.context);
        // The crashing thread blocks until CrashHandlerThread ends, so the crash work finishes
        // before the handler returns; an interrupt only ends the wait.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            CrashHandlerThread crash = new CrashHandlerThread(e, context);
            crash.start();
            try {
                crash.join();
            } catch (InterruptedException ignored) {
            }
        });
        // The flag stops repeat calls from queuing twice. CollectTask kind 0, queued last, clears
        // the flag when it runs, as BackgroundTest shows.
        if (!scheduler.scheduled) {
            scheduler.scheduled = true;
            Launcher.runNow(new CollectTask(1, null));
            Launcher.runNow(new CollectTask(2, AppContextHolder.context));
            Launcher.runNow(new CollectTask(0, scheduler));
        }
    }
}
