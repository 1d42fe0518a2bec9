/*
 * Fetches the server's version record, stores its maxversion and url as key-value entries, and
 * reports maxversion through the given ResultHolder.
 */
package handlers;

import org.json.JSONObject;

import app.core.AppHelper;
import app.info.ResultHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The start-up fetch of the online version into online_maxversion and online_maxurl. */
public final class DataLoader implements Function1<ResultHolder, Unit> {
    public static final DataLoader instance = new DataLoader();

    @Override
    public Unit invoke(ResultHolder result) {
        try {
            // The reply must parse as a JSON object; a failure here or in the puts below is
            // caught.
            JSONObject version = new JSONObject(AppHelper.request("/version", null));
            AppHelper.putKv(Integer.MAX_VALUE, "online_maxversion", version.optString("maxversion"));
            AppHelper.putKv(Integer.MAX_VALUE, "online_maxurl", version.optString("url"));
            result.put(version.optString("maxversion"), "maxversion");
        } catch (Exception e) {
            AppHelper.logError(e);
            // On any failure the result gets error set to 1 instead of maxversion, while entries
            // stored before the failure remain.
            result.put(1, "error");
        }
        return Unit.INSTANCE;
    }
}
