/*
 * Takes the oldest 100 rows at most, posts them as one JSON array and deletes them only when the
 * answer's result is 1. optInt gives 0 when result is missing, so such an answer keeps the rows.
 */
package submit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import app.core.AppHelper;
import app.info.ResultHolder;
import common.SubmitterKind;
import data.SqlDatabase;

/** Sends the stored rows of its kind to the app's server and removes those it accepted. */
public final class Submitter {
    public SubmitterKind kind;
    public Object options;

    public void submit() throws Exception {
        String table = kind.getTable();
        // rowid is aliased as id, and the rows are ordered by rowid, so the last row holds the
        // highest id sent.
        List<ResultHolder> rows = SqlDatabase.query("select rowid id, * from " + table + " order by rowid limit 100", new String[0]);
        if (rows.isEmpty()) {
            return;
        }
        JSONArray items = new JSONArray();
        for (ResultHolder row : rows) {
            items.put(row.jsonObject);
        }
        JSONObject answer = new JSONObject(AppHelper.request("/submit/" + kind.name(), items.toString()));
        if (answer.optInt("result") == 1) {
            // Deleting up to that id leaves rows added during the request for the next run. For
            // example, if rows 1 to 100 are sent, row 101 stays.
            SqlDatabase.execute("delete from " + table + " where rowid<=?", new String[]{rows.get(rows.size() - 1).getString("id")});
        }
    }
}
