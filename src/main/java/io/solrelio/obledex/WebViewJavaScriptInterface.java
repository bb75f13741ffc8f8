package io.solrelio.obledex;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class WebViewJavaScriptInterface {

    /**
     * mContext is used only for toasts. Every other call goes to mActivity.
     */
    Context mContext;
    MainActivity mActivity;

    /**
     * Instantiate the interface and set the context
     */
    WebViewJavaScriptInterface(Context c, MainActivity activity) {
        mContext = c;
        mActivity = activity;
    }

    /**
     * Show a toast from the web page
     */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    // To close the new-window opened
    @JavascriptInterface
    public void closeNewMWebView(){
        mActivity.closeNewWebView();
    }

    // To get location
    @JavascriptInterface
    public void makeToast(String toast){
        mActivity.getLocation( mActivity );
    }

    // To perform facebook login
    @JavascriptInterface
    public void makeFBRequest(){
        mActivity.tryLoginFB();
    }

    // To make google sign request
    @JavascriptInterface
    public void makeGoogleRequest(){
        mActivity.tryLoginGoogle();
    }

    @JavascriptInterface
    public void hideSplashScreen(){
    }

    @JavascriptInterface
    public void openUpdateApp(){
    }

    // To reload user-agent when its different
    @JavascriptInterface
    public void setUserAgent( String userAgent ){
        mActivity.setUserAgent( userAgent );
    }

    // To enable service worker
    @JavascriptInterface
    public void enableServiceWorker(){
        mActivity.enableServiceWorker();
    }

    // To make dortarix payment request
    @JavascriptInterface
    public void makePaymentRequestByDortarix(String merchantUrl, String merchantTxnId, String params){
        mActivity.paymentByDortarix( merchantUrl, merchantTxnId, params );
    }

    // To open website in a new web connection
    @JavascriptInterface
    public void openWebView(){
        mActivity.openWebView();
    }

    // To enable GPS if user hasn't on

    @JavascriptInterface
    public void checkLocationPermissionForGPS( String isNative, String userId ){
        // isNative stays a string here, unlike the flag in deleteAudienceNetworkData.
        mActivity.checkLocationPermissionForGPS( isNative, userId );
    }

    // To track Branch custom events
    @JavascriptInterface
    public void trackBranchCustomEvents( String event_name, String properties, String userId ){
        mActivity.trackBranchCustomEvents( event_name, properties, userId );
    }

    // To track Clever-Tap custom events
    @JavascriptInterface
    public void trackCleverTapCustomEvents( String lists ){
        // The whole event list arrives as one string, and parsing is left to MainActivity.
        mActivity.trackCleverTapCustomEvents( lists );
    }

    // To trace Webengage Screen Events
    @JavascriptInterface
    public void setWebengageScreen( String screenName ){
        mActivity.setWebengageScreen( screenName );
    }

    // To share the link
    @JavascriptInterface
    public void shareApp( String title, String content, String url ){
        mActivity.shareApp( title, content, url );
    }

    // To Fetch User's Phone-Contacts
    @JavascriptInterface
    public void fetchContacts(){
        mActivity.fetchContacts();
    }

    // To set Vibration
    @JavascriptInterface
    public void setVibration( int duration ){
        mActivity.setVibration( duration );
    }

    //To Open system settings
    @JavascriptInterface
    public void openSettings(){
        mActivity.openSystemSettings();
    }

    // To update app from H5
    @JavascriptInterface
    public void updateAppFromH5(){
        mActivity.updateAppFromH5();
    }

    // External call-back of update app
    @JavascriptInterface
    public void updateAppLogicExternal(){
        mActivity.updateAppLogicExternal();
    }

    // Internal call-back of update app
    @JavascriptInterface
    public void updateAppLogicInternal(){
        mActivity.updateAppLogicInternal();
    }

    // Updating app with opening strict
    @JavascriptInterface
    public void updateAppStrictPolicy(){
        mActivity.updateAppStrictPolicy();
    }

    // To update app by launching internal directory
    @JavascriptInterface
    public void updateAppLogicInternalDir(){
        mActivity.updateAppLogicInternalDir();
    }

    // To connect GMS auto-fill request
    @JavascriptInterface
    public void requestHint( String isNative, String userId ){
        // isNative and userId are forwarded as plain strings.
        mActivity.requestHint( isNative, userId );
    }

    // To fetch OTP only
    @JavascriptInterface
    public void requestOTPOnly(){
        // The page-facing name differs from the MainActivity method it calls.
        mActivity.fetchAutoOTPOnly();
    }

    // To initiate APK downloads
    @JavascriptInterface
    public void initiateAppDownload( String url ){
        mActivity.initiateAppDownload( url );
    }

    // To install the downloaded APK
    @JavascriptInterface
    public void installApp(){
        mActivity.installApp();
    }

    // To close the app
    @JavascriptInterface
    public void closeApp(){
        mActivity.closeApp();
    }

    // To fire Razor-pay
    @JavascriptInterface
    public void fireRazorpaySdk( String data ){
        mActivity.fireRazorpay( data );
    }

    // Check installed UPI
    @JavascriptInterface
    public void installedUPI(){
        // The page-facing name differs from the MainActivity method it calls.
        mActivity.fetchSupportedUpi();
    }

    // Paytm
    @JavascriptInterface
    public void callPaytm( String orderId, String mid, String txnToken, String amount, String callbackUrl ){
        mActivity.paytmAppInvoke( orderId, mid, txnToken, amount, callbackUrl );
    }

    // Resize App
    @JavascriptInterface
    public void resizeAppMinimize(){
        mActivity.resizeAppMinimize();
    }

    @JavascriptInterface
    public void resizeAppMaximize(){
        mActivity.resizeAppMaximize();
    }

    @JavascriptInterface
    public void updateGpsCallBackTimer( String duration ){
        mActivity.updateGpsCallBackTimer( duration );
    }

    @JavascriptInterface
    public void updateGpsDialogShowLimit( String showLimit ){
        mActivity.updateGpsDialogShowLimit( showLimit );
    }

    @JavascriptInterface
    public void webSocketConnected(){
        mActivity.webSocketConnected();
    }

    // UXCam Custom Functions
    @JavascriptInterface
    public void uxcamUserProperty( String key, String value ){
        mActivity.uxcamUserProperty( key, value );
    }

    // UXCam Event Tagging
    @JavascriptInterface
    public void uxCamEvents( String eventName, String eventProperties ){
        // Forwards to uxCamEventIntegration. The page keeps the shorter name.
        mActivity.uxCamEventIntegration( eventName, eventProperties );
    }

    // UXCam Tag Screen Name
    @JavascriptInterface
    public void tagScreenName( String screenName ){
        mActivity.tagScreenName( screenName );
    }

    // UXCam Enable Recording
    @JavascriptInterface
    public void enableRecording(){
        mActivity.enableRecording();
    }

    // UXCam Disable Recording
    @JavascriptInterface
    public void stopRecording(){
        mActivity.stopRecording();
    }

    @JavascriptInterface
    public void initUXCamUpdated(){
        // The page calls the "Updated" name, and it maps to initUXCam.
        mActivity.initUXCam();
    }

    @JavascriptInterface
    public void disableUXCamUpdated(){
        mActivity.disableUXCam();
    }

    @JavascriptInterface
    public void registerEvent(){
        mActivity.registerEvent();
    }

    @JavascriptInterface
    //Request TrueCaller installed or not
    public void checkIfTrueCallerInstalled(){
        mActivity.checkIfTrueCallerInstalled();
    }

    @JavascriptInterface
    public void activatePaymentCancelFlag(){
        // The page calls it a cancel flag, and it maps to activatePaymentBackFlag.
        mActivity.activatePaymentBackFlag();
    }

    // UXCam Starting new session
    @JavascriptInterface
    public void uxCamStartNewSession(){
        mActivity.uxCamStartNewSession();
    }

    @JavascriptInterface
    public void UXCamStopSessionAndUploadData(){
        mActivity.UXCamStopSessionAndUploadData();
    }

    @JavascriptInterface
    public void uxCamOptOut(){
        mActivity.uxCamOptOut();
    }

    @JavascriptInterface
    public void uxCamOptIn(){
        mActivity.uxCamOptIn();
    }

    @JavascriptInterface
    public void logFirebaseEvents( String eventName, String eventParams ){
        mActivity.logFirebaseEvents( eventName, eventParams );
    }

    @JavascriptInterface
    public void deleteAudienceNetworkData( String key, String isError ){
        // parseBoolean gives true only for "true" in any letter case. "yes", "1", null and
        // anything else give false.
        mActivity.deleteAudienceNetworkData( key, Boolean.parseBoolean( isError ) );
    }

    @JavascriptInterface
    public void requestAudienceNetworkList(){
        mActivity.requestAudienceNetworkList();
    }

    // new audience network
    @JavascriptInterface
    public void initAudienceNetwork( String audience, String userId ){
        // The page calls initAudienceNetwork, and it maps to audienceNetwork.
        mActivity.audienceNetwork( audience, userId );
    }

    //Close Audience Websocket Connection
    @JavascriptInterface
    public void closeAudienceNetworkConnection(){
        mActivity.closeAudienceNetworkConnection();
    }

    //Branch logout
    @JavascriptInterface
    public void branchLogout(){
        mActivity.branchLogout();
    }

    @JavascriptInterface
    public void branchLogin( String userId ){
        mActivity.branchLogin( userId );
    }

}
