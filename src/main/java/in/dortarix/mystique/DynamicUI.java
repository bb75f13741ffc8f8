/*
 * WebView subclass with JavaScript enabled that filters URLs by prefix. The filter applies both to
 * links the page follows, through shouldOverrideUrlLoading, and to direct loadUrl calls, which are
 * logged and dropped when rejected.
 */
package in.dortarix.mystique;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.dortarix.android_lib.core.DortarixLogger;

/**
 * The web view the SDK's pages run in; it loads only the app's assets, javascript: calls and
 * URLs that start with one of the whitelisted URLs.
 */
public class DynamicUI extends WebView {

    private final String[] whiteListedURLs;

    public DynamicUI(Context context, String[] whiteListedURLs) {
        super(context);
        this.whiteListedURLs = whiteListedURLs;
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the navigation, so only whitelisted URLs load inside the
                // view.
                return !isWhiteListed(url);
            }
        });
    }

    /**
     * A case-sensitive string prefix check. With a null list only the javascript: and
     * bundled-asset prefixes pass, and a null url throws on startsWith.
     */
    public boolean isWhiteListed(String url) {
        if (url.startsWith("javascript:") || url.startsWith("file:///android_asset/")) {
            return true;
        }
        if (whiteListedURLs != null) {
            for (String allowed : whiteListedURLs) {
                if (url.startsWith(allowed)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void loadUrl(String url) {
        if (isWhiteListed(url)) {
            super.loadUrl(url);
        } else {
            DortarixLogger.trackAndLogError("DynamicUI", "URL not whitelisted: " + url);
        }
    }
}
