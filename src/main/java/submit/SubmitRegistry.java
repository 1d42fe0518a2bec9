/*
 * A concurrent map lets the Launcher thread iterate while other threads register or clear entries.
 */
package submit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The submitters registered after consent, one per key. */
public final class SubmitRegistry {
    public static final Map<SubmitKey, Submitter> submitters = new ConcurrentHashMap<>();
}
