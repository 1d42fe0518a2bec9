/*
 * Holds the table schema in one static ResultHolder built from the name config.json.
 */
package data;

import app.info.ResultHolder;

/** The schema of the app's tables, from assets/config.json. */
public final class Config {
    public static final ResultHolder root = new ResultHolder("config.json");
}
