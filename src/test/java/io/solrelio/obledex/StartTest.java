/*
 * Checks start-up of the launched activity under Robolectric: the application type, the WebView's
 * first URL and its two JavaScript bridges, and the start of the splash screen. It also checks the
 * arc loader, which page progress drives and a socket connection hides. A second test checks that
 * the splash screen finishes after a short delay.
 */
package io.solrelio.obledex;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.belbevel.upiintentlib.WebAppInterface;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensRootUrlWithBridgesSplashAndLoader() throws Exception {
        MainActivity activity = AppLauncher.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof BranchIoInitiator);
        assertNotNull(BranchIoInitiator.getInstance());

        ShadowWebView webView = shadowOf(activity.mWebView);
        assertEquals(Constants.ROOT_URL, webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("Android") instanceof WebViewJavaScriptInterface);
        assertTrue(webView.getJavascriptInterface("UPIIntent") instanceof WebAppInterface);
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.mArcView.getVisibility());

        // Each progress value gives the loader an animation. Calling getTransformation at 0 and
        // then at 10000 ms starts that animation and runs it past its end, so the last one leaves
        // the percentage at 80%.
        for (int progress : new int[]{30, 80}) {
            webView.getWebChromeClient().onProgressChanged(activity.mWebView, progress);
            Animation loader = activity.mArcView.getAnimation();
            loader.getTransformation(0, new Transformation());
            loader.getTransformation(10000, new Transformation());
        }
        assertTrue(activity.mArcView.getAnimation() instanceof ArcAngleAnimation);
        assertEquals("80%", activity.mArcView.percentage);

        // Prints a summary of the start-up state to the test output, with nothing asserted on it.
        System.out.println("Screen: " + activity.getClass().getSimpleName()
                + " | WebView URL: " + webView.getLastLoadedUrl()
                + " | bridges: Android=" + webView.getJavascriptInterface("Android").getClass().getSimpleName()
                + ", UPIIntent=" + webView.getJavascriptInterface("UPIIntent").getClass().getSimpleName()
                + " | splash started: " + splash.getComponent().getShortClassName()
                + " | loader showing: " + (activity.mArcView.getVisibility() == View.VISIBLE));

        // Connecting the socket is expected to hide the loader.
        activity.webSocketConnected();
        assertEquals(View.GONE, activity.mArcView.getVisibility());
    }

    @Test
    public void splashClosesItselfAfterItsDelay() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        // Delay is set before create so that the splash uses the short value. The loop then polls
        // at most 200 times, 10 ms apart, which is about 2 s of real time.
        controller.get().Delay = 10;
        controller.create();
        for (int i = 0; i < 200 && !controller.get().isFinishing(); i++) {
            Thread.sleep(10);
        }
        assertTrue(controller.get().isFinishing());
    }
}
