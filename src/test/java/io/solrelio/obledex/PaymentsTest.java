/*
 * Robolectric tests of the payment paths the page opens through the bridge: the payment activity
 * and its browser, the hosted SDK activity and its preloading, the shape view, and the checkout,
 * callPaytm and UPI calls. Each test starts from a freshly launched main activity and its bridge.
 * Several tests check the result by reading the javascript: URL last loaded into the main web view
 * after the main looper is idled.
 */
package io.solrelio.obledex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belbevel.upiintentlib.UpiIntent;
import com.belbevel.upiintentlib.WebAppInterface;
import com.paytm.pgsdk.TransactionManager;

import in.dortarix.android_lib.DortarixServices;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.hypersdk.HyperActivity;
import in.dortarix.hypersdk.HyperFragment;
import in.dortarix.juspaysafe.LegacyPaymentActivity;
import in.dortarix.mystique.DynamicUI;
import in.dortarix.mystique.Shape;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    MainActivity activity;
    WebViewJavaScriptInterface bridge;

    @Before
    public void launch() throws Exception {
        activity = AppLauncher.launch();
        bridge = AppLauncher.bridge(activity);
        // The launch also starts a splash activity, and popping it here means each test's
        // getNextStartedActivity returns what that test started.
        shadowOf(activity).getNextStartedActivity(); // the splash
    }

    /**
     * Asks the bridge for a payment and checks that the started intent carries the merchant id
     * from Constants. It then runs the payment activity from that same intent, so the activity
     * sees the extras the app set.
     */
    private ActivityController<LegacyPaymentActivity> startPayment() {
        bridge.makePaymentRequestByDortarix("https://merchant.example/pay", "txn-1", "");
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Constants.dortaRixMerchantId, request.getStringExtra("merchantId"));
        return Robolectric.buildActivity(LegacyPaymentActivity.class, request).setup();
    }

    @Test
    public void paymentEndUrlIsLoadedInTheApp() {
        ActivityController<LegacyPaymentActivity> payment = startPayment();
        WebView browser = DortarixBrowserFragment.getInstance().getWebView();
        assertEquals("https://merchant.example/pay", shadowOf(browser).getLastLoadedUrl());

        shadowOf(browser).getWebViewClient().onPageStarted(browser, "https://merchant.example/step2", null);
        assertFalse(payment.get().isFinishing());

        String end = "https://m.cardgames.example/payments/response?order=1";
        shadowOf(browser).getWebViewClient().onPageStarted(browser, end, null);
        assertTrue(payment.get().isFinishing());
        // The hand-back to the main web view is posted, so the URL shows up only after the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(end, shadowOf(activity.mWebView).getLastLoadedUrl());
    }

    /**
     * Pressing back in the payment activity finishes it, and the page learns of it through
     * makePaymentRequestByDortarixCallback with status backpressed.
     */
    @Test
    public void backOutOfThePaymentAbortsItAndTellsThePage() {
        ActivityController<LegacyPaymentActivity> payment = startPayment();
        payment.get().onBackPressed();
        assertTrue(payment.get().isFinishing());
        assertEquals("javascript:makePaymentRequestByDortarixCallback({\"status\":\"backpressed\"})",
                AppLauncher.lastPageCall(activity));
    }

    @Test
    public void hyperActivityRunsTheWhitelistedPageAndReturnsItsResult() {
        // The SDK base URL is set process-wide before the activity starts, and the activity loads
        // it into its DynamicUI page.
        DortarixServices.setSdkProps("baseUrl", "https://sdk.example/index.html");
        Intent intent = new Intent(activity, HyperActivity.class)
                .putExtra("whiteListedURLs", new String[]{"https://sdk.example/"})
                .putExtra("sdkDebuggable", true).putExtra("tenantName", "t").putExtra("viewGroupId", "v");
        ActivityController<HyperActivity> hyper = Robolectric.buildActivity(HyperActivity.class, intent).setup();
        FrameLayout container = hyper.get().findViewById(in.dortarix.hypersdk.R.id.jp_dui_container);
        DynamicUI page = (DynamicUI) container.getChildAt(0);
        assertEquals("https://sdk.example/index.html", shadowOf(page).getLastLoadedUrl());

        // A URL outside the whiteListedURLs prefix is refused, so the last loaded URL stays the
        // base page.
        page.loadUrl("https://other.example/");
        assertEquals("https://sdk.example/index.html", shadowOf(page).getLastLoadedUrl());

        ((HyperFragment) shadowOf(page).getJavascriptInterface("HyperSdk")).onResult(Activity.RESULT_OK, "{\"paid\":true}");
        // The onResult call above passes its code through as the activity result and its string as
        // the payload extra, and then finishes the activity.
        assertTrue(hyper.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hyper.get()).getResultCode());
        assertEquals("{\"paid\":true}", shadowOf(hyper.get()).getResultIntent().getStringExtra("payload"));
    }

    @Test
    public void preInitRunsOnceUntilResetAndUsesLocalAssets() {
        FrameLayout container = new FrameLayout(activity);
        activity.mContainer.addView(container);
        android.os.Bundle args = new android.os.Bundle();
        args.putBoolean("shouldUseLocalAssets", true);
        args.putString("tenantName", "t");
        HyperFragment fragment = new HyperFragment();
        HyperActivity.preInit(activity, args, fragment, container);
        HyperActivity.preInit(activity, args, fragment, container);
        assertTrue(HyperActivity.isPreInited());
        assertEquals(1, container.getChildCount());
        FrameLayout holder = (FrameLayout) container.getChildAt(0);
        assertEquals("file:///android_asset/t/index.html", shadowOf((WebView) holder.getChildAt(0)).getLastLoadedUrl());

        // reset clears the static preinit flag and takes the holder back out of the container.
        HyperActivity.reset(fragment);
        assertFalse(HyperActivity.isPreInited());
        assertEquals(0, container.getChildCount());
    }

    /**
     * Native graphics mode makes Canvas draw real pixels. The centre pixel of the 20 by 20 bitmap
     * the shape fills can therefore be read back as opaque red.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shapeDrawsItsPrimitive() {
        Shape shape = new Shape(activity, new RectF(0, 0, 20, 20), 2, 2);
        shape.setColor("#FF0000");
        shape.setStyle("FILL");
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shape.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(10, 10));
    }

    @Test
    public void razorpayOpensCheckoutOrReportsItsError() {
        // Input that is not JSON is answered with an error status through fireRazorpaySdkCallback
        // and starts nothing. Valid JSON starts the checkout activity once posted tasks run.
        bridge.fireRazorpaySdk("not json");
        assertTrue(AppLauncher.lastPageCall(activity).startsWith("javascript:fireRazorpaySdkCallback({\"status\":\"error\""));
        bridge.fireRazorpaySdk("{\"amount\":100,\"currency\":\"INR\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.razorpay.CheckoutActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paytmAnswersNotPaidUnlessSet() {
        bridge.callPaytm("order-1", "mid", "token", "10.00", "https://cb.example");
        assertTrue(AppLauncher.lastPageCall(activity).contains("\"STATUS\":\"TXN_FAILURE\""));
        // setPaidForTest is static state, so the finally block resets it even when the assertion
        // fails. This keeps other tests on the not-paid answer.
        TransactionManager.setPaidForTest(true);
        try {
            bridge.callPaytm("order-2", "mid", "token", "10.00", "https://cb.example");
            assertTrue(AppLauncher.lastPageCall(activity).contains("\"STATUS\":\"TXN_SUCCESS\""));
        } finally {
            TransactionManager.setPaidForTest(false);
        }
    }

    @Test
    public void upiAppsAreListedOpenedAndTheirAnswerHandled() {
        // The fake app resolves only for this view intent, the one installedUPI is expected to
        // query. installedUPI lists each match to the page through upiIntentCreateView.
        ResolveInfo upiApp = new ResolveInfo();
        upiApp.activityInfo = new ActivityInfo();
        upiApp.activityInfo.packageName = "in.upi.app";
        upiApp.activityInfo.name = "in.upi.app.Pay";
        upiApp.nonLocalizedLabel = "UPI App";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("upi://pay?pn=TESTMERCHANT&pa=payee@example&mc=7995&tr=TPS1230082426&am=1.0&cu=INR")), upiApp);
        bridge.installedUPI();
        String list = AppLauncher.lastPageCall(activity);
        assertTrue(list, list.contains("upiIntentCreateView([{") && list.contains("\"packageName\":\"in.upi.app\""));

        ((WebAppInterface) shadowOf(activity.mWebView).getJavascriptInterface("UPIIntent"))
                .upiNativeIntentCall("upi://pay?pa=x@y", "intent", "{\"packageName\":\"in.upi.app\"}");
        // The UPIIntent interface starts the chosen app for a result, addressed to the package
        // named in the JSON argument.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("in.upi.app", opened.getPackage());

        // Each row pairs a Status extra with the argument upiIntentCallback receives. SUBMITTED
        // maps to pending like PENDING does, while FAILURE and an unknown status both give an
        // empty string.
        String[][] answers = {{"SUCCESS", "success"}, {"FAILURE", ""}, {"PENDING", "pending"}, {"SUBMITTED", "pending"}, {"odd", ""}};
        for (String[] answer : answers) {
            activity.onActivityResult(UpiIntent.CALL_UPI, Activity.RESULT_OK, new Intent().putExtra("Status", answer[0]));
            assertTrue(answer[0], AppLauncher.lastPageCall(activity).contains("upiIntentCallback('" + answer[1] + "')"));
        }
        activity.onActivityResult(UpiIntent.CALL_UPI, Activity.RESULT_OK, new Intent().putExtra("Status", "SUCCESS"));
        // A cancelled result with a null intent reports an empty string too, even right after a
        // success.
        activity.onActivityResult(UpiIntent.CALL_UPI, Activity.RESULT_CANCELED, null);
        assertTrue(AppLauncher.lastPageCall(activity).contains("upiIntentCallback('')"));
    }
}
