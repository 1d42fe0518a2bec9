/*
 * Passes invoke straight to job and returns its Unit, so the wrapper adds nothing beyond carrying
 * kind.
 */
package tasks;

import app.info.ResultHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A job for AppHelper.runInBackground; kind 2 wraps a job that takes the result holder. */
public final class TaskWrapper implements Function1<ResultHolder, Unit> {
    public final int kind;
    public final Function1<ResultHolder, Unit> job;

    public TaskWrapper(int kind, Function1<ResultHolder, Unit> job) {
        this.kind = kind;
        this.job = job;
    }

    @Override
    public Unit invoke(ResultHolder result) {
        return job.invoke(result);
    }
}
