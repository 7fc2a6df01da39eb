/*
 * Static helpers around the API 26 split. Channels exist only from Android 8, so the two channel
 * methods are marked for it, while createBuilder uses the channel constructor there and the older
 * one below it.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Builds the notification channels and builders of the notification service and the word of the
 * day.
 */
public class NotificationHelper {

    @RequiresApi(Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(String id, String name) {
        // Android ignores most later changes to a channel once it is registered, so
        // configureChannel must run before registration.
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * The ongoing icon stays quiet: no sound, vibration or badge.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static void configureChannel(NotificationChannel channel) {
        channel.setSound(null, null);
        channel.enableVibration(false);
        channel.setShowBadge(false);
    }

    public static Notification.Builder createBuilder(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return new Notification.Builder(context, channelId);
        // Below API 26 there are no channels, so channelId is not used.
        return new Notification.Builder(context);
    }
}
