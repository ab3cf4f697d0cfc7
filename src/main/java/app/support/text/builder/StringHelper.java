package app.support.text.builder;

/**
 * String building steps shared by HexUtil and CardReadResult.
 */
public class StringHelper {

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder startBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * Ends the labelled line in sb with value and sep, appends it to out and starts the next line
     * with nextLabel.
     */
    public static StringBuilder appendLabeled(StringBuilder sb, String value, String sep, StringBuilder out, String nextLabel) {
        out.append(sb.append(value).append(sep));
        return new StringBuilder(nextLabel);
    }
}
