/*
 * The constructor calls ready as soon as the TextureView has a surface. ready checks the camera
 * permission and calls open, which picks a camera, queues setupGl on the worker thread, then asks
 * CameraManager to open the device with callbacks on that thread. Because setupGl is queued first,
 * input exists before onOpened hands the device to configure, which streams into input. Each new
 * frame then reaches draw on the worker thread, where the EGL context is current. fail and a
 * destroyed surface reset active, device and camera.opened together, so open can run again.
 */
package media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.TextureView;
import app.core.AppHelper;
import app.support.Json;
import kotlin.jvm.functions.Function1;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Collections;
import kotlin.Unit;

/**
 * The camera session: opens the back camera when the TextureView's surface is ready, draws its
 * frames into the preview with EGL and, while recording, into the recorder's EGL surface too.
 * Camera and GL work run on one HandlerThread; the callback gets {"opened": "true"|"false"} on the
 * main thread once the capture session is configured or the camera fails.
 */
public final class AppContext {
    /**
     * Request code sent with the camera permission request.
     */
    private static final int REQUEST_CAMERA = 101;

    /**
     * Maps each quad corner p from -1..1 to texture coordinates 0..1, e.g. (-1,-1) to (0,0), then
     * applies the frame's transform matrix m.
     */
    private static final String VERTEX_SHADER = "uniform mat4 m;attribute vec2 p;varying vec2 t;"
            + "void main(){gl_Position=vec4(p,0.,1.);t=(m*vec4(p*.5+.5,0.,1.)).xy;}";

    /**
     * Samples the camera image through the external-OES sampler, which a SurfaceTexture-filled
     * texture needs.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;uniform samplerExternalOES s;varying vec2 t;"
            + "void main(){gl_FragColor=texture2D(s,t);}";

    public MediaRecorder recorder;
    public final CameraInfo camera = new CameraInfo();
    public final EglHolder egl = new EglHolder();

    /** The recorder's EGL window surface while recording, else null. */
    public volatile EGLSurface surface;

    private final Activity activity;
    private Function1<Object, Object> callback;
    /**
     * Handler of the "camera" thread; every camera callback, GL call and frame draw runs on it, so
     * the EGL context is used from one thread.
     */
    private final Handler handler;
    /**
     * preview is the TextureView's texture that is shown on screen; input is the texture the
     * camera writes into, made by setupGl.
     */
    private SurfaceTexture preview, input;
    private CameraDevice device;
    /**
     * Keeps open from running twice; it is set on the caller's thread and cleared on the worker
     * thread, hence volatile.
     */
    private volatile boolean active;
    private int texture, matrixLocation;
    private final float[] matrix = new float[16];
    /**
     * Four corners of two floats each, 32 bytes; in triangle-strip order they cover the whole
     * viewport with two triangles. glVertexAttribPointer reads this direct, native-order buffer.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1}).position(0);

    public AppContext(TextureView textureView, Activity activity, Function1<Object, Object> callback) {
        this.activity = activity;
        this.callback = callback;
        HandlerThread thread = new HandlerThread("camera");
        thread.start();
        handler = new Handler(thread.getLooper());
        preview = textureView.getSurfaceTexture();
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                preview = st;
                ready();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {}

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                // Cleared at once so setListener will not reopen; the device is closed on the
                // worker thread, in order with the camera callbacks there.
                preview = null;
                handler.post(() -> {
                    if (device != null) device.close();
                    device = null;
                    camera.opened = false;
                    active = false;
                });
                // Returning true lets the TextureView release the texture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {}
        });
        // A surface that already existed raises no available event, so ready is called here
        // instead.
        if (preview != null) ready();
    }

    /** Replaces the callback; opens the camera again when the surface is ready and the camera is not open. */
    public void setListener(Function1<Object, Object> listener) {
        callback = listener;
        // camera.opened is false after a failure or a destroyed surface, so a new listener retries
        // open.
        if (preview != null && !camera.opened) open();
    }

    private void ready() {
        // Without permission, the request's first callback opens the camera and the second does
        // nothing.
        if (AppHelper.hasPermission(Manifest.permission.CAMERA)) open();
        else AppHelper.requestPermission(activity, Manifest.permission.CAMERA, REQUEST_CAMERA,
                o -> { open(); return Unit.INSTANCE; }, o -> Unit.INSTANCE);
    }

    private void open() {
        // A second call while active is still set returns at once and starts no second camera.
        if (active) return;
        active = true;
        try {
            CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
            String[] ids = manager.getCameraIdList();
            // The first id is the fallback when no camera reports facing back; an empty id list
            // throws here and ends in report(false).
            String id = ids[0];
            for (String each : ids) {
                Integer facing = manager.getCameraCharacteristics(each).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    id = each;
                    break;
                }
            }
            StreamConfigurationMap map = manager.getCameraCharacteristics(id)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // sizes stays null when the camera gives no stream configuration map.
            camera.sizes = map == null ? null : map.getOutputSizes(MediaRecorder.class);
            // Queued before openCamera, so on the worker thread setupGl runs before onOpened and
            // configure finds input ready.
            handler.post(this::setupGl);
            manager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice d) {
                    device = d;
                    camera.opened = true;
                    configure(d);
                }

