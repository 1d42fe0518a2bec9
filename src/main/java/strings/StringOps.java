package strings;

public final class StringOps {
    /** text without any occurrence of c. */
    public static String strip(String text, char c) {
        return text.replace(String.valueOf(c), "");
    }
}
