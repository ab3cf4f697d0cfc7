/*
 * Splits on ';' and then splits each piece at its first '=', trimming both sides. Pieces with no
 * '=' or an empty key are skipped, a value may itself contain '=', and a repeated key keeps its
 * last value.
 */
package pos.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a link description such as "mac=00:11:22:33:44:55;name=T1" into its keys and values.
 */
public class KeyValueParser {
    public static Map<String, String> parse(String text) {
        HashMap<String, String> values = new HashMap<>();
        for (String pair : text.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return values;
    }
}
