/*
 * Drives MainActivity under Robolectric: the sound and camera permissions, recording from the
 * saved settings, picking the size, the loop of segments and sleeps, the buttons to other screens
 * and the online version fetch. Each test calls Phone.give first and opens the screen with open(),
 * which waits for the camera. Results are read from the MediaRecorder shadow, the button tags and
 * backgrounds, and rows in the events table.
 */
package com.ralvinia.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.util.Size;
import android.view.WindowManager;

import com.ralvinia.recorder.activity.FileActivity;
import com.ralvinia.recorder.activity.MainActivity;
import com.ralvinia.recorder.activity.PathActivity;
import com.ralvinia.recorder.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;

import app.core.AppHelper;
import data.SqlDatabase;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void phone() {
        Phone.give();
    }

    private void open() throws Exception {
        // Polls up to 200 times at 10 ms, about two seconds, and idles the main looper each round
        // so camera callbacks posted there can run. A final 50 ms pause and idle lets later work
        // land before the assertions.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Phone.showSurface(main.binding.svMain);
        for (int i = 0; i < 200 && !main.session.camera.opened; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowMediaRecorder recorder() {
        // The shadow exposes the settings the session gave its MediaRecorder.
        return shadowOf(main.session.recorder);
    }

    private int drawable(android.view.View view) {
        // Returns the resource id the background came from, for comparison with R.drawable values.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private boolean tracked(String name) {
        // True when at least one events row carries this name.
        return !SqlDatabase.query("select * from events where name=?", new String[]{name}).isEmpty();
    }

    @Test
    public void opensWithTheSavedSoundAndTheState() throws Exception {
        AppHelper.saveFlag("setting_record_sound", true);
        open();
        // The screen keeps the display on while it is open.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(R.drawable.sound_on, drawable(main.binding.soundButton));
        assertEquals("未录制", main.binding.primaryText.getText().toString());
        assertTrue("camera opened, its answer shown", main.session.camera.opened);
        assertEquals("1280x720", main.binding.secondaryText.getText().toString());
        // setting_resolution is read again on resume, so pausing and resuming switches the title
        // from the default 1280x720 to the new size.
        AppHelper.putKv(Integer.MAX_VALUE, "setting_resolution", AppHelper.pairsToJson("id", "1", "w", "640", "h", "480", "p", "30").toString());
        controller.pause().resume();
        assertEquals("the chosen size's title", "640x480", main.binding.secondaryText.getText().toString());
    }

    @Test
    public void withoutMicrophoneSoundIsForcedOffAndTappingAsks() throws Exception {
        AppHelper.saveFlag("setting_record_sound", true);
        // Without RECORD_AUDIO, open turns the saved sound flag off.
        shadowOf(app).denyPermissions("android.permission.RECORD_AUDIO");
        open();
        assertFalse(AppHelper.getKvFlag("setting_record_sound"));
        assertEquals(R.drawable.sound_off, drawable(main.binding.soundButton));
        // The tap requests the permission instead of toggling.
        main.binding.soundButton.performClick();
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PERMISSION_DENIED, so sound stays off; 0 is PERMISSION_GRANTED, which turns sound
        // on and swaps the icon.
        main.onRequestPermissionsResult(1, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{-1});
        assertFalse(AppHelper.getKvFlag("setting_record_sound"));
        main.onRequestPermissionsResult(1, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{0});
        assertTrue(AppHelper.getKvFlag("setting_record_sound"));
        assertEquals(R.drawable.sound_on, drawable(main.binding.soundButton));
    }

    @Test
    public void soundButtonToggles() throws Exception {
        open();
        // With nothing saved, sound starts off, and each tap flips and saves the flag.
        main.binding.soundButton.performClick();
        assertTrue(AppHelper.getKvFlag("setting_record_sound"));
        main.binding.soundButton.performClick();
        assertFalse(AppHelper.getKvFlag("setting_record_sound"));
        assertEquals(R.drawable.sound_off, drawable(main.binding.soundButton));
    }

    @Test
    public void cameraPermissionIsAskedBeforeTheCameraOpens() throws Exception {
        // With CAMERA denied, the camera never opens and the screen requests the permission.
        shadowOf(app).denyPermissions("android.permission.CAMERA");
        open();
        assertFalse(main.session.camera.opened);
        assertEquals("android.permission.CAMERA", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void recordStartsFromTheSavedSettingsAndStops() throws Exception {
        AppHelper.saveFlag("setting_record_sound", true);
        open();
        // The tag tracks the state: "1" while recording and "0" when stopped.
        main.binding.recordButton.performClick();
        assertEquals("1", main.binding.recordButton.getTag());
        assertEquals(R.drawable.record_active, drawable(main.binding.recordButton));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
        // 5 is MediaRecorder.AudioSource.CAMCORDER.
        assertEquals(5, recorder().getAudioSource());
        // The bitrate is width times height times two: 1280 × 720 × 2 = 1,843,200 at 30 frames per
        // second.
        assertEquals(1280 * 720 * 2, recorder().getVideoEncodingBitRate());
        assertEquals(30, recorder().getVideoFrameRate());
        // Width and height are swapped: a 1280x720 size records at width 720 and height 1280.
        assertEquals(720, recorder().getVideoWidth());
        String dir = app.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();
        assertTrue(recorder().getOutputPath().matches(dir + "/\\d{14}\\.mp4"));
        // With no saved schedule, a segment lasts 3 minutes.
        assertEquals(3, main.schedule.lengthMinutes);
        assertTrue(tracked("binding.mainRecordStart"));

        main.binding.recordButton.performClick();
        assertEquals("0", main.binding.recordButton.getTag());
        assertNotEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
        // Stopping by hand also ends the schedule, which startTime -1 marks.
        assertEquals(-1L, main.schedule.startTime);
    }

    @Test
    public void leavingTheScreenStopsARecording() throws Exception {
        open();
        main.binding.recordButton.performClick();
        // Pausing the activity stops the recording.
        controller.pause();
        assertEquals("0", main.binding.recordButton.getTag());
        assertNotEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
    }

    @Test
    public void sizeIsTheExactMatchElseTheBestScore() throws Exception {
        open();
        // Replacing the camera's sizes sets the candidates the size picker sees.
        main.session.camera.sizes = new Size[]{new Size(1920, 1080), new Size(1280, 720)};
        main.binding.recordButton.performClick();
        // The default 1280x720 is an exact match.
        assertEquals(1280, recorder().getVideoHeight());
        main.binding.recordButton.performClick();
        // 1920x1080 is not offered, and among 1440x1080, 1280x720 and 640x480 the best score goes
        // to 1280x720. The bitrate follows the size used, not the size asked for.
        AppHelper.putKv(Integer.MAX_VALUE, "setting_resolution", "{\"id\":3,\"w\":1920,\"h\":1080,\"p\":30}");
        main.session.camera.sizes = new Size[]{new Size(1440, 1080), new Size(1280, 720), new Size(640, 480)};
        main.binding.recordButton.performClick();
        assertEquals(720, recorder().getVideoWidth());
        assertEquals(1280, recorder().getVideoHeight());
        assertEquals(1280 * 720 * 2, recorder().getVideoEncodingBitRate());
    }

    @Test
    public void loopScheduleEndsTheSegmentThenStartsTheNext() throws Exception {
        // Sets a 5-second sleep between segments; with the 3-minute length, each segment runs 180
        // s.
        AppHelper.putKv(Integer.MAX_VALUE, "setting_sleep", "{\"id\":2,\"seconds\":5}");
        open();
        main.binding.recordButton.performClick();
        long start = main.schedule.startTime;
        // tick takes seconds, and 65 s after the start shows as 01:05.
        main.schedule.tick(start + 65);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("录制中 01:05", main.binding.primaryText.getText().toString());
        // At start+180 the segment ends but startTime is kept while the schedule sleeps.
        main.schedule.tick(start + 180);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("segment ended", "0", main.binding.recordButton.getTag());
        assertEquals("the schedule goes on", start, main.schedule.startTime);
        // start+184 is still inside the 5-second sleep.
        main.schedule.tick(start + 184);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", main.binding.recordButton.getTag());
        while (System.currentTimeMillis() / 1000 == start) Thread.sleep(10);
        // The wait above lets the wall clock move past the start second, so the segment begun at
        // 180 + 5 s cannot share the first segment's start second.
        main.schedule.tick(start + 185);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("next segment started", "1", main.binding.recordButton.getTag());
        // An automatic start is tracked under its own event name.
        assertTrue(tracked("binding.mainRecordStartAuto"));
        long next = main.schedule.startTime;
        // This segment ends at next+180, and pausing during its sleep means next+185 starts
        // nothing.
        main.schedule.tick(next + 180);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause();
        main.schedule.tick(next + 185);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("paused during the sleep: no new segment", "0", main.binding.recordButton.getTag());
    }

    @Test
    public void buttonsOpenTheOtherScreens() throws Exception {
        open();
        // The option, tool and aux buttons start the settings, file and path screens.
        main.binding.optionButton.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.binding.toolButton.performClick();
        assertEquals(FileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.binding.auxButton.performClick();
        assertEquals(PathActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startupFetchesTheOnlineVersion() throws Exception {
        AppServer server = AppServer.start();
        // The version is fetched in the background after open, so the test polls up to 300 × 10 ms
        // for the kv value.
        server.maxversion = 7;
        open();
        for (int i = 0; i < 300 && AppHelper.getKv("online_maxversion").isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("7", AppHelper.getKv("online_maxversion"));
        assertEquals(server.url, AppHelper.getKv("online_maxurl"));
    }
}
