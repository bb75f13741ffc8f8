package com.belbevel.upiintentlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * The class UpiIntent executes the upi intent.
 */
public class UpiIntent {
    /**
     * Request code passed to startActivityForResult in openApp; handleResponse ignores any result
     * whose requestCode differs.
     */
    public static final int CALL_UPI = 1;
    /**
     * Used for PackageManager lookups and for launching apps; the no-argument constructor leaves
     * it null, so show and openApp then fail on their first use of it.
     */
    public Activity context;
    public String mUrl;
    /**
     * Set by show and read later by loadUpiAppsList's posted runnables; handleResponse uses its
     * own WebView parameter instead.
     */
    public WebView mWebView;
    /**
     * When true, Log.d prints each app's full base64 icon, the whole app JSON array and the
     * returned Status.
     */
    public boolean debug = false;

    public UpiIntent(Activity context) {
        this.context = context;
    }

    public UpiIntent() {
    }

    /**
     * Calls upiIntentCallback on pnCheckoutShared when the page defines it, otherwise on
     * pnCheckoutCoreShared, and does nothing if neither exists; result is placed inside single
     * quotes, and handleResponse only passes "", "pending" or "success".
     */
    private void callUpiIntentCallback(String result, WebView webView) {
        webView.loadUrl("javascript:if(typeof pnCheckoutShared != 'undefined' && pnCheckoutShared.upiIntentCallback){pnCheckoutShared.upiIntentCallback('" + result + "')} else if(typeof pnCheckoutCoreShared != 'undefined' && pnCheckoutCoreShared.upiIntentCallback){pnCheckoutCoreShared.upiIntentCallback('" + result + "')}");
    }

