/*
 * Background service that keeps a ClipboardListener attached to the system clipboard while it
 * lives. onStartCommand attaches the listener, and onDestroy detaches the same instance through
 * the shared field. Database lookups are passed to the Application's getDatabasePath, so this
 * service resolves the same location as the rest of the app.
 */
package com.callenia.offline.englishto.urdu.dictionary.ur;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.io.File;

@SuppressLint("NewApi")
public class ClipboardService extends Service {
    public ClipboardListener clipboardListener;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final File getDatabasePath(String path) {
        return getApplication().getDatabasePath(path);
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

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Registered once per service instance, so repeated start commands do not stack
            // listeners. Passes 0 where NotificationAndClipboardService passes 1.
            if (clipboardListener == null)
                clipboard.addPrimaryClipChangedListener(clipboardListener = new ClipboardListener(this, prefs, clipboard, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed. That runs
        // onStartCommand again on the new instance, whose field is null, so the listener is
        // registered afresh.
        return START_STICKY;
    }
}
