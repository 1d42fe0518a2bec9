package text;

public final class StringUtils {
    /** first followed by second, or null when first is null. */
    public static String concat(String first, String second) {
        return first == null ? null : first + second;
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
