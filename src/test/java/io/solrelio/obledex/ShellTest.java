/*
 * Robolectric tests of the main activity shell: bridge calls that act on the window and device,
 * back navigation, connectivity and device-data callbacks, install registration, and notification
 * links at start. A class-wide MockWebServer is published as the api.root system property so that
 * registration requests reach it. Many checks read the javascript: call or the page the activity's
 * web view last loaded.
 */
package io.solrelio.obledex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * Static and shared by every test in the class, so any response one test queues but leaves
     * unused is served to the next request.
     */
    static MockWebServer server = new MockWebServer();

    @BeforeClass
    public static void startServer() throws Exception {
        server.start();
        System.setProperty("api.root", server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 300 times, 10 ms apart, for a page call starting with the named callback, since
     * background work answers late. After about three seconds it returns whatever was last loaded,
     * so the assertion can report it; PushTest uses it too.
     */
    static String awaitPageCall(MainActivity activity, String callback) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            String call = AppLauncher.lastPageCall(activity);
            if (call.startsWith("javascript:" + callback)) {
                return call;
            }
            Thread.sleep(10);
        }
        return AppLauncher.lastPageCall(activity);
    }

    @Test
    public void windowToolsFromThePage() throws Exception {
        MainActivity activity = AppLauncher.launch();
        WebViewJavaScriptInterface bridge = AppLauncher.bridge(activity);
        ShadowActivity shadowActivity = shadowOf(activity);
        shadowActivity.getNextStartedActivity(); // the splash

        bridge.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        bridge.shareApp("Title", "Play", "https://x.example");
        Intent chooser = shadowActivity.getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the message and the link joined by one space.
        assertEquals("Play https://x.example", share.getStringExtra(Intent.EXTRA_TEXT));

        bridge.setVibration(200);
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        bridge.openSettings();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowActivity.getNextStartedActivity().getAction());

        // The first setUserAgent changes the agent and reloads the page. Repeating the same agent
        // leaves the reload count at 1, so the page reloads only on a change.
        bridge.setUserAgent("agent/1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("agent/1", activity.mWebView.getSettings().getUserAgentString());
        assertEquals(1, shadowOf(activity.mWebView).getReloadInvocations());
        bridge.setUserAgent("agent/1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(activity.mWebView).getReloadInvocations());

        // enableServiceWorker is checked through content access being turned on in the web view
        // settings.
        bridge.enableServiceWorker();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mWebView.getSettings().getAllowContentAccess());

        // openWebView adds a second web view at ROOT_URL, taking the container from 2 to 3
        // children. closeNewMWebView removes it again and clears mNewWebView.
        bridge.openWebView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.ROOT_URL, shadowOf(activity.mNewWebView).getLastLoadedUrl());
        assertEquals(3, activity.mContainer.getChildCount());
        bridge.closeNewMWebView();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.mNewWebView);
        assertEquals(2, activity.mContainer.getChildCount());

        // Minimising enters picture-in-picture once posted tasks run, and maximising starts
        // MainActivity again.
        bridge.resizeAppMinimize();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isInPictureInPictureMode());
        bridge.resizeAppMaximize();
        assertEquals(MainActivity.class.getName(), shadowActivity.getNextStartedActivity().getComponent().getClassName());

        bridge.closeApp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesPaymentPagesOnlyWithTheFlag() throws Exception {
        MainActivity activity = AppLauncher.launch();
        ShadowWebView webView = shadowOf(activity.mWebView);
        activity.mWebView.loadUrl("https://pay.example/checkout");
        webView.setCanGoBack(true);

        AppLauncher.bridge(activity).activatePaymentCancelFlag();
        activity.onBackPressed();
        assertEquals(Constants.ROOT_URL, webView.getLastLoadedUrl());
        assertEquals(0, webView.getGoBackInvocations());

        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());

        webView.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectivityChangesReachThePage() throws Exception {
        MainActivity activity = AppLauncher.launch();
        // The activity's receiver gets this broadcast and inverts the extra: EXTRA_NO_CONNECTIVITY
        // true is reported as false, and false as true.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        activity.sendBroadcast(change);
        assertEquals("javascript:networkStatusCallback(false)", AppLauncher.lastPageCall(activity));
        change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        activity.sendBroadcast(change);
        assertEquals("javascript:networkStatusCallback(true)", AppLauncher.lastPageCall(activity));
    }

    @Test
    public void deviceDataReachesThePageOnLoadAndWithTheToken() throws Exception {
        MainActivity activity = AppLauncher.launch();
        // Driving onPageFinished by hand sends the device data to the page, including apk_version
        // from BuildConfig.
        shadowOf(activity.mWebView).getWebViewClient().onPageFinished(activity.mWebView, Constants.ROOT_URL);
        String call = AppLauncher.lastPageCall(activity);
        assertTrue(call, call.startsWith("javascript:deviceDataCallback({"));
        assertTrue(call, call.contains("\"apk_version\":\"" + BuildConfig.VERSION_NAME + "\""));

        // A local FCMID broadcast whose key extra holds a token re-sends the device data with that
        // token as FCMID.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("FCMID").putExtra("key", "token-1"));
        call = AppLauncher.lastPageCall(activity);
        assertTrue(call, call.contains("\"FCMID\":\"token-1\""));
    }

    @Test
    public void registerEventSavesTheInstallAndRetriesAFailure() throws Exception {
        // The first answer is a 500 and the second carries the install id, so the page is called
        // back only after a retry.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"installId\":\"inst-42\"}"));
        MainActivity activity = AppLauncher.launch();
        activity.mDeviceData.setRefId("ref-7");

        AppLauncher.bridge(activity).registerEvent();

        // The COMPLETE_REGISTRATION event is queued through BranchRequests, and this is checked
        // before any network answer.
        assertTrue(io.branch.referral.BranchRequests.queued(activity).contains("\"name\":\"COMPLETE_REGISTRATION\""));
        RecordedRequest first = server.takeRequest(10, TimeUnit.SECONDS);
        // The init request carries the ref id as downloadId, the install device id as imei, and
        // appType apk.
        assertEquals("/install/init", first.getRequestUrl().encodedPath());
        assertEquals("ref-7", first.getRequestUrl().queryParameter("downloadId"));
        assertEquals(activity.mDeviceData.getInstall_device_unique_id(), first.getRequestUrl().queryParameter("imei"));
        assertEquals("apk", first.getRequestUrl().queryParameter("appType"));
        // This is the retry that follows the 500.
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        assertEquals("javascript:registerEventCallback({\"installId\":\"inst-42\"})",
                awaitPageCall(activity, "registerEventCallback"));
    }

    @Test
    public void notificationTapLoadsTheDeepLinkAndReportsTheClick() throws Exception {
        // Launch extras with a notificationId make the activity load deep_link and start a service
        // that reports PushNotification_click with the uuid.
        Bundle extras = new Bundle();
        extras.putString("notificationId", "7");
        extras.putString("deep_link", "https://m.cardgames.example/offer");
        extras.putString("uuid", "u-1");
        ActivityController<MainActivity> controller = AppLauncher.launch(extras);
        MainActivity activity = controller.get();
        assertEquals("https://m.cardgames.example/offer", shadowOf(activity.mWebView).getLastLoadedUrl());
        Intent report = shadowOf(activity).getNextStartedService();
        assertEquals("PushNotification_click", report.getStringExtra("EventName"));
        assertEquals("u-1", report.getStringExtra("UUID"));

        // re-entered with an empty deep link: the click is reported, the page stays
        Intent again = new Intent(activity, MainActivity.class);
        again.putExtra("notificationId", "8");
        again.putExtra("deep_link", "");
        again.putExtra("uuid", "u-2");
        controller.newIntent(again);
        assertEquals("https://m.cardgames.example/offer", shadowOf(activity.mWebView).getLastLoadedUrl());
        // The u-2 UUID shows this is a new report for the second intent, not the one from launch.
        assertEquals("u-2", shadowOf(activity).getNextStartedService().getStringExtra("UUID"));
    }

    @Test
    public void storedNotificationLinkOpensAtStartOnce() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rootUrlFromNotification", "https://m.cardgames.example/promo").commit();
        MainActivity activity = AppLauncher.launch();
        assertEquals("https://m.cardgames.example/promo", shadowOf(activity.mWebView).getLastLoadedUrl());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("rootUrlFromNotification"));
    }
}
