// Stand-in for the WebEngage SDK's analytics (not served here): it keeps what the app reports.
package com.webengage.sdk.android;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Analytics {

    public final List<String> screens = new ArrayList<>();
    public final List<Intent> installs = new ArrayList<>();

    public void screenNavigated(String screenName) {
        screens.add(screenName);
    }

    public void installed(Intent intent) {
        installs.add(intent);
    }
}
