/*
 * Firebase Cloud Messaging service that turns incoming pushes into grouped system notifications
 * and reports new device tokens to the server. onMessageReceived reads a data payload first,
 * extracting type, id, title and url with defaults, and falls back to the notification payload as
 * type 4. sendNotification asks makePendingIntentByType for the tap action. It then posts one
 * notification under a random id plus a group summary under a fixed id, so several pushes collapse
 * into one bundle. onNewToken forwards the token through I7A_RequestHandler.
 */
package com.zenlano.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.zenlano.Appinfo7;
import com.zenlano.R;
import com.zenlano.qrcode.QRHtmlActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evnonor.services.I7A_RequestHandler;
import com.evnonor.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class NotificationsMessagingService extends FirebaseMessagingService {

    /**
     * Group key shared by every item and the summary; changing it splits new notifications from
     * the existing bundle.
     */
    private static final String DEFAULT_GROUP_NOTIFICATIONS = "mx.elhorizonte.applook.DEFAULT_GROUP";
    /**
     * Fixed id, so each new push replaces the one summary instead of adding another.
     */
    private static final int SUMMARY_NOTIFICATION_ID = 777777;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // When a message carries both payloads, the data branch wins and the notification payload
        // is ignored.
        boolean hasData = remoteMessage.getData().size() > 0;
        boolean hasNotification = remoteMessage.getNotification() != null;

        if(hasData) {
            int type;
            int idNoticia;
            String title;
            String url;

            Map<String, String> data = remoteMessage.getData();
            // getOrDefault needs API 24. Both branches yield the same defaults: type -1, id 0,
            // title and url "". Integer.parseInt throws NumberFormatException on a non-numeric
            // type or id, and nothing here catches it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                type = Integer.parseInt(data.getOrDefault("type", "-1"));
                idNoticia = Integer.parseInt(data.getOrDefault("id", "0"));
                title = data.getOrDefault("title", "");
                url = data.getOrDefault("url", "");
            } else {
                type = !data.containsKey("type") ? -1 : Integer.parseInt(data.get("type"));
                idNoticia = !data.containsKey("id") ? 0 : Integer.parseInt(data.get("id"));
                title = !data.containsKey("title") ? "" : data.get("title");
                url = !data.containsKey("url") ? "" : data.get("url");
            }
            // For data messages the fixed heading becomes the notification title and the payload
            // title becomes the body.
            sendNotification(type, "LO \u00daLTIMO", title, url, idNoticia);
        } else if(hasNotification) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // Notification-only messages use type 4 with no url and id 0.
            sendNotification(4, notification.getTitle(), notification.getBody(), null, 0);
        }
    }

    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    /**
     * Registers the device token with the site, with no progress dialog.
     */
    private void sendRegistrationToServer(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("regid", token);
        // The anonymous subclass supplies the result hook and hands back the response's JSON
        // object.
        I7A_RequestHandler handler = new I7A_RequestHandler(this) {
            @Override
            public Object resultAsyncHandler(ResponseRequestHandler response) {
                return response.getResponseJsonObj();
            }
        };
        // A service has no window to show a dialog in, so messages are turned off before the
        // request starts.
        handler.setShowMessageDialog(false);
        handler.checkRegid(params);
    }

    /**
     * Type 1 opens QRHtmlActivity on an article link built from idNoticia. Type 2 opens it on the
     * given url. Type 3 opens the url in whatever app handles ACTION_VIEW. Type 4 uses an empty
     * intent. Any other value, including the default -1, yields null, and the notification then
     * has no tap action.
     */
    private PendingIntent makePendingIntentByType(int type, int idNoticia, String url) {
        Intent intent = null;
        switch(type) {
            case(1): {
                String link = "http://www.news-site.example/a/noticia/" + Integer.toString(idNoticia);
                intent = new Intent(this, QRHtmlActivity.class);
                intent.putExtra("url", link);
                intent.putExtra("source_notif", 1);
                break;
            }
            case(2): {
                intent = new Intent(this, QRHtmlActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("source_notif", 1);
                break;
            }
            case(3): {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                break;
            }
            case(4):
                intent = new Intent();
                break;
        }

        PendingIntent pendingIntent = null;
        if(intent != null) {
            // With FLAG_UPDATE_CURRENT, a PendingIntent matching an existing one (same request
            // code and equivalent intent) has its extras replaced. A varying request code keeps
            // earlier notifications pointing at their own urls.
            pendingIntent = PendingIntent.getActivity(this, AppUtils.getRandom(3), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    private void sendNotification(int type, String title, String body, String url, int idNoticia) {
        Intent intent = new Intent(this, Appinfo7.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = makePendingIntentByType(type, idNoticia, url);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notification =
            new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.icon_notificacion_small)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setGroup(DEFAULT_GROUP_NOTIFICATIONS)
                .setContentIntent(contentIntent)
                .build();

        // The random id lets individual notifications accumulate in the shade, while the summary
        // below always reuses SUMMARY_NOTIFICATION_ID.
        int idNotification = AppUtils.getRandom(4);

        Notification summaryNotification =
            new NotificationCompat.Builder(this, channelId)
                .setContentTitle("DIARIO EJEMPLO")
                .setContentText("DIARIO EJEMPLO")
                .setSmallIcon(R.drawable.icon_notificacion_small)
                .setStyle(new NotificationCompat.InboxStyle()
                    .addLine(body)
                    .setSummaryText("Notificaciones"))
                .setGroup(DEFAULT_GROUP_NOTIFICATIONS)
                .setGroupSummary(true)
                .setAutoCancel(true)
                .build();

        // On O and later the channel is (re)created here with default importance before posting.
        // Older versions use NotificationManagerCompat, which needs no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT));
            // The child is posted before the summary so the group already has a member when its
            // summary appears.
            notificationManager.notify(idNotification, notification);
            notificationManager.notify(SUMMARY_NOTIFICATION_ID, summaryNotification);
        } else {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.notify(idNotification, notification);
            notificationManager.notify(SUMMARY_NOTIFICATION_ID, summaryNotification);
        }
    }
}
