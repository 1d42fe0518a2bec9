/*
 * Sorts Json entries in ascending order of their score field read as a float.
 */
package media;

import app.support.Json;
import java.util.Comparator;

/** Orders scored sizes by their float "score", lowest first. */
public final class AreaComparator implements Comparator<Json> {
    private final int kind;

    public AreaComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Json a, Json b) {
        // A missing or non-numeric score reads as NaN, which Float.compare places after every
        // number.
        return Float.compare((float) a.jsonObject.optDouble("score"), (float) b.jsonObject.optDouble("score"));
    }
}
