/*
 * Posts a notification with a title, expandable text and tap action. createNotification first
 * makes sure the high-importance "FirebaseMessage" channel exists, then builds the notification on
 * that channel and shows it. Channel setup is skipped below Android 8.0, which has no channels.
 */
package notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ixnezo.vicam.R;

public class NotificationBuilder {

    private static void createNotificationChannel(Context context){
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This string is used as the channel id and must match the id given to
            // NotificationCompat.Builder in createNotification; otherwise notifications on Android
            // 8.0+ have no channel and are not shown.
            String name = "FirebaseMessage";
            String description = "FirebaseMessage";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(name, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void createNotification(Context context, String title, String text, PendingIntent intent){
        // Runs before notify because on Android 8.0+ a notification's channel must be registered
        // first; registering the same id again on later calls is harmless.
        createNotificationChannel(context);
        Notification noti = new NotificationCompat.Builder(context, "FirebaseMessage")
                .setSmallIcon(R.drawable.ic_sportvideo)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(title)
                .setContentText(text)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text))
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setPriority(5)
                .build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Casting the millisecond clock to int gives an id that usually differs between calls, so
        // each message posts a new notification instead of replacing the previous one.
        notificationManager.notify((int) System.currentTimeMillis(), noti);
    }
}
