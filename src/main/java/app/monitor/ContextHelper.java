/*
 * Keeps one Context in a public final field, set once by the constructor.
 */
package app.monitor;

import android.content.Context;

public final class ContextHelper {
    public final Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }
}
