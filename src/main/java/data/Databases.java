/*
 * Exposes one shared SqlDatabase instance as a static field.
 */
package data;

public final class Databases {
    public static final SqlDatabase database = new SqlDatabase();
}
