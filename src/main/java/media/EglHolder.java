/*
 * Filled once by AppContext.setupGl; draw reads display, context and window on every frame from
 * the worker thread.
 */
package media;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/** The session's EGL state: display, recordable config, context and the preview's window surface. */
public final class EglHolder {
    public EGLDisplay display;
    public EGLConfig config;
    public EGLContext context;
    public EGLSurface window;
}
