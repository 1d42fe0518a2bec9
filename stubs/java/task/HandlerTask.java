// Stands in for the monitor SDK's periodic task on its handler (outside code): the real one sends the
// queued reports; this one only records when it ran.
package task;

import android.os.Handler;

public final class HandlerTask implements Runnable {
    public static volatile long lastRun;

    public final Handler handler;

    public HandlerTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        lastRun = System.currentTimeMillis();
    }
}
