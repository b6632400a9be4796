package util;

/**
 * Wrapper over android.util.Log that also takes null messages, e.g. from e.getMessage().
 */
public class Log {

    public static void d(String tag, String msg) {
        // String.valueOf makes a null message "null"; android.util.Log throws on null.
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
