/*
 * Relays connectivity broadcasts to the running MainActivity: offline when EXTRA_NO_CONNECTIVITY
 * is true, online otherwise, including when the extra is missing.
 */
package io.solrelio.obledex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class CheckConnectivity extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isNetworkDown = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        // Any exception from reaching MainActivity or its handlers is dropped.
        try {
            if (isNetworkDown) {
                MainActivity.getInstace().offlineUpdatefromNetworkBroadcast();
            } else {
                MainActivity.getInstace().onlineUpdatefromNetworkBroadcast();
            }
        } catch (Exception e){

        }

    }

}
