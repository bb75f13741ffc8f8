/*
 * Fragment that inflates a layout holding a container, then in onViewCreated builds a
 * DortarixServices over its arguments and starts it to get a web view. That view gets this
 * fragment as its "HyperSdk" JavaScript interface. The page's onResult call is moved to the UI
 * thread and handed to sendResult, which wraps the payload in an Intent for the DortarixCallback.
 * Subclasses override start and reuse sendResult and onBackPressed.
 */
package in.dortarix.hypersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import in.dortarix.android_lib.DortarixServices;
import in.dortarix.android_lib.core.SdkTracker;
import in.dortarix.hypersdk.core.DortarixCallback;

import org.json.JSONException;

/**
 * Runs the SDK's page in a DynamicUI inside jp_dui_layout's container. The arguments name the
 * DortarixServices values: "whiteListedURLs", "sdkDebuggable", "shouldUseLocalAssets",
 * "tenantName" and "viewGroupId". The page ends with onResult(resultCode, payload) on the
 * "HyperSdk" interface.
 */
public class HyperFragment extends Fragment {

    private static final String logTag = "HyperFragment";
    private DortarixCallback dortarixCallback;
    private DortarixServices dortarixServices;
    private Activity activity;
    private View rootView;
    /**
     * Protected so subclasses can supply their own view; it keeps its old value, null on a first
     * start, if start fails.
     */
    protected WebView webView;

    public void setDortarixCallback(DortarixCallback dortarixCallback) {
        this.dortarixCallback = dortarixCallback;
    }

    public DortarixCallback getDortarixCallback() {
        return dortarixCallback;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public DortarixServices getDortarixServices() {
        return dortarixServices;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.jp_dui_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        start(requireActivity());
    }

    /**
     * Starts DortarixServices with the values of the arguments.
     */
    public void start(Activity activity) {
        this.activity = activity;
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Uses this fragment's inflated container. When start runs without onCreateView having
        // inflated rootView, it looks the container up in the activity's view tree instead.
        final FrameLayout holder = rootView != null ? rootView.findViewById(R.id.jp_dui_container)
                : activity.findViewById(R.id.jp_dui_container);
        // The anonymous services read the arguments bundle each time the SDK asks, not once up
        // front.
        dortarixServices = new DortarixServices() {
            @Override
            public FrameLayout useContainer() {
                return holder;
            }

            @Override
            public String[] whiteListedURLs() {
                return args.getStringArray("whiteListedURLs");
            }

            @Override
            public boolean sdkDebuggable() {
                return args.getBoolean("sdkDebuggable");
            }

            @Override
            public boolean shouldUseLocalAssets() {
                return args.getBoolean("shouldUseLocalAssets");
            }
        };
        try {
            // A JSONException skips both the assignment and the interface registration.
            // onBackPressed then finds no web view and sends a cancel result at once.
            webView = dortarixServices.start(activity, null, args.getString("tenantName"), args.getString("viewGroupId"));
            webView.addJavascriptInterface(this, "HyperSdk");
        } catch (JSONException e) {
            SdkTracker.getInstance().trackException(logTag, e);
        }
    }

    /**
     * Called by the page with its result.
     */
    @JavascriptInterface
    public void onResult(final int resultCode, final String payload) {
        // JavaScript interface methods run on a WebView background thread, so the result is posted
        // to the UI thread. activity is the one given to start or setActivity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendResult(resultCode, payload);
            }
        });
    }

    protected void sendResult(int resultCode, String payload) {
        Intent data = new Intent();
        data.putExtra("payload", payload);
        if (dortarixCallback != null) {
            // The request code is always 0; the page's payload travels in the "payload" extra.
            dortarixCallback.onResult(0, resultCode, data);
        }
    }

    /**
     * Goes back in the page's history; with none left the flow is aborted.
     */
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no web view or no history left, this cancel status JSON becomes the payload.
            sendResult(Activity.RESULT_CANCELED, "{\"status\":\"backpressed\"}");
        }
    }
}
