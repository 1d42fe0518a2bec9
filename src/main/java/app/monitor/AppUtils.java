/*
 * Static Java forwarders to AppHelper, plus a thumbnail cache in the app's cache folder.
 * getThumbnailPath names the cache file, getCachedThumbnail reads it back and saveBitmap writes
 * it, so a thumbnail is found again only with the same video path, width and height it was saved
 * under.
 */
package app.monitor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.core.AppHelper;
import app.task.TaskResult;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The helper as the monitor code and the thumbnail loader know it, with the thumbnail cache. */
public final class AppUtils {
    public static volatile AppUtils instance;

    public static String getString(int id) {
        return AppHelper.getString(id);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return AppHelper.getDisplayMetrics();
    }

    public static void runDelayed(Function1<? super TaskResult, Unit> job, Handler handler) {
        AppHelper.runDelayed(job, handler);
    }

    /** The cache file of a video's thumbnail at width x height. */
    public static String getThumbnailPath(int width, int height, String videoPath) {
        // Hashing the path, width and height gives one file per size of each video: the same video
        // at 96x54 and at 192x108 gets two files. The file name never contains the path's slashes.
        String name = "thumb_" + AppHelper.hash(videoPath + ":" + width + ":" + height) + ".jpg";
        return new File(AppHelper.getContext().getCacheDir(), name).getPath();
    }

    public static Bitmap getCachedThumbnail(int width, int height, String videoPath) {
        // decodeFile returns null when the file is absent or cannot be decoded, which means the
        // thumbnail is not cached yet.
        return BitmapFactory.decodeFile(getThumbnailPath(width, height, videoPath));
    }

    public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Writes JPEG at quality 90. try-with-resources closes the file even when compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
