/*
 * At process start, stores this Application in several static holders and runs Bootstrap. It then
 * brings the database schema in line with the "table" and "index" sections of Config.root, but
 * only when a hash of device info plus config differs from the one saved in commonlib.md5. Once
 * the schema step succeeds, the new hash is written, so later launches skip that step until either
 * input changes. Submitters and ads are set up only after a stored privacy flag reads "1".
 */
package com.ralvinia.recorder.logic;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ralvinia.recorder.ad.AdManager;

import app.core.AppHelper;
import common.SubmitterKind;

import app.info.AppContextHolder;
import data.Config;
import data.Databases;
import data.DeviceInfo;
import app.info.ResultHolder;
import data.SqlDatabase;

import device.DeviceAppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import startup.AppHost;
import startup.Bootstrap;

import submit.SubmitKey;
import submit.SubmitRegistry;
import submit.SubmitTask;
import submit.Submitter;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import tasks.Launcher;


public final class MainApplication extends Application {
    /**
     * Assigned to this object in onCreate and null before that point.
     */
    public static MainApplication instance;

    /**
     * Sends a start broadcast and launches a SubmitTask, then puts a logger and a statistics
     * Submitter, both with null options, into the shared SubmitRegistry.submitters map.
     */
    public final void registerSubmitters() {
        sendBroadcast(new Intent("com.ralvinia.recorder.start"));
        SubmitTask task = new SubmitTask(null);

        Launcher.launch(task);

        SubmitKey loggerKey = SubmitKey.LoggerSubmit;
        SubmitterKind loggerKind = SubmitterKind.logger;
        Map loggerSubmitters = SubmitRegistry.submitters;
        Submitter loggerSubmitter = new Submitter();
        loggerSubmitter.kind = loggerKind;
        loggerSubmitter.options = null;
        // Map.put replaces any earlier entry for the key, so a second call swaps in fresh
        // Submitter objects instead of adding duplicates.
        loggerSubmitters.put(loggerKey, loggerSubmitter);
        SubmitKey statisticsKey = SubmitKey.StatisticsSubmit;
        SubmitterKind statisticsKind = SubmitterKind.statistics;
        Map statisticsSubmitters = SubmitRegistry.submitters;
        Submitter statisticsSubmitter = new Submitter();
        statisticsSubmitter.kind = statisticsKind;
        statisticsSubmitter.options = null;
        statisticsSubmitters.put(statisticsKey, statisticsSubmitter);
    }



