package text;

public final class PathHelper {
    /** path without leading separators, so it can be appended to a folder and a separator. */
    public static String normalizePath(String path, char separator) {
        int start = 0;
        while (start < path.length() && path.charAt(start) == separator) {
            start++;
        }
        return path.substring(start);
    }
}
