/*
 * Boots the app as a home screen would and then reads the main activity's web view. launch finds
 * the launcher activity through the package manager, builds it through Robolectric with any
 * extras, and runs it through setup. bridge and lastPageCall read the JavaScript interface and the
 * last loaded URL from that activity's web view shadow.
 */
package io.solrelio.obledex;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher does: the manifest's launcher activity, under the manifest's
 * Application class.
 */
public class AppLauncher {

    public static ActivityController<MainActivity> launch(android.os.Bundle extras) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match, so an app with no launcher activity fails here with
        // IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        if (extras != null) {
            launcher.putExtras(extras);
        }
        @SuppressWarnings("unchecked")
        Class<MainActivity> activityClass = (Class<MainActivity>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(activityClass, launcher).setup();
    }

    public static MainActivity launch() throws Exception {
        return launch(null).get();
    }

    /** The "Android" bridge object the page calls. */
    public static WebViewJavaScriptInterface bridge(MainActivity activity) {
        return (WebViewJavaScriptInterface) shadowOf(activity.mWebView).getJavascriptInterface("Android");
    }

    /** The last javascript: call the page received. */
    public static String lastPageCall(MainActivity activity) {
        // Runs the pending main-looper tasks first, so that calls posted to the web view show up
        // as loaded.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(activity.mWebView).getLastLoadedUrl();
    }
}
