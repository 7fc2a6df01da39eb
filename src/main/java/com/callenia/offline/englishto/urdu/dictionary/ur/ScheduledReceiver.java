/*
 * Posts a "word of the day" notification each time this broadcast receiver fires. onReceive checks
 * a shared preference, takes a random word from DictionaryReader, and wraps it in an intent that
 * opens DictionaryActivity. It then shows a notification on a channel built through
 * NotificationHelper. Any exception along the way is caught and printed, so a failure only means
 * no notification appears.
 */
package com.callenia.offline.englishto.urdu.dictionary.ur;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.callenia.offline.englishto.urdu.dictionary.R;

import database.DictionaryReader;

import notification.NotificationHelper;

public class ScheduledReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {

        Log.d("==============","onReceive: Call ");
        Toast.makeText(context, "SCHEDULE CALL", Toast.LENGTH_SHORT).show();

        try {
            Log.d("##############","onReceive: CALL " );
            // The setting defaults to true, so the notification shows unless the user has turned
            // it off.
            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEY_SHOW_WORD_OF_THE_DAY", true))
                return;
            Toast.makeText(context, "SCHEDULE CALL 2", Toast.LENGTH_SHORT).show();

            DictionaryReader wordHelper = new DictionaryReader(context.getApplicationContext());
            String word = DictionaryReader.randomWord();
            wordHelper.close();

            if (word == null)
                return;

            Intent wordIntent = new Intent(context, DictionaryActivity.class);
            wordIntent.setAction(Intent.ACTION_SEND);
            wordIntent.putExtra(Intent.EXTRA_TEXT, word);
            // Passes the activity the same value 132 that is used below as the notification id.
            wordIntent.putExtra("KEY_WORD_OF_THE_DAY_NOTIFICATION_ID", 132);
            // FLAG_UPDATE_CURRENT with the fixed request code 132 reuses one PendingIntent and
            // replaces its extras, so tapping opens the latest word.
            PendingIntent pIntent = PendingIntent.getActivity(context, 132, wordIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            String title = String.format(context.getString(R.string.word_of_the_day), "'" + word + "'");
            String message = context.getString(R.string.instruction_to_stop);
            String channelID = "w_" + context.getPackageName();
            String channelName = context.getString(R.string.app_name);

            Notification.Builder builder;

            builder = NotificationHelper.createBuilder(context, channelID);

            builder.setSmallIcon(R.drawable.notifiicon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setOngoing(false)
                    .setContentIntent(pIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android 8.0 (API 26), where one must be registered before
            // notify; registering the same id again adds no duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = NotificationHelper.createChannel(channelID, channelName);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The fixed id 132 makes each new word replace the previous notification instead of
            // stacking another.
            notificationManager.notify(132, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
