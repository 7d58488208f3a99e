/*
 * Holds argument checks that return their input, so a check can sit inside an expression.
 */
package util;

public final class Checks {

    /** Returns the value, or throws NullPointerException when it is null. */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return value;
    }
}
