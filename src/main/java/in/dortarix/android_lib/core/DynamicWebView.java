/*
 * Creates a DynamicUI, attaches it full-size to a container and picks what it shows first: a saved
 * state, the tenant's bundled index.html, or the "baseUrl" entry of a static, process-wide
 * property map. setSdkProps fills that map and reset clears it, so the entries outlive any single
 * view.
 */
package in.dortarix.android_lib.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import in.dortarix.mystique.DynamicUI;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the DynamicUI web view in the given container; the sdk props set here are kept until
 * reset.
 */
public class DynamicWebView {

    private static final Map<String, String> sdkProps = new HashMap<>();

    public static void setSdkProps(String key, String value) {
        sdkProps.put(key, value);
    }

    public static void reset() {
        sdkProps.clear();
    }

    public static DynamicUI getDynamicUI(Activity activity, FrameLayout container, String[] whiteListedURLs,
                                         Bundle savedInstanceState, String tenantName, String viewGroupId,
                                         boolean sdkDebuggable, boolean shouldUseLocalAssets) throws JSONException {
        // WebView.setWebContentsDebuggingEnabled is static, so the flag applies to every web view
        // in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(sdkDebuggable);
        DynamicUI dynamicUI = new DynamicUI(activity, whiteListedURLs);
        dynamicUI.setTag(viewGroupId);
        container.addView(dynamicUI, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A saved state wins over any fresh load. With no state, local assets come before baseUrl,
        // and with neither the view stays blank.
        if (savedInstanceState != null) {
            dynamicUI.restoreState(savedInstanceState);
        } else if (shouldUseLocalAssets) {
            dynamicUI.loadUrl("file:///android_asset/" + tenantName + "/index.html");
        } else if (sdkProps.get("baseUrl") != null) {
            dynamicUI.loadUrl(sdkProps.get("baseUrl"));
        }
        return dynamicUI;
    }
}
