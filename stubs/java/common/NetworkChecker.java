// Stands in for the monitor SDK's network checker (outside code): keeps the last network check's result.
package common;

import android.content.Context;

public final class NetworkChecker {
    public static boolean available;

    public NetworkChecker(Context context) {
    }

    public void setAvailable(boolean available) {
        NetworkChecker.available = available;
    }
}
