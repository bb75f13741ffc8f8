// Stand-in for the UXCam SDK (not served by any registry here): a session-recording service is not
// rebuilt; each call is kept in calls, in order, as "name(arguments)".
package com.uxcam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UXCam {

    public static final List<String> calls = new ArrayList<>();

    public static void startWithKey(String key) { calls.add("startWithKey(" + key + ")"); }
    public static void stopSessionAndUploadData() { calls.add("stopSessionAndUploadData()"); }
    public static void setUserProperty(String key, String value) { calls.add("setUserProperty(" + key + "," + value + ")"); }
    public static void logEvent(String eventName, Map<String, Object> properties) { calls.add("logEvent(" + eventName + "," + properties + ")"); }
    public static void tagScreenName(String screenName) { calls.add("tagScreenName(" + screenName + ")"); }
    public static void resumeScreenRecording() { calls.add("resumeScreenRecording()"); }
    public static void pauseScreenRecording() { calls.add("pauseScreenRecording()"); }
    public static void startNewSession() { calls.add("startNewSession()"); }
    public static void optOutOverall() { calls.add("optOutOverall()"); }
    public static void optInOverall() { calls.add("optInOverall()"); }
}
