/*
 * Runs the camera recording screen. onCreate binds the layout, wires six click handlers and starts
 * a ScheduleTask in the background, and onResume creates or revives the AppContext camera session
 * on the preview TextureView. toggleRecording either stops the session's MediaRecorder or builds a
 * new one from the saved length, sleep, sound and resolution settings, then attaches an EGL window
 * surface to the recorder's input surface. The binding, schedule and session fields are shared
 * state: binding must exist before onPause or onResume run, and session must exist before
 * toggleRecording. Permission results are routed to callbacks that DeviceUtils keeps per request
 * code.
 */
package com.ralvinia.recorder.activity;

import android.content.Context;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.ralvinia.recorder.R;
import com.ralvinia.recorder.databinding.ActivityMainBinding;

import app.core.AppHelper;

import handlers.BackgroundHandler;
import handlers.ClickHandler;
import handlers.DataLoader;
import app.recorder.handlers.DelegatingCallback;
import app.recorder.handlers.MainResultHandler;
import app.recorder.handlers.MainStateAction;
import app.recorder.handlers.RecordStateHandler;
import handlers.StartupHandler;

import app.support.Analytics;
import app.support.DeviceUtils;
import app.support.EventType;
import app.support.Json;
import support.LogLevel;
import app.support.SettingsLogger;

import tasks.TaskWrapper;

import media.AppContext;
import media.AreaComparator;
import media.CameraInfo;
import media.EglHolder;
import media.ScheduleTask;

