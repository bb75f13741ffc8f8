/*
 * Handles WebEngage push notification callbacks. Received data goes through
 * onPushNotificationReceived and is returned for display, while a tap on the body or on a button
 * goes through buildNavigation. For a LINK prime action, or for any non-prime button, the action
 * string is written to the default shared preferences under "rootUrlFromNotification". A
 * LAUNCH_ACTIVITY prime action builds a notification aimed at MainActivity. Both click callbacks
 * get false back from buildNavigation on every path.
 */
package io.solrelio.obledex;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.webengage.sdk.android.actions.render.CallToAction;
import com.webengage.sdk.android.actions.render.PushNotificationData;
import com.webengage.sdk.android.callbacks.PushNotificationCallbacks;
import com.webengage.sdk.android.utils.WebEngageConstant;

public class PushNotificationCallbacksImpl implements PushNotificationCallbacks {

    @Override
    public PushNotificationData onPushNotificationReceived(Context context, PushNotificationData notificationData) {
        notificationData.setTitle(notificationData.getTitle());
        notificationData.setContentText(notificationData.getContentText());
        // Style can be null, and a switch on a null enum throws NullPointerException, so it is
        // checked first.
        WebEngageConstant.STYLE style = notificationData.getStyle();
        if(style != null) {
            switch (style) {
                case BIG_PICTURE:
                    notificationData.getBigPictureStyleData().setBigPictureUrl(notificationData.getBigPictureStyleData().getBigPictureUrl());
                    // The big-picture expanded title is replaced by the collapsed title, so both
                    // views show the same heading.
                    notificationData.getBigPictureStyleData().setBigContentTitle(notificationData.getTitle());
                    notificationData.getBigPictureStyleData().setSummary(notificationData.getBigPictureStyleData().getSummary());
                    break;
                case BIG_TEXT:
                    notificationData.getBigTextStyleData().setBigContentTitle(notificationData.getBigTextStyleData().getBigContentTitle());
                    notificationData.getBigTextStyleData().setBigText(notificationData.getBigTextStyleData().getBigText());
                    break;
            }
        }
        // The same instance is returned after being changed in place.
        return notificationData;
    }

    @Override
    public void onPushNotificationDismissed(Context context, PushNotificationData notificationData) {
        notificationData.getCustomData();
    }

    @Override
    public void onPushNotificationShown(Context context, PushNotificationData notificationData) {
        Log.d("Card GAme", "onPushNotificationShown: onPushNotificationShown");

    }

    @Override
    public boolean onPushNotificationClicked(Context context, PushNotificationData notificationData) {
        // A tap on the notification body uses its prime call-to-action; buildNavigation copes with
        // it being null.
        CallToAction primeAction = notificationData.getPrimeCallToAction();
        return buildNavigation(context, primeAction);
    }

    @Override
    public boolean onPushNotificationActionClicked(Context context, PushNotificationData notificationData, String clickedActionId) {
        // The tapped button's id selects its call-to-action; if the lookup yields null,
        // buildNavigation does nothing and returns false.
        CallToAction clickedCallToAction = notificationData.getCallToActionById(clickedActionId);
        return buildNavigation(context, clickedCallToAction);
    }

    /**
     * Acts on the call-to-action by its prime flag and type, then returns false on every path. A
     * null callToAction skips all branches.
     */
    private boolean buildNavigation(Context applicationContext, CallToAction callToAction) {

        if (callToAction != null) {
            if (callToAction.isPrimeAction()) {
                // A prime action with no action string has nothing to store or open, so it stops
                // here.
                if (callToAction.getAction() == null) {
                    return false;
                } else {
                    CallToAction.TYPE type = callToAction.getType();
                    // Type can be null, and switching on it would throw; a type not listed below
                    // falls through to the final false.
                    if (type != null) {
                        switch (type) {
                            case LINK:
                                Log.d("Card GAme", "onPushNotificationShown: LINK");
                                // Example: a LINK action whose action string is a URL leaves that
                                // URL in the default preferences under rootUrlFromNotification.
                                // commit writes it before returning, and its boolean result is
                                // ignored.
                                SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
                                preferences.putString("rootUrlFromNotification", callToAction.getAction());
                                preferences.commit();
                                break;
                            case LAUNCH_ACTIVITY:
                                Log.d("Card Game", "onPushNotificationShown: LAUNCH_ACTIVITY");
                                Notification.Builder builder = new Notification.Builder(MainActivity.getInstace().getApplicationContext());
                                Intent intentActivity = new Intent(MainActivity.getInstace().getApplicationContext() , MainActivity.class);
                                // Request code 0 with FLAG_UPDATE_CURRENT makes an existing
                                // matching PendingIntent for MainActivity keep its identity but
                                // take this intent's extras.
                                Notification notification = builder.setContentIntent(PendingIntent.getActivity(MainActivity.getInstace().getApplicationContext(), 0, intentActivity,
                                        PendingIntent.FLAG_UPDATE_CURRENT)).build();
                                break;
                        }
                    }
                }
            } else {
                // Secondary button: store its link for the app to open
                Log.d("Card Game", "onPushNotificationShown: Button Clicked");
                // Unlike the prime path, neither the type nor a null action string is checked
                // before this write.
                SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
                preferences.putString("rootUrlFromNotification", callToAction.getAction());
                preferences.commit();
            }
        }

        return false;
    }

}
