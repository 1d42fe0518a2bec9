/*
 * One shared instance carries the kind, and the Application sits in a static field.
 */
package startup;

import android.app.Application;

/** The host the app runs in; kind 9 hands the application to DeviceAppContext instead. */
public final class AppHost {
    public static final AppHost instance = new AppHost();
    public static Application application;
    public int kind;
}
