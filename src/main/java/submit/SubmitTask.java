/*
 * Runs on a Launcher thread and calls submit on each registered Submitter.
 */
package submit;

import java.util.Map;

import app.core.AppHelper;

/** Runs every registered submitter, or only the one under key; a failed send keeps the rows. */
public final class SubmitTask implements Runnable {
    private final SubmitKey key;

    public SubmitTask(SubmitKey key) {
        this.key = key;
    }

    @Override
    public void run() {
        for (Map.Entry<SubmitKey, Submitter> entry : SubmitRegistry.submitters.entrySet()) {
            // A null key matches every entry.
            if (key != null && key != entry.getKey()) {
                continue;
            }
            // A failure is logged and the loop goes on, so one submitter cannot stop the others.
            try {
                entry.getValue().submit();
            } catch (Exception e) {
                AppHelper.logError(e);
            }
        }
    }
}
