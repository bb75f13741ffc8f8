/*
 * Forwards each broadcast it receives to WebEngage's install analytics without inspecting it.
 */
package io.solrelio.obledex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.webengage.sdk.android.WebEngage;

public class PrimaryInstallTracker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WebEngage.get().analytics().installed(intent);
    }

}
