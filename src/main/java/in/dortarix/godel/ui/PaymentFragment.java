/*
 * Exposes the inherited webView field to other classes; it is null until start or a subclass has
 * assigned it.
 */
package in.dortarix.godel.ui;

import android.webkit.WebView;

import in.dortarix.hypersdk.HyperFragment;

public class PaymentFragment extends HyperFragment {

    public WebView getWebView() {
        return webView;
    }
}
