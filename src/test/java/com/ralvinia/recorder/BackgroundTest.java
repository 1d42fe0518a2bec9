/*
 * Checks the background machinery under Robolectric: sending stored events and logs only after
 * consent, the crash handler, the three collection tasks, the Report kinds, the device info
 * helpers, and helpers such as IntRange, CollectionArrays, ContentLoader and AppendLambda. The
 * tests share static state (the submitter registry, the servers and the database), so each one
 * clears what it relies on. sendNow is used to wait for work queued on the Launcher thread.
 */
package com.ralvinia.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ralvinia.recorder.logic.MainApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.core.AppHelper;
import app.device.AppendLambda;
import app.info.ContentLoader;
import app.info.DeviceProperty;
import app.info.ResultHolder;
import app.monitor.CollectTask;
import app.monitor.Report;
import app.monitor.Scheduler;
import app.support.Analytics;
import app.support.DeviceInfoProvider;
import app.support.EventType;
import app.support.JsonNoOpAction;
import common.NetworkChecker;
import data.DeviceInfo;
import data.SqlDatabase;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.CollectionArrays;
import ranges.IntRange;
import server.AppServer;
import server.Collector;
import submit.SubmitRegistry;
import support.LogLevel;
import task.HandlerTask;
import tasks.Launcher;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Loads every row of the table and returns the count. The table name is spliced into the SQL,
     * so only fixed names are passed.
     */
    private static int rows(String table) {
        return SqlDatabase.query("select * from " + table, new String[0]).size();
    }

    /**
     * Flushes pending analytics, then queues a marker task. The Launcher thread runs tasks in
     * order, so the countdown means everything queued earlier has finished. After five seconds the
     * wait gives up without failing, and later assertions catch a stall.
     */
    private static void sendNow() throws InterruptedException {
        Analytics.flush();
        CountDownLatch sent = new CountDownLatch(1);
        Launcher.runNow(sent::countDown);
        sent.await(5, TimeUnit.SECONDS);
    }

    @Test
    public void eventsAndLogsAreStoredAndSentOnlyAfterConsent() throws Exception {
        // Clearing the recorded payloads and the registry gives the state before consent.
        AppServer server = AppServer.start();
        server.submitted.clear();
        SubmitRegistry.submitters.clear();
        // Stores one row in events and one row in logs.
        Analytics.track(EventType.Click, "setting_feedback");
        Analytics.log(LogLevel.Error, "boom");
        // With the registry empty, SubmitTask has nothing to run, so the rows stay and the server
        // receives nothing.
        sendNow();
        assertTrue("no consent, nothing sent", server.submitted.isEmpty());
        ((MainApplication) application).registerSubmitters();
        // registerSubmitters stands in for the consent step. Whether the failing request throws or
        // its answer lacks result 1, Submitter skips the delete. The finally block resets the flag
        // even if sendNow throws.
        server.failing = true;
        try {
            sendNow();
        } finally {
            server.failing = false;
        }
        assertEquals("a failed send keeps the rows", 1, rows("logs"));
        sendNow();
        // The second round succeeds: each payload arrives, and the sent rows are deleted.
        assertEquals("boom", server.submitted.get("logger").get(0).getString("content"));
        assertEquals("setting_feedback", server.submitted.get("statistics").get(0).getString("name"));
        assertEquals(0, rows("logs"));
        assertEquals(0, rows("events"));
    }

    @Test
    public void crashSavesItsTextAndRestartsUnlessItCrashedLately() {
        // The default handler is called directly on the test thread. With Bootstrap's handler, the
        // call blocks until CrashHandlerThread ends.
        AlarmManager alarms = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("camera gone"));
        assertTrue(AppHelper.getKv("lastcrashlog").contains("IllegalStateException: camera gone"));
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        long at = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        // The restart alarm must fire about one second out: at minus now must fall between 0 and
        // 2000 ms.
        assertTrue(Math.abs(at - System.currentTimeMillis() - 1000) < 1000);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("again"));
        assertNull("a second crash within five minutes: no restart", shadowOf(alarms).getNextScheduledAlarm());
        // The text of the second crash is still saved, even without a restart.
        assertTrue(AppHelper.getKv("lastcrashlog").contains("again"));
    }

    @Test
    public void monitorTasks() throws Exception {
        // A fresh Scheduler leaves Bootstrap's shared instance untouched.
        Scheduler scheduler = new Scheduler();
        scheduler.scheduled = true;
        // Kind 0 clears the flag, which lets Bootstrap.start queue the tasks again.
        new CollectTask(0, scheduler).run();
        assertFalse(scheduler.scheduled);

        Collector collector = Collector.start();
        collector.posts.clear();
        new CollectTask(1, null).run();
        Collector.Post post = collector.posts.get(0);
        // Kind 1 posts the session report. Its query fields ride on the path, and the JSON body is
        // read here as UTF-8.
        assertTrue(post.path.startsWith("/monitor/collect/c/session?device_platform=android&version_code=138&iid=iid&aid=0"));
        assertEquals("android", new JSONObject(new String(post.body, StandardCharsets.UTF_8)).getString("os"));

        // Both static markers are reset so the checks reflect only this run.
        HandlerTask.lastRun = 0;
        NetworkChecker.available = false;
        // Kind 2 sets NetworkChecker.available at once. The HandlerTask it posts runs only when
        // the main looper idles.
        new CollectTask(2, application).run();
        assertTrue(NetworkChecker.available);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("handler task posted", HandlerTask.lastRun > 0);
    }

    @Test
    public void reportKinds() {
        // Kind 1 reads device_id from the npth preferences and falls back to "0" when the key is
        // missing. commit writes synchronously, so the next read sees the change.
        application.getSharedPreferences("npth", 0).edit().putString("device_id", "d-42").commit();
        assertEquals("d-42", new Report(application, 1).getDeviceId());
        application.getSharedPreferences("npth", 0).edit().clear().commit();
        assertEquals("0", new Report(application, 1).getDeviceId());
        // The no-arg Report wraps a JSONObject in target. JSONObject itself rejects NaN, so Report
        // drops that put instead of throwing.
        Report json = new Report();
        json.put("ok", 1);
        json.put("bad", Double.NaN);
        assertEquals("{\"ok\":1}", json.target.toString());
        // Kind 7 writes each line plus the platform separator to the wrapped writer.
        StringWriter lines = new StringWriter();
        new Report(7, new PrintWriter(lines, true)).writeLine("line");
        assertEquals("line" + System.lineSeparator(), lines.toString());
        // Kind 8 keeps a string and renders it between angle brackets.
        assertEquals("<abc>", new Report(8, "abc").toString());
    }

    @Test
    public void deviceInfoIsOneHelperBehindAllThree() throws Exception {
        // Each DeviceProperty must equal the field of the same name in the serialized info and the
        // entry at the same index in both provider types.
        DeviceProperty[] properties = DeviceProperty.values();
        JSONObject facts = new JSONObject(DeviceInfo.info.serialize());
        for (int i = 0; i < properties.length; i++) {
            String value = properties[i].invoke();
            assertEquals(value, facts.getString(properties[i].name()));
            assertEquals(value, app.device.DeviceInfoProvider.values()[i].invoke());
            // The kind-based provider skips kinds 13 and 14. Index 12 maps to kind 12, index 13 to
            // kind 15, and index 14 to kind 16.
            assertEquals(value, new DeviceInfoProvider(i < 13 ? i : i + 2).invoke());
        }
        // Properties 1 and 2 return fixed values of this build.
        assertEquals("1.0.0", properties[1].invoke());
        assertEquals("录像机", properties[2].invoke());
        // The channel getters return providers, which is why invoke follows them.
        assertEquals("official", DeviceInfoProvider.Companion.getChannelInfoFirst().invoke());
        assertEquals("1", DeviceInfoProvider.Companion.getChannelInfoSecond().invoke());
    }

    @Test
    public void rangesAndArrays() {
        // Start 1, end 5 and step 2 yield 1, 3 and 5; toString shows only the bounds.
        IntRange range = new IntRange(1, 5, 2);
        List<Integer> values = new ArrayList<>();
        range.iterator().forEachRemaining(values::add);
        assertEquals(List.of(1, 3, 5), values);
        assertEquals("1..5", range.toString());
        values.clear();
        // With end 6, the steps 1, 3 and 5 never hit 6, yet iteration still stops after 5. The cap
        // of five reads bounds the loop in case hasNext stays true.
        Iterator<Integer> missesTheEnd = new IntRange(1, 6, 2).iterator();
        for (int i = 0; i < 5 && missesTheEnd.hasNext(); i++) values.add(missesTheEnd.next());
        assertEquals(List.of(1, 3, 5), values);
        // A negative step counts down, and the end becomes the last value reached: 9, 6, 3 prints
        // as 9..3.
        assertEquals("9..3", new IntRange(9, 2, -3).toString());
        // Ranges with the same first and last values compare equal here, even with steps 2 and 1.
        assertEquals(new IntRange(1, 5, 1), range);
        // Start 3 past end 2 with step 1 gives an empty range equal to EMPTY, whose hashCode is
        // -1.
        assertEquals(new IntRange(3, 2, 1), IntRange.EMPTY);
        assertEquals(-1, IntRange.EMPTY.hashCode());
        Iterator<Integer> empty = IntRange.EMPTY.iterator();
        assertFalse(empty.hasNext());
        assertThrows(NoSuchElementException.class, empty::next);

        // An empty collection returns the shared EMPTY array instead of a new one.
        assertSame(CollectionArrays.EMPTY, CollectionArrays.toArray(List.of()));
        assertArrayEquals(new Object[]{"a", "b"}, CollectionArrays.toArray(List.of("a", "b")));
        // A target large enough is filled in place and returned, with the slot after the last
        // element set to null, as Collection.toArray does. A target too small is replaced by a new
        // array.
        Object[] into = {"x", "x", "x"};
        assertSame(into, CollectionArrays.toArray(List.of("a"), into));
        assertArrayEquals(new Object[]{"a", null, "x"}, into);
        assertArrayEquals(new Object[]{"a", "b"}, CollectionArrays.toArray(List.of("a", "b"), new Object[1]));
    }

    @Test
    public void smallPieces() {
        List<ResultHolder> loaded = new ArrayList<>();
        // Each load calls back synchronously, so indexes 0, 1 and 2 in loaded follow the three
        // calls.
        new ContentLoader(true, "con", "ZmlnLmpzb24=", true, r -> {
            loaded.add(r);
            return kotlin.Unit.INSTANCE;
        }).load();
        // A name that finds no asset yields a holder with error 1 rather than an exception.
        new ContentLoader(true, "missing", "", true, r -> {
            loaded.add(r);
            return kotlin.Unit.INSTANCE;
        }).load();
        assertTrue("con + fig.json is the config asset", loaded.get(0).jsonObject.has("table"));
        assertEquals(1, loaded.get(1).getInt("error"));
        new ContentLoader(false, "con", "fig.json", true, r -> {
            loaded.add(r);
            return kotlin.Unit.INSTANCE;
        }).load();
        assertTrue("the plain form is the config asset too", loaded.get(2).jsonObject.has("table"));

        // AppendLambda kind 0 appends its argument to the StringBuilder in the ref.
        Ref.ObjectRef<Object> text = new Ref.ObjectRef<>();
        text.element = new StringBuilder("a");
        new AppendLambda(0, text).invoke("b");
        assertEquals("ab", text.element.toString());
        Ref.ObjectRef<Object> source = new Ref.ObjectRef<>();
        source.element = new ResultHolder();
        ((ResultHolder) source.element).setValue(5);
        ResultHolder target = new ResultHolder();
        // Kind 2 copies the source holder's value into the holder it receives.
        new AppendLambda(2, source).invoke(target);
        assertEquals(5, target.getValue());

        // The zero instance rejects a String with ClassCastException. The one instance takes a
        // Json and returns Unit.
        assertThrows(ClassCastException.class, () -> JsonNoOpAction.Companion.getZeroInstance().invoke("text"));
        assertEquals(kotlin.Unit.INSTANCE, JsonNoOpAction.Companion.getOneInstance().invoke(AppHelper.pairsToJson()));
    }
}
