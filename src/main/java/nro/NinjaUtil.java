/*
 * String helpers.
 */
package nro;

public final class NinjaUtil {

    /**
     * Replaces literal text, not a pattern, resuming after each replacement: "aaa" with "aa"
     * replaced by "b" gives "ba", since the search restarts at index 2.
     */
    public static String replace(String text, String regex, String replacement) {
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int i;
        while ((i = text.indexOf(regex, start)) >= 0) {
            sb.append(text.substring(start, i)).append(replacement);
            start = i + regex.length();
        }
        return sb.append(text.substring(start)).toString();
    }

    /**
     * A countdown as text: 3725 gives "1h2'", 125 gives "2'5s", 42 gives "42s".
     */
    public static String getTime(int seconds) {
        if (seconds >= 3600) {
            return seconds / 3600 + "h" + seconds % 3600 / 60 + "'";
        }
        if (seconds >= 60) {
            return seconds / 60 + "'" + seconds % 60 + "s";
        }
        // Negative counts also land here unchanged: -5 gives "-5s".
        return seconds + "s";
    }
}
