/*
 * An Application subclass whose onCreate sets up third-party SDKs once per process: Branch,
 * Firebase, the CleverTap lifecycle hook, and WebEngage with a high-importance push channel. It
 * keeps itself in a static field for getInstance. Last, it hands the Firebase instance-ID token to
 * WebEngage once the token arrives.
 */
package io.solrelio.obledex;

import android.app.Application;
import android.app.NotificationManager;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.webengage.sdk.android.PushChannelConfiguration;
import com.webengage.sdk.android.WebEngage;
import com.webengage.sdk.android.WebEngageActivityLifeCycleCallbacks;
import com.webengage.sdk.android.WebEngageConfig;

import io.branch.referral.Branch;

public class BranchIoInitiator extends Application {

    public boolean askUpdate;
    private static BranchIoInitiator mInstance;


    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any SDK setup, so getInstance is non-null from here on; before onCreate it
        // returns null.
        mInstance = this;
        askUpdate = false;

        Branch.enableLogging();
        // The default FirebaseApp is initialized before FirebaseInstanceId.getInstance is used
        // below.
        FirebaseApp.initializeApp(this);
        ActivityLifecycleCallback.register(this);
        Branch.getAutoInstance(this);

        PushChannelConfiguration pushNotificationChannelConfiguration = new PushChannelConfiguration.Builder()
                .setNotificationChannelSound("sound_2")
                .setNotificationChannelVibration(true)
                .setNotificationChannelImportance(NotificationManager.IMPORTANCE_HIGH)
                .build();
        WebEngageConfig webEngageConfig = new WebEngageConfig.Builder()
                .setDefaultPushChannelConfiguration(pushNotificationChannelConfiguration)
                .setWebEngageKey("YOUR_WEBENGAGE_LICENSE_CODE")
                .setDebugMode(true)
                .build();
        // WebEngage receives activity lifecycle events through this callback, which carries the
        // config built above.
        registerActivityLifecycleCallbacks(new WebEngageActivityLifeCycleCallbacks(this, webEngageConfig));
        WebEngage.registerPushNotificationCallback(new PushNotificationCallbacksImpl());

        // The token arrives asynchronously. Only success is handled, so on failure no registration
        // ID is set.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        WebEngage.get().setRegistrationID(newToken);
                    }
                });
    }

    public static synchronized BranchIoInitiator getInstance(){
        return mInstance;
    }
}
