package media

import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface

/** The session's EGL state: display, recordable config, context and the preview's window surface. */
class EglHolder {
    @JvmField var display: EGLDisplay? = null
    @JvmField var config: EGLConfig? = null
    @JvmField var context: EGLContext? = null
    @JvmField var window: EGLSurface? = null
}
