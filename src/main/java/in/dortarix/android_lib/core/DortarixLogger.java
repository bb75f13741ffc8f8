/*
 * Static wrappers that write a message to the Android error log, with or without an exception;
 * String.valueOf turns a null message into the text "null", so Log.e always gets a string.
 */
package in.dortarix.android_lib.core;

import android.util.Log;

public class DortarixLogger {

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void trackAndLogError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void trackAndLogException(String tag, String message, Exception e) {
        Log.e(tag, String.valueOf(message), e);
    }
}
