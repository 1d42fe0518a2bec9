/*
 * Walks the app from launch through every screen in one test, in the order a user would reach
 * them. Each screen is built from the intent the previous one started. open builds that screen,
 * lets its posted work run, records it, and leaves it in the static last, which later steps read
 * to reach the screen just opened. NATIVE graphics mode makes the saved pictures real renderings.
 */
package com.ralvinia.recorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvinia.recorder.activity.MainActivity;
import com.ralvinia.recorder.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;
import server.Collector;

/**
 * Starts the app as its host does: the stand-in servers, a phone's camera and display surface,
 * then the launcher and each screen it opens, printing their texts and saving their pictures in
 * target/screens. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The servers, camera and permissions are in place before the first activity is built, so
        // screens find them when they start.
        AppServer.start();
        Collector.start();
        Phone.give();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("consent: " + Phone.texts(consent.getWindow().getDecorView()));
        Phone.save(consent.getWindow().getDecorView(), "consent");
        // The consent button is found by its raw resource id, and clicking it lets the splash
        // screen carry on.
        consent.findViewById(0x7f090068).performClick();
        // Advances the main looper's clock by one second so delayed work from the splash runs and
        // starts the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The camera preview needs this surface. The test then waits until secondaryText shows
        // something before it records the screen.
        Phone.showSurface(main.binding.svMain);
        Phone.waitFor(() -> main.binding.secondaryText.length() > 0);
        Phone.show(main, "main");
        // Each button starts a screen from main. After the loop, last holds the option button's
        // screen, which the steps below use as the settings screen.
        for (View button : new View[]{main.binding.toolButton, main.binding.auxButton, main.binding.optionButton}) {
            button.performClick();
            open(shadowOf(main).getNextStartedActivity());
        }
        Activity settings = last;
        ListView rows = settings.findViewById(R.id.setting_list);
        rows.getChildAt(4).performClick();
        // This row's page is started through the application rather than the settings activity, so
        // its intent is read from the application.
        open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        WebView page = last.findViewById(R.id.web_view);
        Phone.waitFor(() -> !"about:blank".equals(shadowOf(page).getLastLoadedUrl()));
        System.out.println("page: " + shadowOf(page).getLastLoadedUrl());
        settings.findViewById(R.id.icp_layout).performClick();
        open(shadowOf(settings).getNextStartedActivity());
        rows.getChildAt(6).performClick();
        Activity feedback = open(shadowOf(settings).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.btn_submit).performClick();
        Phone.waitFor(() -> feedback.findViewById(R.id.btn_submit).isEnabled());
        // The success page is started only once sending ends, which the re-enabled button signals.
        open(shadowOf(feedback).getNextStartedActivity());
    }

    /**
     * Set by every open call and read between steps, so its value depends on the order of the
     * steps above.
     */
    private static Activity last;

    private static Activity open(Intent intent) throws Exception {
        // The class is looked up by name so any screen can be opened. An intent for a class that
        // is not an Activity throws ClassCastException here.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets the work the screen posted while starting run before its texts and picture are
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        Phone.show(activity, activity.getClass().getSimpleName());
        last = activity;
        return activity;
    }
}
