/*
 * Receives the delete intent fired when an audience notification is swiped away or cleared, and
 * reports the same "PushNotification_close" event with its uuid through ClickStreamService. It
 * cancels nothing, since the notification is already gone.
 */
package io.solrelio.obledex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.solrelio.obledex.services.ClickStreamService;

public class PNNotificationDismissedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TAG", "onReceive: ");
        // The uuid extra is set by createOnDismissedIntent.
        String uuid = (String) intent.getExtras().get("uuid");
        Intent clickStream = new Intent(context, ClickStreamService.class);
        clickStream.putExtra("EventName", "PushNotification_close");
        clickStream.putExtra("UUID", uuid);
        context.startService(clickStream);
    }
}
