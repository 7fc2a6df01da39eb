/*
 * Reacts to a received broadcast by logging the time, initializing AppHelper and applying the
 * saved default preferences. It then starts OverlayService when KEY_SHOW_ICON_ON_OTHER_APPS is
 * enabled. The start happens only if the overlay permission is not reported missing and AppHelper
 * does not report the service as already running. Every step sits inside try blocks, so a failure
 * is printed and the broadcast is otherwise ignored.
 */
package com.callenia.offline.englishto.urdu.dictionary.ur;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import utils.AppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import utils.AppLogger;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            AppLogger.log("BootReceiver:" + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Initialization runs before applyPreferences, which receives the same prefs read just
            // above.
            AppHelper.initialize(context);
            AppHelper.applyPreferences(context, prefs);
            boolean showOnOtherApps = false;
            try {
                showOnOtherApps = prefs.getBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (showOnOtherApps) {
                // Starts as false, so if canDrawOverlays throws, the permission is treated as
                // granted and the service start is still attempted.
                boolean nopermission = false;
                try {
                    nopermission = !Settings.canDrawOverlays(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!nopermission) {
                    if (!AppHelper.isServiceRunning(context, OverlayService.class))
                        context.startService(new Intent(context, OverlayService.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