                @Override
                public void onDisconnected(CameraDevice d) {
                    fail(d);
                }

                @Override
                public void onError(CameraDevice d, int error) {
                    fail(d);
                }
            }, handler);
        } catch (Exception e) {
            AppHelper.logError(e);
            // Clearing active lets a later setListener or surface event try again.
            active = false;
            report(false);
        }
    }

    @SuppressWarnings("deprecation")
    private void configure(CameraDevice d) {
        try {
            // The camera's only output is a Surface over input, so every frame lands in the OES
            // texture and triggers draw.
            Surface target = new Surface(input);
            d.createCaptureSession(Collections.singletonList(target), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        CaptureRequest.Builder request = d.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                        request.addTarget(target);
                        // The repeating request keeps frames coming without a call per frame.
                        session.setRepeatingRequest(request.build(), null, handler);
                    } catch (Exception e) {
                        AppHelper.logError(e);
                    }
                    report(true);
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    fail(d);
                }
            }, handler);
        } catch (Exception e) {
            AppHelper.logError(e);
            fail(d);
        }
    }

    private void fail(CameraDevice d) {
        // Resets the same state as a destroyed surface, then tells the callback opened is false.
        d.close();
        device = null;
        camera.opened = false;
        active = false;
        report(false);
    }

    private void report(boolean opened) {
        // The value is the text "true" or "false", stored under opened.
        Json json = new Json().put(String.valueOf(opened), "opened");
        // The callback field is read when the post runs, so a listener set in between gets this
        // result.
        AppHelper.getHandler().post(() -> callback.invoke(json));
    }

    /** EGL with a recordable config, the preview's window surface, the OES texture the camera fills, one shader. */
    private void setupGl() {
        // Runs once per AppContext: once input is set, later opens reuse the same GL state.
        if (input != null) return;
        try {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            egl.display = display;
            int[] version = new int[2];
            // The major and minor versions are written into version[0] and version[1].
            EGL14.eglInitialize(display, version, 0, version, 1);
            // EGL_RECORDABLE_ANDROID asks for a config whose surfaces a recorder's input surface
            // can accept, so the recorder's EGL surface can share this context.
            int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            // Only one matching config is asked for and used.
            EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, new int[1], 0);
            egl.config = configs[0];
            egl.context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // Window surface on the preview texture: what is drawn here and swapped appears in the
            // TextureView.
            egl.window = EGL14.eglCreateWindowSurface(display, configs[0], preview, new int[]{EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, egl.window, egl.window, egl.context);

            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            GLES20.glUseProgram(program);
            int position = GLES20.glGetAttribLocation(program, "p");
            GLES20.glEnableVertexAttribArray(position);
            // Two floats per vertex, tightly packed with stride 0, read from quad.
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
            matrixLocation = GLES20.glGetUniformLocation(program, "m");
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            texture = textures[0];
            // Binds the texture to the external-OES target a SurfaceTexture fills; it stays bound
            // for every later draw.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        } catch (Exception e) {
            AppHelper.logError(e);
        }
        // The frame listener runs draw on the worker thread, where the context was made current.
        input = new SurfaceTexture(texture);
        input.setOnFrameAvailableListener(this::draw, handler);
    }

    private int shader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** Draws a camera frame into the preview and, while recording, into the recorder's surface. */
    private void draw(SurfaceTexture frames) {
        try {
            // Latches the newest camera frame into the texture; this needs the context current on
            // this thread.
            frames.updateTexImage();
            // The per-frame transform goes to uniform m in render.
            frames.getTransformMatrix(matrix);
            EGLSurface window = egl.window;
            // Without a preview window surface the frame is dropped.
            if (window == null) return;
            render(window);
            EGL14.eglSwapBuffers(egl.display, window);
            // surface is read once, so a recorder stopping mid-frame cannot switch targets between
            // render and swap.
            EGLSurface target = surface;
            if (target == null) return;
            render(target);
            // Stamps the recorder frame with the camera frame's timestamp in nanoseconds, so
            // recorded timing follows capture time rather than draw time.
            EGLExt.eglPresentationTimeANDROID(egl.display, target, frames.getTimestamp());
            EGL14.eglSwapBuffers(egl.display, target);
            // Leaves the preview surface current again after drawing to the recorder.
            EGL14.eglMakeCurrent(egl.display, window, window, egl.context);
        } catch (Exception e) {
            AppHelper.logError(e);
        }
    }

    private void render(EGLSurface target) {
        EGL14.eglMakeCurrent(egl.display, target, target, egl.context);
        int[] size = new int[2];
        // The size is read per target, so preview and recorder surfaces of different sizes each
        // get a full viewport; a 1920x1080 surface gets 0, 0, 1920, 1080.
        EGL14.eglQuerySurface(egl.display, target, EGL14.EGL_WIDTH, size, 0);
        EGL14.eglQuerySurface(egl.display, target, EGL14.EGL_HEIGHT, size, 1);
        GLES20.glViewport(0, 0, size[0], size[1]);
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        // Four vertices as a triangle strip: the two triangles of the full-screen quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