    /**
     * Convert image to bitmap.
     * @param drawable image
     * @return bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        // A BitmapDrawable that already holds a bitmap returns that same bitmap, unscaled.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;

        // A drawable whose intrinsic width or height is 0 or negative gets a 1x1 bitmap; any other
        // is drawn at 64x64, so a 192x192 icon comes out 64x64.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds equal to the canvas size make draw fill the whole bitmap rather than the
        // drawable's earlier bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /***
     * This method will load the supported upi apps.
     * @param url upi url used to find the apps that can handle it
     */
    private void loadUpiAppsList(final String url) {
        // A null url sends nothing to the page, neither a list nor an empty array.
        if (url != null) {
            PackageManager packageManager = context.getPackageManager();
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Any activity that handles ACTION_VIEW for this link counts as a UPI app, and each
            // resolved activity becomes its own entry.
            List<ResolveInfo> allUpiApps = packageManager.queryIntentActivities(webIntent, PackageManager.GET_META_DATA);
            if (allUpiApps != null && !allUpiApps.isEmpty()) {
                JSONArray appsArray = new JSONArray();
                List<UPIDTO> upiInfo = new ArrayList<>();

                for (ResolveInfo ri : allUpiApps) {
                    UPIDTO upiDTO = new UPIDTO();
                    String labelStr = ri.loadLabel(packageManager).toString();
                    upiDTO.setPackageName(ri.activityInfo.packageName);
                    upiDTO.setAppName(labelStr);
                    upiDTO.setText(labelStr);

                    Drawable icon = ri.loadIcon(packageManager);
                    // convert drawable to bitmap
                    Bitmap bitmap = drawableToBitmap(icon);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect; NO_WRAP below keeps
                    // the base64 on one line so it can sit inside the JSON and the javascript:
                    // URL.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] b = baos.toByteArray();
                    // encode image to base64 string
                    String imageString = Base64.encodeToString(b, Base64.NO_WRAP);
                    if (debug) {
                        Log.d("In UpiIntent", "base64 = " + imageString);
                    }
                    upiDTO.setBase64Image(imageString);
                    upiInfo.add(upiDTO);
                    // The round trip through Gson and JSONObject turns the DTO's public fields
                    // into keys text, base64Image, packageName and appName; if parsing throws,
                    // that app is left out of appsArray and the loop continues.
                    try {
                        Gson gson = new Gson();
                        String json = gson.toJson(upiDTO);
                        JSONObject jsonObject = new JSONObject(json);
                        appsArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                final String appsJson = appsArray.toString();

                if (debug) {
                    Log.d("In UpiIntent", "strArray = " + appsJson);
                }
                // post runs loadUrl on the WebView's thread, since show can be reached from a
                // JavaScript-interface thread; appsJson is spliced in as a JavaScript array
                // literal, e.g. upiIntentCreateView([{"text":...}]).
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:if(typeof pnCheckoutShared != 'undefined' && pnCheckoutShared.upiIntentCreateView){pnCheckoutShared.upiIntentCreateView(" + appsJson + ")} else if(typeof pnCheckoutCoreShared != 'undefined' && pnCheckoutCoreShared.upiIntentCreateView){pnCheckoutCoreShared.upiIntentCreateView(" + appsJson + ")}");
                    }
                });
            } else {
                // no upi apps found in device so send empty array
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:if(typeof pnCheckoutShared != 'undefined' && pnCheckoutShared.upiIntentCreateView){pnCheckoutShared.upiIntentCreateView([])} else if(typeof pnCheckoutCoreShared != 'undefined' && pnCheckoutCoreShared.upiIntentCreateView){pnCheckoutCoreShared.upiIntentCreateView([])}");
                    }
                });
            }
        }
    }

    /**
     * Interprets response received from upi apps.
     * @param requestCode code
     * @param resultCode code
     * @param data extras
     * @param mWebView web
     */
    public void handleResponse(int requestCode, int resultCode, Intent data, WebView mWebView) {
        // Only results of openApp's launch are handled; other request codes, result codes other
        // than RESULT_OK or RESULT_CANCELED, and a RESULT_OK without extras or a Status key send
        // no callback.
        if (requestCode == CALL_UPI) {
            //when the result code is -1 and data values contains SUCCESS as the status you can consider transaction has been successful.

            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    Set<String> keys = bundle.keySet();
                    if (keys != null && keys.size() > 0) {
                        if (bundle.containsKey("Status")) {
                            String responseStr = bundle.getString("Status");
                            if (debug) {
                                Log.d("Status", "" + responseStr);
                            }
                            // FAIL, FAILURE, a null Status and any unrecognised value give "",
                            // PENDING and SUBMITTED give "pending", and SUCCESS gives "success";
                            // all compare case-insensitively but only SUCCESS is trimmed, so "
                            // success " maps to "success" while " pending" falls through to "".
                            if (responseStr != null && (responseStr.toUpperCase().equalsIgnoreCase("FAIL") || responseStr.toUpperCase().equalsIgnoreCase("FAILURE"))) {
                                if(debug) {
                                    Log.d("In UPIAct", "Payment failed");
                                }
                                callUpiIntentCallback("", mWebView);
                            } else if (responseStr != null && (responseStr.toUpperCase().equalsIgnoreCase("PENDING"))) {
                                callUpiIntentCallback("pending", mWebView);
                            } else if (responseStr != null && (responseStr.toUpperCase().equalsIgnoreCase("SUBMITTED"))) {
                                callUpiIntentCallback("pending", mWebView);
                            } else if (responseStr != null && (responseStr.trim().equalsIgnoreCase("SUCCESS"))) {
                                callUpiIntentCallback("success", mWebView);
                            } else {
                                if(debug) {
                                    Log.d("In UPIAct", "Unrecognised payment status");
                                }
                                callUpiIntentCallback("", mWebView);
                            }
                        }
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled payment is reported to the page the same way as a failure, with an
                // empty string.
                callUpiIntentCallback("", mWebView);
            }
        }
    }

    /**
     * This method is used to open the selected app with the payment url intent.
     * @param url payment url
     * @param selectedAppDetails details of the selected app
     */
    public void openApp(String url, JSONObject selectedAppDetails) {
        try {
            // Nothing is launched unless the details carry packageName, the key Gson writes for
            // each listed app.
            if (selectedAppDetails != null && selectedAppDetails.has("packageName")) {
                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // setPackage limits resolution to the chosen app, so the link goes straight to it.
                mIntent.setPackage(selectedAppDetails.getString("packageName"));
                // The result returns to the Activity's onActivityResult with requestCode CALL_UPI,
                // which must be forwarded to handleResponse.
                context.startActivityForResult(mIntent, CALL_UPI);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * This is the method which loads the supported upi apps into the web view.
     */
    public void show(WebView mWebView) {
        // mWebView must be set before loadUpiAppsList, since its posted runnables call into it.
        this.mWebView = mWebView;
        // Only which apps handle this link matters here; the payment itself uses whatever url the
        // page later passes to openApp.
        this.mUrl = "upi://pay?pn=TESTMERCHANT&pa=payee@example&mc=7995&tr=TPS1230082426&am=1.0&cu=INR";
        loadUpiAppsList(mUrl);
    }
}
