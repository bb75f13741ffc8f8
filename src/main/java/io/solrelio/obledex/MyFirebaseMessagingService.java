/*
 * Receives push messages and tokens from Firebase Cloud Messaging and routes each message with a
 * data payload one of three ways. Messages whose data has source "audienceNetwork" are copied into
 * a string map of defaults and passed to generateCustomNotification, which picks a channel and
 * sound, builds the notification with up to two action buttons, and enqueues the
 * NotificationReceived worker. When an image or large icon URL is given, posting waits for
 * DownloadImage, whose result goes to loadBigImage and then loadLargeImage, so the notify happens
 * at the end of that chain. Those callbacks post through the notificationManager field, which
 * generateCustomNotification sets first. Other messages go to the CleverTap SDK when CleverTap
 * recognises them, and to WebEngage when their source is "webengage".
 */
package io.solrelio.obledex;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.pushnotification.NotificationInfo;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.webengage.sdk.android.WebEngage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * @description on below stage we set, how we want to receive notification which is comming from FCM
 * onMessageReceived, after notification is comming to device we are calling this method
 * we are checking all keys details in json if it is coming from audience network then it goes to generateCustomNotification() to create push notification,
 * clever-Tap notifications are handed to the CleverTap SDK and webengage notifications to the WebEngage SDK
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * The notification being built and its data; each image download keeps its own, so a
     * second audience message arriving before a download finishes does not change what the
     * first download posts.
     */
    NotificationManager notificationManager;
    /**
     * Overwritten by every audience message; the download callbacks post the builder they are
     * handed, not this field.
     */
    NotificationCompat.Builder notificationBuilder;
    /**
     * Read by ctaCancelIntent for the uuid, so it has to be assigned before that method runs, as
     * generateCustomNotification does.
     */
    HashMap<String, String> notificationDataGlobal;

    /**
     * Copies the data payload into a Bundle so CleverTap can inspect it, then checks audience
     * network first, then CleverTap, then WebEngage. A message with an empty data map is not
     * handled at all, even if it carries a notification part.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            if (remoteMessage.getData().size() > 0) {
                Bundle extras = new Bundle();
                Iterator<Map.Entry<String, String>> entries = remoteMessage.getData().entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, String> entry = entries.next();
                    extras.putString(entry.getKey(), entry.getValue());
                }
                // Computed for every message, but only read once the audience-network check has
                // not returned.
                NotificationInfo notificationInfo = CleverTapAPI.getNotificationInfo(extras);

                Map<String, String> data = remoteMessage.getData();

                /**
                 * Audience Network
                 * */

                if (data.containsKey("source") && "audienceNetwork".equals(data.get("source"))) {
                    // nextInt(999) gives 0 to 998; the id travels as a string in the map and is
                    // parsed back to an int for notify and for the PendingIntent request codes.
                    int randomNotificationId = new Random().nextInt(999);
                    String randomId = String.valueOf(randomNotificationId);
                    // Every key the builder reads is seeded here, mostly with "", so later code
                    // can test equals("") without null checks; a key absent from the message keeps
                    // its default.
                    HashMap<String, String> audienceNotification = new HashMap<>();
                    audienceNotification.put("title", "");
                    audienceNotification.put("body", "");
                    audienceNotification.put("image", "");
                    audienceNotification.put("largeIcon", "");
                    audienceNotification.put("icon", "small_icon");
                    audienceNotification.put("notification_id", randomId);
                    audienceNotification.put("deep_link", "");
                    audienceNotification.put("deep_link_url_1", "");
                    audienceNotification.put("deep_link_text_1", "");
                    audienceNotification.put("deep_link_url_2", "");
                    audienceNotification.put("deep_link_text_2", "");
                    audienceNotification.put("uuid", "");
                    if (data.containsKey("title")) {
                        audienceNotification.put("title", data.get("title"));
                    }
                    if (data.containsKey("body")) {
                        audienceNotification.put("body", data.get("body"));
                    }
                    if (data.containsKey("image")) {
                        audienceNotification.put("image", data.get("image"));
                    }
                    if (data.containsKey("largeIcon")) {
                        audienceNotification.put("largeIcon", data.get("largeIcon"));
                    }
                    // Only the three named icons replace the default "small_icon"; any other value
                    // is ignored, so the name passed to getIdentifier stays one of those four.
                    if (data.containsKey("icon")) {
                        if (data.get("icon").equals("small_icon1") || data.get("icon").equals("small_icon2") || data.get("icon").equals("small_icon3")) {
                            audienceNotification.put("icon", data.get("icon"));
                        }
                    }
                    if (data.containsKey("deep_link")) {
                        audienceNotification.put("deep_link", data.get("deep_link"));
                    }
                    if (data.containsKey("deep_link_url_1")) {
                        audienceNotification.put("deep_link_url_1", data.get("deep_link_url_1"));
                    }
                    if (data.containsKey("deep_link_text_1")) {
                        audienceNotification.put("deep_link_text_1", data.get("deep_link_text_1"));
                    }
                    if (data.containsKey("deep_link_url_2")) {
                        audienceNotification.put("deep_link_url_2", data.get("deep_link_url_2"));
                    }
                    if (data.containsKey("deep_link_text_2")) {
                        audienceNotification.put("deep_link_text_2", data.get("deep_link_text_2"));
                    }
                    // The message's "id" is stored under "uuid" and is what the click, dismiss,
                    // close and received events report.
                    if (data.containsKey("id")) {
                        audienceNotification.put("uuid", data.get("id"));
                    }
                    // channelName is set in both branches, so generateCustomNotification can call
                    // equals on it directly.
                    if (data.containsKey("channelName")) {
                        audienceNotification.put("channelName", data.get("channelName"));
                    } else {
                        audienceNotification.put("channelName", "Default");
                    }
                    generateCustomNotification(audienceNotification);
                    // Returning here keeps audience messages from also reaching the CleverTap and
                    // WebEngage paths.
                    return;
                }
                // CleverTap decides from the copied extras whether the message is its own and then
                // builds the notification itself.
                if (notificationInfo.fromCleverTap) {
                    CleverTapAPI.createNotification(this.getApplicationContext(), extras);
                } else {
                    Log.d("Notification", "onMessageReceived: " + remoteMessage.getData());
                    /**WEBENGAGE*/
                    data = remoteMessage.getData();
                    if (data != null) {
                        if (data.containsKey("source")) {
                            if ("webengage".equals(data.get("source"))) {
                                WebEngage.get().receive(data);
                            }
                        }
                    }
                    // Only logged; this branch does not display a notification part.
                    if (remoteMessage.getNotification() != null) {
                        Log.d("Notification1", "Message Notification Body: " + remoteMessage.getNotification());
                    } else {
                        Log.d("Notification2", "Message Notification Body: " + "NULL");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or dispatching is logged and that message produces no
            // notification.
            Log.e("Notification", "onMessageReceived failed", e);
        }

    }

    /**
     * Registers the new token with WebEngage and CleverTap, then broadcasts it locally with action
     * "FCMID" and the token under extra "key".
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        /**WEBENGAGE*/
        WebEngage.get().setRegistrationID(token);
        /**CLEVERTAP*/
        CleverTapAPI.getDefaultInstance(getApplicationContext()).pushFcmRegistrationId(token, true);

        // it is broadcast receiver so it receives the data in which activity is running
        Intent notificationIntent = new Intent("FCMID");
        notificationIntent.putExtra("key", token);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(notificationIntent);
    }

    /**
     * Every key read here is seeded by onMessageReceived, so the equals calls and parseInt of
     * notification_id work on present values.
     */
    private void generateCustomNotification(HashMap<String, String> notificationData) {
        try {
            PendingIntent contentIntent;
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Must be set before ctaCancelIntent is called below, since that method reads the uuid
            // from this field.
            notificationDataGlobal = notificationData;
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.putExtra("notificationId", notificationData.get("notification_id"));
            notificationIntent.putExtra("deep_link", notificationData.get("deep_link"));
            notificationIntent.putExtra("uuid", notificationData.get("uuid"));
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A unique action makes each intent differ under Intent.filterEquals, so getActivity
            // with request code 0 returns a new PendingIntent rather than the previous
            // notification's one-shot intent.
            notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
            // These defaults apply to "Default" and to any name other than the four matched below,
            // and keep the system notification sound. Example: channelName "Promo" gives id
            // "Promo-channel", name "Promo Channel" and the raw promo sound.
            String CHANNEL_ID = "channel-01";
            String channelName = "Push Notification Service";
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            //Milestone-channel
            if (notificationData.get("channelName").equals("Milestone")) {
                CHANNEL_ID = "Milestone-channel";
                channelName = "Milestone Channel";
                defaultSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" +
                        R.raw.milestone);
            }
            if (notificationData.get("channelName").equals("Achievements")) {
                CHANNEL_ID = "Achievements-channel";
                channelName = "Achievements Channel";
                defaultSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" +
                        R.raw.achievements);
            }
            if (notificationData.get("channelName").equals("Promo")) {
                CHANNEL_ID = "Promo-channel";
                channelName = "Promo Channel";
                defaultSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" +
                        R.raw.promo);
            }
            if (notificationData.get("channelName").equals("Transactional")) {
                CHANNEL_ID = "Transactional-channel";
                channelName = "Transactional Channel";
                defaultSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" +
                        R.raw.transactional);
            }

            // Channels exist only from API 26; below that, the sound and vibration set on the
            // builder apply. Creating a channel whose id already exists updates only its name, so
            // a channel keeps the sound and vibration it was first created with.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(
                        CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                // Waits 1000 ms, then vibrates for 1000 ms.
                long[] pattern = {1000, 1000};
                mChannel.setVibrationPattern(pattern);
                mChannel.enableVibration(true);
                mChannel.setSound(defaultSound, audioAttributes);
                notificationManager.createNotificationChannel(mChannel);
            }

            //Defining the Cancel intent which will be used for an action button without a deep link url
            PendingIntent ctaCancelIntent;
            // A cancel intent is made only for a slot with no url; when the url is set, that
            // button opens MainActivity instead and this stays null.
            if (notificationData.get("deep_link_url_1").equals("")) {
                ctaCancelIntent = ctaCancelIntent(notificationData.get("notification_id"));
            } else {
                ctaCancelIntent = null;
            }

            //Defining the Cancel intent which will be used for an action button without a deep link url
            PendingIntent ctaCancelIntent1;
            // Same receiver, extras and request code as the first, so both slots resolve to the
            // same PendingIntent.
            if (notificationData.get("deep_link_url_2").equals("")) {
                ctaCancelIntent1 = ctaCancelIntent(notificationData.get("notification_id"));
            } else {
                ctaCancelIntent1 = null;
            }

            //Now Setting the PendingDismiss intent which will be called when user
            // swipes away the notification or cancel all button is clicked
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(getResources().getIdentifier(notificationData.get("icon"), "drawable", getPackageName()))
                    .setContentTitle(notificationData.get("title"))
                    .setContentText(notificationData.get("body"))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationData.get("body")))
                    .setColor(getResources().getColor(R.color.colorPrimaryDark))
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000})
                    .setSound(defaultSound)
                    .setDeleteIntent(createOnDismissedIntent(getApplicationContext(), notificationData.get("notification_id"), notificationData.get("uuid")))
                    .setContentIntent(contentIntent);


            // The launcher icon is a placeholder set only when a large icon URL is given;
            // loadLargeImage replaces it if the download succeeds and keeps it if not.
            if (!notificationData.get("largeIcon").equals("")) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            }

            //Setting the custom Action Buttons
            if (!notificationData.get("deep_link_text_1").equals("") || !notificationData.get("deep_link_text_2").equals("")) {
                // Two buttons are added only when both texts are set; otherwise the else branch adds
                // a single button from the slot whose text is set.
                if (!notificationData.get("deep_link_text_1").equals("") && !notificationData.get("deep_link_text_2").equals("")) {
                    // Each button opens its own url in MainActivity when one is set, else falls
                    // back to that slot's cancel intent.
                    PendingIntent cta1;
                    if (!notificationData.get("deep_link_url_1").equals("")) {
                        cta1 = ctaActionIntent(notificationData.get("notification_id"), notificationData.get("deep_link_url_1"), notificationData.get("uuid"));
                    } else {
                        cta1 = ctaCancelIntent;
                    }
                    PendingIntent cta2;
                    if (!notificationData.get("deep_link_url_2").equals("")) {
                        cta2 = ctaActionIntent(notificationData.get("notification_id"), notificationData.get("deep_link_url_2"), notificationData.get("uuid"));
                    } else {
                        cta2 = ctaCancelIntent1;
                    }
                    notificationBuilder.addAction(R.drawable.update_app_logo, notificationData.get("deep_link_text_1"), cta1);
                    notificationBuilder.addAction(R.drawable.update_app_logo, notificationData.get("deep_link_text_2"), cta2);
                } else {
                    // Example: text1 "" and text2 "Play" give slot "2", so the button reads
                    // deep_link_url_2 and falls back to ctaCancelIntent1.
                    String slot = notificationData.get("deep_link_text_1").equals("") ? "2" : "1";
                    PendingIntent cta1;
                    if (!notificationData.get("deep_link_url_" + slot).equals("")) {
                        cta1 = ctaActionIntent(notificationData.get("notification_id"), notificationData.get("deep_link_url_" + slot), notificationData.get("uuid"));
                    } else {
                        cta1 = slot.equals("1") ? ctaCancelIntent : ctaCancelIntent1;
                    }
                    notificationBuilder.addAction(R.drawable.update_app_logo, notificationData.get("deep_link_text_" + slot), cta1);
                }
            }

            //Notify now, or after the images are downloaded
            if (notificationData.get("image").equals("")) {
                if (notificationData.get("largeIcon").equals("")) {
                    // Posted at once only when neither image is given; the same id is what the
                    // cancel receiver later cancels.
                    notificationManager.notify(Integer.parseInt(notificationData.get("notification_id")), notificationBuilder.build());
                } else {
                    // Type 1 fetches the large icon; loadLargeImage posts when it completes.
                    new DownloadImage(1, notificationData.get("largeIcon"), notificationBuilder, notificationData).execute();
                }
            } else {
                // Type 0 fetches the big picture first; loadBigImage then posts or starts the
                // large icon download.
                new DownloadImage(0, notificationData.get("image"), notificationBuilder, notificationData).execute();
            }

            // The received event is queued right away, whether or not posting waits on a download;
            // the worker runs once a network connection exists and reads "UUID".
            Data.Builder data = new Data.Builder();
            data.putString("UUID", notificationData.get("uuid"));
            //Define Work Manager Constraints
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            WorkRequest notificationWork =
                    new OneTimeWorkRequest.Builder(NotificationReceived.class)
                            .setConstraints(constraints)
                            .setInputData(data.build())
                            .build();
            //Process Work Manager Request
            WorkManager.getInstance(this).enqueue(notificationWork);
        } catch (Exception e) {
            Log.e("Notification", "generateCustomNotification failed", e);
        }
    }

    /**
     * Called after the large icon download with that download's builder and data; on failure the
     * notification is still posted without the downloaded icon.
     */
    public void loadLargeImage(Bitmap image, boolean status, NotificationCompat.Builder notificationBuilder, HashMap<String, String> notificationData) {
        // Relies on notificationManager having been set by generateCustomNotification on this
        // service instance.
        try {
            if (status) {
                notificationBuilder.setLargeIcon(image);
                notificationManager.notify(Integer.parseInt(notificationData.get("notification_id")), notificationBuilder.build());
            } else {
                // On failure the builder keeps whatever large icon it had, such as the launcher
                // placeholder.
                notificationManager.notify(Integer.parseInt(notificationData.get("notification_id")), notificationBuilder.build());
            }
        } catch (Exception e) {
            Log.e("Notification", "loadLargeImage failed", e);
        }
    }

    /**
     * Called after the big image download with that download's builder and data; it then either
     * posts, or starts the large icon download, which does the posting.
     */
    public void loadBigImage(Bitmap image, boolean status, NotificationCompat.Builder notificationBuilder, HashMap<String, String> notificationData) {
        try {
            // On success BigPictureStyle replaces the BigTextStyle set in
            // generateCustomNotification, with the body moved to the summary line; on failure the
            // expanded text view stays.
            if (status) {
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(image)
                        .setBigContentTitle(notificationData.get("title"))
                        .setSummaryText(notificationData.get("body")));
                // Both branches end the same way, posting here or handing off to the large icon
                // download, so each path reaches one notify.
                if (notificationData.get("largeIcon").equals("")) {
                    notificationManager.notify(Integer.parseInt(notificationData.get("notification_id")), notificationBuilder.build());
                } else {
                    new DownloadImage(1, notificationData.get("largeIcon"), notificationBuilder, notificationData).execute();
                }
            } else {
                if (notificationData.get("largeIcon").equals("")) {
                    notificationManager.notify(Integer.parseInt(notificationData.get("notification_id")), notificationBuilder.build());
                } else {
                    new DownloadImage(1, notificationData.get("largeIcon"), notificationBuilder, notificationData).execute();
                }
            }
        } catch (Exception e) {
            Log.e("Notification", "loadBigImage failed", e);
        }
    }

    /**
     * @return Returned Cancel notification PendingIntent
     */
    private PendingIntent ctaCancelIntent(String notificationId) {
        // The uuid comes from notificationDataGlobal rather than a parameter. The id is both the
        // request code and an extra, which PNCancelActionReceiver parses back to an int to cancel
        // the notification.
        Intent ctaCancel = new Intent(this, PNCancelActionReceiver.class);
        ctaCancel.putExtra("notificationId", notificationId);
        ctaCancel.putExtra("uuid", notificationDataGlobal.get("uuid"));
        return PendingIntent.getBroadcast(this, Integer.parseInt(notificationId), ctaCancel, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens MainActivity with the same extra keys as the content intent, but with the button's url
     * as deep_link. Two notifications with the same url share one PendingIntent, and
     * FLAG_UPDATE_CURRENT gives it the newer extras.
     */
    private PendingIntent ctaActionIntent(String notificationId, String url, String uuid) {

        Intent cta = new Intent(this, MainActivity.class);
        cta.putExtra("notificationId", notificationId);
        cta.putExtra("deep_link", url);
        cta.putExtra("uuid", uuid);
        // a request code per url keeps the two action buttons from sharing one PendingIntent
        return PendingIntent.getActivity(this,
                url.hashCode(),
                cta,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * @param context The application context
     * @return returned PendingIntent fired when the notification is dismissed
     */
    private PendingIntent createOnDismissedIntent(Context context, String notificationId, String uuid) {

        // Handled by PNNotificationDismissedReceiver; it shares its request code with
        // ctaCancelIntent but targets a different receiver, so the two stay separate
        // PendingIntents.
        Intent intent = new Intent(context, PNNotificationDismissedReceiver.class);
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("uuid", uuid);
        // The notification's id as request code keeps each notification's id and uuid its own.
        return PendingIntent.getBroadcast(this, Integer.parseInt(notificationId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Fetches one image off the main thread and passes the result back on the main thread:
     * imageType 0 goes to loadBigImage, any other value to loadLargeImage, along with the builder
     * and data captured when the download started.
     */
    public class DownloadImage extends AsyncTask<String, String, Bitmap> {
        private static final String TAG = "AsyncTaskLoadImage";
        String imageUrl;
        int imageType;
        NotificationCompat.Builder builder;
        HashMap<String, String> data;

        public DownloadImage(int imageType, String url, NotificationCompat.Builder builder, HashMap<String, String> data) {
            this.imageType = imageType;
            this.imageUrl = url;
            this.builder = builder;
            this.data = data;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap = null;
            try {
                // A failed download or decode leaves the bitmap null; onPostExecute reports it.
                bitmap = BitmapFactory.decodeStream((InputStream) new URL(imageUrl).getContent());

            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Log.e(TAG, "onPostExecute: ");
            // The status flag is derived from the bitmap itself, so a null result takes the
            // failure branch of either callback.
            if (imageType == 0) {
                loadBigImage(bitmap, bitmap != null, builder, data);
            } else {
                loadLargeImage(bitmap, bitmap != null, builder, data);
            }
        }
    }
}
