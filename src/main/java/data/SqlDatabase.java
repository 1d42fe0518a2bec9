/*
 * Runs SQL against one recorder.db database shared by the whole process. syncDatabase opens it
 * lazily and reopens it whenever AppHelper's context differs from the one it was opened for.
 * execute and query both go through it, and query copies each row into a ResultHolder before the
 * cursor closes.
 */
package data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.core.AppHelper;
import app.info.ResultHolder;

/** The app's SQLite database. */
public final class SqlDatabase {
    private static SQLiteDatabase db;
    private static Context openedFor;

    /** The database of the current application context, opened on first use. */
    public static synchronized SQLiteDatabase syncDatabase() {
        // The comparison is by reference, so a different Context object closes the old database
        // and opens a new one.
        if (db == null || openedFor != AppHelper.getContext()) {
            if (db != null) {
                db.close();
            }
            openedFor = AppHelper.getContext();
            // Mode 0 is Context.MODE_PRIVATE; the file is created when absent.
            db = openedFor.openOrCreateDatabase("recorder.db", 0, null);
        }
        return db;
    }

    public static void execute(String sql, String[] args) {
        syncDatabase().execSQL(sql, args);
    }

    /** Each row as a record of its columns. */
    public static List<ResultHolder> query(String sql, String[] args) {
        List<ResultHolder> rows = new ArrayList<>();
        // try-with-resources closes the cursor even when reading throws; a query with no rows
        // gives an empty list.
        try (Cursor cursor = syncDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                ResultHolder row = new ResultHolder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every value is read as text whatever its column type, and put with the value
                    // first and the column name as its key.
                    row.put(cursor.getString(i), cursor.getColumnName(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
