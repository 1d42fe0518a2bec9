package media

import android.util.Size

/** What the session knows about its camera: the sizes MediaRecorder may use, and whether the device is open. */
class CameraInfo {
    @JvmField var sizes: Array<Size>? = null
    @JvmField var opened = false
}
