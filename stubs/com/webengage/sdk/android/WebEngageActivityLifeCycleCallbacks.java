// Stand-in for the WebEngage SDK's activity tracking (not served here): it tracks nothing.
package com.webengage.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class WebEngageActivityLifeCycleCallbacks implements Application.ActivityLifecycleCallbacks {

    final WebEngageConfig config;

    /**
     * Every callback here is empty and the context is unused, whereas the SDK's class initialises
     * WebEngage through them.
     */
    public WebEngageActivityLifeCycleCallbacks(Context context, WebEngageConfig config) {
        this.config = config;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
