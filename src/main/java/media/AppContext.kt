package media

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.MediaRecorder
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import android.view.TextureView
import app.core.AppHelper
import app.support.Json
import functions.Callback
import java.nio.ByteBuffer
import java.nio.ByteOrder

private const val REQUEST_CAMERA = 101

private const val VERTEX_SHADER = "uniform mat4 m;attribute vec2 p;varying vec2 t;" +
    "void main(){gl_Position=vec4(p,0.,1.);t=(m*vec4(p*.5+.5,0.,1.)).xy;}"

private const val FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
    "precision mediump float;uniform samplerExternalOES s;varying vec2 t;" +
    "void main(){gl_FragColor=texture2D(s,t);}"

/**
 * The camera session: opens the back camera when the TextureView's surface is ready, draws its
 * frames into the preview with EGL and, while recording, into the recorder's EGL surface too.
 * Camera and GL work run on one HandlerThread; the callback gets {"opened": "true"|"false"} on the
 * main thread once the capture session is configured or the camera fails.
 */
class AppContext(textureView: TextureView, private val activity: Activity, private var callback: Callback) {
    @JvmField var recorder: MediaRecorder? = null
    @JvmField val camera = CameraInfo()
    @JvmField val egl = EglHolder()

    /** The recorder's EGL window surface while recording, else null. */
    @Volatile @JvmField var surface: EGLSurface? = null

    private val handler = Handler(HandlerThread("camera").apply { start() }.looper)
    private var preview: SurfaceTexture? = textureView.surfaceTexture
    private var input: SurfaceTexture? = null
    private var device: CameraDevice? = null
    @Volatile private var active = false
    private var texture = 0
    private var matrixLocation = 0
    private val matrix = FloatArray(16)
    private val quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer()
        .put(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)).apply { position(0) }

    init {
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
                preview = st
                ready()
            }

            override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {}

            override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
                preview = null
                handler.post {
                    device?.close()
                    device = null
                    camera.opened = false
                    active = false
                }
                return true
            }

            override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
        }
        if (preview != null) ready()
    }

    /** Replaces the callback; opens the camera again when the surface is ready and the camera is not open. */
    fun setListener(listener: Callback) {
        callback = listener
        if (preview != null && !camera.opened) open()
    }

    private fun ready() {
        if (AppHelper.hasPermission(Manifest.permission.CAMERA)) open()
        else AppHelper.requestPermission(activity, Manifest.permission.CAMERA, REQUEST_CAMERA,
            Callback { open(); Unit }, Callback { Unit })
    }

    private fun open() {
        if (active) return
        active = true
        try {
            val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val ids = manager.cameraIdList
            val id = ids.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) ==
                    CameraCharacteristics.LENS_FACING_BACK
            } ?: ids[0]
            camera.sizes = manager.getCameraCharacteristics(id)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)?.getOutputSizes(MediaRecorder::class.java)
            handler.post { setupGl() }
            manager.openCamera(id, object : CameraDevice.StateCallback() {
                override fun onOpened(d: CameraDevice) {
                    device = d
                    camera.opened = true
                    configure(d)
                }

                override fun onDisconnected(d: CameraDevice) = fail(d)

                override fun onError(d: CameraDevice, error: Int) = fail(d)
            }, handler)
        } catch (e: Exception) {
            AppHelper.logError(e)
            active = false
            report(false)
        }
    }

    @Suppress("DEPRECATION")
    private fun configure(d: CameraDevice) {
        try {
            val target = Surface(input)
            d.createCaptureSession(listOf(target), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    try {
                        val request = d.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
                        request.addTarget(target)
                        session.setRepeatingRequest(request.build(), null, handler)
                    } catch (e: Exception) {
                        AppHelper.logError(e)
                    }
                    report(true)
                }

                override fun onConfigureFailed(session: CameraCaptureSession) = fail(d)
            }, handler)
        } catch (e: Exception) {
            AppHelper.logError(e)
            fail(d)
        }
    }

    private fun fail(d: CameraDevice) {
        d.close()
        device = null
        camera.opened = false
        active = false
        report(false)
    }

    private fun report(opened: Boolean) {
        val json = Json().put(opened.toString(), "opened")
        AppHelper.getHandler().post { callback.invoke(json) }
    }

    /** EGL with a recordable config, the preview's window surface, the OES texture the camera fills, one shader. */
    private fun setupGl() {
        if (input != null) return
        try {
            val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            egl.display = display
            val version = IntArray(2)
            EGL14.eglInitialize(display, version, 0, version, 1)
            val attributes = intArrayOf(EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE)
            val configs = arrayOfNulls<EGLConfig>(1)
            EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, IntArray(1), 0)
            egl.config = configs[0]
            egl.context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
            egl.window = EGL14.eglCreateWindowSurface(display, configs[0], preview, intArrayOf(EGL14.EGL_NONE), 0)
            EGL14.eglMakeCurrent(display, egl.window, egl.window, egl.context)

            val program = GLES20.glCreateProgram()
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER))
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER))
            GLES20.glLinkProgram(program)
            GLES20.glUseProgram(program)
            val position = GLES20.glGetAttribLocation(program, "p")
            GLES20.glEnableVertexAttribArray(position)
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad)
            matrixLocation = GLES20.glGetUniformLocation(program, "m")
            val textures = IntArray(1)
            GLES20.glGenTextures(1, textures, 0)
            texture = textures[0]
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture)
        } catch (e: Exception) {
            AppHelper.logError(e)
        }
        input = SurfaceTexture(texture).apply { setOnFrameAvailableListener({ draw(it) }, handler) }
    }

    private fun shader(type: Int, code: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, code)
        GLES20.glCompileShader(shader)
        return shader
    }

    /** Draws a camera frame into the preview and, while recording, into the recorder's surface. */
    private fun draw(frames: SurfaceTexture) {
        try {
            frames.updateTexImage()
            frames.getTransformMatrix(matrix)
            val window = egl.window ?: return
            render(window)
            EGL14.eglSwapBuffers(egl.display, window)
            val target = surface ?: return
            render(target)
            EGLExt.eglPresentationTimeANDROID(egl.display, target, frames.timestamp)
            EGL14.eglSwapBuffers(egl.display, target)
            EGL14.eglMakeCurrent(egl.display, window, window, egl.context)
        } catch (e: Exception) {
            AppHelper.logError(e)
        }
    }

    private fun render(target: EGLSurface) {
        EGL14.eglMakeCurrent(egl.display, target, target, egl.context)
        val size = IntArray(2)
        EGL14.eglQuerySurface(egl.display, target, EGL14.EGL_WIDTH, size, 0)
        EGL14.eglQuerySurface(egl.display, target, EGL14.EGL_HEIGHT, size, 1)
        GLES20.glViewport(0, 0, size[0], size[1])
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }
}
