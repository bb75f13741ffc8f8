/*
 * Abstract base for launching the SDK: subclasses supply the container, allowed URLs and two
 * flags, while all work is forwarded to DynamicWebView's static methods.
 */
package in.dortarix.android_lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import in.dortarix.android_lib.core.DynamicWebView;
import in.dortarix.mystique.DynamicUI;

import org.json.JSONException;

public abstract class DortarixServices {

	public abstract FrameLayout useContainer();

	public abstract String[] whiteListedURLs();

	public abstract boolean sdkDebuggable();

	public abstract boolean shouldUseLocalAssets();

	public static void setSdkProps(String key, String value) {
		DynamicWebView.setSdkProps(key, value);
	}

	public void reset() {
		DynamicWebView.reset();
	}

	public DynamicUI start(Activity activity, Bundle savedInstanceState,
			String tenantName, String viewGroupId) throws JSONException {
		// Each hook is called once per start call, so subclasses may return new values between
		// starts; a JSONException from getDynamicUI reaches the caller.
		return DynamicWebView
				.getDynamicUI(activity, useContainer(), whiteListedURLs(),
						savedInstanceState, tenantName, viewGroupId,
						sdkDebuggable(), shouldUseLocalAssets());
	}

}
