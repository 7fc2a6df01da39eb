package com.callenia.offline.englishto.urdu.dictionary.ur;

import static android.Manifest.permission.CAMERA;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.callenia.offline.englishto.urdu.dictionary.R;
import com.callenia.offline.englishto.urdu.dictionary.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {
    private final DictionaryApp app = (DictionaryApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Past the first start: the notification options are not asked again.
        prefs.edit().putBoolean("KEY_SHOW_WORD_OF_THE_DAY", true).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Starts the screen as the app does: the posted storage request, then the database task. */
    private DictionaryActivity start(Intent intent) {
        shadowOf(app).grantPermissions(DictionaryActivity.storagePermissions);
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class, intent).setup().get();
        idle();
        assertEquals(10002, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(10002, DictionaryActivity.storagePermissions, new int[]{0, 0});
        idle();
        return activity;
    }

    /** Runs the drawer's slide, which moves on frames that no screen draws here. */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    private static Intent send(String word) {
        return new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, word);
    }

    private static String meaning(DictionaryActivity activity) {
        return ((TextView) activity.findViewById(R.id.meaning_text)).getText().toString();
    }

    private static ListView tabList(DictionaryActivity activity, int tab) {
        activity.selectTab(tab);
        return (ListView) ((ViewGroup) activity.tabContent.getChildAt(tab)).getChildAt(0);
    }

    private static Intent nextStarted(DictionaryActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startUpReadsPreferencesAndOpensHomeTab() {
        prefs.edit().remove("KEY_SHOW_WORD_OF_THE_DAY").putInt("KEY_APP_START_COUNTER", 4).commit();
        DictionaryActivity activity = start(new Intent());
        assertEquals(5, prefs.getInt("KEY_APP_START_COUNTER", 0));
        assertEquals(1, activity.mainFlipper.getDisplayedChild());
        assertTrue(activity.backPressArmed);
        assertEquals("Home", activity.getTitle().toString());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(2125, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // First start: the notification options are asked; OK saves them, Settings also opens the system page.
        assertNotNull(dialog().findViewById(R.id.check_box_notify_word_of_the_day));
        click(BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("SHOW_ICON_ON_NOTIF_BAR", false));
        assertEquals(NotificationAndClipboardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(shadowOf(app.getSystemService(android.app.AlarmManager.class)).getNextScheduledAlarm());
        DictionaryActivity.showNotificationSettingsDialog(activity);
        ((android.widget.CheckBox) dialog().findViewById(R.id.check_box_show_icon_on_notification_bar)).setChecked(false);
        click(BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("SHOW_ICON_ON_NOTIF_BAR", true));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted(activity).getAction());
    }

    @Test
    public void wordsAreLookedUpSentOrTypedAndKeptInHistory() {
        DictionaryActivity activity = start(send("Able"));
        assertEquals("قابل، لائق", meaning(activity));
        ((TextView) activity.findViewById(R.id.search_box)).setText("ab");
        ListView suggestions = activity.findViewById(R.id.suggestion_list);
        assertEquals(4, suggestions.getAdapter().getCount());
        activity.maxSuggestions = 2;
        ((TextView) activity.findViewById(R.id.search_box)).setText("a");
        assertEquals(2, suggestions.getAdapter().getCount());
        shadowOf(suggestions).performItemClick(0);
        assertEquals("ترک کرنا، چھوڑ دینا", meaning(activity));
        ListView history = tabList(activity, 2);
        assertEquals("History", activity.getTitle().toString());
        assertEquals("abandon", history.getAdapter().getItem(0));
        assertEquals("able", history.getAdapter().getItem(1));
        activity.historyLimit = 1;
        activity.onSearch("BROADCAST_SEARCH_KEY", "moon");
        assertEquals(1, tabList(activity, 2).getAdapter().getCount());
    }

    @Test
    public void favoritesAreMainActivitysBookmarksAndBackupRestoresThem() throws Exception {
        DictionaryActivity activity = start(new Intent());
        DatabaseHelper database = new DatabaseHelper(activity.getBaseContext());
        database.updateBookMark(database.getSearchedKeyWord("moon").get(0).getId(), 1);
        ListView favorites = tabList(activity, 1);
        assertEquals(1, favorites.getAdapter().getCount());
        File dir = Files.createTempDirectory("backup").toFile();
        activity.onActivityResult(2120, -1, new Intent().putExtra("fileExtraPath", dir.getPath()));
        idle();
        File backup = new File(dir, "backup.txt");
        assertEquals(Arrays.asList("moon"), Files.readAllLines(backup.toPath()));
        assertEquals("Favorites saved", ShadowToast.getTextOfLatestToast());
        shadowOf(favorites).populateItems();
        favorites.getChildAt(0).findViewById(R.id.unbookmark).performClick();
        assertTrue(database.getBookMarksList().isEmpty());
        activity.onActivityResult(2121, -1, new Intent().putExtra("fileExtraPath", backup.getPath()));
        idle();
        assertEquals("moon", database.getBookMarksList().get(0).getWord());
        assertEquals("Favorites restored", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsFollowMenuAndDrawerAndBackClosesDrawerThenExitsOnSecondPress() {
        DictionaryActivity activity = start(new Intent());
        shadowOf(activity).clickMenuItem(R.id.mi_favorites);
        assertEquals("Favorites", activity.getTitle().toString());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_favorite).isChecked());
        DrawerLayout drawer = activity.drawerLayout;
        drawer.openDrawer(Gravity.START, false);
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_history));
        settle(drawer);
        assertEquals(2, activity.currentTab);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        drawer.openDrawer(Gravity.START, false);
        activity.finish();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(2, activity.currentTab);
        activity.finish();
        assertEquals(0, activity.currentTab);
        assertEquals("Press back twice to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.finish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingIsOfferedOnlyOnTwentiethAndFortiethStart() {
        for (int count : new int[]{18, 19, 39}) { // stored before the 19th, 20th and 40th start
            prefs.edit().putInt("KEY_APP_START_COUNTER", count).commit();
            ShadowAlertDialog.reset();
            start(new Intent());
            assertEquals(count != 18, dialog() != null);
        }
        DictionaryActivity activity = start(new Intent());
        activity.appStartCount = 20;
        activity.maybeShowRating();
        click(BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("KEY_RATING_ENABLED", true));
        activity.maybeShowRating();
        click(BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(activity).getDataString());
        assertFalse(prefs.getBoolean("KEY_RATING_ENABLED", true));
        ShadowAlertDialog.reset();
        activity.maybeShowRating();
        assertNull(dialog());
    }
}
