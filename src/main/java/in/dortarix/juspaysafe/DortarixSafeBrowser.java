package in.dortarix.juspaysafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the payment browser; the callback is kept in browserCallback for LegacyPaymentActivity.
 */
public class DortarixSafeBrowser {

    /**
     * Static and overwritten by each start, so only the latest caller's callback is kept.
     */
    public static BrowserCallback browserCallback;

    public static void start(Activity activity, Bundle params, BrowserCallback callback) {
        browserCallback = callback;
        Intent intent = new Intent(activity, LegacyPaymentActivity.class);
        intent.putExtras(params);
        activity.startActivity(intent);
    }
}
