package support.common.util.check;

/**
 * Argument checks.
 */
public class Checker {

    public static void throwIf(boolean condition, String message) {
        if (condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
