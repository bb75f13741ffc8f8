package in.dortarix.juspaysafe;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * What the caller of DortarixSafeBrowser.start hears of the payment.
 */
public interface BrowserCallback {
    void endUrlReached(String url);

    void endUrlReached(WebView webView, JSONObject payload);

    /**
     * ontransactionAborted and onTransactionAborted are separate methods; only the second carries
     * a payload.
     */
    void ontransactionAborted();

    void onTransactionAborted(JSONObject payload);

    void onWebViewReady(WebView webView);
}
