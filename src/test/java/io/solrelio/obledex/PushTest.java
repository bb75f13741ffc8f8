/*
 * Robolectric tests of push handling. Data messages given to MyFirebaseMessagingService become
 * notifications or are handed on to other SDKs. Notification actions, dismissals and delivery
 * reports are then posted as click-stream events. A MockWebServer started before each test serves
 * notification images and receives those events, and a test WorkManager lets a test release queued
 * report work by hand. Image downloads run off the main thread, so the helpers poll the
 * notification manager while idling the main looper.
 */
package io.solrelio.obledex;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.messaging.RemoteMessage;
import com.webengage.sdk.android.WebEngage;
import com.webengage.sdk.android.actions.render.CallToAction;
import com.webengage.sdk.android.actions.render.PushNotificationData;

import io.solrelio.obledex.services.ClickStreamService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Field initialisers run for each test instance, after Robolectric has set up the application.
     */
    Context context = RuntimeEnvironment.getApplication();
    MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
        // Set after the server starts, because its port is only known then. Each test gets a new
        // server, so the properties are rewritten every time.
        System.setProperty("clickstream.url", server.url("/click/track").toString());
        System.setProperty("clickstream.base", server.url("/").toString());
        // The test WorkManager runs enqueued work synchronously, but only once its constraints are
        // met, which the delivery-report test triggers by hand.
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each time so
     * posted notify calls run. Returns the first notification, and throws
     * IndexOutOfBoundsException if none appeared.
     */
    private Notification awaitNotification() throws InterruptedException {
        for (int i = 0; i < 500 && notifications().size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return notifications().getAllNotifications().get(0);
    }

    /**
     * Builds a fresh service for every message, unlike imageDownloadsPostTheirOwnNotification,
     * which feeds one service twice.
     */
    private void receive(Map<String, String> data) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
    }

    /**
     * A baseline audienceNetwork payload with one linked action. Tests override the icon, title
     * and id, or add or remove deep links.
     */
    private Map<String, String> audienceMessage(String icon) {
        Map<String, String> data = new HashMap<>();
        data.put("source", "audienceNetwork");
        data.put("title", "Daily bonus");
        data.put("body", "Claim it now");
        data.put("icon", icon);
        data.put("channelName", "Promo");
        data.put("id", "uuid-1");
        data.put("deep_link_text_1", "Play");
        data.put("deep_link_url_1", "https://m.cardgames.example/play");
        return data;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void audienceMessageBecomesANotificationAndQueuesTheDeliveryReport() throws Exception {
        // A 4 by 4 PNG is served as the image so the notification can use BigPictureStyle.
        Buffer png = new Buffer();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, bytes);
        // Buffer.write returns the buffer itself, so the body is exactly the PNG bytes.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(png.write(bytes.toByteArray())));
        Map<String, String> data = audienceMessage("small_icon1");
        data.put("deep_link_text_2", "Later");
        data.put("image", server.url("/big.png").toString());
        receive(data);

        Notification notification = awaitNotification();
        assertEquals("Daily bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        // The channel id is channelName with -channel appended, so Promo gives Promo-channel.
        assertEquals("Promo-channel", notification.getChannelId());
        // The icon field names a drawable: small_icon1 resolves to R.drawable.small_icon1.
        assertEquals(R.drawable.small_icon1, notification.getSmallIcon().getResId());
        assertEquals(2, notification.actions.length);
        // The first action, which has a URL, opens an activity. The second, deep_link_text_2 with
        // no URL, sends a broadcast.
        assertTrue(shadowOf(notification.actions[0].actionIntent).isActivityIntent());
        assertTrue(shadowOf(notification.actions[1].actionIntent).isBroadcastIntent());
        assertEquals("android.app.Notification$BigPictureStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));

        // Consumes the image request so that the next takeRequest sees only the report.
        server.takeRequest();
        List<WorkInfo> reports = WorkManager.getInstance(context).getWorkInfosByTag(NotificationReceived.class.getName()).get();
        // The delivery report is queued as work tagged with NotificationReceived's class name and
        // held by its constraints. Marking them met lets it post Successful_Received with the
        // message id to /click/track.
        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(reports.get(0).getId());
        RecordedRequest report = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/click/track", report.getPath());
        String body = report.getBody().readUtf8();
        assertTrue(body, body.contains("\"name\":\"Successful_Received\"") && body.contains("\"UUID\":\"uuid-1\""));
    }

    @Test
    public void unknownIconOneButtonAndFailedImageStillNotify() throws Exception {
        // A 404 for the image and the icon name launcher still give a notification, with
        // small_icon as the icon, one action, and BigTextStyle in place of a picture.
        server.enqueue(new MockResponse().setResponseCode(404));
        Map<String, String> data = audienceMessage("launcher");
        data.put("image", server.url("/missing.png").toString());
        receive(data);
        Notification notification = awaitNotification();
        assertEquals(R.drawable.small_icon, notification.getSmallIcon().getResId());
        assertEquals(1, notification.actions.length);
        assertEquals("android.app.Notification$BigTextStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        // Gives the failed download time to finish, then checks that it posted no second
        // notification.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
    }

    @Test
    public void imageDownloadsPostTheirOwnNotification() throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Up to three rounds of cancelling and re-posting, each polling up to 300 times 10 ms
        // apart, until both notifications exist at once.
        for (int attempt = 0; attempt < 3 && notifications().size() < 2; attempt++) { // the random ids may collide
            manager.cancelAll();
            for (String title : new String[]{"first", "second"}) { // both reach one service
                server.enqueue(new MockResponse().setResponseCode(404));
                Map<String, String> data = audienceMessage("small_icon");
                data.put("title", title);
                data.put("image", server.url("/" + title + ".png").toString());
                service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
            }
            for (int i = 0; i < 300 && notifications().size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
        assertEquals(2, notifications().size());
    }

    @Test
    public void webEngageMessagesAndNewTokensAreHandedOn() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("source", "webengage");
        // A message from the webengage source is passed on as-is: the last map WebEngage recorded
        // must equal the one sent.
        data.put("message_data", "{}");
        receive(data);
        assertEquals(data, WebEngage.get().getReceived().get(WebEngage.get().getReceived().size() - 1));

        // Messages with wzrk_pn go to another renderer, which posts a notification titled from nt
        // on the channel named by wzrk_cid. The test creates that channel before receiving.
        Map<String, String> cleverTap = new HashMap<>();
        cleverTap.put("wzrk_pn", "true");
        cleverTap.put("wzrk_id", "ct-1");
        cleverTap.put("wzrk_cid", "ct");
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                new android.app.NotificationChannel("ct", "CleverTap", NotificationManager.IMPORTANCE_HIGH));
        cleverTap.put("nt", "From CleverTap");
        cleverTap.put("nm", "Rendered by CleverTap");
        receive(cleverTap);
        assertEquals("From CleverTap", awaitNotification().extras.getString(Notification.EXTRA_TITLE));

        // A launched activity is needed because onNewToken sends the token to the page as FCMID,
        // besides registering it with WebEngage.
        MainActivity activity = AppLauncher.launch();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-9");
        assertEquals("token-9", WebEngage.get().getRegistrationID());
        assertTrue(AppLauncher.lastPageCall(activity).contains("\"FCMID\":\"token-9\""));
    }

    /**
     * Counts live NetworkDispatcher threads, which each started request queue runs. The close test
     * uses the count to see the click-stream post's queue stop.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /**
     * Checks that the started intent targets ClickStreamService, runs one start command, and
     * returns what it posted, or null if nothing arrives within ten seconds.
     */
    private RecordedRequest runClickStream(Intent started) throws InterruptedException {
        assertEquals(ClickStreamService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ClickStreamService.class, started).create().startCommand(0, 1);
        return server.takeRequest(10, TimeUnit.SECONDS);
    }

    @Test
    public void closeAndDismissAreReported() throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        do { // the random notification ids may collide: post both again then
            manager.cancelAll();
            for (String uuid : new String[]{"aud-601", "aud-602"}) {
                Map<String, String> data = audienceMessage("small_icon");
                data.put("id", uuid);
                data.put("title", uuid);
                // The only button is Close with no URL, and its saved intent is replayed below
                // into PNCancelActionReceiver.
                data.put("deep_link_text_1", "Close");
                data.remove("deep_link_url_1");
                receive(data);
            }
        } while (notifications().size() < 2);
        // The order of getAllNotifications is not relied on; the aud-601 notification is found by
        // its title.
        Notification first = notifications().getAllNotifications().get(0);
        if (!"aud-601".equals(first.extras.getString(Notification.EXTRA_TITLE))) {
            first = notifications().getAllNotifications().get(1);
        }
        // The action's saved intent goes straight to the receiver. The receiver cancels only that
        // notification and starts ClickStreamService with a PushNotification_close event.
        new PNCancelActionReceiver().onReceive(context, shadowOf(first.actions[0].actionIntent).getSavedIntent());
        assertEquals(1, notifications().size());
        assertEquals("aud-602", notifications().getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        server.enqueue(new MockResponse());
        long threadsBefore = volleyThreads();
        String body = runClickStream(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getBody().readUtf8();
        assertTrue(body, body.contains("\"name\":\"PushNotification_close\"") && body.contains("\"UUID\":\"aud-601\""));
        AnalyticsTest.await(() -> volleyThreads() <= threadsBefore); // the post's queue stops once answered

        // The delete intent of the same notification reports the dismissal with the same UUID.
        new PNNotificationDismissedReceiver().onReceive(context, shadowOf(first.deleteIntent).getSavedIntent());
        body = runClickStream(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getBody().readUtf8();
        assertTrue(body, body.contains("\"UUID\":\"aud-601\""));

        // An intent without extras posts nothing, so no request arrives within 300 ms.
        Robolectric.buildService(ClickStreamService.class, new Intent()).create().startCommand(0, 1);
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void webEngageClicksStoreTheLinkAndReferrersReachWebEngage() {
        // Clicks store a call-to-action URL under rootUrlFromNotification. A notification tap
        // stores the primary one, and an action click stores the one matching the given id.
        PushNotificationData notification = new PushNotificationData();
        notification.addCallToAction(new CallToAction("prime", "https://m.cardgames.example/a", CallToAction.TYPE.LINK, true));
        notification.addCallToAction(new CallToAction("b1", "https://m.cardgames.example/b", null, false));
        WebEngage.getPushNotificationCallbacks().onPushNotificationClicked(context, notification);
        assertEquals("https://m.cardgames.example/a",
                PreferenceManager.getDefaultSharedPreferences(context).getString("rootUrlFromNotification", null));
        WebEngage.getPushNotificationCallbacks().onPushNotificationActionClicked(context, notification, "b1");
        assertEquals("https://m.cardgames.example/b",
                PreferenceManager.getDefaultSharedPreferences(context).getString("rootUrlFromNotification", null));

        // The install-referrer broadcast is forwarded unchanged, so the same Intent object turns
        // up among the installs WebEngage recorded.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=x");
        new PrimaryInstallTracker().onReceive(context, referrer);
        assertTrue(WebEngage.get().analytics().installs.contains(referrer));
    }

    @Test
    public void appUpdateDownloadsInstallsOrReportsFailure() throws Exception {
        MainActivity activity = AppLauncher.launch();
        WebViewJavaScriptInterface bridge = AppLauncher.bridge(activity);
        // The body is nine bytes, so the saved junglee.apk must be 9 bytes long.
        server.enqueue(new MockResponse().setBody("APK-BYTES"));
        bridge.initiateAppDownload(server.url("/app.apk").toString());
        assertEquals("javascript:initiateAppDownloadCallback(true)", ShellTest.awaitPageCall(activity, "initiateAppDownloadCallback"));
        assertEquals(9, new File(activity.getFilesDir(), "junglee.apk").length());

        // Drops the splash started at launch, so that the next started activity is the installer.
        shadowOf(activity).getNextStartedActivity(); // the splash
        bridge.installApp();
        Intent install = shadowOf(activity).getNextStartedActivity();
        // installApp shares the file through the app's content provider, updateAppStrictPolicy
        // passes a file URI, and updateAppFromH5 opens ROOT_URL.
        assertEquals("content://io.solrelio.obledex.provider/files/junglee.apk", install.getData().toString());
        bridge.updateAppStrictPolicy();
        assertEquals("file", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        bridge.updateAppFromH5();
        assertEquals(Constants.ROOT_URL, shadowOf(activity).getNextStartedActivity().getData().toString());

        // A 404 on the download reports false to initiateAppDownloadCallback.
        server.enqueue(new MockResponse().setResponseCode(404));
        bridge.initiateAppDownload(server.url("/gone.apk").toString());
        assertEquals("javascript:initiateAppDownloadCallback(false)", awaitFalse(activity));
    }

    /**
     * Polls up to 300 times, 10 ms apart, for a page call ending in (false). It returns the last
     * call either way, so a failed assertion shows what arrived.
     */
    private String awaitFalse(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 300 && !AppLauncher.lastPageCall(activity).endsWith("(false)"); i++) {
            Thread.sleep(10);
        }
        return AppLauncher.lastPageCall(activity);
    }
}
