package app.text;

/**
 * StringBuilder steps used to assemble TLV text.
 */
public class StringHelper {

    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder builderOf(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static void appendAll(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a).append(b).append(c).append(d);
    }

    public static String appendAndBuild(StringBuilder sb, String a, String b, String c) {
        return sb.append(a).append(b).append(c).toString();
    }
}
