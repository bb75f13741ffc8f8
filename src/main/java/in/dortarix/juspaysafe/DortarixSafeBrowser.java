package in.dortarix.juspaysafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the payment browser; the callback is kept in e for LegacyPaymentActivity.
 */
public class DortarixSafeBrowser {

    public static BrowserCallback e;

    public static void start(Activity activity, Bundle params, BrowserCallback callback) {
        e = callback;
        Intent intent = new Intent(activity, LegacyPaymentActivity.class);
        intent.putExtras(params);
        activity.startActivity(intent);
    }
}
