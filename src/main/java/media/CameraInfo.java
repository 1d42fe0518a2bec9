/*
 * Holds what AppContext learns about its camera, for other code to read.
 */
package media;

import android.util.Size;

/** What the session knows about its camera: the sizes MediaRecorder may use, and whether the device is open. */
public final class CameraInfo {
    public Size[] sizes;
    public boolean opened;
}
