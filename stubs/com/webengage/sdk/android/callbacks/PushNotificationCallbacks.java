// Stand-in for the WebEngage SDK's push callback interface (not served here).
package com.webengage.sdk.android.callbacks;

import android.content.Context;

import com.webengage.sdk.android.actions.render.PushNotificationData;

public interface PushNotificationCallbacks {
    PushNotificationData onPushNotificationReceived(Context context, PushNotificationData notificationData);

    void onPushNotificationShown(Context context, PushNotificationData notificationData);

    boolean onPushNotificationClicked(Context context, PushNotificationData notificationData);

    void onPushNotificationDismissed(Context context, PushNotificationData notificationData);

    boolean onPushNotificationActionClicked(Context context, PushNotificationData notificationData, String clickedActionId);
}
