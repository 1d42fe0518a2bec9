/*
 * Covers the first launch under Robolectric: schema setup keyed on a hash of device info and
 * config, the agree, disagree and link paths of the consent dialog, submitter registration, and
 * the splash-ad rules. These rules include the show limit counted in adlog and an empty channel
 * that keeps ads off. Before each test the registry is cleared and AdManager's static adService is
 * nulled, so state from earlier tests cannot leak in.
 */
package com.ralvinia.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvinia.commonlib.WebPageActivity;
import com.ralvinia.recorder.activity.MainActivity;
import com.ralvinia.recorder.activity.SplashActivity;
import com.ralvinia.recorder.ad.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.core.AppHelper;
import app.info.ResultHolder;
import app.support.Json;
import data.Config;
import data.DeviceInfo;
import data.SqlDatabase;
import submit.SubmitRegistry;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Json> answers = new ArrayList<>();

    @Before
    public void reset() throws Exception {
        SubmitRegistry.submitters.clear();
        // Reflection reaches the private static adService. Null is the state before initAd, in
        // which showSplash answers {} at once.
        var adService = AdManager.class.getDeclaredField("adService");
        adService.setAccessible(true);
        adService.set(null, null);
    }

    private void consent() {
        // Stores the value that agreeing writes, without showing the dialog.
        app.getSharedPreferences("base", 0).edit().putString("privacydialog", "1").commit();
    }

    private static List<String> columns(String table) {
        List<String> names = new ArrayList<>();
        for (ResultHolder row : SqlDatabase.query("pragma table_info('" + table + "')", new String[0])) {
            names.add(row.getString("name"));
        }
        return names;
    }

    @Test
    public void schemaIsAppliedOncePerDeviceAndConfigHash() throws Exception {
        // The marker holds the hash of the serialized device info plus the config root. onCreate
        // applies the schema only when that hash differs from the file.
        File marker = new File(app.getFilesDir(), "commonlib.md5");
        String hash = AppHelper.hash(DeviceInfo.info.serialize() + Config.root);
        assertEquals(hash, Files.readString(marker.toPath()));
        SqlDatabase.execute("drop table adlog", new String[0]);
        app.onCreate();
        assertTrue("same hash: nothing applied", columns("adlog").isEmpty());

        // A different marker forces a full apply. The missing adlog is created, the one-column
        // logs table gains content and addtime after level without being rebuilt, the index is
        // made, and the marker is rewritten.
        Files.writeString(marker.toPath(), "old");
        SqlDatabase.execute("drop table logs", new String[0]);
        SqlDatabase.execute("create table logs(level text)", new String[0]);
        app.onCreate();
        assertEquals(List.of("key", "addtime"), columns("adlog"));
        assertEquals(List.of("level", "content", "addtime"), columns("logs"));
        assertEquals(1, SqlDatabase.query("select name from sqlite_master where name='ix_adlog_key_addtime'", new String[0]).size());
        assertEquals(hash, Files.readString(marker.toPath()));

        // A new kv column in the live config changes the hash, so onCreate adds that column. The
        // finally block removes it again, because the config is shared.
        Config.root.get("table").jsonObject.getJSONObject("kv").put("note", "text");
        try {
            app.onCreate();
            assertEquals("a config update is applied", List.of("key", "value", "expire", "note"), columns("kv"));
        } finally {
            Config.root.jsonObject.getJSONObject("table").getJSONObject("kv").remove("note");
        }
    }

    @Test
    public void agreeingStoresConsentRegistersSubmittersAndLeadsToMain() {
        // Without stored consent, the splash shows a dialog that back cannot dismiss.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("服务协议与隐私政策", ((TextView) dialog.findViewById(0x7f090237)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // After this click and an idle of the main looper, the dialog is gone, consent is stored,
        // both submitters are registered and MainActivity is started.
        dialog.findViewById(0x7f090068).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("1", app.getSharedPreferences("base", 0).getString("privacydialog", ""));
        assertEquals(2, SubmitRegistry.submitters.size());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeingClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This click finishes the splash, starts nothing and leaves privacydialog at its default.
        ShadowDialog.getLatestDialog().findViewById(0x7f090066).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("", app.getSharedPreferences("base", 0).getString("privacydialog", ""));
    }

    @Test
    public void consentTextNamesTheAppAndLinksItsPages() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LinearLayout content = ShadowDialog.getLatestDialog().findViewById(0x7f090116);
        // The body is a Spanned whose link phrases carry ClickableSpans.
        Spanned text = (Spanned) ((TextView) content.findViewById(R.id.tv_content)).getText();
        assertTrue(text.toString().contains("・麦克风：用于录制声音"));
        String[] pages = {"《录像机服务协议》", "/agreement?", "《录像机隐私政策》", "/privacy?"};
        // pages holds pairs of a phrase and a URL path, so i steps by two: i=0 checks the
        // agreement link and i=2 the privacy link.
        for (int i = 0; i < pages.length; i += 2) {
            int start = text.toString().indexOf(pages[i]);
            // Clicking the span at the phrase's first character should open WebPageActivity with
            // that path in its url extra.
            text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(content);
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").startsWith("http://127.0.0.1:18765" + pages[i + 1] + "developerid=0&appname=%E5%BD%95"));
        }
    }

    @Test
    public void withConsentTheSplashAdShowsThenMainOpens() throws Exception {
        // With consent stored and ads initialised, the splash skips the dialog. Idling lets the ad
        // finish, its callback starts MainActivity, and one splash row is written.
        consent();
        AdManager.Companion.initAd();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, SqlDatabase.query("select * from adlog where key like '%_splash'", new String[0]).size());
    }

    @Test
    public void secondLaunchRegistersSubmittersAndAds() {
        // With consent already stored, onCreate registers both submitters with no dialog.
        consent();
        app.onCreate();
        assertEquals(2, SubmitRegistry.submitters.size());
        show();
        shadowOf(Looper.getMainLooper()).idle();
        // adn names the network that served the ad, and it must be one of the two in the pattern.
        assertTrue(answers.get(0).getString("adn").matches("gdt|pangle"));
    }

    private void show() {
        // The splash is built without its lifecycle, so neither the dialog nor an ad starts on its
        // own. Answers are kept in the order they arrive.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        AdManager.Companion.showSplash(splash, new LinearLayout(splash), json -> {
            answers.add(json);
            return kotlin.Unit.INSTANCE;
        });
    }

    @Test
    public void splashAdRules() throws Exception {
        show();
        assertEquals("before initAd the answer comes at once", "{}", answers.get(0).toString());
        // Of the two back-to-back shows, one is refused. The refusal arrives first, so it is at
        // index 1 and the shown answer at index 2.
        AdManager.Companion.initAd();
        show();
        show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("time not enough", answers.get(1).getString("error"));
        assertEquals("shown", answers.get(2).getString("result"));
        // The key is the network name plus _splash, the form the adlog rows use.
        String key = answers.get(2).getString("adn") + "_splash";
        // The one logged row is moved an hour back, and 29 more join it, making 30 rows for this
        // key. At 30 the next show is refused. After rowid 1 is deleted, 29 remain, the show goes
        // through and logs the 30th row again.
        SqlDatabase.execute("update adlog set addtime=?", new String[]{AppHelper.formatTime(System.currentTimeMillis() - 3600_000)});
        for (int i = 0; i < 29; i++) {
            SqlDatabase.execute("insert into adlog (key,addtime) values(?,?)", new String[]{key, AppHelper.formatTime(System.currentTimeMillis() - 3600_000)});
        }
        show();
        assertEquals("time not enough", answers.get(3).getString("error"));
        SqlDatabase.execute("delete from adlog where rowid=1", new String[0]);
        show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shown", answers.get(4).getString("result"));
        assertEquals(30, SqlDatabase.query("select * from adlog", new String[0]).size());
    }

    @Test
    public void emptyChannelLeavesAdsOff() throws Exception {
        // With an empty channel in the package meta-data, initAd leaves ads off, so show answers
        // exactly as it does before initAd.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("channel", "");
        AdManager.Companion.initAd();
        show();
        assertEquals("{}", answers.get(0).toString());
    }
}
