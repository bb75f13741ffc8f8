/*
 * Robolectric tests that drive the app's JavaScript bridge from a freshly launched MainActivity
 * and check that each call reaches the analytics SDKs or, for the audience network, a WebSocket
 * server and then the page. Before each test, launch supplies a new activity and its bridge, so no
 * bridge state carries between tests. The static await helper lets asynchronous work finish by
 * draining the main looper while it polls. The second test stands up a MockWebServer whose
 * scripted listener answers the app's socket messages, so the full request, reply and
 * page-callback path can be checked.
 */
package io.solrelio.obledex;

import com.clevertap.android.sdk.CleverTapAPI;
import com.obledex.audience_sdk.AudienceSocket;
import com.uxcam.UXCam;
import com.webengage.sdk.android.WebEngage;

import io.branch.referral.BranchRequests;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    MainActivity activity;
    WebViewJavaScriptInterface bridge;

    @Before
    public void launch() throws Exception {
        activity = AppLauncher.launch();
        bridge = AppLauncher.bridge(activity);
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms between checks, so the wait
     * is about five seconds plus the work done. The final assertTrue turns a timeout into a test
     * failure.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void eventsReachBranchCleverTapWebEngageAndUXCam() throws Exception {
        bridge.trackBranchCustomEvents("game_won", "{\"level\":3}", "u1");
        bridge.branchLogin("u1");
        String branch = BranchRequests.queued(activity);
        // The test expects the numeric level 3 from the properties JSON to show up in the queued
        // post as the string "3".
        assertTrue(branch, branch.contains("\"name\":\"game_won\"") && branch.contains("\"level\":\"3\"") && branch.contains("\"userId\":\"u1\""));

        final CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(activity);
        // Two deposit events are sent, one without eventProperties, so a count of 2 shows the
        // property-less entry is still recorded.
        bridge.trackCleverTapCustomEvents("[{\"eventName\":\"deposit\",\"eventProperties\":{\"amount\":50}},{\"eventName\":\"deposit\"}]");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cleverTap.getCount("deposit") == 2;
            }
        });

        bridge.setWebengageScreen("Lobby");
        assertEquals("Lobby", WebEngage.get().analytics().screens.get(WebEngage.get().analytics().screens.size() - 1));
        bridge.logFirebaseEvents("game_start", "{\"table\":\"t1\"}");

        // Clearing first leaves only the calls made below in the list, which is compared in order.
        UXCam.calls.clear();
        bridge.initUXCamUpdated();
        bridge.uxcamUserProperty("tier", "gold");
        bridge.uxCamEvents("spin", "{\"bet\":5}");
        bridge.tagScreenName("Table");
        bridge.enableRecording();
        bridge.stopRecording();
        bridge.uxCamStartNewSession();
        bridge.UXCamStopSessionAndUploadData();
        bridge.uxCamOptOut();
        bridge.uxCamOptIn();
        bridge.disableUXCamUpdated();
        // Each bridge call adds exactly one entry, so the two lists line up one to one.
        // enableRecording maps to resume, stopRecording to pause, and disableUXCamUpdated ends in
        // a second stopSessionAndUploadData. The JSON properties arrive as a map, {bet=5}.
        assertEquals(Arrays.asList("startWithKey(YOUR_UXCAM_KEY)", "setUserProperty(tier,gold)", "logEvent(spin,{bet=5})",
                "tagScreenName(Table)", "resumeScreenRecording()", "pauseScreenRecording()", "startNewSession()",
                "stopSessionAndUploadData()", "optOutOverall()", "optInOverall()", "stopSessionAndUploadData()"), UXCam.calls);
    }

    @Test
    public void audienceNetworkAnswersReachThePage() throws Exception {
        // No socket exists yet, so a list request reports false.
        assertFalse(AudienceSocket.requestInAppList());

        MockWebServer server = new MockWebServer();
        final List<String> received = new ArrayList<>();
        final boolean[] open = {false, false}; // opened, closed by the app
        WebSocketListener listener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                open[0] = true;
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Records that the app closed the socket, then finishes the close handshake with
                // normal status 1000.
                open[1] = true;
                webSocket.close(1000, null);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
                // Before the real list, the server sends an unknown action and a message without
                // an action. The later assertions show that neither reaches the responses stream
                // or the page.
                if (text.contains("cm-inapp-list")) {
                    webSocket.send("{\"action\":\"sm-unknown\"}");
                    webSocket.send("{\"data\":[]}");
                    webSocket.send("{\"action\":\"sm-inapp-list\",\"data\":[{\"TrackingID\":\"t1\"}]}");
                } else if (text.contains("cm-inapp-delete")) {
                    webSocket.send("{\"action\":\"sm-inapp-delete\",\"data\":{\"trackingid\":\"t1\"}}");
                }
            }
        };
        // Two upgrade responses are queued because initAudienceNetwork connects twice in this
        // test.
        server.enqueue(new MockResponse().withWebSocketUpgrade(listener));
        server.enqueue(new MockResponse().withWebSocketUpgrade(listener));
        server.start();
        try {
            JSONObject audience = new JSONObject().put("url", "ws://127.0.0.1:" + server.getPort()).put("orgId", "org1").put("token", "tok");
            bridge.initAudienceNetwork(audience.toString(), "u1");
            // The socket path is built as /ws/orgId/userId/token from the JSON and the user id.
            assertEquals("/ws/org1/u1/tok", server.takeRequest().getPath());
            final List<String> responses = new ArrayList<>();
            AudienceSocket.observeAudienceResponse().subscribe(r -> responses.add(r.getString("action")));

            await(() -> open[0]);
            Thread.sleep(300);
            bridge.requestAudienceNetworkList();
            await(() -> AppLauncher.lastPageCall(activity).equals(
                    "javascript:initAudienceNetworkCallback({\"action\":\"sm-inapp-list\",\"data\":[{\"TrackingID\":\"t1\"}]})"));
            bridge.deleteAudienceNetworkData("t1", "true");
            await(() -> AppLauncher.lastPageCall(activity).contains("sm-inapp-delete"));
            // The string "true" passed to the delete is sent as the boolean notify:true.
            assertEquals(Arrays.asList("{\"action\":\"cm-inapp-list\"}",
                    "{\"action\":\"cm-inapp-delete\",\"data\":{\"trackingid\":\"t1\",\"notify\":true}}"), received);
            assertEquals(Arrays.asList("sm-inapp-list", "sm-inapp-delete"), responses);

            bridge.initAudienceNetwork(audience.toString(), "u1"); // again, without a close: the first socket closes
            await(() -> open[1]);

            bridge.closeAudienceNetworkConnection();
            // Once the connection is closed, a list request reports false again.
            await(() -> !AudienceSocket.requestInAppList());
        } finally {
            server.shutdown();
        }
    }
}
