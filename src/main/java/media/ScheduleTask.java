/*
 * Drives the loop schedule from a one-second polling loop. Each pass calls tick with the current
 * epoch second, and tick posts to stateAction, primaryHandler or secondaryHandler on AppHelper's
 * handler, depending on the elapsed time.
 */
package media;

import app.core.AppHelper;
import app.info.ResultHolder;
import app.support.Json;
import com.ralvinia.recorder.R;
import java.util.Date;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The loop schedule, run as a background job: while a segment records it reports the elapsed
 * seconds, after lengthMinutes it ends the segment, and after the saved sleep it starts the next.
 */
public final class ScheduleTask implements Function1<ResultHolder, Unit> {
    /** Start of the running segment in epoch seconds; -1 when idle. */
    public volatile long startTime = -1L;
    public int lengthMinutes;
    public Function1<Object, Object> stateAction, primaryHandler, secondaryHandler;

    // The segments (by startTime) already ended and restarted, so each is posted once.
    private long ended = -1L, restarted = -1L;

    @Override
    public Unit invoke(ResultHolder result) {
        try {
            while (true) {
                // Milliseconds divided by 1000 give whole epoch seconds, the unit startTime uses.
                tick(new Date().getTime() / 1000);
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            // Interruption ends the loop by throwing, not by returning.
            throw new RuntimeException(e);
        }
    }

    public void tick(long now) {
        // Read once, so a concurrent change of startTime cannot mix two segments within one tick.
        long start = startTime;
        if (start < 0) return;
        // For example, lengthMinutes 5 gives length 300: elapsed 120 posts elapsed 120, elapsed
        // 300 posts primaryHandler once, and with a 60-second sleep elapsed 360 posts
        // secondaryHandler once.
        long elapsed = now - start, length = lengthMinutes * 60L;
        if (elapsed < length) {
            post(stateAction, new Json().put(elapsed, "elapsed"));
            return;
        }
        // Compared with start, so a new startTime makes both once-only posts fire again for the
        // new segment.
        if (ended != start) {
            ended = start;
            post(primaryHandler, new Json());
        }
        if (restarted != start && elapsed >= length + sleepSeconds()) {
            restarted = start;
            post(secondaryHandler, new Json());
        }
    }

    private int sleepSeconds() {
        return AppHelper.getJson(AppHelper.loadJsonList(R.array.sleep_list).get(0), "setting_sleep").getInt("seconds");
    }

    private void post(Function1<Object, Object> callback, Json json) {
        // Null callbacks are skipped; the rest run later on AppHelper's handler, not on the loop's
        // thread.
        if (callback != null) AppHelper.getHandler().post(() -> callback.invoke(json));
    }
}
