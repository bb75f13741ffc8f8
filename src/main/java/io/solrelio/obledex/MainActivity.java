/*
 * Native side of a web-view app. Its public methods are native actions that answer the page
 * through sendToPage, a javascript: call to a function named after the request plus "Callback".
 * Device data is gathered once in onCreate and resent after each finished page load and each FCM
 * id update. Results of started activities and permission prompts are routed by request code to
 * the flow that asked. A GPS location flow keeps its progress in fields and reports every step to
 * one page callback.
 */
package io.solrelio.obledex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ServiceWorkerController;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbevel.upiintentlib.UpiIntent;
import com.belbevel.upiintentlib.WebAppInterface;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.obledex.audience_sdk.AudienceSocket;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.uxcam.UXCam;
import com.webengage.sdk.android.WebEngage;

import in.dortarix.juspaysafe.BrowserCallback;
import in.dortarix.juspaysafe.DortarixSafeBrowser;

import io.branch.referral.Branch;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.solrelio.obledex.api.ApiManager;
import io.solrelio.obledex.events.InstallSuccessEvent;
import io.solrelio.obledex.models.DeviceData;
import io.solrelio.obledex.services.ClickStreamService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web-view shell: it opens ROOT_URL, registers the page's bridges ("Android" and
 * "UPIIntent") and sends each result back as javascript:<bridge method>Callback(...).
 */
public class MainActivity extends Activity implements PaymentResultListener {

    private static final String TAG = "MainActivity";
    /**
     * Request codes for startActivityForResult and requestPermissions; onActivityResult and
     * onRequestPermissionsResult branch on them.
     */
    static final int REQUEST_LOCATION = 101;
    static final int REQUEST_LOCATION_GPS = 102;
    static final int REQUEST_CONTACTS = 103;
    static final int REQUEST_GOOGLE_SIGN_IN = 104;
    static final int REQUEST_HINT = 105;
    static final int REQUEST_PAYTM = 106;

    /**
     * Set in onCreate, cleared in onDestroy only while it is still this activity, and read through
     * getInstace.
     */
    private static MainActivity mInstance;

    WebView mWebView;
    /**
     * A second web view that openWebView adds over the main one and closeNewWebView destroys.
     */
    WebView mNewWebView;
    ArcView mArcView;
    ViewGroup mContainer;
    DeviceData mDeviceData = new DeviceData();
    /**
     * Set by activatePaymentBackFlag so the next back press reloads ROOT_URL instead of stepping
     * back once; that press clears it.
     */
    boolean mPaymentBackFlag = false;
    /**
     * Ensures mSmsReceiver is registered once and unregistered only when it was registered, since
     * unregisterReceiver throws for an unknown receiver.
     */
    boolean mSmsReceiverRegistered = false;
    CallbackManager mCallbackManager;
    Disposable mAudienceDisposable;
    CheckConnectivity mCheckConnectivity = new CheckConnectivity();
    Handler mHandler = new Handler(Looper.getMainLooper());

    // location flow of checkLocationPermissionForGPS
    long mGpsCallBackTimer = 10000;
    /**
     * mGpsCallBackTimer above is the fallback delay in milliseconds (10000 = 10 s). This limit
     * caps GPS settings dialogs, and mGpsDialogShown is never reset, so with the limit at 1 only
     * one dialog is ever shown per activity.
     */
    int mGpsDialogShowLimit = 1;
    int mGpsDialogShown = 0;
    boolean mGpsSettingsOpened = false;
    /**
     * Keeps each flow to one location result: whichever of the listener and the timer runs first
     * sets it, and checkLocationPermissionForGPS clears it.
     */
    boolean mLocationSent = false;
    /**
     * Values given by the page, echoed back in every step payload.
     */
    String mLocationIsNative = "";
    String mLocationUserId = "";

