/*
 * Drives the sign-in, contacts and location bridge calls of the launched activity under
 * Robolectric, and checks the javascript: string that each call leaves as the last page call. Each
 * test calls a bridge method and then plays the system's part by hand, delivering an activity
 * result, a permission result, a broadcast, a location fix, a button click or looper time. It then
 * asserts on AppLauncher.lastPageCall. Permissions, the last known location, the GPS provider
 * state and installed packages are set on Robolectric shadows before the bridge call that reads
 * them. The nested provider serves fixed contact rows to the contacts test.
 */
package io.solrelio.obledex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * launch assigns a fresh activity and bridge before every test.
     */
    MainActivity activity;
    WebViewJavaScriptInterface bridge;

    /** The contacts the device holds: one row per phone or email. */
    public static class ContactsProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        /**
         * Answers every query with the same four rows and ignores the URI, selection, arguments
         * and sort order. Each row holds id, name, MIME type and value, so the projection must
         * list four columns in that order. MatrixCursor rejects a row whose length differs from
         * its column count.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            String email = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
            // Asha's number appears twice, once spaced without a prefix and once with it. The
            // contacts test expects the two to merge into the single entry +919876543210.
            cursor.addRow(new Object[]{"1", "Asha", phone, "98765 43210"});
            cursor.addRow(new Object[]{"1", "Asha", phone, "+919876543210"});
            cursor.addRow(new Object[]{"1", "Asha", email, "asha@mail.example"});
            // Ravi's spaced number is expected back as +442079460000 with the spaces dropped. His
            // email list is expected empty because he has no email row.
            cursor.addRow(new Object[]{"2", "Ravi", phone, "+4420 7946 0000"});
            return cursor;
        }

        /**
         * The tests use none of these operations: getType answers null, and writes change nothing
         * and report zero rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void launch() throws Exception {
        activity = AppLauncher.launch();
        bridge = AppLauncher.bridge(activity);
    }

    /**
     * Grants on the application shadow so that later permission checks pass. It does not call
     * onRequestPermissionsResult.
     */
    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Builds a GPS fix stamped with the current time, for the shadow location manager to hand out.
     */
    private Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Tests set the provider state and last known locations through this shadow before the bridge
     * reads them.
     */
    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void facebookLoginCancelReachesThePage() {
        bridge.makeFBRequest();
        // The login call is expected to start the Facebook login screen for a result. The cancel
        // is then fed back through that same intent.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:makeFBRequestCallback({\"error\":\"cancelled\"})", AppLauncher.lastPageCall(activity));
    }

    @Test
    public void googleSignInAccountOrFailureReachesThePage() throws Exception {
        bridge.makeGoogleRequest();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // zaa builds the account from JSON. The tokenId in it is expected on the page as idToken,
        // next to the email.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1\",\"tokenId\":\"id-token\",\"email\":\"asha@mail.example\","
                + "\"displayName\":\"Asha\",\"obfuscatedIdentifier\":\"x\",\"expirationTime\":9999999999,\"grantedScopes\":[]}");
        // The result intent carries the account together with a success status.
        Intent data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, data);
        String call = AppLauncher.lastPageCall(activity);
        assertTrue(call, call.contains("\"email\":\"asha@mail.example\"") && call.contains("\"idToken\":\"id-token\""));

        // The same request is then cancelled. Only the start of the error callback is checked, not
        // its text.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertTrue(AppLauncher.lastPageCall(activity).startsWith("javascript:makeGoogleRequestCallback({\"error\":"));
    }

    @Test
    public void phoneHintAndOtpReachThePage() {
        bridge.requestHint("true", "u1");
        // The hint result goes straight to onActivityResult with REQUEST_HINT. The credential's id
        // is the number expected back on the page.
        activity.onActivityResult(MainActivity.REQUEST_HINT, Activity.RESULT_OK,
                new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+919876543210").build()));
        assertEquals("javascript:requestHintCallback(\"+919876543210\")", AppLauncher.lastPageCall(activity));

        bridge.requestOTPOnly();
        // Plays the SMS Retriever broadcast with a success status. Of the message, only the
        // six-digit code 482913 is expected to reach the page.
        activity.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> 482913 is your code. abcdefghijk"));
        assertEquals("javascript:requestOTPOnlyCallback(\"482913\")", AppLauncher.lastPageCall(activity));
    }

    @Test
    public void trueCallerInstalledOrNot() {
        // No such package is installed yet, so the first check reports false. Installing
        // com.truecaller on the shadow package manager then makes it report true.
        bridge.checkIfTrueCallerInstalled();
        assertEquals("javascript:checkIfTrueCallerInstalledCallback(false)", AppLauncher.lastPageCall(activity));
        PackageInfo trueCaller = new PackageInfo();
        trueCaller.packageName = "com.truecaller";
        shadowOf(activity.getPackageManager()).installPackage(trueCaller);
        bridge.checkIfTrueCallerInstalled();
        assertEquals("javascript:checkIfTrueCallerInstalledCallback(true)", AppLauncher.lastPageCall(activity));
    }

    @Test
    public void contactsAreAskedForThenSentWithMergedPhones() {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registers the provider under the contacts authority, so contact queries land on the
        // fixed rows above.
        Robolectric.buildContentProvider(ContactsProvider.class).create(info);

        bridge.fetchContacts();
        // Without READ_CONTACTS granted, the first call only asks for it with REQUEST_CONTACTS and
        // sends no contacts.
        assertEquals(MainActivity.REQUEST_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Robolectric records the request but never answers it. The test therefore grants the
        // permission and calls onRequestPermissionsResult itself.
        grant(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(MainActivity.REQUEST_CONTACTS,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The four rows are expected as two people, each with phone and email arrays.
        assertEquals("javascript:fetchContactsCallback([{\"name\":\"Asha\",\"phone\":[\"+919876543210\"],"
                + "\"email\":[\"asha@mail.example\"]},{\"name\":\"Ravi\",\"phone\":[\"+442079460000\"],\"email\":[]}])",
                AppLauncher.lastPageCall(activity));
    }

    @Test
    public void makeToastSendsTheLastKnownLocation() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, location(12.5, 77.25));
        // The call takes an empty string. The expected callback carries the last known GPS fix set
        // just above: lat 12.5 and lng 77.25.
        bridge.makeToast("");
        assertEquals("javascript:makeToastCallback({\"lat\":12.5,\"lng\":77.25})", AppLauncher.lastPageCall(activity));
    }

    @Test
    public void gpsFlowSendsTheFixWithItsStep() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With permission granted and GPS on, the first report is the start-update step. The
        // simulated fix then produces the final callback.
        bridge.checkLocationPermissionForGPS("true", "u1");
        assertTrue(AppLauncher.lastPageCall(activity).contains("LOCATION_GPS_START_UPDATE"));
        locationManager().simulateLocation(location(28.5, 77.0));
        // userId and isNative echo the two arguments. The lng of 77.0 is expected printed as 77,
        // while lat 28.5 keeps its fraction.
        assertEquals("javascript:checkLocationPermissionForGPSCallback({\"step\":\"LOCATION_FETCHED_ON_LOCATION_RESULT\","
                + "\"userId\":\"u1\",\"isNative\":\"true\",\"lat\":28.5,\"lng\":77})", AppLauncher.lastPageCall(activity));
    }

    @Test
    public void gpsFlowSendsTheLastKnownLocationWhenTheTimerRunsOut() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, location(19.0, 72.75));
        // Sets the timer to 500 ms. No fix is simulated, so advancing the main looper by 600 ms
        // lets the timer expire, and the last known location is sent with the timer step.
        bridge.updateGpsCallBackTimer("500");
        bridge.checkLocationPermissionForGPS("false", "u2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        String call = AppLauncher.lastPageCall(activity);
        assertTrue(call, call.contains("\"step\":\"LOCATION_GPS_LAST_LOCATION_SEND_TIMER\"") && call.contains("\"lat\":19"));
    }

    @Test
    public void gpsDialogIsShownNoMoreThanTheLimit() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off and a show limit of 1, the first request shows the dialog. Its positive
        // button reports the open-setting step and opens the location source settings.
        bridge.updateGpsDialogShowLimit("1");
        bridge.checkLocationPermissionForGPS("true", "u1");
        assertTrue(AppLauncher.lastPageCall(activity).contains("LOCATION_GPS_DIALOG_SHOWN"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppLauncher.lastPageCall(activity).contains("LOCATION_OPEN_SETTING_CLICK"));
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        // GPS is still off and the one allowed dialog is used up, so this request reports
        // LOCATION_GPS_NOT_ALLOWED.
        bridge.checkLocationPermissionForGPS("true", "u1");
        assertTrue(AppLauncher.lastPageCall(activity).contains("LOCATION_GPS_NOT_ALLOWED"));
    }

    @Test
    public void deniedLocationPermissionIsReported() {
        // No location permission is granted here, so the request step is reported first. The
        // denial fed back afterwards reports the never-ask condition.
        bridge.checkLocationPermissionForGPS("true", "u1");
        assertTrue(AppLauncher.lastPageCall(activity).contains("LOCATION_NATIVE_ON_REQUEST"));
        activity.onRequestPermissionsResult(MainActivity.REQUEST_LOCATION_GPS,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(AppLauncher.lastPageCall(activity).contains("LOCATION_NATIVE_NEVER_ASK_CONDITION"));
    }
}
