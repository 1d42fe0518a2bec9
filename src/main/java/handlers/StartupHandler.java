/*
 * Receives the start-up fetch result as a Handler message, keeps the MainActivity and kind it was
 * built with, and logs the payload at debug level.
 */
package handlers;

import android.os.Handler;
import android.os.Message;

import com.ralvinia.recorder.activity.MainActivity;

import app.core.AppHelper;

/** Takes the result of the start-up fetch on the main thread. */
public final class StartupHandler implements Handler.Callback {
    public final MainActivity activity;
    public final int kind;

    public StartupHandler(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean handleMessage(Message message) {
        AppHelper.logDebug(message.obj);
        // Returning true ends handling here, so the Handler does not run its own handleMessage.
        return true;
    }
}
