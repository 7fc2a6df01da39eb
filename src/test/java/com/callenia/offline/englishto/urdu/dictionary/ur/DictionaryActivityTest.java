/*
 * Covers DictionaryActivity end to end under Robolectric's paused looper: start-up, lookup and
 * history, favorites and their backup, tabs, drawer and back, rating, speech, permissions,
 * preferences, fonts, sharing and result callbacks. The start helper follows the app's launch
 * order: grant storage, build the activity, run the posted storage request and answer it, which
 * lets the database task go on. AsyncTask work runs inline and idle runs whatever it posts back,
 * so each assertion sees finished results. Several tests set package-visible fields such as
 * maxSuggestions or appStartCount to reach a case directly.
 */
package com.callenia.offline.englishto.urdu.dictionary.ur;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.callenia.offline.englishto.urdu.dictionary.MainActivity;
import com.callenia.offline.englishto.urdu.dictionary.R;
import com.callenia.offline.englishto.urdu.dictionary.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import tabs.ActivityResultCallback;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {
    private final DictionaryApp app = (DictionaryApp) RuntimeEnvironment.getApplication();
    /**
     * The default preference file is named after the package plus "_preferences", so this edits
     * the same values the activity reads.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);

    @Before
    public void setUp() {
        // Runs AsyncTask background work inline on the calling thread; idle then delivers what
        // that work posts to the main looper.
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
        // Idles after the click so that handlers which post their work have finished.
        idle();
    }

    /** Answers the pending permission request as the system does, which also ends that request. */
    private static void answer(DictionaryActivity activity, int requestCode, String[] permissions, int result) {
        // Without clearing this Activity field, a request made from inside the result handler
        // would be refused because another request still looks pending.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        int[] results = new int[permissions.length];
        // Results 0 and -1 are PackageManager's granted and denied values, applied to every
        // permission in the list.
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(requestCode, permissions, results);
        idle();
    }

    /** Starts the screen as the app does: the posted storage request, then the database task. */
    private DictionaryActivity start(Intent intent) {
        // Granting first means that answering 0 agrees with what the permission checks report.
        shadowOf(app).grantPermissions(DictionaryActivity.storagePermissions);
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class, intent).setup().get();
        idle();
        // Request code 10002 is the storage request; the camera request uses 10003.
        assertEquals(10002, shadowOf(activity).getLastRequestedPermission().requestCode);
        answer(activity, 10002, DictionaryActivity.storagePermissions, 0);
        return activity;
    }

    /** Runs the drawer's slide, which moves on frames that no screen draws here. */
    private static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms move the clock one second, and computeScroll advances the drawer's
        // drag each step.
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
        // The tab's page in tabContent holds its ListView as its first child.
        return (ListView) ((ViewGroup) activity.tabContent.getChildAt(tab)).getChildAt(0);
    }

    private static Intent nextStarted(DictionaryActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startUpReadsPreferencesAndOpensHomeTab() {
        // Removing the word-of-the-day key makes this a first start, so the notification options
        // dialog appears. The counter goes from 4 to 5.
        prefs.edit().remove("KEY_SHOW_WORD_OF_THE_DAY").putInt("KEY_APP_START_COUNTER", 4).commit();
        DictionaryActivity activity = start(new Intent());
        assertEquals(5, prefs.getInt("KEY_APP_START_COUNTER", 0));
        assertEquals(1, activity.mainFlipper.getDisplayedChild());
        assertTrue(activity.backPressArmed);
        assertEquals("Home", activity.getTitle().toString());
        // The keep-screen-on preference is on by default here and sets the window flag.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 2125 is the voice-data check that the speech test answers later.
        assertEquals(2125, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // First start: the notification options are asked; OK saves them, Settings also opens the system page.
        assertNotNull(dialog().findViewById(R.id.check_box_notify_word_of_the_day));
        // OK saves the icon option as on, starts the notification service and schedules the daily
        // alarm.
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
        // "Able" sent by another app finds the lower-case entry.
        assertEquals("قابل، لائق", meaning(activity));
        ((TextView) activity.findViewById(R.id.search_box)).setText("ab");
        ListView suggestions = activity.findViewById(R.id.suggestion_list);
        // "ab" has 4 suggestions. With maxSuggestions set to 2, the next change, to "a", shows
        // only 2.
        assertEquals(4, suggestions.getAdapter().getCount());
        activity.maxSuggestions = 2;
        ((TextView) activity.findViewById(R.id.search_box)).setText("a");
        assertEquals(2, suggestions.getAdapter().getCount());
        shadowOf(suggestions).performItemClick(0);
        // Clicking the first suggestion, "abandon", shows its meaning and records it in history.
        assertEquals("ترک کرنا، چھوڑ دینا", meaning(activity));
        ListView history = tabList(activity, 2);
        assertEquals("History", activity.getTitle().toString());
        // History lists the newest entry first.
        assertEquals("abandon", history.getAdapter().getItem(0));
        assertEquals("able", history.getAdapter().getItem(1));
        activity.historyLimit = 1;
        activity.onSearch("BROADCAST_SEARCH_KEY", "moon");
        // With historyLimit 1, a broadcast search for "moon" leaves a single entry.
        assertEquals(1, tabList(activity, 2).getAdapter().getCount());
    }

    @Test
    public void favoritesAreMainActivitysBookmarksAndBackupRestoresThem() throws Exception {
        DictionaryActivity activity = start(new Intent());
        DatabaseHelper database = new DatabaseHelper(activity.getBaseContext());
        // Bookmarks set through the DatabaseHelper that MainActivity uses show up as this screen's
        // favorites.
        database.updateBookMark(database.getSearchedKeyWord("moon").get(0).getId(), 1);
        ListView favorites = tabList(activity, 1);
        assertEquals(1, favorites.getAdapter().getCount());
        File dir = Files.createTempDirectory("backup").toFile();
        // Request 2120 with RESULT_OK (-1) and a folder path writes backup.txt there, one word per
        // line.
        activity.onActivityResult(2120, -1, new Intent().putExtra("fileExtraPath", dir.getPath()));
        idle();
        File backup = new File(dir, "backup.txt");
        assertEquals(Arrays.asList("moon"), Files.readAllLines(backup.toPath()));
        assertEquals("Favorites saved", ShadowToast.getTextOfLatestToast());
        // Lays out the list's rows so that getChildAt(0) exists.
        shadowOf(favorites).populateItems();
        favorites.getChildAt(0).findViewById(R.id.unbookmark).performClick();
        assertTrue(database.getBookMarksList().isEmpty());
        // Request 2121 with the file's path reads the words back and bookmarks them again.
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
        // Opening without animation opens the drawer at once. The navigation choice closes it with
        // a slide, which is why settle runs.
        drawer.openDrawer(Gravity.START, false);
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_history));
        settle(drawer);
        assertEquals(2, activity.currentTab);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        drawer.openDrawer(Gravity.START, false);
        // Back ends in finish(), where this screen handles it.
        activity.finish();
        // The first back with the drawer open only closes the drawer and keeps tab 2.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(2, activity.currentTab);
        activity.finish();
        // From another tab, back goes to tab 0 and shows the hint, and the next back exits.
        assertEquals(0, activity.currentTab);
        assertEquals("Press back twice to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.finish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingIsOfferedOnlyOnTwentiethAndFortiethStart() {
        // Each start adds one, so the counts become 19, 20 and 40, and only the last two show a
        // dialog.
        for (int count : new int[]{18, 19, 39}) { // stored before the 19th, 20th and 40th start
            prefs.edit().putInt("KEY_APP_START_COUNTER", count).commit();
            // Resetting first means dialog() returns null unless this start shows a dialog.
            ShadowAlertDialog.reset();
            start(new Intent());
            assertEquals(count != 18, dialog() != null);
        }
        DictionaryActivity activity = start(new Intent());
        activity.appStartCount = 20;
        activity.maybeShowRating();
        // The negative button leaves rating enabled. The positive one opens the store page and
        // disables rating, after which no dialog appears.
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

    @Test
    public void speechAsksForVoiceDataThenSpeaksTheWord() {
        DictionaryActivity activity = start(send("moon"));
        activity.findViewById(R.id.speak_button).performClick();
        // Before voice data is confirmed, the speak button asks to install it.
        assertEquals(activity.getString(R.string.message_install_tts_engine), shadowOf(dialog()).getMessage());
        click(BUTTON_POSITIVE);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, nextStarted(activity).getAction());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network, the check first asks the user to go online.
        activity.checkTtsData();
        assertEquals(activity.getString(R.string.go_online_request), shadowOf(dialog()).getMessage());
        click(BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted(activity).getAction());
        // The UK locale must be available for the language to be set once the engine starts.
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        // Result 2125 with CHECK_VOICE_DATA_PASS creates the engine in the tts field.
        activity.onActivityResult(2125, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        // The engine reports that it is ready.
        shadowOf(activity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        activity.findViewById(R.id.speak_button).performClick();
        // The word on screen is the word that gets spoken.
        assertEquals("moon", shadowOf(activity.tts).getLastSpokenText());
    }

    @Test
    public void storageRationaleIsShownFirstAndCancelGoesOnWithStartUp() {
        // Built without start, so storage is not granted and the denial leads to a rationale.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        answer(activity, 10002, DictionaryActivity.storagePermissions, -1);
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith(activity.getString(R.string.accessing_storage)));
        click(BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10002, request.requestCode);
        // The scan stops at the first permission that needs a rationale.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        answer(activity, 10002, DictionaryActivity.storagePermissions, -1);
        // Cancel after the second denial still lets start-up reach flipper child 1.
        click(BUTTON_NEGATIVE);
        assertEquals(1, activity.mainFlipper.getDisplayedChild());
    }

    @Test
    public void permissionsDeniedForGoodAreNotAskedAgain() {
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        idle();
        answer(activity, 10002, DictionaryActivity.storagePermissions, -1);
        // A denial without a rationale also lets start-up go on.
        assertEquals(1, activity.mainFlipper.getDisplayedChild());
        activity.findViewById(R.id.ocr_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        answer(activity, 10003, new String[]{CAMERA}, -1);
        // After a camera denial with no rationale, no new request follows, so the last request is
        // the same object.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void cameraIsRequestedExplainedAndThenOpensTheOcrScreen() {
        DictionaryActivity activity = start(new Intent());
        activity.findViewById(R.id.ocr_button).performClick();
        assertEquals(10003, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        answer(activity, 10003, new String[]{CAMERA}, -1);
        assertTrue(shadowOf(dialog()).getMessage().toString().startsWith(activity.getString(R.string.accessing_camera)));
        click(BUTTON_POSITIVE);
        // Positive on the rationale asks for the camera alone again.
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(CAMERA);
        answer(activity, 10003, new String[]{CAMERA}, 0);
        // Once the camera is granted, the OCR screen opens with ACTION_SEND.
        Intent ocr = nextStarted(activity);
        assertEquals(OCRDictionaryActivity.class.getName(), ocr.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, ocr.getAction());
    }

    @Test
    public void filterUngrantedPermissionsExplainsOnlyThoseNeedingARationale() {
        DictionaryActivity activity = start(new Intent());
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        String storage = activity.getString(R.string.accessing_storage);
        // Three of the four permissions have a rationale, and each gives one message, in input
        // order. WRITE_EXTERNAL_STORAGE is denied without a rationale and adds none.
        assertEquals(Arrays.asList(storage, activity.getString(R.string.accessing_camera), storage),
                activity.filterUngrantedPermissions(new ArrayList<>(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO))));
    }

    @Test
    public void changedPreferencesApplyAtOnceAndThemeRestartsTheApp() {
        DictionaryActivity activity = start(new Intent());
        prefs.edit().putBoolean("KEY_KEEP_SCREEN_ON", false).putInt("KEY_MAX_NUM_WORDS_IN_SUGGESTION", 3).commit();
        // The activity's preference listener applies committed changes as soon as the looper runs.
        idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(3, activity.maxSuggestions);
        prefs.edit().putBoolean("KEY_APP_THEME_MODE", false).commit();
        idle();
        // Changing the theme finishes the activity and starts MainActivity.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void fontSizeFollowsThePackagesLanguageAndItsFactor() {
        DictionaryActivity activity = start(new Intent());
        Resources res = activity.getResources();
        String[] suffixes = {".bn", ".ur", ".hi", ".ps", ".fr"};
        // Bengali and Urdu packages use size 4, Hindi and Pashto size 3, and any other suffix size
        // 2.
        int[] sizes = {R.dimen.text_size_4, R.dimen.text_size_4, R.dimen.text_size_3, R.dimen.text_size_3, R.dimen.text_size_2};
        for (int i = 0; i < suffixes.length; i++) {
            activity.appPackage = "dictionary" + suffixes[i];
            activity.loadFontSizeForLanguage();
            assertEquals(res.getDimensionPixelSize(sizes[i]), activity.textSize, 0);
        }
        prefs.edit().putFloat("KEY_FONT_FACTOR_BENGALI", 2).commit();
        idle();
        // The factor multiplies the last loaded size, here size 2 from the ".fr" package.
        assertEquals(2 * res.getDimensionPixelSize(R.dimen.text_size_2), activity.textSize, 0);
    }

    @Test
    public void shareBackgroundImageWordAddedAndCallbackResult() {
        DictionaryActivity activity = start(new Intent());
        activity.shareApp();
        // The started chooser wraps the share intent, whose text ends with the package id.
        Intent shared = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
        activity.saveBackgroundImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Saving a bitmap sets background type 1, and a later start shows it as a BitmapDrawable.
        assertEquals(1, prefs.getInt("KEY_BACKGROUND_TYPE", 0));
        assertTrue(start(new Intent()).mainFlipper.getBackground() instanceof BitmapDrawable);
        activity.markWordAdded();
        // markWordAdded sets the stored flag and the field together.
        assertTrue(prefs.getBoolean("KEY_IS_WORD_ADDED", false) && activity.showAddedWords);
        int[] result = new int[1];
        activity.startActivityForCallback(new Intent(Intent.ACTION_PICK), new ActivityResultCallback() {
            public void onTabShown() {
            }

            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                result[0] = resultCode;
            }
        });
        // Request 2124 is routed to the registered callback with its result code unchanged, here
        // 7.
        activity.onActivityResult(2124, 7, null);
        assertEquals(7, result[0]);
    }
}
