/*
 * Checks the parts that run without the main screen: the notification and clipboard service, the
 * clipboard service, the overlay icon service, the boot and alarm receivers, and where
 * DictionaryApp keeps its databases. Services are built and started through Robolectric
 * controllers. Results are read from shadows: started intents, foreground notifications, scheduled
 * alarms and window views. Preferences are written with commit so that each step sees them before
 * the next call.
 */
package com.callenia.offline.englishto.urdu.dictionary.ur;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import utils.AppLogger;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private static final String DICT = DictionaryActivity.class.getName(), OVERLAY = OverlayService.class.getName();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    /**
     * Returns the intent held inside the notification's tap PendingIntent.
     */
    private static Intent tapped(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private ShadowService started(Class<? extends Service> c) {
        // Creates the service and delivers one start with flags 0 and start id 1.
        return shadowOf(Robolectric.buildService(c).create().startCommand(0, 1).get());
    }

    @Test
    public void notificationServiceShowsOngoingIconUnlessOff() {
        ShadowService s = started(NotificationAndClipboardService.class);
        // The notification is posted in the foreground under id 131 and marked ongoing, tapping it
        // opens DictionaryActivity, and the service keeps running.
        assertEquals(131, s.getLastForegroundNotificationId());
        Notification n = s.getLastForegroundNotification();
        assertNotEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(DICT, target(tapped(n)));
        assertFalse(s.isStoppedBySelf());
        prefs.edit().putBoolean("SHOW_ICON_ON_NOTIF_BAR", false).commit();
        // A fresh service started with the option off stops itself and posts nothing.
        s = started(NotificationAndClipboardService.class);
        assertTrue(s.isStoppedBySelf());
        assertNull(s.getLastForegroundNotification());
    }

    @Test
    public void copiedWordOpensDictionaryThroughEitherService() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        for (Class<? extends Service> c : List.of(NotificationAndClipboardService.class, ClipboardService.class)) {
            // The service gets two start commands. The check below that exactly one activity
            // starts shows the second command adds no second clipboard reaction.
            ServiceController<? extends Service> service = Robolectric.buildService(c).create().startCommand(0, 1).startCommand(0, 2);
            // The word is copied with spaces around it and arrives trimmed.
            clipboard.setPrimaryClip(ClipData.newPlainText("", " apple "));
            Intent i = shadowOf(app).getNextStartedActivity();
            assertEquals(DICT, target(i));
            assertEquals(Intent.ACTION_SEND, i.getAction());
            assertEquals("apple", i.getStringExtra(Intent.EXTRA_TEXT));
            // NEW_TASK is required to start an activity from a service context.
            assertNotEquals(0, i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
            assertNull(shadowOf(app).getNextStartedActivity());
            // The service is destroyed before the loop tries the other one, whose clip must again
            // start exactly one activity.
            service.destroy();
        }
    }

    private List<String> boot() {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<String> started = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so every boot call lists only the
        // services that this boot started.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            started.add(target(i));
        return started;
    }

    @Test
    public void bootReappliesPreferencesAndStartsOverlayOnlyIfOnPermittedAndStopped() {
        // With default preferences, boot starts only the notification service and sets a daily
        // alarm for ScheduledReceiver.
        assertEquals(List.of(NotificationAndClipboardService.class.getName()), boot());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(ScheduledReceiver.class.getName(), target(shadowOf(alarm.operation).getSavedIntent()));
        prefs.edit().putBoolean("KEY_SHOW_ICON_ON_OTHER_APPS", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        // The overlay starts only when its option is on and overlay permission is granted.
        assertTrue(boot().contains(OVERLAY));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, OverlayService.class);
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setServices(List.of(running));
        // A running OverlayService, matched by class name, keeps boot from starting another one.
        assertFalse(boot().contains(OVERLAY));
        am.setServices(List.of());
        ShadowSettings.setCanDrawOverlays(false);
        // With the permission withdrawn, the overlay stays off even though nothing is running.
        assertFalse(boot().contains(OVERLAY));
    }

    @Test
    public void overlayIconOpensDictionaryAndGoesWithService() {
        // create alone adds exactly one view, an application overlay window.
        ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class).create();
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = wm.getViews();
        assertEquals(1, views.size());
        View icon = views.get(0);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) icon.getLayoutParams()).type);
        icon.performClick();
        assertEquals(DICT, target(shadowOf(app).getNextStartedActivity()));
        service.destroy();
        // Destroying the service removes its view from the window manager.
        assertTrue(wm.getViews().isEmpty());
    }

    @Test
    public void wordOfTheDayNotifiesBundledWordUnlessOff() {
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        prefs.edit().putBoolean("KEY_SHOW_WORD_OF_THE_DAY", false).commit();
        new ScheduledReceiver().onReceive(app, new Intent());
        // With the option off, the receiver posts nothing.
        assertEquals(0, nm.size());
        prefs.edit().putBoolean("KEY_SHOW_WORD_OF_THE_DAY", true).commit();
        new ScheduledReceiver().onReceive(app, new Intent());
        // Tapping notification 132 sends the word to DictionaryActivity with ACTION_SEND.
        Intent i = tapped(nm.getNotification(132));
        assertEquals(DICT, target(i));
        assertEquals(Intent.ACTION_SEND, i.getAction());
        // The word must exist in the eng_urdu table of the bundled file, which is opened read-only
        // so the asset is not changed.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File("src/main/assets/dictionay_db.db").getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertTrue(DatabaseUtils.longForQuery(db, "SELECT count(*) FROM eng_urdu WHERE word = ?", new String[]{i.getStringExtra(Intent.EXTRA_TEXT)}) > 0);
        }
    }

    @Test
    public void databasesGoExternalOnlyWithRoomAndWhenChosen() {
        DictionaryApp d = (DictionaryApp) app;
        File internal = d.getBaseContext().getDatabasePath("a.db");
        // ShadowStatFs counts 4096-byte blocks, so 8960 available blocks are 36,700,160 bytes,
        // exactly 35 MiB. That is enough to send the database to the external folder.
        ShadowStatFs.registerStats(AppLogger.storageDir, 9000, 8960, 8960); // 35 MB
        assertEquals(new File(app.getExternalFilesDir(null), "a.db"), d.getDatabasePath("a.db"));
        // One block fewer, 36,696,064 bytes, keeps the database internal.
        ShadowStatFs.registerStats(AppLogger.storageDir, 9000, 8959, 8959);
        assertEquals(internal, d.getDatabasePath("a.db"));
        ShadowStatFs.registerStats(AppLogger.storageDir, 9000, 8960, 8960);
        DictionaryApp noExternal = new DictionaryApp();
        // attachBaseContext is protected, so it is called through reflection to give a fresh app a
        // base context with no external folder.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, noExternal, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, new ContextWrapper(d.getBaseContext()) {
                    @Override
                    public File getExternalFilesDir(String type) {
                        return null;
                    }
                }));
        // Enough space but no external folder also means internal.
        assertEquals(internal, noExternal.getDatabasePath("a.db"));
        app.getSharedPreferences("APP_MODE", 0).edit().putBoolean("KEY_IS_ON_SDCARD", false).commit();
        // Clears the app's prefs field before asking again, so the answer depends on the value
        // just written.
        d.prefs = null;
        assertEquals(internal, d.getDatabasePath("a.db"));
    }

    @Test
    public void legacyFilesMoveIntoAppStorage() throws Exception {
        // The folder is named after the package's last segment.
        File old = new File(Environment.getExternalStorageDirectory(), "dictionary");
        // Sets up a legacy folder in shared storage holding one two-byte file.
        old.mkdirs();
        Files.write(new File(old, "h.db").toPath(), new byte[]{7, 8});
        ((DictionaryApp) app).moveLegacyFiles();
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(new File(app.getExternalFilesDir(null), "h.db").toPath()));
        // The bytes arrive in the app's external files folder, and the legacy folder is deleted.
        assertFalse(old.exists());
    }
}
