/*
 * Starts the splash screen under Robolectric and checks that a dialog shows and that the database
 * holds exactly the four app tables.
 */
package com.ralvinia.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvinia.recorder.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.info.ResultHolder;
import data.SqlDatabase;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStartsAndTheConfigTablesExist() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // getLatestDialog returns null when no dialog was shown, which fails here with an
        // exception.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        List<String> tables = new ArrayList<>();
        // sqlite_master lists the tables. The filter drops android_metadata, and the ordering
        // makes the list comparable with equals.
        for (ResultHolder row : SqlDatabase.query("select name from sqlite_master where type='table' and name not like 'android%' order by name", new String[0])) {
            tables.add(row.getString("name"));
        }
        assertEquals(List.of("adlog", "events", "kv", "logs"), tables);
    }
}
