/*
 * Passes payment results to the static browser callback held on DortarixSafeBrowser. The activity
 * supplies a DortarixBrowserFragment wired back to itself and forwards its WebView-ready events.
 * Each activity result becomes an end-URL call on RESULT_OK, or an aborted-transaction call for
 * any other code. Nothing is forwarded while that callback is null.
 */
package in.dortarix.juspaysafe;

import android.content.Intent;
import android.webkit.WebView;

import in.dortarix.android_lib.core.DortarixLogger;
import in.dortarix.godel.PaymentActivity;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.ui.PaymentFragment;
import in.dortarix.hypersdk.HyperFragment;

import org.json.JSONObject;

/**
 * Extends PaymentActivity and converts its callbacks to BrowserCallback
 */
@Deprecated
public class LegacyPaymentActivity extends PaymentActivity
    implements DortarixBrowserFragment.DortarixWebviewCallback
{
    @Override public HyperFragment getHyperFragment() {
        // The parent's fragment is created and then dropped. The browser fragment below is
        // returned in its place, with this activity as its webview callback.
        super.getHyperFragment();
        DortarixBrowserFragment dortarixBrowserFragment = new DortarixBrowserFragment();
        dortarixBrowserFragment.setupDortarixWebviewCallbackInterface(this);
        return dortarixBrowserFragment;
    }
    @Override public void onResult(int requestCode, int resultCode, Intent data) {
        if (DortarixSafeBrowser.browserCallback == null) {
            DortarixLogger.e(LegacyPaymentActivity.class.getSimpleName(), "BrowserCallback is null! Please pass one when starting.");
            return;
        }
        // Taken from the fragment's static instance, so the WebView passed on is null when no
        // instance exists.
        PaymentFragment mPaymentFragment = DortarixBrowserFragment.getInstance();
        if (resultCode == RESULT_OK) {
            // Success
            try {
                // The payload extra must be a JSON string with a "url" key. A missing extra or key
                // throws, and the catch then reports an empty URL and an empty JSON object.
                JSONObject payload = new JSONObject(data.getStringExtra("payload"));
                DortarixSafeBrowser.browserCallback.endUrlReached(payload.getString("url"));
                DortarixSafeBrowser.browserCallback.endUrlReached(mPaymentFragment != null ? mPaymentFragment.getWebView() : null, payload);
            } catch (Exception e) {
                DortarixLogger.trackAndLogException("LegacyPaymentActivity", "endUrlReached: ", e);
                DortarixSafeBrowser.browserCallback.endUrlReached("");
                DortarixSafeBrowser.browserCallback.endUrlReached(mPaymentFragment != null ? mPaymentFragment.getWebView() : null, new JSONObject());
            }
        } else {
            // Failure
            try {
                // The no-argument abort call runs before the payload is parsed, so it fires even
                // when parsing then fails and the empty-object call is used.
                DortarixSafeBrowser.browserCallback.ontransactionAborted();
                JSONObject payload = new JSONObject(data.getStringExtra("payload"));
                DortarixSafeBrowser.browserCallback.onTransactionAborted(payload);
            } catch (Exception e) {
                DortarixLogger.trackAndLogException("LegacyPaymentActivity", "onTransactionAbort: ", e);
                DortarixSafeBrowser.browserCallback.onTransactionAborted(new JSONObject());
            }
        }
    }

    @Override public void webviewReady(WebView webView){
        if (DortarixSafeBrowser.browserCallback != null)
            DortarixSafeBrowser.browserCallback.onWebViewReady(webView);
    }
    @Override public void webviewReady(){}
    @Override public void webviewReleased(WebView webView, JSONObject savedInstance){
    }
}