    private final BroadcastReceiver mFcmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A local broadcast with action "FCMID" carries the new id in "key"; the whole device
            // data object is then resent to the page.
            mDeviceData.setFCMID(intent.getStringExtra("key"));
            sendDeviceData();
        }
    };

    private final BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                return;
            }
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                // The first run of 4 to 8 digits is taken as the code. "Your OTP is 482913."
                // yields 482913; a missing message becomes the text "null" and finds nothing.
                Matcher matcher = Pattern.compile("\\d{4,8}").matcher(String.valueOf(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)));
                if (matcher.find()) {
                    // JSONObject.quote turns the code into a JS string literal, so leading zeros
                    // survive.
                    sendToPage("requestOTPOnlyCallback", JSONObject.quote(matcher.group()));
                }
            }
        }
    };

    /**
     * Single-update listener used by checkGps; only onLocationChanged acts.
     */
    private final LocationListener mGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Ignores a fix that arrives after the timer has already reported.
            if (!mLocationSent) {
                mLocationSent = true;
                // Cancels the fallback timer so it does not send a second result.
                mHandler.removeCallbacks(mGpsTimer);
                sendLocationStep(PermissionFlow.LOCATION_FETCHED_ON_LOCATION_RESULT, location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Fallback that checkGps posts mGpsCallBackTimer milliseconds after asking for a fix.
     */
    private final Runnable mGpsTimer = new Runnable() {
        @Override
        public void run() {
            if (mLocationSent) {
                sendLocationStep(PermissionFlow.LOCATION_GPS_STATUS_ALREADY_SENT_TIMER, null);
                return;
            }
            mLocationSent = true;
            // No fix arrived in time, so the pending single update is cancelled. The cached
            // location from lastKnownLocation is sent instead, or a not-known step when there is
            // none.
            getLocationManager().removeUpdates(mGpsListener);
            Location location = lastKnownLocation();
            if (location != null) {
                sendLocationStep(PermissionFlow.LOCATION_GPS_LAST_LOCATION_SEND_TIMER, location);
            } else {
                sendLocationStep(PermissionFlow.LOCATION_GPS_LAST_LOCATION_NOT_KNOWN_TIMER, null);
            }
        }
    };

    /**
     * Receives the payment browser's outcome. Only endUrlReached(String) and
     * onTransactionAborted(JSONObject) reach the page; the other methods only log.
     */
    private final BrowserCallback mBrowserCallback = new BrowserCallback() {
        @Override
        public void endUrlReached(final String url) {
            // Posted to the UI thread because WebView calls must run there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(url);
                }
            });
        }

        @Override
        public void endUrlReached(WebView webView, JSONObject payload) {
            Log.d(TAG, "endUrlReached: " + payload);
        }

        @Override
        public void ontransactionAborted() {
            Log.d(TAG, "ontransactionAborted");
        }

        @Override
        public void onTransactionAborted(JSONObject payload) {
            // The payload object is passed unquoted as the callback's argument.
            sendToPage("makePaymentRequestByDortarixCallback", payload.toString());
        }

        @Override
        public void onWebViewReady(WebView webView) {
            Log.d(TAG, "onWebViewReady");
        }
    };

    public static MainActivity getInstace() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.activity_main);
        mContainer = findViewById(R.id.main_container);
        mWebView = findViewById(R.id.webView);
        mArcView = findViewById(R.id.arcView);

        setUpWebView(mWebView);
        // Added after setUpWebView, so the main view has both "Android" and "UPIIntent", while
        // views built by openWebView get only "Android".
        mWebView.addJavascriptInterface(new WebAppInterface(this, mWebView), "UPIIntent");
        // Each finished page load resends the device data, so a page that reloads or navigates
        // receives it again.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                sendDeviceData();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Scales progress 0–100 by 3.6 to 0–360; 50 gives 180, which is passed to
                // ArcAngleAnimation with a 300 ms duration.
                ArcAngleAnimation animation = new ArcAngleAnimation(mArcView, (int) (newProgress * 3.6));
                animation.setDuration(300);
                mArcView.startAnimation(animation);
            }
        });

        // The receivers and the EventBus subscription registered here are released in onDestroy;
        // mSmsReceiver is registered later, on demand.
        registerReceiver(mCheckConnectivity, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(mFcmReceiver, new IntentFilter("FCMID"));
        EventBus.getDefault().register(this);
        // Filled before the page loads, because onPageFinished sends this data.
        collectDeviceData();

        // The splash activity starts on top while ROOT_URL loads underneath.
        startActivity(new Intent(this, SplashActivity.class));
        mWebView.loadUrl(Constants.ROOT_URL);
        // Handled after the ROOT_URL load, so a notification's deep link replaces it.
        handleNotificationIntent(getIntent());
    }

    /**
     * Setup shared by the main and the secondary web views: JavaScript, DOM storage and the
     * "Android" bridge.
     */
    private void setUpWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(this, this), "Android");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for later reads.
        setIntent(intent);
        handleNotificationIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A URL stored under this key is loaded once; it is removed before loading, so later
        // resumes skip it.
        String rootUrlFromNotification = preferences.getString("rootUrlFromNotification", null);
        if (rootUrlFromNotification != null) {
            preferences.edit().remove("rootUrlFromNotification").apply();
            mWebView.loadUrl(rootUrlFromNotification);
        }
        // Runs checkGps again after the settings screen that the GPS dialog opened; clearing the
        // flag limits this to once per dialog click.
        if (mGpsSettingsOpened) {
            mGpsSettingsOpened = false;
            sendLocationStep(PermissionFlow.LOCATION_OPEN_SETTING_CLICK_RESUME, null);
            checkGps();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mCheckConnectivity);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFcmReceiver);
        if (mSmsReceiverRegistered) {
            unregisterReceiver(mSmsReceiver);
        }
        EventBus.getDefault().unregister(this);
        // Drops a pending GPS fallback timer so it cannot run after destroy.
        mHandler.removeCallbacks(mGpsTimer);
        // Another MainActivity may already have replaced the static instance, so it is cleared
        // only if it is still this one.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    /**
     * A notification tap (its "notificationId", "deep_link" and "uuid" extras) loads the deep link
     * and reports the click.
     */
    private void handleNotificationIntent(Intent intent) {
        // Only intents with a "notificationId" extra count. The extra is removed at the end, so
        // the same intent, kept by setIntent, is not handled twice.
        if (intent == null || !intent.hasExtra("notificationId")) {
            return;
        }
        String deepLink = intent.getStringExtra("deep_link");
        if (deepLink != null && !deepLink.isEmpty()) {
            mWebView.loadUrl(deepLink);
        }
        // The click is reported even without a deep link; "uuid" may be null.
        Intent clickStream = new Intent(this, ClickStreamService.class);
        clickStream.putExtra("EventName", "PushNotification_click");
        clickStream.putExtra("UUID", intent.getStringExtra("uuid"));
        startService(clickStream);
        intent.removeExtra("notificationId");
    }

    @Override
    public void onBackPressed() {
        // In payment mode one back press returns to ROOT_URL and ends the mode. Otherwise back
        // walks the page history and leaves the activity when the history is empty.
        if (mPaymentBackFlag) {
            mPaymentBackFlag = false;
            mWebView.loadUrl(Constants.ROOT_URL);
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook callback manager, once tryLoginFB has created it, sees the result first; if
        // it consumes it, nothing else runs.
        if (mCallbackManager != null && mCallbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == UpiIntent.CALL_UPI) {
            // UPI app results go to the UpiIntent helper together with the main web view.
            new UpiIntent(this).handleResponse(requestCode, resultCode, data, mWebView);
        } else if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            JSONObject result = new JSONObject();
            try {
                try {
                    // getResult throws ApiException on failure, and its status code is sent as
                    // "error" instead of account fields. A JSONException from put is dropped, and
                    // the fields added so far are still sent.
                    GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                    result.put("email", account.getEmail());
                    result.put("idToken", account.getIdToken());
                    result.put("name", account.getDisplayName());
                } catch (ApiException e) {
                    result.put("error", e.getStatusCode());
                }
            } catch (JSONException ignored) {
            }
            sendToPage("makeGoogleRequestCallback", result.toString());
        } else if (requestCode == REQUEST_HINT && resultCode == RESULT_OK && data != null) {
            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            if (credential != null) {
                // The credential id is sent quoted as a JS string.
                sendToPage("requestHintCallback", JSONObject.quote(credential.getId()));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's result decides. An empty result array, as when the prompt is
        // interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_CONTACTS) {
            if (granted) {
                // fetchContacts checks the permission again, and it now passes.
                fetchContacts();
            }
        } else if (requestCode == REQUEST_LOCATION) {
            if (granted) {
                sendLastKnownLocation();
            } else {
                sendToPage("makeToastCallback", "{\"error\":\"permission denied\"}");
            }
        } else if (requestCode == REQUEST_LOCATION_GPS) {
            if (granted) {
                sendLocationStep(PermissionFlow.LOCATION_NATIVE_ALLOW, null);
                checkGps();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                sendLocationStep(PermissionFlow.LOCATION_NATIVE_DENY, null);
            } else {
                sendLocationStep(PermissionFlow.LOCATION_NATIVE_NEVER_ASK_CONDITION, null);
            }
        }
    }

    /**
     * Calls javascript:name(argument) in the page, on the UI thread.
     */
    void sendToPage(final String name, final String argument) {
        // argument is inserted as raw JavaScript, so callers pass JSON, a quoted string or a
        // literal. ("networkStatusCallback", "false") loads
        // javascript:networkStatusCallback(false).
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:" + name + "(" + argument + ")");
            }
        });
    }

    private boolean hasPermission(String permission) {
        // Before Android 6.0 (API 23) permissions are granted at install, so no runtime check is
        // needed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which maps to false.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---- device data and install registration ----

    private void collectDeviceData() {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A random UUID made on first run and kept in the default shared preferences, so it
        // survives restarts but not a data wipe or reinstall.
        String installId = preferences.getString("install_device_unique_id", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            preferences.edit().putString("install_device_unique_id", installId).apply();
        }
        mDeviceData.setAndroid_id(androidId);
        mDeviceData.setAndroid_OS(Build.VERSION.RELEASE);
        mDeviceData.setAndroid_device(Build.DEVICE);
        mDeviceData.setAndroid_model(Build.MODEL);
        mDeviceData.setAndroid_product(Build.PRODUCT);
        mDeviceData.setApk_version(BuildConfig.VERSION_NAME);
        mDeviceData.setInstall_device_unique_id(installId);
        mDeviceData.setPsapp_install_device_unique_id(androidId);
        // The notification setting is sent as the string "true" or "false".
        mDeviceData.setIsNotificationEnabledAPK(String.valueOf(NotificationManagerCompat.from(this).areNotificationsEnabled()));
        mDeviceData.setApk_paytm_available(isPackageInstalled("net.one97.paytm"));
        try {
            // A failure here is logged and leaves the field unset.
            mDeviceData.setFirebaseInsId(FirebaseInstanceId.getInstance().getId());
        } catch (Exception e) {
            Log.e(TAG, "Firebase instance id: " + e.getMessage());
        }
        CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());
        String cleverTapId = cleverTapAPI != null ? cleverTapAPI.getCleverTapID() : null;
        if (cleverTapId != null) {
            mDeviceData.setCleverTapObjectId(cleverTapId);
        }
        // Each UTM and click field in the first-referral params overrides the current value; a
        // missing key keeps the old value through optString's fallback.
        JSONObject referringParams = Branch.getInstance() != null ? Branch.getInstance().getFirstReferringParams() : null;
        if (referringParams != null) {
            mDeviceData.setUtm_source(referringParams.optString("utm_source", mDeviceData.getUtm_source()));
            mDeviceData.setUtm_medium(referringParams.optString("utm_medium", mDeviceData.getUtm_medium()));
            mDeviceData.setUtm_campaign(referringParams.optString("utm_campaign", mDeviceData.getUtm_campaign()));
            mDeviceData.setUtm_term(referringParams.optString("utm_term", mDeviceData.getUtm_term()));
            mDeviceData.setUtm_content(referringParams.optString("utm_content", mDeviceData.getUtm_content()));
            mDeviceData.setRefId(referringParams.optString("refId", mDeviceData.getRefId()));
            mDeviceData.setFbclid(referringParams.optString("fbclid", mDeviceData.getFbclid()));
            mDeviceData.set_fbc(referringParams.optString("_fbc", mDeviceData.get_fbc()));
            mDeviceData.set_fbp(referringParams.optString("_fbp", mDeviceData.get_fbp()));
            mDeviceData.setGclid(referringParams.optString("gclid", mDeviceData.getGclid()));
            mDeviceData.setReferring_link(referringParams.optString("~referring_link", mDeviceData.getReferring_link()));
        }
    }

    void sendDeviceData() {
        // Gson serialises the whole DeviceData object as the callback argument.
        sendToPage("deviceDataCallback", new Gson().toJson(mDeviceData));
    }

    public void registerEvent() {
        ApiManager.getInstance(getApplicationContext());
        ApiManager.saveInstall(mDeviceData.getRefId(), mDeviceData.getInstall_device_unique_id(),
                mDeviceData.getPsapp_install_device_unique_id(), mDeviceData.getAndroid_id(), mDeviceData.getAndroid_OS());
        new BranchEvent(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION).logEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInstallSuccess(InstallSuccessEvent event) {
        JSONObject result = new JSONObject();
        try {
            result.put("installId", event.getModel() != null ? event.getModel().getInstallId() : JSONObject.NULL);
        } catch (JSONException ignored) {
        }
        sendToPage("registerEventCallback", result.toString());
    }

    // ---- connectivity ----

    public void offlineUpdatefromNetworkBroadcast() {
        // Network status reaches the page as a bare boolean argument.
        sendToPage("networkStatusCallback", "false");
    }

    public void onlineUpdatefromNetworkBroadcast() {
        sendToPage("networkStatusCallback", "true");
    }

    // ---- window tools ----

    public void closeNewWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is detached before destroy and the field is nulled, so a repeated call
                // does nothing and openWebView builds a new one.
                if (mNewWebView != null) {
                    mContainer.removeView(mNewWebView);
                    mNewWebView.destroy();
                    mNewWebView = null;
                }
            }
        });
    }

    public void openWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reuses an existing secondary view, and either way loads ROOT_URL. A plain
                // WebViewClient keeps the links it follows inside that view.
                if (mNewWebView == null) {
                    mNewWebView = new WebView(MainActivity.this);
                    setUpWebView(mNewWebView);
                    mNewWebView.setWebViewClient(new WebViewClient());
                    mContainer.addView(mNewWebView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                mNewWebView.loadUrl(Constants.ROOT_URL);
            }
        });
    }

    public void setUserAgent(final String userAgent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebSettings settings = mWebView.getSettings();
                // Reloads only when the agent really changes, so repeated calls with the same
                // value do not reload again; null is ignored.
                if (userAgent != null && !userAgent.equals(settings.getUserAgentString())) {
                    settings.setUserAgentString(userAgent);
                    mWebView.reload();
                }
            }
        });
    }

    public void enableServiceWorker() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ServiceWorkerController needs API 24; the catch covers devices where no WebView
                // provider can supply it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        ServiceWorkerController controller = ServiceWorkerController.getInstance();
                        controller.getServiceWorkerWebSettings().setAllowContentAccess(true);
                        controller.getServiceWorkerWebSettings().setAllowFileAccess(true);
                        controller.getServiceWorkerWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    } catch (UnsupportedOperationException e) {
                        Log.e(TAG, "enableServiceWorker: no WebView provider");
                    }
                }
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setAllowContentAccess(true);
            }
        });
    }

    public void shareApp(String title, String content, String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, content + " " + url);
        startActivity(Intent.createChooser(share, title));
    }

    public void setVibration(int duration) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists from API 26; older devices use the millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(duration);
        }
    }

    public void openSystemSettings() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null)));
    }

    public void closeApp() {
        // Finishes this activity and every activity below it in the task.
        finishAffinity();
    }

    public void resizeAppMinimize() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Picture-in-picture needs API 24 and takes params from API 26; on older versions
                // nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    enterPictureInPictureMode();
                }
            }
        });
    }

    public void resizeAppMaximize() {
        // REORDER_TO_FRONT with SINGLE_TOP brings an existing instance forward and delivers the
        // intent to onNewIntent instead of creating a new activity.
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public void activatePaymentBackFlag() {
        mPaymentBackFlag = true;
    }

    public void webSocketConnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the progress arc for good once the page reports its socket connection.
                mArcView.clearAnimation();
                mArcView.setVisibility(View.GONE);
            }
        });
    }

    // ---- app update ----

    public void updateAppFromH5() {
        // Hands ROOT_URL to whatever app handles ACTION_VIEW, such as a browser.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.ROOT_URL)));
    }

    public void updateAppLogicExternal() {
        updateAppFromH5();
    }

    /**
     * Both internal update paths install through the FileProvider URI built in installApp.
     */
    public void updateAppLogicInternal() {
        installApp();
    }

    public void updateAppLogicInternalDir() {
        installApp();
    }

    public void updateAppStrictPolicy() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        startApkInstall(Uri.fromFile(new File(getFilesDir(), "junglee.apk")), Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public void initiateAppDownload(String url) {
        DownloadAppBackground downloadAppBackground = new DownloadAppBackground();
        downloadAppBackground.setContext(getApplicationContext(), this);
        downloadAppBackground.execute(url);
    }

    /**
     * The download outcome reaches initiateAppDownloadCallback as true here and as false from
     * apkDownloadFailed.
     */
    public void appDownloadedAcknowledgement() {
        sendToPage("initiateAppDownloadCallback", "true");
    }

    public void apkDownloadFailed() {
        sendToPage("initiateAppDownloadCallback", "false");
    }

    public void installApp() {
        // Serves the APK in the files directory through the FileProvider whose authority is the
        // package name plus ".provider". The read-URI grant lets the installer open the file.
        Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(getFilesDir(), "junglee.apk"));
        startApkInstall(apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void startApkInstall(Uri apkUri, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(flags);
        startActivity(intent);
    }

    // ---- sign-in, phone, contacts ----

    public void tryLoginFB() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
        // A fresh CallbackManager is made for each attempt; onActivityResult passes results to it
        // first.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Success sends {"token": ...} while cancel and error send {"error": ...}, all to
                // makeFBRequestCallback.
                sendFBResult("token", loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                sendFBResult("error", "cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                sendFBResult("error", error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    private void sendFBResult(String key, String value) {
        JSONObject result = new JSONObject();
        try {
            // put fails only for a null key. A null value omits the key, so "{}" is sent.
            result.put(key, value);
        } catch (JSONException ignored) {
        }
        sendToPage("makeFBRequestCallback", result.toString());
    }

    public void tryLoginGoogle() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
    }

    public void requestHint(String isNative, String userId) {
        HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();
        PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
        try {
            // The picked hint arrives in onActivityResult under REQUEST_HINT. A
            // SendIntentException is only logged, and the page gets no answer.
            startIntentSenderForResult(intent.getIntentSender(), REQUEST_HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "requestHint: " + e.getMessage());
        }
    }

    public void fetchAutoOTPOnly() {
        // Listens for one matching SMS; mSmsReceiver catches the retriever broadcast and is
        // registered only on the first call.
        SmsRetriever.getClient(this).startSmsRetriever();
        if (!mSmsReceiverRegistered) {
            mSmsReceiverRegistered = true;
            // Exported because SMS_RETRIEVED_ACTION is sent from outside this app.
            ContextCompat.registerReceiver(this, mSmsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                    ContextCompat.RECEIVER_EXPORTED);
        }
    }

    public void checkIfTrueCallerInstalled() {
        sendToPage("checkIfTrueCallerInstalledCallback", String.valueOf(isPackageInstalled("com.truecaller")));
    }

    public void fetchContacts() {
        // Without permission it asks and returns; onRequestPermissionsResult calls back here once
        // the permission is granted.
        if (!hasPermission(Manifest.permission.READ_CONTACTS)) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
            return;
        }
        // Keyed by contact id, so all phone and email rows of one contact merge into one entry,
        // kept in first-seen order.
        Map<String, ContactDO> contacts = new LinkedHashMap<>();
        // One query over the Data table returns only phone and email rows, with the columns id,
        // display name, mime type and DATA1, which holds the number or address.
        Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME,
                        ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1},
                ContactsContract.Data.MIMETYPE + " IN (?, ?)",
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                ContactDO contact = contacts.get(id);
                if (contact == null) {
                    // The display name comes from the first row seen for that contact.
                    contact = new ContactDO(cursor.getString(1), new ArrayList<String>(), new ArrayList<String>());
                    contacts.put(id, contact);
                }
                String value = cursor.getString(3);
                // A row with no value has still created its contact, which may then be sent with
                // no phone or email.
                if (value == null) {
                    continue;
                }
                // Any non-phone row is treated as email, since the query returns only these two
                // types.
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2))) {
                    contact.setPhone(value);
                } else {
                    contact.setEmail(value);
                }
            }
            cursor.close();
        }
        // Gson turns the map values into a JSON array of ContactDO objects.
        sendToPage("fetchContactsCallback", new Gson().toJson(contacts.values()));
    }

    // ---- location ----

    private LocationManager getLocationManager() {
        return (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    private Location lastKnownLocation() {
        LocationManager locationManager = getLocationManager();
        // Providers are tried in the order GPS, network, passive, and the first cached fix wins
        // even if another provider's fix is newer.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "lastKnownLocation: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Asks for fine and coarse location when needed; the answer comes back under REQUEST_LOCATION.
     */
    public void getLocation(MainActivity activity) {
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        } else {
            sendLastKnownLocation();
        }
    }

    private void sendLastKnownLocation() {
        Location location = lastKnownLocation();
        JSONObject result = new JSONObject();
        try {
            if (location != null) {
                result.put("lat", location.getLatitude());
                result.put("lng", location.getLongitude());
            } else {
                result.put("error", "location not available");
            }
        } catch (JSONException ignored) {
        }
        // The answer goes to makeToastCallback as {"lat","lng"} or as an error object.
        sendToPage("makeToastCallback", result.toString());
    }

    /**
     * Entry point of the GPS flow. It stores the page's ids, resets mLocationSent and reports each
     * step. With permission it goes straight to checkGps; otherwise the permission result
     * continues the flow.
     */
    public void checkLocationPermissionForGPS(String isNative, String userId) {
        mLocationIsNative = isNative;
        mLocationUserId = userId;
        mLocationSent = false;
        sendLocationStep(PermissionFlow.LOCATION_NATIVE_ON_OPEN, null);
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            sendLocationStep(PermissionFlow.LOCATION_GPS_PERMISSION_ALLOWED, null);
            checkGps();
        } else {
            sendLocationStep(PermissionFlow.LOCATION_NATIVE_ON_REQUEST, null);
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_GPS);
        }
    }

    /**
     * With GPS on, waits for a fix (or the last known location once the timer runs out); with it
     * off, shows the settings dialog up to the limit.
     */
    private void checkGps() {
        LocationManager locationManager = getLocationManager();
        // With GPS on, it asks for one update and then posts the fallback timer, and whichever
        // finishes first sends the location.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            try {
                sendLocationStep(PermissionFlow.LOCATION_GPS_START_UPDATE, null);
                // Listener callbacks run on the main looper, the same thread as mHandler's timer,
                // so the mLocationSent check between them needs no locking.
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mGpsListener, Looper.getMainLooper());
                mHandler.postDelayed(mGpsTimer, mGpsCallBackTimer);
            } catch (SecurityException e) {
                // requestSingleUpdate threw before the timer was posted, so this is the flow's
                // last report.
                sendLocationStep(PermissionFlow.LOCATION_MISSING_PERMISSION_ERROR, null);
            }
        } else if (mGpsDialogShown < mGpsDialogShowLimit) {
            // The count is shared across flows; once the limit is reached, later GPS-off checks
            // end with LOCATION_GPS_NOT_ALLOWED.
            mGpsDialogShown++;
            sendLocationStep(PermissionFlow.LOCATION_GPS_DIALOG_SHOWN, null);
            new AlertDialog.Builder(this)
                    .setMessage("Turn on location (GPS) to continue")
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendLocationStep(PermissionFlow.LOCATION_OPEN_SETTING_CLICK, null);
                            // onResume sees this flag after the settings screen and runs checkGps
                            // again.
                            mGpsSettingsOpened = true;
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendLocationStep(PermissionFlow.LOCATION_SETTING_DIALOG_DISMISS, null);
                        }
                    })
                    .show();
        } else {
            sendLocationStep(PermissionFlow.LOCATION_GPS_NOT_ALLOWED, null);
        }
    }

    void sendLocationStep(PermissionFlow step, Location location) {
        JSONObject result = new JSONObject();
        try {
            // Every step sends the enum name with userId and isNative, plus lat and lng when a
            // location is given.
            result.put("step", step.name());
            result.put("userId", mLocationUserId);
            result.put("isNative", mLocationIsNative);
            if (location != null) {
                result.put("lat", location.getLatitude());
                result.put("lng", location.getLongitude());
            }
        } catch (JSONException ignored) {
        }
        sendToPage("checkLocationPermissionForGPSCallback", result.toString());
    }

    public void updateGpsCallBackTimer(String duration) {
        // Milliseconds, used by the next checkGps; a non-numeric string throws
        // NumberFormatException to the caller.
        mGpsCallBackTimer = Long.parseLong(duration);
    }

    public void updateGpsDialogShowLimit(String showLimit) {
        // Compared with the running dialog count, so a limit at or below that count stops further
        // dialogs at once.
        mGpsDialogShowLimit = Integer.parseInt(showLimit);
    }

    // ---- payments ----

    public void paymentByDortarix(String merchantUrl, String merchantTxnId, String params) {
        // Uses the keys DortarixBrowserFragment reads: "url", "postData" (sent as a POST body when
        // non-empty) and "endUrls" (regular expressions searched in each URL).
        Bundle request = new Bundle();
        request.putString("url", merchantUrl);
        request.putString("postData", params);
        request.putString("transactionId", merchantTxnId);
        request.putString("clientId", Constants.dortaRixClientId);
        request.putString("merchantId", Constants.dortaRixMerchantId);
        request.putString("remarks", Constants.dortaRixRemarks);
        request.putStringArray("endUrls", new String[]{Constants.jusPayendUrl});
        // DortarixSafeBrowser keeps mBrowserCallback in a static field and starts
        // LegacyPaymentActivity with this bundle as extras.
        DortarixSafeBrowser.start(this, request, mBrowserCallback);
    }

    public void fireRazorpay(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Invalid options JSON is reported through onPaymentError with INVALID_OPTIONS, so
                // the page gets the same result shape as other errors.
                try {
                    new Checkout().open(MainActivity.this, new JSONObject(data));
                } catch (JSONException e) {
                    onPaymentError(Checkout.INVALID_OPTIONS, e.getMessage());
                }
            }
        });
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        // Success reports code 0 with the payment id as the response.
        sendRazorpayResult("success", paymentId, 0);
    }

    @Override
    public void onPaymentError(int code, String response) {
        sendRazorpayResult("error", response, code);
    }

    private void sendRazorpayResult(String status, String response, int code) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            result.put("response", response);
            result.put("code", code);
        } catch (JSONException ignored) {
        }
        sendToPage("fireRazorpaySdkCallback", result.toString());
    }

    public void fetchSupportedUpi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new UpiIntent(MainActivity.this).show(mWebView);
            }
        });
    }

    public void paytmAppInvoke(String orderId, String mid, String txnToken, String amount, String callbackUrl) {
        // Responses and cancels both go to callPaytmCallback; a cancel adds STATUS TXN_CANCEL and
        // RESPMSG to the response fields.
        PaytmOrder order = new PaytmOrder(orderId, mid, txnToken, amount, callbackUrl);
        new TransactionManager(order, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle response) {
                sendToPage("callPaytmCallback", bundleToJson(response).toString());
            }

            @Override
            public void onTransactionCancel(String message, Bundle response) {
                JSONObject result = bundleToJson(response);
                try {
                    result.put("STATUS", "TXN_CANCEL");
                    result.put("RESPMSG", message);
                } catch (JSONException ignored) {
                }
                sendToPage("callPaytmCallback", result.toString());
            }
        }).startTransaction(this, REQUEST_PAYTM);
    }

    private JSONObject bundleToJson(Bundle bundle) {
        JSONObject result = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    // Every value becomes a string, so an Integer 200 is sent as "200" and a null
                    // value as "null".
                    result.put(key, String.valueOf(bundle.get(key)));
                } catch (JSONException ignored) {
                }
            }
        }
        return result;
    }

    // ---- analytics ----

    private Map<String, Object> jsonToMap(String json) {
        // Copies only top-level keys, so nested objects stay JSONObject values; invalid JSON is
        // logged and gives an empty map.
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "not a JSON object: " + json);
        }
        return map;
    }

    public void trackBranchCustomEvents(String eventName, String properties, String userId) {
        BranchEvent event = new BranchEvent(eventName);
        for (Map.Entry<String, Object> entry : jsonToMap(properties).entrySet()) {
            // Each value goes in through String.valueOf. userId is added last, so it overrides any
            // "userId" property.
            event.addCustomDataProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
        event.addCustomDataProperty("userId", userId);
        event.logEvent(this);
    }

    public void trackCleverTapCustomEvents(String lists) {
        CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());
        if (cleverTapAPI == null) {
            return;
        }
        try {
            // Expects an array of objects with "eventName" and an optional "eventProperties"; a
            // bad element stops the loop, but earlier events are already pushed.
            JSONArray events = new JSONArray(lists);
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                JSONObject properties = event.optJSONObject("eventProperties");
                cleverTapAPI.pushEvent(event.getString("eventName"),
                        jsonToMap(properties != null ? properties.toString() : "{}"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "trackCleverTapCustomEvents: " + e.getMessage());
        }
    }

    public void setWebengageScreen(String screenName) {
        WebEngage.get().analytics().screenNavigated(screenName);
    }

    public void logFirebaseEvents(String eventName, String eventParams) {
        Bundle params = new Bundle();
        for (Map.Entry<String, Object> entry : jsonToMap(eventParams).entrySet()) {
            // Each value is stored as a string in the analytics params bundle.
            params.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        FirebaseAnalytics.getInstance(this).logEvent(eventName, params);
    }

    public void branchLogin(String userId) {
        Branch.getInstance().setIdentity(userId);
    }

    public void branchLogout() {
        Branch.getInstance().logout();
    }

    public void initUXCam() {
        UXCam.startWithKey(getString(R.string.uxcam_key));
    }

    public void disableUXCam() {
        UXCam.stopSessionAndUploadData();
    }

    public void uxcamUserProperty(String key, String value) {
        UXCam.setUserProperty(key, value);
    }

    public void uxCamEventIntegration(String eventName, String eventProperties) {
        // Properties pass through jsonToMap, so invalid JSON is logged and an empty property map
        // is sent.
        UXCam.logEvent(eventName, jsonToMap(eventProperties));
    }

    public void tagScreenName(String screenName) {
        UXCam.tagScreenName(screenName);
    }

    public void enableRecording() {
        UXCam.resumeScreenRecording();
    }

    public void stopRecording() {
        UXCam.pauseScreenRecording();
    }

    public void uxCamStartNewSession() {
        UXCam.startNewSession();
    }

    public void UXCamStopSessionAndUploadData() {
        UXCam.stopSessionAndUploadData();
    }

    public void uxCamOptOut() {
        UXCam.optOutOverall();
    }

    public void uxCamOptIn() {
        UXCam.optInOverall();
    }

    // ---- audience network ----

    public void audienceNetwork(String audience, String userId) {
        try {
            JSONObject config = new JSONObject(audience);
            AudienceSocket.setAudienceUrl(config.getString("url"));
            // The config must hold "url", "orgId" and "token"; a missing key throws, and the
            // exception is only logged.
            AudienceSocket.initializeConnection(getApplication(), config.getString("orgId"), userId, config.getString("token"));
            // The earlier subscription is disposed so repeated calls do not deliver each response
            // more than once.
            if (mAudienceDisposable != null) {
                mAudienceDisposable.dispose();
            }
            mAudienceDisposable = AudienceSocket.observeAudienceResponse().subscribe(new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject response) {
                    // Each emitted response goes to the page as a raw JSON object.
                    sendToPage("initAudienceNetworkCallback", response.toString());
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "audienceNetwork: " + e.getMessage());
        }
    }

    public void requestAudienceNetworkList() {
        AudienceSocket.requestInAppList();
    }

    public void deleteAudienceNetworkData(String key, boolean isError) {
        AudienceSocket.requestInAppDelete(key, isError);
    }

    public void closeAudienceNetworkConnection() {
        AudienceSocket.closeConnection();
    }
}
