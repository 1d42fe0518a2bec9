/*
 * A single public boolean field, false until something sets it.
 */
package app.monitor;

/** Whether the session report is scheduled; CollectTask kind 0 clears it when the run is over. */
public final class Scheduler {
    public boolean scheduled;
}
