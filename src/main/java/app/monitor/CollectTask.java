/*
 * Runs one of several background jobs, chosen by the integer type given at construction, with
 * payload holding whatever that job needs. Type 0 clears a scheduling flag on a Scheduler. Type 1
 * uploads the runtime's common parameters as a JSON session report. Any other type checks network
 * availability through the Context payload, records it in a NetworkChecker, and then posts a
 * follow-up task to the app's shared handler.
 */
package app.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Map;

import core.AppHolder;
import app.core.AppHelper;
import common.NetworkChecker;
import json.JsonUtil;
import task.HandlerTask;
import net.HttpClient;

public final class CollectTask implements Runnable {
    /**
     * Selects the branch in run(); any value other than 0 or 1 falls through to the network check,
     * so the payload must then be a Context.
     */
    public final int type;
    /**
     * Its runtime type depends on type: a Scheduler for 0, ignored for 1, and a Context otherwise.
     * For type 0 a mismatched payload throws out of run(), because that cast sits outside any try.
     */
    public final Object payload;

    public CollectTask(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int type = this.type;
        boolean available = true;
        switch (type) {
            // This branch only resets the flag; nothing else runs for type 0.
            case 0:
                ((Scheduler) this.payload).scheduled = false;
                return;
            case 1:
                Map map = AppHolder.runtime.getCommonParams();
                try {
                    // The body is the JSON form of the common parameter map, encoded as UTF-8. The
                    // aid value from the same map is appended to the query, so a missing aid key
                    // yields the text "null".
                    byte[] body = JsonUtil.toJson(map).toString().getBytes("UTF-8");
                    StringBuilder sb = new StringBuilder();
                    sb.append(
                                    "https://apmplus.volces.com/monitor/collect/c/session?device_platform=android&version_code=138&iid=iid&aid=")
                            .append(map.get("aid"));
                    // Upload failures are swallowed by the inner catch and serialization failures
                    // by the outer one, so neither escapes run().
                    try {
                        HttpClient.post(sb.toString(), body, true);
                    } catch (Throwable th) {
                    }
                } catch (Throwable th2) {
                    return;
                }
                return;
            default:
                Object obj = this.payload;
                try {
                    NetworkChecker networkChecker = new NetworkChecker((Context) obj);
                    Context context2 = (Context) obj;
                    try {
                        // A missing service, no active network, or an exception while querying all
                        // count as unavailable. Only an active network whose isAvailable() is true
                        // sets true.
                        ConnectivityManager connectivityManager = (ConnectivityManager) context2.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (connectivityManager == null) {
                            available = false;
                        } else {
                            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                            available = (networkInfo == null || !networkInfo.isAvailable()) ? false : true;
                        }
                    } catch (Exception unused) {
                        available = false;
                    }
                    // This is skipped if the Context cast or the NetworkChecker constructor
                    // throws; that Throwable is swallowed by the empty catch.
                    networkChecker.setAvailable(available);
                } catch (Throwable th3) {
                } finally {
                    // The handler tasks are posted whether or not the check succeeded.
                    Handler handler = AppHelper.getHandler();
                    // The list holds a single task, posted to the handler it was built with; a
                    // failed post is ignored.
                    ArrayList<HandlerTask> arrayList = new ArrayList<>(3);
                    arrayList.add(new HandlerTask(handler));
                    for (HandlerTask handlerTask : arrayList) {
                        try {
                            handlerTask.handler.post(handlerTask);
                        } catch (Throwable unused2) {
                        }
                    }
                }
                return;
        }
    }
}
