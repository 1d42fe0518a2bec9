/*
 * Handles messages from background jobs by logging their payload at debug level.
 */
package handlers;

import android.os.Handler;
import android.os.Message;

import app.core.AppHelper;

/** Takes the result of a background job that needs no answer on screen. */
public final class BackgroundHandler implements Handler.Callback {
    public final int kind;

    public BackgroundHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean handleMessage(Message message) {
        AppHelper.logDebug(message.obj);
        // Returning true marks the message handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }
}
