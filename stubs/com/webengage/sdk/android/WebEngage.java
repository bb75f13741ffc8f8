// Stand-in for the WebEngage SDK (not served by any registry here): it keeps what the app hands it.
package com.webengage.sdk.android;

import com.webengage.sdk.android.callbacks.PushNotificationCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebEngage {

    private static final WebEngage instance = new WebEngage();
    private static PushNotificationCallbacks pushNotificationCallbacks;
    private final Analytics analytics = new Analytics();
    private String registrationId;
    private final List<Map<String, String>> received = new ArrayList<>();

    public static WebEngage get() {
        return instance;
    }

    public static void registerPushNotificationCallback(PushNotificationCallbacks callbacks) {
        pushNotificationCallbacks = callbacks;
    }

    public static PushNotificationCallbacks getPushNotificationCallbacks() {
        return pushNotificationCallbacks;
    }

    public void setRegistrationID(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationID() {
        return registrationId;
    }

    /**
     * This stub only stores the map, whereas the SDK's receive turns push data into a
     * notification.
     */
    public void receive(Map<String, String> data) {
        received.add(data);
    }

    public List<Map<String, String>> getReceived() {
        return received;
    }

    public Analytics analytics() {
        return analytics;
    }
}
