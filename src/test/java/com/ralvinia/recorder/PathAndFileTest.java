/*
 * Checks the two file-browsing screens against files placed in the app's external DCIM folder. The
 * path screen lists files and folders and shows a tab bar. The file screen lists only videos,
 * newest first, and takes thumbnails from a cache file saved beforehand. Each test creates its
 * files before it builds the activity, so the screen reads them as it starts. laidOut must run
 * before any row is read, because a list view makes no child rows until it is measured and laid
 * out.
 */
package com.ralvinia.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ralvinia.recorder.activity.FileActivity;
import com.ralvinia.recorder.activity.PathActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.monitor.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class PathAndFileTest {
    private final File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM);

    private File video(String name, long modified) throws Exception {
        File file = new File(dir, name);
        // The file stays empty, since only its name and modified time matter. The time in
        // milliseconds is what orders the file list, so 2000 sorts before 1000.
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    private static ListView laidOut(ListView list) {
        // At 1080 by 1920 every row these tests make fits on screen, so the child count equals the
        // number of items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void pathScreenListsTheRecordingFolderWithItsTabs() throws Exception {
        video("20260101120000.mp4", 1000);
        new File(dir, "old").mkdir();
        PathActivity path = Robolectric.buildActivity(PathActivity.class).setup().get();
        ListView list = laidOut(path.binding.pathList);
        assertEquals(2, list.getChildCount());
        // The file comes first and the folder after it, shown with a trailing slash.
        assertEquals("20260101120000.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.tv_path_name)).getText().toString());
        assertEquals("old/", ((TextView) list.getChildAt(1).findViewById(R.id.tv_path_name)).getText().toString());
        // The tab bar is found by its raw resource id: six tabs, and the last one has a custom
        // TextView label.
        TabLayout tabs = path.findViewById(0x7f0901e2);
        assertEquals(6, tabs.getTabCount());
        assertEquals("当前", ((TextView) tabs.getTabAt(5).getCustomView()).getText().toString());
    }

    @Test
    public void fileScreenListsVideosNewestFirstWithCachedThumbnails() throws Exception {
        File older = video("20260101120000.mp4", 1000);
        video("20260102120000.mp4", 2000);
        // This file is the newest of all but is not a video, so it must not appear and the list
        // has two rows, not three.
        video("notes.txt", 3000);
        FileActivity files = Robolectric.buildActivity(FileActivity.class).setup().get();
        // A bitmap is saved at the path the app computes for this video and thumbnail size, so the
        // row can only show it by reading that cache file.
        String thumbnail = AppUtils.getThumbnailPath(files.getThumbWidth(), files.getThumbHeight(), older.getAbsolutePath());
        AppUtils.saveBitmap(thumbnail, Bitmap.createBitmap(files.getThumbWidth(), files.getThumbHeight(), Bitmap.Config.ARGB_8888));
        ListView list = laidOut(files.findViewById(R.id.file_list));
        assertEquals(2, list.getChildCount());
        assertEquals("20260102120000.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.tv_file_name)).getText().toString());
        ImageView cached = list.getChildAt(1).findViewById(R.id.iv_thumb);
        // The thumbnail arrives after the row does, so the looper runs until the image view has a
        // drawable. getCreatedFromPath then shows the bitmap was decoded from the cache file.
        Phone.waitFor(() -> cached.getDrawable() != null);
        assertEquals("from the cache file", thumbnail, shadowOf(((BitmapDrawable) cached.getDrawable()).getBitmap()).getCreatedFromPath());
    }

    @Test
    public void noRecordingsGiveAnEmptyList() {
        FileActivity files = Robolectric.buildActivity(FileActivity.class).setup().get();
        // With no files the adapter is empty, yet the screen still sets its content view.
        assertEquals(0, ((ListView) files.findViewById(R.id.file_list)).getAdapter().getCount());
        assertNotNull(shadowOf(files).getContentView());
    }
}
