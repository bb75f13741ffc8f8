/*
 * Eagerly created singleton that writes each tracked exception, with its stack trace, to the error
 * log.
 */
package in.dortarix.android_lib.core;

import android.util.Log;

public class SdkTracker {

    private static final SdkTracker instance = new SdkTracker();

    public static SdkTracker getInstance() {
        return instance;
    }

    public void trackException(String tag, Exception e) {
        Log.e(tag, "Exception tracked", e);
    }
}
