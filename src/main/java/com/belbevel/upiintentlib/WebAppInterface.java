package com.belbevel.upiintentlib;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {

    public Activity mContext;
    public WebView myWebView;
    public UpiIntent upiIntent;
    /**
     * Instantiate the interface and set the context
     *
     * @param c activity used to launch the upi apps
     * @param webView web view receiving the callbacks
     */
    public WebAppInterface(Activity c, WebView webView) {
        mContext = c;
        myWebView = webView;
    }

    @JavascriptInterface
    public void intentListingInterface(String message) {
        // Invalid json is only logged, and the app list is still sent.
        try {
            // the message is only checked to be valid json
            new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each call creates a new UpiIntent that replaces the previous one.
        upiIntent = new UpiIntent(mContext);
        upiIntent.show(myWebView);
    }

    @JavascriptInterface
    public void upiNativeIntentCall(String uri, String mode, String selectedApp){
        try {
            // The substring test skips parsing text that cannot name an app; openApp still checks
            // for the key itself.
            if(selectedApp != null && selectedApp.contains("packageName")) {
                JSONObject jsonObject = new JSONObject(selectedApp);
                upiIntent = new UpiIntent(mContext);
                upiIntent.openApp(uri, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
