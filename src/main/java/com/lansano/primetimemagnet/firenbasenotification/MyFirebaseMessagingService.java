/*
 * Turns Firebase Cloud Messaging pushes into system notifications whose tap opens a screen picked
 * from the payload. onNewToken stores each new registration token in PrefrenceServices.
 * onMessageReceived acts only when the login status is true: it copies the notification's body,
 * title and link into fields, then sends any data payload to sendNotification and routes other
 * messages by title to send, GetMessage or sendVideoDetail. All four builders share one sequence:
 * build an intent, wrap it in a PendingIntent under a random id, on Android O and later rebuild
 * the app's single channel, then post. send, GetMessage and sendVideoDetail read deepLink from the
 * field, so onMessageReceived must set it before calling them.
 */
package com.lansano.primetimemagnet.firenbasenotification;

import android.app.Notification;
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
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.ui.MainActivity;
import com.lansano.primetimemagnet.ui.NotificationListingActivity;
import com.lansano.primetimemagnet.ui.VideoPlayActivityNewAd;
import com.lansano.primetimemagnet.ui.WelcomeActivity;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Used as both the id and the user-visible name of the one channel that every builder
     * recreates on Android O and later.
     */
    private static final String CHANNEL_ID = "PrimeTimeMagnet";
    /**
     * Overwritten on every message; set to null when the message has no notification part.
     */
    String MessageBody = "";
    /**
     * Set per message and used for routing; the builder methods take a parameter of the same name,
     * which hides this field inside them.
     */
    String title = "";
    Bitmap bitmap;
    /**
     * Link from the notification part. send, sendVideoDetail and GetMessage read it here rather
     * than take it as an argument, and sendVideoDetail cuts the video id out of it.
     */
    Uri deepLink;

    /**
     * Called when Firebase issues a new token; saving it lets other code read the current token
     * from PrefrenceServices.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PrefrenceServices.getInstance().setFcmToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Logs only the data key "message", which none of the routing below reads.
        Log.e("msg", "onMessageReceived: " + remoteMessage.getData().get("message"));
        RemoteMessage.Notification remoteNotification = remoteMessage.getNotification();
        MessageBody = remoteNotification != null ? remoteNotification.getBody() : null;
        title = remoteNotification != null ? remoteNotification.getTitle() : null;
        deepLink = remoteNotification != null ? remoteNotification.getLink() : null;


        // When the login status is false the message is dropped and nothing is shown.
        if (PrefrenceServices.getInstance().getLoginStatus()) {
            // A data payload takes priority over the title routing: any message carrying data
            // opens the video player, whatever its title says.
            if (remoteMessage.getData().size() > 0) {
                Log.e(TAG, "Message Data Payload: " + remoteMessage.getData());
                Map<String, String> params = remoteMessage.getData();
                // Title and body come from the notification part if one exists, otherwise from the
                // data keys "title" and "body". A missing "video_id" key yields a null id extra.
                if (remoteMessage.getNotification() != null) {
                    sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), params.get("video_id"));
                } else {
                    sendNotification(params.get("title"), params.get("body"), params.get("video_id"));
                }
            } else {
                // Example: a message with neither data nor notification part reaches send(null,
                // "Prime Time Magnet"), a notification with a fixed title and no text.
                if (title == null) {
                    send(MessageBody, "Prime Time Magnet");
                } else {
                    // "Like" and "Comment" end in the same send call as the final else; they are
                    // listed on their own but add no different behavior.
                    if (title.equalsIgnoreCase("Like")) {
                        send(MessageBody, title);
                    } else if (title.equalsIgnoreCase("Comment")) {
                        send(MessageBody, title);
                    } else if (title.equalsIgnoreCase("Message")) {
                        // Only "Message" opens MainActivity, and only "Uploaded Video" opens the
                        // video player with an id cut from the deep link. One whose link is
                        // missing or too short to carry an id leads to the listing instead.
                        GetMessage(MessageBody, title);
                    } else if (title.equalsIgnoreCase("Uploaded Video") && String.valueOf(deepLink).length() > 56) {
                        sendVideoDetail(MessageBody, title);
                    } else {
                        send(MessageBody, title);
                    }
                }
            }
        }
    }

    /**
     * Posts a notification that opens NotificationListingActivity when the login status is true
     * and WelcomeActivity otherwise, carrying deepLink as the intent data.
     */
    private void send(String body, String title) {
        Intent intent;
        if (PrefrenceServices.getInstance().getLoginStatus()) {
            intent = new Intent(getApplicationContext(), NotificationListingActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), WelcomeActivity.class);
        }
        // CLEAR_TOP: if the target activity is already in the task, the activities above it are
        // closed and it is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A null deepLink leaves the intent without data.
        intent.setData(deepLink);

        Random random = new Random();
        // The notification id is drawn from 0 to 59999 on each call, so notifications stack
        // instead of replacing each other. A repeated draw replaces the earlier notification with
        // that id. It is also the request code, so each notification keeps its own intent.
        int m = random.nextInt(60000);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, m, intent, 1);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder;

        // The channel branch runs only on Android O and later with a non-null manager. Otherwise
        // the builder path below is used with CHANNEL_ID unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            // The channel sound uses notification usage with speech content type.
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            // The channel description becomes the body of whichever message was posted last, since
            // the channel is rebuilt on every call.
            notificationChannel.setDescription(body);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setSound(notificationSound, audioAttributes);
            notificationChannel.enableVibration(true);
            // Every existing channel of the app is deleted, CHANNEL_ID included, before the new
            // one is created. The app therefore ends with exactly one channel, set up by the
            // latest call.
            List<NotificationChannel> notificationChannelList = notificationManager.getNotificationChannels();
            if (notificationChannelList != null) {
                for (int i = 0; i < notificationChannelList.size(); i++) {
                    notificationManager.deleteNotificationChannel(notificationChannelList.get(i).getId());
                }
            }
            notificationManager.createNotificationChannel(notificationChannel);
            // BigTextStyle lets the full body show when the notification is expanded, not just one
            // truncated line. Auto-cancel removes it once tapped.
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle(title)
                    .setContentText(body).setAutoCancel(true).setSound(notificationSound)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentIntent(pendingIntent);


            // The logo bitmap is decoded again on every notification; it is not cached.
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.circle_logo));
            mBuilder.setSmallIcon(R.drawable.circle_logo);
            mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        } else {
            // Reached below Android O or when the manager lookup returned null. The builder is the
            // same as above, but the channel is not created here.
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle(title)
                    .setContentText(body).setAutoCancel(true).setSound(notificationSound)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentIntent(pendingIntent);


            // From Lollipop the small icon is recordblue and the accent color is set; older
            // versions use the logo for both icons with no color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.circle_logo));
                mBuilder.setSmallIcon(R.drawable.recordblue);
                mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            } else {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.circle_logo));
                mBuilder.setSmallIcon(R.drawable.circle_logo);
            }
        }

        Notification notification = mBuilder.build();
        // DEFAULT_ALL is set on the built Notification. It asks for the system default sound,
        // vibration and lights on top of what the builder set.
        notification.defaults = Notification.DEFAULT_ALL;
        // Posted under the random id m, so this notification stacks beside earlier ones and does
        // not update them.
        notificationManager.notify(m, notification);
    }

    /**
     * Same flow as send, but the tap opens VideoPlayActivityNewAd with the id cut from deepLink
     * when the login status is true.
     */
    private void sendVideoDetail(String body, String title) {
        Intent intent;
        // the video id follows a fixed-length prefix of the deep link (onMessageReceived routes
        // here only a link longer than that prefix)
        String id = String.valueOf(deepLink).substring(56);
        // Logs the extracted id at error level under the tag "video_id".
        Log.e("video_id", id);
        if (PrefrenceServices.getInstance().getLoginStatus()) {
            // The player receives the id as the string extra "id", the same key sendNotification
            // uses.
            intent = new Intent(getApplicationContext(), VideoPlayActivityNewAd.class).putExtra("id", id);
        } else {
            intent = new Intent(getApplicationContext(), WelcomeActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(deepLink);

        Random random = new Random();
        // Random id and request code, drawn the same way as in send.
        int m = random.nextInt(60000);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, m, intent, 1);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder;

        // Channel setup identical to send: all channels deleted and CHANNEL_ID recreated with this
        // body as its description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(body);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setSound(notificationSound, audioAttributes);
            notificationChannel.enableVibration(true);
            List<NotificationChannel> notificationChannelList = notificationManager.getNotificationChannels();
            if (notificationChannelList != null) {
                for (int i = 0; i < notificationChannelList.size(); i++) {
                    notificationManager.deleteNotificationChannel(notificationChannelList.get(i).getId());
                }
            }
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle(title)
                    .setContentText(body).setAutoCancel(true).setSound(notificationSound)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentIntent(pendingIntent);


            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.circle_logo));
            mBuilder.setSmallIcon(R.drawable.circle_logo);
            mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        } else {
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle(title)
                    .setContentText(body).setAutoCancel(true).setSound(notificationSound)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentIntent(pendingIntent);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.circle_logo));
                mBuilder.setSmallIcon(R.drawable.recordblue);
                mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            } else {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.circle_logo));
                mBuilder.setSmallIcon(R.drawable.circle_logo);
            }
        }

        // Built and posted exactly as in send.
        Notification notification = mBuilder.build();
        notification.defaults = Notification.DEFAULT_ALL;
        notificationManager.notify(m, notification);
    }

    /**
     * Same flow as send, but when the login status is true the tap opens MainActivity with extras
     * "indexing" = true and "goto" = 2.
     */
    private void GetMessage(String body, String title) {

        Intent intent;
        if (PrefrenceServices.getInstance().getLoginStatus()) {
            intent = new Intent(getApplicationContext(), MainActivity.class).putExtra("indexing", true).putExtra("goto", 2);
        } else {
            intent = new Intent(getApplicationContext(), WelcomeActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The link is attached here too, although MainActivity is reached through the extras
        // above.
        intent.setData(deepLink);

        Random random = new Random();
        // Random id and request code, as in send.
        int m = random.nextInt(60000);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, m, intent, 1);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder;

        // Same channel rebuild as in send.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(body);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setSound(notificationSound, audioAttributes);
            notificationChannel.enableVibration(true);
            List<NotificationChannel> notificationChannelList = notificationManager.getNotificationChannels();
            if (notificationChannelList != null) {
                for (int i = 0; i < notificationChannelList.size(); i++) {
                    notificationManager.deleteNotificationChannel(notificationChannelList.get(i).getId());
                }
            }
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle(title)
                    .setContentText(body).setAutoCancel(true).setSound(notificationSound)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentIntent(pendingIntent);


            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.circle_logo));
            mBuilder.setSmallIcon(R.drawable.circle_logo);
            mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        } else {
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle(title)
                    .setContentText(body).setAutoCancel(true).setSound(notificationSound)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentIntent(pendingIntent);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.circle_logo));
                mBuilder.setSmallIcon(R.drawable.recordblue);
                mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            } else {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.circle_logo));
                mBuilder.setSmallIcon(R.drawable.circle_logo);
            }
        }

        // Posted the same way as the other builders.
        Notification notification = mBuilder.build();
        notification.defaults = Notification.DEFAULT_ALL;
        notificationManager.notify(m, notification);
    }

    /**
     * Used for every message with a data payload. Unlike the other three builders it checks no
     * login status here and sets no intent data.
     */
    private void sendNotification(String title, String description, String id) {
        // Always targets the video player; a null id from the payload is still put as the "id"
        // extra.
        Intent intent = new Intent(MyFirebaseMessagingService.this, VideoPlayActivityNewAd.class);
        intent.putExtra("id", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Random random = new Random();
        // Random id and request code, as in the other builders.
        int m = random.nextInt(60000);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, m, intent, 1);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder;

        // Same channel rebuild, with the description taken from the description argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            // The channel description here comes from the payload body.
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.setSound(notificationSound, audioAttributes);
            notificationChannel.enableVibration(true);
            List<NotificationChannel> notificationChannelList = notificationManager.getNotificationChannels();
            if (notificationChannelList != null) {
                for (int i = 0; i < notificationChannelList.size(); i++) {
                    notificationManager.deleteNotificationChannel(notificationChannelList.get(i).getId());
                }
            }
            notificationManager.createNotificationChannel(notificationChannel);
            // The content text and the expanded big text both use the description argument.
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle(title)
                    .setContentText(description).setAutoCancel(true).setSound(notificationSound)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                    .setContentIntent(pendingIntent);


            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.circle_logo));
            mBuilder.setSmallIcon(R.drawable.circle_logo);
            mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        } else {
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle(title)
                    .setContentText(description).setAutoCancel(true).setSound(notificationSound)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                    .setContentIntent(pendingIntent);


            // Same icon choice by version as in send.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.circle_logo));
                mBuilder.setSmallIcon(R.drawable.recordblue);
                mBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            } else {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.circle_logo));
                mBuilder.setSmallIcon(R.drawable.circle_logo);
            }
        }

        // Posted under m like the others, so repeated video pushes stack unless the same random id
        // is drawn.
        Notification notification = mBuilder.build();
        notification.defaults = Notification.DEFAULT_ALL;
        notificationManager.notify(m, notification);
    }


}
