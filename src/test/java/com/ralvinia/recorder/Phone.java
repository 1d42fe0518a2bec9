/*
 * Makes a Robolectric device look like a phone and reads back what its screens show. Setup must
 * come in order: the camera and permissions before an activity asks for them, and the surface only
 * after the TextureView has its listener. Screens are inspected as their visible texts in tree
 * order and as pictures drawn at a fixed 1080 by 1920 size.
 */
package com.ralvinia.recorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** What a phone gives the app (a back camera, a display surface), and a look at its screens. */
public final class Phone {
    /** A back camera, and the permissions the app asks for. */
    public static void give() {
        Context context = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Camera id "0" is registered as facing back, so code that searches for a back camera
        // finds one.
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    }

    /** The display surface of a TextureView becomes available. */
    public static void showSurface(TextureView view) {
        // The listener is called directly. If the view's listener is not yet set,
        // getSurfaceTextureListener gives null and this line throws.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
    }

    /** Runs the main looper until done holds, for up to five seconds. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 500 rounds of 10 ms, about five seconds. On timeout it simply
        // returns, so callers assert the result afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs the tasks posted to the main looper, so results posted from other
            // threads reach the views and done can become true.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** The texts on screen, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view hides its whole subtree, so none of the texts beneath it are
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts count too, since they are TextViews; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws view at phone size into target/screens/name.png. */
    public static void save(View view, String name) throws Exception {
        // A view has no size until it is measured and laid out, and drawing without this would
        // give an empty picture.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so under Maven the file lands in the
        // project's target folder.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Prints the screen's texts and saves its picture. */
    public static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println(name + ": " + texts(root));
        save(root, name);
    }
}
