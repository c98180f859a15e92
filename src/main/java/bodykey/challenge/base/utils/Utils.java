/*
 * Holds one compile-time constant flag, isDebug, set to true.
 */
package bodykey.challenge.base.utils;

public class Utils {
    public static final boolean isDebug = true;
}
