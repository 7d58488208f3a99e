package text.util;

import java.util.regex.Pattern;

/**
 * String Helper
 *
 */
public class StringUtils {

    private static final Pattern COMBINING_MARKS_PATTERN = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * Checks if a CharSequence is empty ("") or null.
     *
     * @param cs The string. Can be null.
     * @return true if the given string is null or empty.
     */
    public static boolean isEmpty(final CharSequence cs) {
        // Null counts as empty, so callers need no separate null check. A string of spaces has
        // nonzero length and is not empty.
        return cs == null || cs.length() == 0;
    }

    /**
     * Checks if a CharSequence is not empty ("") and not null.
     *
     * @param cs The string. Can be null.
     * @return true if the given string is neither null nor empty.
     */
    public static boolean isNotEmpty(final CharSequence cs) {
        return !isEmpty(cs);
    }

}
