/*
 * Payment browser fragment that swaps the inherited layout for a plain WebView, loads or posts to
 * the merchant URL in start, and checks every navigation against the end URLs. On a match,
 * endUrlReached sends RESULT_OK through the inherited sendResult and finishes the activity. The
 * newest view is published through a static instance field, which is cleared again in
 * onDestroyView. An optional callback hears when the web view is ready and when it is released.
 */
package in.dortarix.godel.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Shows the merchant page ("url", with "postData" as POST data when given) and ends the payment
 * when a page whose URL matches one of "endUrls" starts loading.
 */
public class DortarixBrowserFragment extends PaymentFragment {

    /**
     * Set in onCreateView and cleared only while it still points here, so an older fragment's
     * teardown cannot null a newer one.
     */
    private static DortarixBrowserFragment instance;
    private DortarixWebviewCallback dortarixWebviewCallback;

    public interface DortarixWebviewCallback {
        void webviewReady(WebView webView);

        void webviewReady();

        void webviewReleased(WebView webView, JSONObject savedInstance);
    }

    public static DortarixBrowserFragment getInstance() {
        return instance;
    }

    public void setupDortarixWebviewCallbackInterface(DortarixWebviewCallback dortarixWebviewCallback) {
        this.dortarixWebviewCallback = dortarixWebviewCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        // Fills the inherited webView field, so HyperFragment.onBackPressed and getWebView work on
        // this view.
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading a matched end URL; any other URL
                // loads normally.
                return endUrlReached(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Checked again as a page starts, because shouldOverrideUrlLoading is not called
                // for loads the app itself starts; the returned flag is ignored here.
                endUrlReached(url);
            }
        });
        return webView;
    }

    @Override
    public void start(Activity activity) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String postData = args.getString("postData");
        // A non-empty "postData" string is sent as the UTF-8 body of a POST to "url"; otherwise
        // the URL is fetched with GET.
        if (postData != null && !postData.isEmpty()) {
            webView.postUrl(args.getString("url"), postData.getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(args.getString("url"));
        }
        if (dortarixWebviewCallback != null) {
            dortarixWebviewCallback.webviewReady(webView);
            dortarixWebviewCallback.webviewReady();
        }
    }

    /**
     * Sends the result and closes the payment activity when the URL matches an end URL.
     */
    public boolean endUrlReached(String url) {
        String[] endUrls = getArguments() != null ? getArguments().getStringArray("endUrls") : null;
        if (url == null || endUrls == null) {
            return false;
        }
        for (String endUrl : endUrls) {
            if (Pattern.compile(endUrl).matcher(url).find()) {
                try {
                    sendResult(Activity.RESULT_OK, new JSONObject().put("url", url).toString());
                } catch (JSONException ignored) {
                }
                requireActivity().finish();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Read before super.onBackPressed, which may call goBack and change canGoBack. With no
        // history, the base class sends RESULT_CANCELED and the activity is then finished.
        boolean leaving = !webView.canGoBack();
        super.onBackPressed();
        if (leaving) {
            requireActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        if (dortarixWebviewCallback != null) {
            dortarixWebviewCallback.webviewReleased(webView, null);
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
    }
}
