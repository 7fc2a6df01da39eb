/*
 * Static Android helpers that keep no state of their own: start-up wiring, restoring background
 * features, dialogs and a network check. initialize stores the external files folder for
 * AppLogger. applyPreferences restarts the notification service and the daily word-of-the-day
 * alarm from the stored flags. The three public dialog builders differ only in whether they show a
 * message or a custom view, and all of them finish in the private show, which adds a button only
 * for a non-null label.
 */
package utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.callenia.offline.englishto.urdu.dictionary.ur.NotificationAndClipboardService;
import com.callenia.offline.englishto.urdu.dictionary.ur.ScheduledReceiver;

public class AppHelper {

    /**
     * Sets up what the other helpers need once the process starts, at launch or after boot.
     */
    public static void initialize(Context context) {
        // Must run before anything reads AppLogger.storageDir. getExternalFilesDir returns null
        // when shared storage is unavailable, and that null is stored as it is.
        AppLogger.storageDir = context.getExternalFilesDir(null);
    }

    /**
     * Re-applies the stored notification options, for example after the device restarts.
     */
    public static void applyPreferences(Context context, SharedPreferences prefs) {
        // Both preferences default to true, so on a fresh install the icon service starts and the
        // alarm is set. When the icon option is off, this method does not start the service at
        // all.
        if (prefs.getBoolean("SHOW_ICON_ON_NOTIF_BAR", true))
            updateNotificationIcon(context);
        scheduleWordOfTheDay(context, prefs);
    }

    /**
     * Matches fully qualified class names against every running service the system reports.
     * Integer.MAX_VALUE puts no cap on the list, and an empty list gives false.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * The service posts the notification icon, or stops itself when the option is off.
     */
    public static void updateNotificationIcon(Context context) {
        context.startService(new Intent(context, NotificationAndClipboardService.class));
    }

    /**
     * A daily alarm to ScheduledReceiver, the first a day from now; left alone when the word of the
     * day is off.
     */
    public static void scheduleWordOfTheDay(Context context, SharedPreferences prefs) {
        if (!prefs.getBoolean("KEY_SHOW_WORD_OF_THE_DAY", true))
            return;
        // Request code 0 and an equal intent give the same PendingIntent on every call, and
        // setRepeating with an equal PendingIntent replaces the earlier alarm. Calling this at
        // each boot therefore keeps a single alarm and moves its first run a day ahead.
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent onAlarm = PendingIntent.getBroadcast(context, 0, new Intent(context, ScheduledReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Example: called at time T, the alarm first fires at T + 86,400,000 ms and then daily.
        // RTC_WAKEUP wakes the device, and the system may batch repeating alarms rather than fire
        // them at the exact time.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, onAlarm);
    }

    /**
     * A null label leaves its button out.
     */
    public static void showCustomDialog(Activity activity, String title, View view,
                                        String positive, DialogInterface.OnClickListener onPositive,
                                        String negative, DialogInterface.OnClickListener onNegative,
                                        String neutral, DialogInterface.OnClickListener onNeutral) {
        // Works like the three-button variant but shows the given view where the others show a
        // message.
        show(new AlertDialog.Builder(activity).setTitle(title).setView(view),
                positive, onPositive, negative, onNegative, neutral, onNeutral);
    }

    public static void showTwoButtonDialog(Activity activity, String title, String message,
                                           String positive, DialogInterface.OnClickListener onPositive,
                                           String negative, DialogInterface.OnClickListener onNegative) {
        // Passing null as the neutral label leaves the third button out.
        showThreeButtonDialog(activity, title, message, positive, onPositive, negative, onNegative, null, null);
    }

    public static void showThreeButtonDialog(Activity activity, String title, String message,
                                             String positive, DialogInterface.OnClickListener onPositive,
                                             String negative, DialogInterface.OnClickListener onNegative,
                                             String neutral, DialogInterface.OnClickListener onNeutral) {
        show(new AlertDialog.Builder(activity).setTitle(title).setMessage(message),
                positive, onPositive, negative, onNegative, neutral, onNeutral);
    }

    private static void show(AlertDialog.Builder builder,
                             String positive, DialogInterface.OnClickListener onPositive,
                             String negative, DialogInterface.OnClickListener onNegative,
                             String neutral, DialogInterface.OnClickListener onNeutral) {
        // A label with a null listener still adds the button; tapping any AlertDialog button
        // dismisses the dialog after its listener runs.
        if (positive != null)
            builder.setPositiveButton(positive, onPositive);
        if (negative != null)
            builder.setNegativeButton(negative, onNegative);
        if (neutral != null)
            builder.setNeutralButton(neutral, onNeutral);
        // Creates and shows the dialog at once, so the activity's window must still be present.
        builder.show();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, for example in
        // airplane mode, and that reads as offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
