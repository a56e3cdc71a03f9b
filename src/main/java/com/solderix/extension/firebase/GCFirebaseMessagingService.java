/*
 * Turns each incoming Firebase push message into a system notification with a custom layout.
 * onMessageReceived logs the message, takes title and body from the notification payload, lets the
 * data map override them and pick an icon by resource name, falls back to defaults from app
 * resources, then builds a notification that opens the app's launch activity when tapped. On
 * Android 8 and later it first registers the channel the builder posts to. All lookups by name go
 * through getResourceByName, which searches this app's package.
 */
package com.solderix.extension.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.solderix.extension.AndroidExtension;
import com.solderix.extension.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class GCFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The same id is used to create the channel and to build each notification, so both must
     * match.
     */
    private final String CHANNEL_ID = "chanel_id";

    @Override
    @Deprecated
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        logMessage(remoteMessage);

        String title = null;
        String body = null;
        // -1 marks that no icon was chosen; the check further down replaces it with the default.
        int smallIcon = -1;

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            title = notification.getTitle();
            body = notification.getBody();
        }

        // Data values are applied after the notification payload, so they override its title and
        // body.
        Map<String, String> data = remoteMessage.getData();
        if (data != null && data.size() > 0) {
            if (data.containsKey(DataKey.TITLE)) {
                title = data.get(DataKey.TITLE);
            }

            // Checked after the plain title, so a localization key wins when both are present.
            if (data.containsKey(DataKey.TITLE_LOCALIZATION_KEY)) {
                try {
                    // An unknown name gives resource id 0, and getString(0) throws
                    // Resources.NotFoundException; the catch then keeps the title found so far.
                    title = getStringResourceByName(data.get(DataKey.TITLE_LOCALIZATION_KEY));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (data.containsKey(DataKey.BODY)) {
                body = data.get(DataKey.BODY);
            }

            if (data.containsKey(DataKey.BODY_LOCALIZATION_KEY)) {
                try {
                    // Same fallback as the title: an unknown name throws, and the body keeps its
                    // earlier value.
                    body = getStringResourceByName(data.get(DataKey.BODY_LOCALIZATION_KEY));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (data.containsKey(DataKey.IMAGE_RESOURCE_KEY)) {
                try {
                    // An unknown name returns 0 without throwing; the default below applies then.
                    smallIcon = getDrawableResourceByName(data.get(DataKey.IMAGE_RESOURCE_KEY));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Both values are replaced together, so a message that has a title but no body also loses
        // its title.
        if (title == null || body == null) {
            title = getString(R.string.notification_default_title);
            body = getString(R.string.notification_default_text);
        }
        // Covers both the initial -1 and the 0 that an unknown drawable name returns.
        if (smallIcon <= 0) {
            smallIcon = R.drawable.default_icon;
        }

        // Creating a channel that already exists with the same id does not add a second one, so
        // running this for every message is harmless.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            setupChannel();
        }

        PackageManager pm = getApplicationContext().getPackageManager();

        Intent mainAppIntent = pm.getLaunchIntentForPackage(getApplicationContext().getPackageName());
        // REORDER_TO_FRONT brings an already running launch activity to the front instead of
        // starting another instance.
        mainAppIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent that matches
        // this one and creates a new one.
        PendingIntent mainAppPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, mainAppIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The id is drawn from 0 to 59999, so most notifications get their own id and stack; if
        // two draw the same id, the later one replaces the earlier.
        int notificationId = new Random().nextInt(10000 * 6);

        // The chosen icon appears only inside this custom layout; the status bar icon passed to
        // the builder is a fixed drawable.
        RemoteViews mContentView = new RemoteViews(getPackageName(), R.layout.notification);
        mContentView.setTextViewText(R.id.textTitle, title);
        mContentView.setTextViewText(R.id.textContent, body);
        mContentView.setImageViewResource(R.id.icon, smallIcon);

        try {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // DecoratedCustomViewStyle puts the custom layout inside the standard system header
            // and frame.
            Notification mNotification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.poker_icon_default)
                    .setContentIntent(mainAppPendingIntent)
                    .setContent(mContentView)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setSound(soundUri)
                    .build();

            notificationManager.notify(notificationId, mNotification);

            AndroidExtension.logDebug("send...");
        } catch (Exception e) {
            e.printStackTrace();
            AndroidExtension.logError("failed build notification: " + e.toString());
        }

    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
        AndroidExtension.logError(String.format("onSendError, string:%s, exception: %s", s, e));
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.O)
    private void setupChannel() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Debug output only; it also shows whether the extension context exists while the message is
     * handled.
     */
    private void logMessage(RemoteMessage message) {
        AndroidExtension.logDebug("messageId " + message.getMessageId());
        AndroidExtension.logDebug("isExtensionContextAvailable: " + AndroidExtension.getIsExtensionContextAvailable());
        AndroidExtension.logDebug("data " + message.getData());

        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            AndroidExtension.logDebug(String.format("notification: title=%s, body=%s, imageUrl=%s",
                    notification.getTitle(),
                    notification.getBody(),
                    notification.getImageUrl())
            );
        } else {
            AndroidExtension.logDebug("notification is null");
        }
    }

    private String getStringResourceByName(String aString) throws Exception {
        int resId = getResourceByName(aString, "string");
        return getString(resId);
    }

    private int getDrawableResourceByName(String aString) throws Exception {
        return getResourceByName(aString, "drawable");
    }

    /**
     * getIdentifier searches this app's own package by name and type and returns 0 when nothing
     * matches; it does not throw for an unknown name.
     */
    private int getResourceByName(String aString, String aType) throws Exception {
        return getResources().getIdentifier(aString, aType, getPackageName());
    }
}