import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public final class MainActivity extends AppCompatActivity {

    /**
     * View binding built in onCreate; onPause and onResume dereference it, so they rely on
     * onCreate having completed.
     */
    public ActivityMainBinding binding;
    /**
     * Timer job created in onCreate; toggleRecording writes its start time in seconds and its
     * length in minutes when a recording begins.
     */
    public ScheduleTask schedule;
    /**
     * Camera session, created on the first onResume and reused afterwards; it holds the recorder,
     * the camera info, the EGL holder and the recorder's EGL surface.
     */
    public AppContext session;

    /**
     * Installs a MainResultHandler in mode 0 as the session listener; does nothing before onResume
     * has created the session.
     */
    public final void startPreview() {
        final AppContext session = this.session;
        if (session != null) {
            session.setListener(new MainResultHandler(this, 0));
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        // The cast to T is unchecked and erased, so the original throwable, checked or not, leaves
        // unchanged; the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) cause;
    }

    /**
     * With isManual true it stops the current recorder and reports through RecordStateHandler mode
     * 0; otherwise it builds, prepares and starts a new recorder and reports through
     * RecordStateHandler mode 1 wrapped in a DelegatingCallback. reset is passed to both handlers
     * and picks which analytics event is tracked on start.
     */
    public final void toggleRecording(View view, boolean isManual, boolean reset) {
        try {
            if (isManual) {
                AppContext ctx = this.session;
                RecordStateHandler cb = new RecordStateHandler(view, reset, this, 0);
                try {
                    MediaRecorder recorder = ctx.recorder;
                    recorder.stop();
                } catch (Exception e) {
                    Analytics.log(LogLevel.Error,
                                  AppHelper.describeThrowable(e));
                }
                final Json noSettings = new Json();
                // The stop handler always receives an empty Json.
                cb.invoke(noSettings);
                Analytics.track(EventType.Click, "binding.mainRecordStop");
                return;
            }
            Json defaults = AppHelper.getCurrentResolution();
            AppHelper appHelper = DeviceUtils.helper;
            // The second entry of the length list is the fallback when no setting_length is
            // stored.
            Object lengthDefaults = appHelper.loadJsonList(R.array.setting_length_list).get(1);
            AppHelper settings = SettingsLogger.settings;
            Json lengthSetting = settings.getJson((Json) lengthDefaults, "setting_length");
            ScheduleTask schedule = this.schedule;
            if (schedule != null) {
                int minutes = lengthSetting.getInt("minutes");
                // Milliseconds divided by 1000 truncate to whole epoch seconds.
                schedule.startTime = new Date().getTime() / 1000;
                schedule.lengthMinutes = minutes;
            }
            // Alternating key/value strings are flattened into one Json; every value is a string,
            // so recordsound is read back with getBoolean and width and height with getInt.
            String[] pairs = new String[10];
            pairs[0] = "recordsound";
            // The first sleep-list entry is the fallback sleep setting.
            Object sleepDefaults = appHelper.loadJsonList(R.array.sleep_list).get(0);
            Json sleepSetting = settings.getJson((Json) sleepDefaults, "setting_sleep");
            pairs[1] = String.valueOf(settings.getKvFlag("setting_record_sound"));
            pairs[2] = "width";
            pairs[3] = defaults.getString("w");
            pairs[4] = "height";
            pairs[5] = defaults.getString("h");
            pairs[6] = "length";
            pairs[7] = lengthSetting.getString("minutes");
            pairs[8] = "sleep";
            pairs[9] = sleepSetting.getString("seconds");
            Json recordSettings = AppHelper.pairsToJson(pairs);
            AppContext ctx = this.session;
            RecordStateHandler cb = new RecordStateHandler(view, reset, this, 1);
            Context context = appHelper.getContext();
            File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
            // When external storage is unavailable the directory is null, the path stays empty and
            // setOutputFile receives an empty string.
            String dir = externalFilesDir != null ? externalFilesDir.getAbsolutePath() + "/" : null;
            String outputPath = "";
            if (dir == null) {
                dir = "";
            }
            if (dir.length() != 0) {
                // File name is the current timestamp without separators
                outputPath = dir
                        + appHelper.formatDate(new Date().getTime(), "yyyy-MM-dd HH:mm:ss").replace("-", "").replace(" ", "").replace(":", "")
                        + ".mp4";
            }
            // DelegatingCallback mode 1 wraps the start handler and is invoked once below with the
            // EGL error flag.
            DelegatingCallback resultCallback = new DelegatingCallback(cb, 1);
            // A fresh recorder replaces any earlier one in the session; the calls follow the order
            // MediaRecorder requires: sources, output format, file and encoders, then prepare and
            // start.
            ctx.recorder = new MediaRecorder();
            if (recordSettings.getBoolean("recordsound")) {
                ctx.recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            ctx.recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            ctx.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            ctx.recorder.setOutputFile(outputPath);
            ctx.recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            int width = recordSettings.getInt("width");
            int height = recordSettings.getInt("height");
            CameraInfo camera = ctx.camera;
            Size size = new Size(width, height);
            Size[] sizes = camera.sizes;
            // An exact width and height match among the camera's supported sizes wins; with no
            // size list the requested size is used as is.
            if (sizes != null && sizes.length != 0) {
                Size match = null;
                for (Size candidate : sizes) {
                    if (candidate.getWidth() == width && candidate.getHeight() == height) {
                        match = candidate;
                        break;
                    }
                }
                if (match != null) {
                    size = match;
                } else {
                    // No exact match: rank supported sizes by area and aspect ratio difference
                    ArrayList scored = new ArrayList<>();
                    for (Size candidate : camera.sizes) {
                        float ratio = (float) size.getHeight() / size.getWidth();
                        float candidateRatio = (float) candidate.getHeight() / candidate.getWidth();
                        int area = size.getWidth() * size.getHeight();
                        int candidateArea = candidate.getHeight() * candidate.getWidth();
                        float ratioDiff = Math.abs(ratio - candidateRatio) / ratio;
                        // The score averages the relative area difference and the relative
                        // aspect-ratio difference. Example: requesting 1920x1080 and scoring
                        // 1280x720 gives ratio difference 0 and area difference 1152000/2073600 ≈
                        // 0.556, so the score is ≈ 0.278.
                        float score = (float) Math.abs(area - candidateArea) / area * 0.5F + ratioDiff * 0.5F;
                        scored.add(AppHelper.pairsToJson(
                                "score", String.valueOf(score),
                                "w", String.valueOf(candidate.getWidth()),
                                "h", String.valueOf(candidate.getHeight())));
                    }
                    // The list has one entry per supported size and that list is non-empty here,
                    // so get(0) below always has an entry; sorting only matters with two or more.
                    if (scored.size() > 1) {
                        AreaComparator comparator = new AreaComparator(0);
                        if (scored.size() > 1) {
                            Collections.sort(scored, comparator);
                        }
                    }
                    // The first entry after sorting with AreaComparator becomes the recording
                    // size.
                    size = new Size(((Json) scored.get(0)).getInt("w"), ((Json) scored.get(0)).getInt("h"));
                }
            }
            // The bit rate is two bits per pixel, e.g. 1280x720 gives 1843200.
            ctx.recorder.setVideoEncodingBitRate(size.getHeight() * (size.getWidth() * 2));
            ctx.recorder.setVideoSize(size.getHeight(), size.getWidth());
            ctx.recorder.setVideoFrameRate(30);
            if (recordSettings.getBoolean("recordsound")) {
                ctx.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                ctx.recorder.setAudioEncodingBitRate(44800);
            }
            // Sets a playback rotation hint of 270 degrees; the encoded frames themselves are not
            // rotated.
            ctx.recorder.setOrientationHint(270);
            // prepare can throw IOException; the outer catch passes it on unchanged through
            // rethrow.
            ctx.recorder.prepare();
            ctx.recorder.start();
            EGLSurface stream;
            boolean error;
            try {
                EglHolder eglHolder = ctx.egl;
                // The recorder's input surface is only valid after prepare, so the EGL surface is
                // created only once the recorder is running.
                Surface surface = ctx.recorder.getSurface();
                // 12344 = EGL_NONE, terminates the attribute list
                int[] configAttribs = {EGL14.EGL_NONE};
                stream = EGL14.eglCreateWindowSurface(eglHolder.display, eglHolder.config, surface, configAttribs, 0);
                error = false;
            } catch (Exception e) {
                // A failure is logged and reported as error true with a null stream; the recorder
                // keeps running.
                Analytics.log(LogLevel.Error, AppHelper.describeThrowable(e));
                error = true;
                stream = null;
            }
            // The handler learns whether surface creation failed before the surface is stored in
            // the session.
            resultCallback.invoke(AppHelper.pairsToJson("error", String.valueOf(error)));
            ctx.surface = stream;
            if (reset) {
                Analytics.track(EventType.Click, "binding.mainRecordStart");
            } else {
                Analytics.track(EventType.Click, "binding.mainRecordStartAuto");
            }
        } catch (Throwable cause) {
            // Any throwable, including checked ones from prepare, escapes unchanged.
            throw rethrow(cause);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 128 = FLAG_KEEP_SCREEN_ON
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Each required view is looked up in turn, and missingId is updated before each lookup so
        // the exception at the end names the first one absent.
        View view = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        int missingId = R.id.ib_record;
        ImageButton recordButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.ib_record);
        if (recordButton != null) {
            missingId = R.id.ib_aux;
            ImageButton auxButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.ib_aux);
            if (auxButton != null) {
                missingId = R.id.ib_option;
                ImageButton optionButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.ib_option);
                if (optionButton != null) {
                    missingId = R.id.ib_sound;
                    ImageButton soundButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.ib_sound);
                    if (soundButton != null) {
                        missingId = R.id.ib_tool;
                        ImageButton toolButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.ib_tool);
                        if (toolButton != null) {
                            missingId = R.id.tv_preview;
                            TextureView svMain = (TextureView) ViewBindings.findChildViewById(view, R.id.tv_preview);
                            if (svMain != null) {
                                missingId = R.id.tv_main_title;
                                // The title must exist but is not kept in the binding.
                                if ((TextView) ViewBindings.findChildViewById(view, R.id.tv_main_title) != null) {
                                    missingId = R.id.tv_primary;
                                    TextView primaryText = (TextView) ViewBindings.findChildViewById(view, R.id.tv_primary);
                                    if (primaryText != null) {
                                        missingId = R.id.tv_secondary;
                                        TextView secondaryText = (TextView) ViewBindings.findChildViewById(view, R.id.tv_secondary);
                                        if (secondaryText != null) {
                                            missingId = R.id.ll_button_bar;
                                            LinearLayout buttonBar = (LinearLayout) ViewBindings.findChildViewById(view,
                                                    R.id.ll_button_bar);
                                            if (buttonBar != null) {
                                                missingId = R.id.v_bottom;
                                                View bottomView = ViewBindings.findChildViewById(view, R.id.v_bottom);
                                                if (bottomView != null) {
                                                    ConstraintLayout root = (ConstraintLayout) view;
                                                    this.binding = new ActivityMainBinding(root, recordButton, auxButton,
                                                            optionButton, soundButton, toolButton, svMain, primaryText,
                                                            secondaryText, buttonBar, bottomView);
                                                    setContentView(root);

                                                    Analytics.track(EventType.Startup, "main");
                                                    Analytics.track(EventType.Actshow, "main");

                                                    AppHelper appHelper = DeviceUtils.helper;
                                                    DataLoader ctaDb = DataLoader.instance;
                                                    StartupHandler receiver2 = new StartupHandler(this, 0);
                                                    // DataLoader runs asynchronously and its result is
                                                    // delivered to StartupHandler through a Handler on
                                                    // this thread's looper.
                                                    AppHelper.runAsync(ctaDb, new Handler(receiver2));

                                                    int rrecordIcon = SettingsLogger.settings.getKvFlag("setting_record_sound") ? R.drawable.sound_on : R.drawable.sound_off;

                                                    // Without RECORD_AUDIO the sound flag is saved as
                                                    // off, so both the stored setting and the icon match
                                                    // the permission.
                                                    if (!appHelper.hasPermission("android.permission.RECORD_AUDIO")) {
                                                        SettingsLogger.settings.saveFlag("setting_record_sound", false);
                                                        rrecordIcon = R.drawable.sound_off;
                                                    }
                                                    this.binding.soundButton.setBackground(appHelper.getContext().getDrawable(rrecordIcon));

                                                    // The second argument of ClickHandler selects the
                                                    // action; mode 1 on the record button is also what
                                                    // onPause triggers.
                                                    this.binding.soundButton.setOnClickListener(new ClickHandler(this, 5));
                                                    this.binding.buttonBar.setOnClickListener(new ClickHandler(this, 0));
                                                    this.binding.recordButton.setOnClickListener(new ClickHandler(this, 1));
                                                    this.binding.toolButton.setOnClickListener(new ClickHandler(this, 2));
                                                    this.binding.optionButton.setOnClickListener(new ClickHandler(this, 3));
                                                    this.binding.auxButton.setOnClickListener(new ClickHandler(this, 4));

                                                    MainStateAction stateAction = new MainStateAction(this, 1);
                                                    MainResultHandler primaryHandler = new MainResultHandler(this, 1);
                                                    MainResultHandler secondaryHandler = new MainResultHandler(this, 2);
                                                    // The schedule job gets one state action and two
                                                    // result handlers, then runs in the background
                                                    // through TaskWrapper mode 2, with results going to
                                                    // BackgroundHandler mode 1.
                                                    ScheduleTask scheduleJob = new ScheduleTask();
                                                    scheduleJob.stateAction = stateAction;
                                                    scheduleJob.primaryHandler = primaryHandler;
                                                    scheduleJob.secondaryHandler = secondaryHandler;

                                                    TaskWrapper job2 = new TaskWrapper(2, scheduleJob);
                                                    BackgroundHandler receiver3 = new BackgroundHandler(1);
                                                    AppHelper.runInBackground(job2, new Handler(receiver3));

                                                    // startTime is set to -1 after the job is launched
                                                    // and keeps that value until toggleRecording writes
                                                    // a real start time.
                                                    scheduleJob.startTime = -1L;
                                                    this.schedule = scheduleJob;
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of missingId identifies that
        // view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stop a running recording when the activity goes to the background
        if ("1".equals(this.binding.recordButton.getTag())) {
            // The click goes through the record button's ClickHandler, so stopping on pause
            // follows the same path as a user tap; any tag other than the string 1 leaves the
            // recording alone.
            this.binding.recordButton.callOnClick();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are 0 for granted and negative for denied, so any denial makes the sum
        // negative. An empty result array (an interrupted request) takes the denied path.
        int length2 = grantResults.length;
        int sum2 = 0;
        for (int i = 0; i < length2; i++) {
            sum2 += grantResults[i];
        }
        // For example, grantResults {0, -1} sums to -1 and takes the denied path.
        if (sum2 < 0 || length2 == 0) {
            // Callbacks are looked up by request code; if none is registered the result is
            // ignored. Either callback receives an empty Json.
            Function1<Object, Object> onRequestResult = DeviceUtils.deniedCallbacks.get(requestCode);
            if (onRequestResult != null) {
                onRequestResult.invoke(AppHelper.pairsToJson());
                return;
            }
            return;
        }
        Function1<Object, Object> onRequestResult = DeviceUtils.grantedCallbacks.get(requestCode);
        if (onRequestResult != null) {
            onRequestResult.invoke(AppHelper.pairsToJson());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // MainResultHandler mode 3 runs at once when a session already exists, or through
        // DelegatingCallback mode 0 once a new AppContext calls back.
        MainResultHandler cb = new MainResultHandler(this, 3);
        if (this.session != null) {
            // The preview listener is installed again only when the camera is not open.
            if (!this.session.camera.opened) {
                startPreview();
            }
            Json noSettings = new Json();
            cb.invoke(noSettings);
        } else {
            TextureView svMain = this.binding.svMain;
            this.session = new AppContext(svMain, this, new DelegatingCallback(cb, 0));
        }
        Analytics.track(EventType.Resume, "main");
    }
}