    @Override // android.app.Application
    public final void onCreate() {
        try {
            // Kind 9 stores this Application in DeviceAppContext, and every other kind stores it
            // in AppHost.
            switch (AppHost.instance.kind) {
                case 9:
                    DeviceAppContext.application = this;
                    break;
                default:
                    AppHost.application = this;
                    break;
            }
            AppContextHolder.context = this;
            instance = this;
            Bootstrap.instance.start();
            ResultHolder root = Config.root;
            // The hash input is the serialized device info followed by the config holder's string
            // form, so a change in either one yields a new hash.
            String currentHash = AppHelper.hash(DeviceInfo.info.serialize() + root);
            StringBuilder sb = new StringBuilder();
            Context ct = AppContextHolder.context;
            if (ct == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            File filesDir = ct.getFilesDir();
            Intrinsics.checkNotNullExpressionValue(filesDir, "ct!!.filesDir");
            sb.append(filesDir.getPath());
            sb.append("/");
            // trimStart leaves this name unchanged, so the path is filesDir + "/commonlib.md5",
            // the same path that is rebuilt below for the write.
            sb.append(StringsKt.trimStart("commonlib.md5", '/'));
            String path = sb.toString();
            // With no hash file yet, oldHash is the empty string, and it is compared to
            // currentHash exactly like a stored value.
            String oldHash = new File(path).exists() ? FilesKt.readText(new File(path), Charsets.UTF_8) : "";
            // The schema is applied again whenever the stored hash of the device facts and the config differs
            if (!Intrinsics.areEqual(oldHash, currentHash)) {
                // Each key under "table" is a table name, and its object maps column names to type
                // strings.
                ResultHolder tables = Config.root.get("table");
                Iterator<String> keys = tables.jsonObject.keys();
                Intrinsics.checkNotNullExpressionValue(keys, "tables.jsonObject().keys()");
                while (keys.hasNext()) {
                    Object o = keys.next();
                    Intrinsics.checkNotNullExpressionValue(o, "o");
                    String k = (String) o;
                    ResultHolder table = tables.get(k);
                    ArrayList arrayList = new ArrayList();
                    Iterator<String> keys2 = table.jsonObject.keys();
                    Intrinsics.checkNotNullExpressionValue(keys2, "table.jsonObject().keys()");
                    while (keys2.hasNext()) {
                        Object o2 = keys2.next();
                        Intrinsics.checkNotNullExpressionValue(o2, "c");
                        arrayList.add(((String) o2) + ' ' + table.getString((String) o2));
                    }
                    // For {"rec":{"id":"integer","name":"text"}} this builds "create table if not
                    // exists rec(id integer, name text)", with columns in key iteration order; a
                    // table that already exists is left unchanged.
                    String createSql = (("create table if not exists " + k) + "(") + CollectionsKt.joinToString(arrayList, ", ", "", "", -1, "...", null) + ")";
                    SqlDatabase database = Databases.database;
                    SqlDatabase.execute(createSql, new String[0]);
                    JSONObject query = new JSONObject("{}");
                    for (ResultHolder nameType : database.query("pragma table_info('" + k + "')", new String[0])) {
                        query.put(nameType.getString("name"), nameType.getString("type"));
                    }
                    JSONObject cols = Config.root.get("table").jsonObject.getJSONObject(k);
                    Iterator<String> keys3 = cols.keys();
                    Intrinsics.checkNotNullExpressionValue(keys3, "cols.keys()");
                    while (keys3.hasNext()) {
                        String name = keys3.next();
                        Intrinsics.checkNotNullExpressionValue(name, "name");
                        // isNull is true for a name with no entry, so only columns the table lacks
                        // are added; a column whose type differs from the config is left alone.
                        if(query.isNull(name)) {
                            SqlDatabase.execute(((("alter table " + k) + " add column ") + name) + ' ' + cols.getString(name), new String[0]);
                        }
                    }
                }
                ResultHolder tables2 = Config.root.get("index");
                Iterator<String> keys4 = tables2.jsonObject.keys();
                Intrinsics.checkNotNullExpressionValue(keys4, "tables.jsonObject().keys()");
                while (keys4.hasNext()) {
                    String k2 = keys4.next();
                    // Each value is a list of indexes, and each index is a list of column names.
                    JSONArray indexs = tables2.jsonObject.getJSONArray(k2);
                    int length = indexs.length();
                    for (int i = 0; i < length; i++) {
                        ArrayList arrayList3 = new ArrayList();
                        JSONArray index = indexs.getJSONArray(i);
                        Intrinsics.checkNotNullExpressionValue(index, "indexs.getJSONArray(i)");
                        int length2 = index.length();
                        for (int j = 0; j < length2; j++) {
                            arrayList3.add(index.getString(j));
                        }
                        // For "rec":[["name","time"]] this runs "create index if not exists
                        // ix_rec_name_time on rec (name, time)", so the same column list always
                        // gives the same index name.
                        SqlDatabase.execute((((("create index if not exists ix_" + k2) + '_') + CollectionsKt.joinToString(arrayList3, "_", "", "", -1, "...", null)) + " on " + k2) + " (" + CollectionsKt.joinToString(arrayList3, ", ", "", "", -1, "...", null) + ')', new String[0]);
                    }
                }
                if (AppContextHolder.context != null) {
                    StringBuilder sb2 = new StringBuilder();
                    Context ct2 = AppContextHolder.context;
                    if (ct2 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    File filesDir2 = ct2.getFilesDir();
                    Intrinsics.checkNotNullExpressionValue(filesDir2, "ct!!.filesDir");
                    sb2.append(filesDir2.getPath());
                    sb2.append("/");
                    sb2.append(StringsKt.trimStart("commonlib.md5", '/'));
                    String path2 = sb2.toString();
                    File file = new File(path2);
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // Reached only after every table and index statement succeeded; a throw above
                    // skips the write, so the next launch runs the schema step again.
                    FilesKt.writeText(file, currentHash, Charsets.UTF_8);
                }
            }
            Context ct3 = AppContextHolder.context;
            if (ct3 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // An absent "privacydialog" entry reads as empty, so submitters and ads stay off until
            // it is stored as "1".
            if (Intrinsics.areEqual(ct3.getSharedPreferences("base", Context.MODE_PRIVATE).getString("privacydialog", ""), "1")) {
                registerSubmitters();
                AdManager.Companion.initAd();
            }
            // Runs last, so it is reached only if every step above completed without throwing.
            super.onCreate();
        } catch (Throwable thrown) {
            // Passes the original throwable on, whether checked or not, instead of wrapping it.
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions pass through unchanged
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked, so the given throwable is thrown as is and
        // this method never returns.
        throw (T) thrown;
    }
}
