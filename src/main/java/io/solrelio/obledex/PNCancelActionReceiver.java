/*
 * Handles taps on an action button that has no deep link url. It reports a
 * "PushNotification_close" event for the notification's uuid through ClickStreamService and then
 * cancels the notification by its id, both taken from string extras set by ctaCancelIntent.
 */
package io.solrelio.obledex;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.solrelio.obledex.services.ClickStreamService;

public class PNCancelActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id arrives as a string, so it is parsed back to the int that notify used.
        hideCustomNotification(Integer.parseInt((String) intent.getExtras().get("notificationId")), context, (String) intent.getExtras().get("uuid"));
    }

    //Closing the custom notification
    public void hideCustomNotification(int id, Context context, String uuid) {
        Intent clickStream = new Intent(context, ClickStreamService.class);
        clickStream.putExtra("EventName", "PushNotification_close");
        clickStream.putExtra("UUID", uuid);
        context.startService(clickStream);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping an action button does not auto-cancel the notification, so it is removed here.
        notificationManager.cancel(id);
    }
}
