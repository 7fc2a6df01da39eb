/*
 * Foreground service that shows an ongoing notification opening DictionaryActivity and keeps a
 * ClipboardListener on the clipboard. onStartCommand stops the service when SHOW_ICON_ON_NOTIF_BAR
 * (default true) is off. Otherwise it posts the notification once, tracked by foregroundStarted,
 * and registers the listener once, tracked by clipboardListener. onDestroy removes that listener.
 * Both markers are instance fields, so a recreated service posts and registers again.
 */
package com.callenia.offline.englishto.urdu.dictionary.ur;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.callenia.offline.englishto.urdu.dictionary.R;

import java.io.File;
import java.util.Locale;

import notification.NotificationHelper;

public class NotificationAndClipboardService extends Service {

    public ClipboardListener clipboardListener;
    public boolean foregroundStarted = false;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final File getDatabasePath(String path) {
        return getApplication().getDatabasePath(path);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("#######", "onStartCommand: NotificationAndClipboardService");
        SharedPreferences prefs;
        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean showOnNotifBar = prefs.getBoolean("SHOW_ICON_ON_NOTIF_BAR", true);
            // Turning the option off takes effect on the next start command: the service stops
            // before any notification or listener work, and stopping leads to onDestroy.
            if (!showOnNotifBar) {
                stopSelf();
                return START_STICKY;
            }
            if (!showOnNotifBar) {
                if (foregroundStarted) {
                    stopForeground(true);
                    foregroundStarted = false;
                }
                //fall through
            } else if (!foregroundStarted) {
                try {
                    Intent notificationIntent = new Intent(this, DictionaryActivity.class);
                    notificationIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Request code 131 is the same number used as the foreground notification id.
                    // Newer Android versions require a mutability flag on PendingIntents.
                    PendingIntent onTap = PendingIntent.getActivity(this, 131, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                    // tap_to_open is used as a format pattern whose argument is the app name in
                    // single quotes. Locale.ENGLISH keeps the formatting independent of the device
                    // locale.
                    String title = String.format(Locale.ENGLISH, getString(R.string.tap_to_open), '\'' + getString(R.string.app_name) + '\'');
                    String text = getString(R.string.instruction_to_remove);
                    // The channel id is built from the package name, so it is the same on every
                    // start, and creating a channel with an existing id does not add a second one.
                    String CHANNEL_ID = "c_" + getPackageName();
                    String name = getString(R.string.app_name);
                    Notification notification = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = NotificationHelper.createChannel(CHANNEL_ID, name);
                        NotificationHelper.configureChannel(notificationChannel);
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    // On API 26 and later the channel's importance governs display; PRIORITY_MAX
                    // matters only on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            Notification.Builder builder = NotificationHelper.createBuilder(NotificationAndClipboardService.this, CHANNEL_ID);
                            notification = builder.setSmallIcon(R.drawable.notifiicon)
                                    .setContentTitle(title)
                                    .setContentText(text)
                                    .setAutoCancel(false)
                                    .setOngoing(true)
                                    .setPriority(Notification.PRIORITY_MAX)
                                    .setCategory(Notification.CATEGORY_SERVICE)
                                    .setContentIntent(onTap)
                                    .build();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Notification.Builder builder1 = NotificationHelper.createBuilder(NotificationAndClipboardService.this, CHANNEL_ID);
                            notification = builder1
                                    .setSmallIcon(R.drawable.notifiicon)
                                    .setContentTitle(title)
                                    .setContentText(text)
                                    .setAutoCancel(false)
                                    .setOngoing(true)
                                    .setPriority(Notification.PRIORITY_MAX)
                                    .setCategory(Notification.CATEGORY_SERVICE)
                                    .setContentIntent(onTap)
                                    .build();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // If building failed, notification is null here. Any exception this causes is
                    // absorbed by the surrounding catch, foregroundStarted stays false, and the
                    // next start command tries again.
                    startForeground(131, notification);
                    foregroundStarted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // The listener is registered even when the notification step failed, so clipboard
                // handling does not depend on the foreground notification.
                if (clipboardListener == null) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.addPrimaryClipChangedListener(clipboardListener = new ClipboardListener(this, prefs, clipboard, 1));
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure, including one while reading preferences, still returns START_STICKY, so
            // the system keeps restarting the service.
            return START_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        try {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipboardListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
