/*
 * Runs the main screen of an offline dictionary app. In onCreate it reads settings from shared
 * preferences, then uses the package-name suffix to choose the fonts, text sizes, line spacing,
 * right-to-left flag and transliterator, inflates the layout and posts the rest of startup as a
 * StartupRunnable. Tabs live in a ViewAnimator, and each tab gets a TabPresenter the first time it
 * is selected. Search, back navigation, incoming intents, activity results and permission results
 * are all routed through this activity to those presenters or to helper tasks and dialogs. It also
 * sets up text-to-speech, and it frees the reader, the preference listener, the TTS engine and the
 * presenters when it shuts down.
 */
package com.callenia.offline.englishto.urdu.dictionary.ur;

import tabs.ActivityResultCallback;
import tabs.TabPresenter;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.callenia.offline.englishto.urdu.dictionary.R;

import runnables.PreferenceChangeRunnable;
import runnables.ShowHomeTabRunnable;
import runnables.StartupRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import compat.VersionUtils;

import transliteration.ArabicTransliterator;
import transliteration.BengaliTransliterator;
import transliteration.HebrewTransliterator;
import transliteration.IndicLanguageTransliterator;
import transliteration.Transliterator;
import transliteration.UrduTransliterator;

import base.BaseActivity;
import base.TabHandler;

import helpers.BackupTask;
import helpers.DatabaseTask;
import helpers.DialogClickListener;
import helpers.DrawerToggleHelper;
import helpers.NotificationDialogListener;
import helpers.PermissionDialogListener;

import languages.LanguageData;

import utils.AppHelper;
import utils.AppState;
import search.SearchListener;
import database.DatabaseUtils;
import database.DictionaryReader;

/**
 * Implements the preference-change and TTS-init callbacks itself, so it passes this to the
 * preference registration in onCreate and as the listener in the TextToSpeech constructor.
 */
public class DictionaryActivity extends BaseActivity implements    SharedPreferences.OnSharedPreferenceChangeListener, TextToSpeech.OnInitListener, SearchListener{

	/**
	 * Storage permissions are checked one by one after the 10002 result, and the scan stops at the
	 * first one that is still denied and has a rationale to show.
	 */
	public static final String[] storagePermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

	/**
	 * Holds one title per tab, indexed by the tab's position in tabContent. selectTab ignores any
	 * index at or past this length, which is five.
	 */
	public static final int[] tabTitles = {
			R.string.home, R.string.favorites, R.string.history,	R.string.settings,	R.string.add_or_edit_words
	};
	/**
	 * The app start counts at which the rating prompt may appear: the 20th launch and the 40th.
	 */
	public  static final int[] ratingCounters = {20,40};

	public String languageCode;
	public boolean linksEnabled;
	public int backgroundType;
	public View mainView;
	public SharedPreferences prefs;
	public ViewAnimator mainFlipper;

	public TextView progressMessageView;
	public LayoutInflater layoutInflater;
	public ViewAnimator tabContent;
	public View tabHeader;
	public Typeface lightTypeface;
	public boolean localeSupported;
	public DictionaryReader dictionaryReader;
	public String appPackage;
	public float englishTextSize;
	public Typeface fontTypeface;
	public float textSize;
	public boolean nativeTtsAvailable;
	public boolean englishTtsAvailable;
	public int lineSpacing;
	public Transliterator transliterator;
	public boolean rtlLanguage;
	/**
	 * Both are read in onCreate: the history limit defaults to 1000 entries and the suggestion
	 * count defaults to 5.
	 */
	public int historyLimit, maxSuggestions;
	public boolean useDefaultFont;
	public boolean wordAdded;
	public boolean showAddedWords;

	public boolean keepScreenOn;
	public boolean phoneticsEnabled;
	public boolean antonymsEnabled;
	public boolean examplesEnabled;
	public boolean definitionsEnabled;
	public boolean darkTheme;
	public int appStartCount;

	private final HashMap<String, String> LANG_PACKAGE_MAP = new HashMap<String, String>();
	private final List<String> languagePackagesList = new ArrayList<String>();
	private final List<String> languageNameList = new ArrayList<String>();
	/**
	 * Maps a request code to the handler that onActivityResult calls. startActivityForCallback
	 * always stores its callback under 2124, so a new call replaces the earlier callback.
	 */
	public final SparseArray<TabHandler> activityResultHandlers =new SparseArray<>();
	public boolean ttsRequested;
	/**
	 * Stays -1 until selectTab first runs. While it is -1, finish finds no presenter and does
	 * nothing.
	 */
	public int currentTab = -1;

	public DrawerLayout drawerLayout = null;
	public NavigationView  navigationView = null;
	public TextToSpeech tts = null;
	public Locale englishLocale;
	public Locale nativeLocale;
	public boolean finishing;
	/**
	 * Gates the custom back handling in finish. While this is false, finish returns without
	 * acting.
	 */
	public boolean backPressArmed;
	public View ocrButton;


	/**
	 * Emptied by releaseResources when the activity shuts down.
	 */
	public final ArrayList pendingWords = new ArrayList();

	public final SparseArray tabHandlers = new SparseArray();
	/**
	 * Holds presenters that selectTab creates lazily, one per tab index. onSearch sends to every
	 * entry, and releaseResources destroys all of them and clears the array.
	 */
	public final SparseArray<TabPresenter> tabPresenters = new SparseArray<>();

	/**
	 * Legacy files are moved first, then the stored database version is read, any older database
	 * file is deleted, and DatabaseTask is started. Any exception is printed and stops the
	 * sequence before the task starts.
	 */
	public final void checkDatabaseVersion() {
		try
		{
			((DictionaryApp)this.getApplication()).moveLegacyFiles();

			int dbVersion = DatabaseUtils.getDatabaseVersion(this);
			if(dbVersion != 17)
			{
				// the database file of an older version is dropped
				if(dbVersion < 17)
				{
					try {
						// Locale.ENGLISH keeps the digits ASCII whatever the device locale. For
						// example, version 15 deletes pbd15.db from the application's database
						// directory.
						getDatabasePath(String.format(Locale.ENGLISH, "pbd%d.db", dbVersion)).delete();
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			}

			// The task starts for every version, including 17 and anything newer, and it gets the
			// version read before any deletion.
			startDatabaseTask(dbVersion);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches the current start count against ratingCounters. On the 20th launch appStartCount is
	 * 20, so the first entry matches and the prompt shows unless KEY_RATING_ENABLED was set to
	 * false. Any other count does nothing.
	 */
	public final void maybeShowRating() {
		try
		{
			for(int i=0; i < ratingCounters.length; i++)
			{
				if(ratingCounters[i] == appStartCount)
				{
					if(prefs.getBoolean("KEY_RATING_ENABLED", true))
						showRatingPrompt();
					break;
				}
			}
		}
		catch(Exception e) {
			AppState.logError(e);
		}
	}

	public final void selectTab(int tab) {
		try
		{
			// An index past the last title returns at once, and currentTab is left as it was.
			if(tab >= tabTitles.length)
				return;

			// currentTab is set before the view check, so it changes even when the child is not a
			// ViewAnimator and no presenter is made.
			currentTab = tab;
			View tabView = tabContent.getChildAt(tab);
			if(tabView != null && (tabView instanceof ViewAnimator))
			{
				try
				{
					TabPresenter presenter = tabPresenters.get(tab);
					if(presenter == null) {
						// A presenter is built on the first visit to a tab and cached, so later
						// visits reuse the same presenter and its history stack.
						presenter = new TabPresenter(this, layoutInflater, (ViewAnimator) tabView, tab);
						tabPresenters.put(tab, presenter);
					}

					try
					{
						// Only the top entry of the presenter's history is told it is shown. An
						// empty history skips the call.
						if(presenter.history.size() > 0)
						{
							presenter.history.peek().onTabShown();
						}
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				catch(Exception e) {
					AppState.logError(e);
				}
			}

			tabContent.setDisplayedChild(tab);
			setTitle(tabTitles[tab]);
		} catch (Exception e) {
			AppState.logError(e);
		}
	}


	/**
	 * Both checkbox choices are saved with commit, so they are stored before the icon is
	 * refreshed. The word-of-the-day schedule call is made only when that option is on.
	 */
	public static void saveNotificationSettings(DictionaryActivity activity, boolean isShow, boolean isNotifyWord) {
		try
		{
			activity.prefs.edit().putBoolean("SHOW_ICON_ON_NOTIF_BAR", isShow).commit();
			activity.prefs.edit().putBoolean("KEY_SHOW_WORD_OF_THE_DAY", isNotifyWord).commit();

			if(isShow)
			{
				AppHelper.updateNotificationIcon(activity);
			}
			else
			{
				AppHelper.updateNotificationIcon(activity);
			}

			if(isNotifyWord)
			{
				AppHelper.scheduleWordOfTheDay(activity, activity.prefs);
			}



			// Runs after the settings are saved, so a matching start count can bring up the rating
			// prompt right after this dialog.
			activity.maybeShowRating();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards a search to every presenter created so far, in SparseArray key order. If one
	 * throws, the error is logged and the remaining presenters are not reached.
	 */
	@Override
	public final void onSearch(String searchKey, String searchTerm)
	{
		for(int i=0; i < tabPresenters.size(); i++)
		{
			try
			{
				tabPresenters.valueAt(i).onSearch(searchKey, searchTerm);
			}
			catch(Exception e)
			{
				AppState.logError(e);
				return;
			}
		}
	}

	/**
	 * Both checkboxes start from the stored values and default to checked. The OK and settings
	 * buttons get the same listener class with the same checkboxes, told apart by mode 0 and mode
	 * 1.
	 */
	public static void showNotificationSettingsDialog(final DictionaryActivity activity) {


		try
		{
			View dialogView = activity.getLayoutInflater().inflate(R.layout.info_message_layout, null);
			CheckBox checkBoxShowIconOnNotifBar = dialogView.findViewById(R.id.check_box_show_icon_on_notification_bar);
			CheckBox checkBoxNotifyWordOfTheDay = dialogView.findViewById(R.id.check_box_notify_word_of_the_day);

			checkBoxShowIconOnNotifBar.setChecked(activity.prefs.getBoolean("SHOW_ICON_ON_NOTIF_BAR", true));

			checkBoxNotifyWordOfTheDay.setChecked(activity.prefs.getBoolean("KEY_SHOW_WORD_OF_THE_DAY", true));

			AppHelper.showCustomDialog(activity,
					activity.getString(R.string.important_information),
					dialogView,
					activity.getString(R.string.ok),
					new NotificationDialogListener(activity, checkBoxShowIconOnNotifBar, checkBoxNotifyWordOfTheDay, 0),
					activity.getString(R.string.settings),
					new NotificationDialogListener(activity, checkBoxShowIconOnNotifBar, checkBoxNotifyWordOfTheDay, 1),
					null,
					null
			);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overrides finish so that a back-driven finish goes through drawer and tab navigation instead
	 * of closing the activity. Actually closing it is done by shutdown, which calls super.finish
	 * directly.
	 */
	@Override
	public final void finish()
	{
		try
		{

			if(backPressArmed)
			{
				// The navigation view is the drawer at Gravity.START. While it is open,
				// closeDrawers() runs and tab navigation is skipped.
				boolean drawerOpen = false;

				if(null != navigationView)
					drawerOpen = drawerLayout.isDrawerOpen(navigationView);

				if(drawerOpen)
				{
					drawerLayout.closeDrawers();
				}
				else
				{
					// When goBack returns false, the home tab is shown with an exit hint. When it
					// returns true, shutdown closes the activity. With no presenter for
					// currentTab, nothing happens.
					TabPresenter tabPresenter = tabPresenters.get(currentTab);
					if(tabPresenter != null)
					{
						boolean handled = tabPresenter.goBack();

						if(!handled)
						{
							selectTab(0);
							Toast.makeText(this, "Press back twice to Exit",Toast.LENGTH_SHORT).show();
						}
						else
							shutdown();
					}
				}
			}
		}
		catch(Exception e)
		{
			AppState.logError(e);
		}
	}

	/**
	 * Scales the base dimension by the English font factor preference. For example, a 16 px
	 * dimension with a factor of 1.25 gives 20 px, kept as a float.
	 */
	public final void loadTextSize() {
		try
		{
			Resources resources = getResources();
			englishTextSize = resources.getDimensionPixelSize(R.dimen.text_size_2) * prefs.getFloat("KEY_FONT_FACTOR_ENGLISH", 1.0F);
		}
		catch(Exception e) {
			AppState.logError(e);
		}
	}

	/**
	 * Chooses the base size for native text from the package suffix: .bn and .ur use text_size_4,
	 * .hi, .ar and .ps use text_size_3, and any other suffix keeps text_size_2. It needs
	 * appPackage to be set first.
	 */
	public final void loadFontSizeForLanguage() {
		try
		{
			Resources resources = getResources();
			textSize = resources.getDimensionPixelSize(R.dimen.text_size_2);

			if(appPackage.endsWith(".bn"))
			{
				textSize = resources.getDimensionPixelSize(R.dimen.text_size_4);
			}
			else
			{
				if(appPackage.endsWith(".ur"))
				{
					textSize = resources.getDimensionPixelSize(R.dimen.text_size_4);
				}
				else
				{
					if(appPackage.endsWith(".hi"))
					{
						textSize = resources.getDimensionPixelSize(R.dimen.text_size_3);
					}
					else
					{
						if(appPackage.endsWith(".ar"))
						{
							textSize = resources.getDimensionPixelSize(R.dimen.text_size_3);
						}
						else
						{
							if(appPackage.endsWith(".ps"))
							{
								textSize = resources.getDimensionPixelSize(R.dimen.text_size_3);
							}
						}
					}
				}
			}

			// This factor scales the native size for every language, not only .bn. For example, a
			// 20 px base with a factor of 1.5 gives 30 px.
			textSize *= prefs.getFloat("KEY_FONT_FACTOR_BENGALI", 1.0F);
		}
		catch(Exception e) {
			AppState.logError(e);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, final int resultCode, final Intent intent)
	{
		// 2125 is the result of the TTS voice-data check. On a pass, a new engine is created with
		// this activity as its init listener. In either case checkTtsData then runs, and it may
		// offer the data install.
		if(requestCode == 2125)
		{
			if(resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
			{
				try
				{
					tts = new TextToSpeech(this, this);
				}
				catch(Exception e) {
					AppState.logError(e);
					return;
				}
			}

			checkTtsData();
		}

		// These branches form one chain, and 2125 is none of 2120, 2121 or 2241. After the block
		// above, a 2125 result therefore also reaches the handler lookup at the end.
		if(requestCode == 2120) {
			Log.d("#######", "onActivityResult: 2120");
			if (requestCode == 2120 && resultCode == RESULT_OK) {
				Log.d("#######2", "onActivityResult: 2120");
				// The picked path is treated as a directory, and BackupTask gets a backup.txt file
				// inside it with mode 0.
				File file = new File(intent.getStringExtra("fileExtraPath"), "backup.txt");
				Log.d("#########", "backupFile: CALL ");
				try {
					new BackupTask(this, file, 0).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if(requestCode==2121 && resultCode == RESULT_OK)
		{
			if (resultCode == RESULT_OK)
			{
				Log.e("FileName", " " + new File(intent.getStringExtra("fileExtraPath")));
				// Here the picked path is used as the file itself and is passed to BackupTask with
				// mode 1.
				File file = new File(intent.getStringExtra("fileExtraPath"));
				new BackupTask(this, file, 1).execute();
			}

		}


		else if (requestCode != 2241)
		{
			// Request code 2241 gets no handling at all. Other codes, including 2121 with a non-OK
			// result, go to a registered handler, or to the base class when none is registered.
			TabHandler handler = activityResultHandlers.get(requestCode);
			if(handler != null) {
				handler.onActivityResult(requestCode, resultCode, intent);
			} else {
				super.onActivityResult(requestCode, resultCode, intent);
			}
		}
	}


	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		Log.e("#####1", "onCreate");
		backPressArmed = false;
		finishing = false;
		this.appPackage = getPackageName();

		// The language code is the package's last segment. For this package, ending in .ur, it is
		// "ur".
		languageCode = appPackage.substring(appPackage.lastIndexOf(".") + 1);

		try
		{
			// For pa and gu, the language counts as supported only when the device's default
			// language matches. For other codes, any installed locale with that language is
			// enough.
			if("pa".equalsIgnoreCase(languageCode) || "gu".equalsIgnoreCase(languageCode))
			{
				Locale defaultLocale = Locale.getDefault();
				localeSupported = defaultLocale.getLanguage().equalsIgnoreCase(languageCode);
			}
			else
			{
				Locale[] availableLocales = Locale.getAvailableLocales();
				localeSupported = false;
				for(Locale locale : availableLocales) {
					if(locale.getLanguage().equalsIgnoreCase(languageCode))
					{
						localeSupported = true;
						break;
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			localeSupported = false;
		}

		// This is the same file name that PreferenceManager uses for default preferences, so both
		// read and write the same store.
		prefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);


		// The listener is registered before the reads below. releaseResources unregisters it.
		prefs.registerOnSharedPreferenceChangeListener(this);

		maxSuggestions = prefs.getInt("KEY_MAX_NUM_WORDS_IN_SUGGESTION", 5);
		keepScreenOn = prefs.getBoolean("KEY_KEEP_SCREEN_ON", true);

		// Counts every onCreate, recreations included, and commits right away so the next launch
		// continues from the stored value.
		appStartCount = prefs.getInt("KEY_APP_START_COUNTER", 0) + 1;
		prefs.edit().putInt("KEY_APP_START_COUNTER", appStartCount).commit();



		darkTheme = prefs.getBoolean("KEY_APP_THEME_MODE", true);
		phoneticsEnabled = prefs.getBoolean("KEY_PHONETICS_SYMBOL_ON_OFF", false);
		antonymsEnabled = prefs.getBoolean("KEY_ANTONYM_ON_OFF", true);
		examplesEnabled = prefs.getBoolean("KEY_EXAMPLE_ON_OFF", true);
		definitionsEnabled = prefs.getBoolean("KEY_DEF_ON_OFF", true);
		wordAdded =prefs.getBoolean("KEY_IS_WORD_ADDED", false);
		// Whether added words appear in suggestions defaults to whether a word was ever added.
		showAddedWords = prefs.getBoolean("KEY_SHOW_ADDED_WORDS_IN_SUGGESTION", wordAdded);

		linksEnabled = prefs.getBoolean("KEY_ENABLE_LINKS", true);
		// Whether the default font is forced for the native language defaults to localeSupported.
		useDefaultFont = prefs.getBoolean("KEY_USE_DEFAULT_FONT_FOR_OTHER_LANGUAGE", localeSupported);

		backgroundType = prefs.getInt("KEY_BACKGROUND_TYPE", 0);
		lightTypeface = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Light.ttf");
		int fontValue = prefs.getInt("KEY_APP_FONT", 2);
		// KEY_APP_FONT 1 gives the system default, 0 gives the century_gothic asset, and any other
		// value, including the default 2, gives the light Roboto face.
		final Typeface customRegular = fontValue == 1?Typeface.DEFAULT:(fontValue == 0? Typeface.createFromAsset(getAssets(),"century_gothic.ttf"):lightTypeface);

		AppState.setAppTypeface(customRegular);


		if(prefs.getBoolean("SHOW_ICON_ON_NOTIF_BAR", true))
		{
			AppHelper.updateNotificationIcon(this);
		}


		super.onCreate(savedInstanceState);
		// The theme is set before the layout is inflated, so attributes in the layout and the
		// bgColor lookup below resolve against it.
		int themeValue = darkTheme ? R.style.DarkTheme : R.style.LightTheme;
		this.setTheme(themeValue);

		mainView = getLayoutInflater().inflate(R.layout.activity_dictionary,null);

		try
		{
			Toolbar toolbar = mainView.findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			drawerLayout = mainView.findViewById(R.id.drawer_layout);
			DrawerToggleHelper toggle = new DrawerToggleHelper(this,this,drawerLayout,toolbar);

			drawerLayout.addDrawerListener(toggle);
			toggle.syncState();
			navigationView = mainView.findViewById(R.id.nav_view);
			navigationView.setNavigationItemSelectedListener(this);

			// Reads the toolbar's private title view by reflection to make the title a single-line
			// marquee. Any failure here skips the rest of this block, including the drawer
			// listener and the status bar color.
			Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
			titleField.setAccessible(true);
			TextView barTitleView = (TextView) titleField.get(toolbar);

			barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			barTitleView.setFocusable(true);
			barTitleView.setFocusableInTouchMode(true);
			barTitleView.requestFocus();
			barTitleView.setSingleLine(true);
			barTitleView.setSelected(true);
			barTitleView.setMarqueeRepeatLimit(2);

			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// bgColor is a theme attribute, so its color is looked up in the theme
			TypedValue statusBarColor = new TypedValue();
			if(getTheme().resolveAttribute(R.attr.bgColor, statusBarColor, true))
				window.setStatusBarColor(statusBarColor.data);

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			setContentView(mainView);

			historyLimit = prefs.getInt("KEY_MAX_NUMBER_OF_HISTORY_ENTRY", 1000);

			// fontTypeface is null on a new instance, so this branch runs in each onCreate.
			// setupTransliterator runs only when the default font is not forced, so otherwise
			// transliterator stays null and transliterate returns its input unchanged.
			if(fontTypeface == null)
			{
				if (this.useDefaultFont)
					fontTypeface = Typeface.DEFAULT;
				else {
					if (this.appPackage.endsWith(".ar")
							|| this.appPackage.endsWith(".ps")
							|| this.appPackage.endsWith(".fa")
							|| this.appPackage.endsWith(".he")
							|| this.appPackage.endsWith(".bn")
							|| this.appPackage.endsWith(".gu")
							|| this.appPackage.endsWith(".ta")
							|| this.appPackage.endsWith(".te")
							|| this.appPackage.endsWith(".kn")
							|| this.appPackage.endsWith(".ur")  ||
							this.appPackage.endsWith(".ka")  ||
							this.appPackage.endsWith(".th")  ||
							this.appPackage.endsWith(".ne")  ||
							this.appPackage.endsWith(".pa")   ||
							this.appPackage.endsWith(".km")   ||
							this.appPackage.endsWith(".lo")   ||
							this.appPackage.endsWith(".my")   ||
							this.appPackage.endsWith(".ml")   ||
							this.appPackage.endsWith(".hy")   ||
							this.appPackage.endsWith(".mr")   ||
							this.appPackage.endsWith(".hi"))
						fontTypeface = Typeface.createFromAsset(getAssets(), "typeface.ttf");
					else {
						fontTypeface = Typeface.DEFAULT;
					}

					this.setupTransliterator();
				}
			}

			// The .ar, .ps, .fa, .he and .ur packages get a line spacing of 21, and every other
			// package gets 19.
			if(this.appPackage.endsWith(".ar") || this.appPackage.endsWith(".ps") || this.appPackage.endsWith(".fa") || this.appPackage.endsWith(".he") || this.appPackage.endsWith(".ur"))
				lineSpacing = 21;
			else
				lineSpacing = 19;

			// rtlLanguage is set true at the first matching suffix and is never set back to false
			// in this class.
			final String[] rtlSuffixes = LanguageData.rtlSuffixes;
			for(int i=0; i < rtlSuffixes.length; i++)
			{
				if(this.appPackage.endsWith(rtlSuffixes[i]))
				{
					rtlLanguage = true;
					break;
				}
			}

			// Both size loaders depend on prefs and appPackage, which are set above.
			loadFontSizeForLanguage();
			loadTextSize();

			mainFlipper = findViewById(R.id.main_view_flipper);
			progressMessageView = findViewById(R.id.progress_message_view);

			layoutInflater = LayoutInflater.from(this);
			tabHeader = findViewById(R.id.tab_header_container);
			tabContent = findViewById(R.id.tab_content);

			try
			{
				// Background type 1 means a saved image in bg.png, which saveBackgroundImage
				// writes. If the file is missing, the default background stays.
				if (backgroundType == 1)
				{
					File fbg = getDatabasePath("bg.png");

					if(fbg != null && fbg.exists())
					{
						Bitmap bitmap = BitmapFactory.decodeFile(fbg.getAbsolutePath());
						try {
							mainFlipper.setBackground(new BitmapDrawable(getResources(), bitmap));
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}


				}

			}
			catch (Exception ex)
			{
				AppState.logError(ex);
			}

			if(keepScreenOn)
				setKeepScreenOn(keepScreenOn);


			Log.e("######","error ");

			// Posting makes the startup work run on the UI thread after onCreate has returned.
			mainView.post(new StartupRunnable(this));
		} catch (Exception ex) {
			Log.e("######","error "+ex);
			AppState.logError(ex);
		}
	}

	/**
	 * Runs DatabaseTask with the version found on disk.
	 */
	public final void startDatabaseTask(int databaseVersion) {
		new DatabaseTask(this, databaseVersion).execute();
	}

	/**
	 * Acts only when ttsRequested is set. If the device is online it opens the system TTS data
	 * installer, and if it is offline it asks the user to go online.
	 */
	public final void checkTtsData() {
		try
		{
			if(ttsRequested)
			{
				if(AppHelper.isOnline(this))
				{
					Intent ttsIntent = new Intent();
					ttsIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					startActivity(ttsIntent);
				}
				else
					showGoOnlinePrompt();
			}
		}catch (Exception ex)
		{
			AppState.logError(ex);
		}
	}



	public final void handleIntent(Intent intent) {
		try
		{
			Bundle extras = intent.getExtras();
			String action = intent.getAction();

			// A word-of-the-day notification passes its id, so opening the app from it dismisses
			// it. -1 means there was no such extra.
			int notificationId = intent.getIntExtra("KEY_WORD_OF_THE_DAY_NOTIFICATION_ID", -1);
			if(notificationId != -1)
			{
				NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(notificationId);
			}

			// Any action other than SEND shows the home tab, posted so that it runs after UI work
			// already queued.
			if(!Intent.ACTION_SEND.equals(action))
			{
				mainView.post(new ShowHomeTabRunnable(this));
			}
			else
			{
				if(extras.containsKey(Intent.EXTRA_TEXT))
				{
					String detailWord=extras.getString(Intent.EXTRA_TEXT);
					Log.e("####","detail word "+detailWord);
					if(currentTab !=0)
					{
						selectTab(0);
					}

					// Shared text is searched on the home tab under the BROADCAST_SEARCH_KEY key,
					// sent through every presenter. A SEND intent without EXTRA_TEXT does nothing.
					onSearch("BROADCAST_SEARCH_KEY", detailWord);
				}
			}
		}
		catch(Exception e)
		{
			AppState.logError(e);
		}
	}

	public final boolean isLinksEnabled() {
		return linksEnabled;
	}


	/**
	 * When the activity is already running, a new intent goes through the same handling as a fresh
	 * one.
	 */
	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}



	/**
	 * Creates the database directory if needed, writes bg.png, and commits background type 1 so
	 * that onCreate loads the image on later starts. It then applies the image at once. Any
	 * failure is logged.
	 */
	public final void saveBackgroundImage(Bitmap bitmap)
	{
		try
		{
			File fbg = getDatabasePath("bg.png");
			File bgDir = fbg.getParentFile();

			if(!bgDir.exists())
				bgDir.mkdirs();


			FileOutputStream fos = new FileOutputStream(fbg);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

			fos.close();
			prefs.edit().putInt("KEY_BACKGROUND_TYPE", 1).commit();

			try {
				mainFlipper.setBackground(new BitmapDrawable(getResources(), bitmap));
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		catch(Exception e) {
			AppState.logError(e);
		}
	}



	/**
	 * shutdown releases resources and finishes this instance, then the launch intent with
	 * CLEAR_TOP starts the app again. A missing launch intent throws, and that is only logged.
	 */
	public final void restartApp() {
		try
		{
			shutdown();
			Context ctx = getBaseContext();
			Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(this.appPackage);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(launchIntent);

		} catch (Exception e) {
			AppState.logError(e);
		}
	}

	public final boolean isNativeTtsAvailable() {
		return nativeTtsAvailable;
	}

	/**
	 * A single-button dialog whose OK goes to DialogClickListener with code 1.
	 */
	public final void showTtsInstallPrompt() {

		AppHelper.showThreeButtonDialog(
				this,
				getString(R.string.important_information),
				getString(R.string.message_install_tts_engine),
				getString(R.string.ok),
				new DialogClickListener(this,1),
				null,
				null,
				null,
				null
		);
	}

	/**
	 * Every callback is stored under request code 2124, so onActivityResult can route that code's
	 * result to it.
	 */
	public final void startActivityForCallback(Intent intent, ActivityResultCallback callback) {
		activityResultHandlers.put(2124, callback);
		super.startActivityForResult(intent,  2124);
	}


	/**
	 * Adds or clears the keep-screen-on window flag. Only the add step is guarded by a catch.
	 */
	public final void setKeepScreenOn(boolean keepScreenOn) {
		if (keepScreenOn) {
			try
			{
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}



	/**
	 * Maps the package suffix to a transliterator: .ar and .ps share the Arabic one, .ur and .fa
	 * share the Urdu one, and .hi, .mr, .gu and .ta use the Indic one with a number for each
	 * language. Any other suffix leaves the field unchanged.
	 */
	private void setupTransliterator() {
		if(this.appPackage.endsWith(".ar")) {
			this.transliterator = new ArabicTransliterator();
		}
		else if(this.appPackage.endsWith(".ps")) {
			this.transliterator = new ArabicTransliterator();
		}
		else if(this.appPackage.endsWith(".he")) {
			this.transliterator = new HebrewTransliterator();
		}
		else if(this.appPackage.endsWith(".bn")) {
			this.transliterator = new BengaliTransliterator();
		}
		else if(this.appPackage.endsWith(".hi")) {
			this.transliterator = new IndicLanguageTransliterator(6);
		}
		else if(this.appPackage.endsWith(".mr")) {
			this.transliterator = new IndicLanguageTransliterator(7);
		}
		else if(this.appPackage.endsWith(".ur")) {
			this.transliterator = new UrduTransliterator();
		}
		else if(this.appPackage.endsWith(".gu")) {
			this.transliterator = new IndicLanguageTransliterator(5);
		}
		else if(this.appPackage.endsWith(".ta")) {
			this.transliterator = new IndicLanguageTransliterator(8);
		}
		else if(this.appPackage.endsWith(".fa")) {
			this.transliterator = new UrduTransliterator();
		}
	}


	/**
	 * Returns the text unchanged when no transliterator was set, for example when the default font
	 * is forced or the suffix is not mapped.
	 */
	public final String transliterate(String text)
	{
		if(this.transliterator != null)
		{
			return this.transliterator.convert(text);
		}
		else
		{
			return text;
		}
	}

	/**
	 * Sets the flag and stores it. showAddedWords is then read again with a default of true, so it
	 * turns on unless the user had set it off.
	 */
	public final void markWordAdded() {
		try
		{
			wordAdded = true;
			prefs.edit().putBoolean("KEY_IS_WORD_ADDED", true).commit();
			showAddedWords = prefs.getBoolean("KEY_SHOW_ADDED_WORDS_IN_SUGGESTION", true);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The yes button uses DialogClickListener code 4 and the no button uses code 5.
	 */
	public final void showGoOnlinePrompt() {

		AppHelper.showTwoButtonDialog(
				this,
				getString(R.string.important_information),
				getString(R.string.go_online_request),
				getString(R.string.yes),
				new DialogClickListener(this, 4),
				getString(R.string.no),
				new DialogClickListener(this, 5)
		);
	}

	/**
	 * The three buttons map to DialogClickListener codes 6 for yes, 7 for no and 0 for already
	 * rated.
	 */
	public final void showRatingPrompt() {

		AppHelper.showThreeButtonDialog(
				this,
				getString(R.string.important_information),
				getString(R.string.rating_request),
				getString(R.string.yes),
				new DialogClickListener(this, 6),
				getString(R.string.no),
				new DialogClickListener(this, 7),
				getString(R.string.already_rated),
				new DialogClickListener(this, 0)
		);
	}

	/**
	 * The package name is formatted into the sharing message, and the send intent goes through a
	 * chooser.
	 */
	public final void shareApp() {
		try
		{
			String message = String.format(getString(R.string.sharing_message), appPackage);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(Intent.createChooser(intent, "Share"));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final String getLanguageCode() {
		return languageCode;
	}

	/**
	 * Resolves paths through the application context, so bg.png and the pbd database files are
	 * found in the application's database directory.
	 */
	@Override
	public final File getDatabasePath(String s)
	{
		return this.getApplication().getDatabasePath(s);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Always returns true, so the menu is shown even if inflating it failed.
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		try
		{
			super.onCreateOptionsMenu(menu);
			getMenuInflater().inflate(R.menu.menu_main, menu);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return true;
	}



	/**
	 * Releases resources before the base class tears down. After a shutdown call, this second
	 * release finds everything already nulled.
	 */
	@Override
	public final void onDestroy()
	{
		releaseResources();
		super.onDestroy();
	}

	/**
	 * On success, searches the installed locales for usable native and English voices and records
	 * the availability flags. On failure, it goes straight to checkTtsData.
	 */
	@Override
	public final void onInit(int status)
	{
		if(status == TextToSpeech.SUCCESS)
		{
			try {
				int languageStatus;
				int checkEnglish = 1, checkNative = 1;
				String nativeLanguageCode = languageCode;
				boolean missingEnglishTts = false; boolean missingDataTts = false;
				Locale defaultLocale = Locale.getDefault();
				Locale[] availableLocales = Locale.getAvailableLocales();

				// Nepali is looked up as Hindi.
				if("ne".equals(nativeLanguageCode))
					nativeLanguageCode = "hi";

				// Each installed locale is tried in turn. A supported match replaces the one found
				// before, until a country-and-variant match equal to the device default locks it
				// by setting the check flag to 0.
				for (int i = 0; i < availableLocales.length;i++){
					if(nativeLanguageCode.equalsIgnoreCase(availableLocales[i].getLanguage()))	{
						if (checkNative != 0)	{
							languageStatus = tts.isLanguageAvailable(availableLocales[i]);

							if(languageStatus == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE
									|| languageStatus == TextToSpeech.LANG_COUNTRY_AVAILABLE
									|| languageStatus == TextToSpeech.LANG_AVAILABLE) {
								nativeLocale = availableLocales[i];

								if(languageStatus == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE && defaultLocale.equals(nativeLocale))
									checkNative = 0;

							} else if(languageStatus == TextToSpeech.LANG_MISSING_DATA)
								missingDataTts = true;
						}
					}

					if("en".equalsIgnoreCase(availableLocales[i].getLanguage())) {
						// Check for English
						if(checkEnglish != 0) {
							try
							{
								languageStatus = tts.isLanguageAvailable(availableLocales[i]);
								if(languageStatus == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE ||
										languageStatus == TextToSpeech.LANG_COUNTRY_AVAILABLE ||
										languageStatus == TextToSpeech.LANG_AVAILABLE) {
									englishLocale = availableLocales[i];

									if(languageStatus == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE && defaultLocale.equals(englishLocale))
										checkEnglish = 0;

								} else if(languageStatus == TextToSpeech.LANG_MISSING_DATA || languageStatus == TextToSpeech.LANG_NOT_SUPPORTED)
									missingEnglishTts = true;
							}
							catch(Exception e) {
								// ignore this
							}
						}
					}


				}



				// A missing voice leads to checkTtsData, which acts only if ttsRequested is set.
				if(missingEnglishTts || missingDataTts) checkTtsData();


				// Availability is true when a locale was found or when data was only missing. For
				// example, a Hindi voice that reports LANG_MISSING_DATA leaves nativeLocale null
				// but still sets nativeTtsAvailable to true.
				nativeTtsAvailable = missingDataTts || nativeLocale != null;
				englishTtsAvailable = missingEnglishTts || englishLocale != null;
			}
			catch(Exception e) {
				// ignore this
			}
		}
		else
		{
			checkTtsData();
		}
	}



	/**
	 * Speaks in the English or the native locale chosen by onInit. It prompts for an install when
	 * the engine or the locale is absent or the voice data is missing.
	 */
	public final void speak(String text, boolean isEnglish)
	{

		try
		{
			Locale locale = isEnglish ? englishLocale : nativeLocale;
			if(tts != null && locale != null)
			{
				int ttsCode = tts.isLanguageAvailable(locale);
				if(ttsCode == TextToSpeech.LANG_COUNTRY_AVAILABLE
						|| ttsCode == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE
						|| ttsCode == TextToSpeech.LANG_AVAILABLE)
				{
					tts.setLanguage(locale);
					AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
					int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					// Raises the music volume to half of its maximum when it is lower. For
					// example, a maximum of 15 gives 7 by integer division, so a volume of 5
					// becomes 7 and a volume of 9 is left alone.
					if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < maxVolume / 2)
					{
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, 0);
					}
					// QUEUE_FLUSH drops any queued or playing speech before speaking.
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);

				}
				else if(ttsCode == TextToSpeech.LANG_MISSING_DATA)
				{
					showTtsInstallPrompt();
				}
			}
			else
			{
				// With no engine yet or no locale found, the install prompt is shown. A
				// LANG_NOT_SUPPORTED result from the check above does nothing.
				showTtsInstallPrompt();
			}
		}
		catch(Exception e) {
			AppState.logError(e);
		}
	}



	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 10002:
				try
				{
					ArrayList<String> listPermissionsNeeded = new ArrayList<>();

					for(int i=0; i < storagePermissions.length; i++) {
						boolean notGranted = false;
						try {
							notGranted = ContextCompat.checkSelfPermission(this, storagePermissions[i]) != PackageManager.PERMISSION_GRANTED;
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (notGranted) {
							listPermissionsNeeded.add(storagePermissions[i]);
							// Before Android T the notifications permission never shows a
							// rationale, and for other permissions the platform decides. The scan
							// stops at the first denied permission that has a rationale.
							boolean showRationale = !VersionUtils.isAtLeastT() && TextUtils.equals("android.permission.POST_NOTIFICATIONS", storagePermissions[i])
									? false : ActivityCompat.shouldShowRequestPermissionRationale(this, storagePermissions[i]);
							if (showRationale)
								break;
						}
					}

					if(listPermissionsNeeded.isEmpty())
					{
						// With every storage permission granted, startup goes on to the database
						// check.
						checkDatabaseVersion();
					}
					else
					{
						ArrayList<String> msgList = filterUngrantedPermissions(listPermissionsNeeded);

						// With no rationale to show, the denial is final and startup goes on
						// without storage access. Otherwise the explanations are shown first and
						// the request is left to the dialog listener.
						if(msgList.isEmpty())	{
							checkDatabaseVersion();
						}
						else {
							// The messages are joined with blank lines and the data note is added
							// at the end. OK passes the denied list to PermissionDialogListener in
							// mode 1, and cancel uses DialogClickListener code 3.
							StringBuilder stringBuilder = new StringBuilder();
							for(int i=0; i < msgList.size(); i++) {
								stringBuilder.append(msgList.get(i));
								stringBuilder.append(System.getProperty("line.separator"));
								stringBuilder.append(System.getProperty("line.separator"));
							}

							stringBuilder.append(getString(R.string.we_never_collect_your_data));

							AppHelper.showTwoButtonDialog(
									DictionaryActivity.this,
									getString(R.string.permissions),
									stringBuilder.toString(),
									getString(R.string.ok),
									new PermissionDialogListener(this,listPermissionsNeeded,1),
									getString(R.string.cancel),
									new DialogClickListener(this, 3)
							);
						}
					}

					return;
				} catch (Exception ex) {
					ex.printStackTrace();
				}


				return;

			// After the camera permission result, the whole check runs again, and it opens OCR if
			// access was granted. A denial with no rationale to show is final: it is not asked again.
			case 10003:
				try
				{
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
							|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
						requestCameraPermission();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				return;
		}
	}

	/**
	 * Opens OCRDictionaryActivity with ACTION_SEND once the camera permission is granted.
	 * Otherwise it requests the permission directly when no rationale is due, or first explains in
	 * a dialog whose OK uses PermissionDialogListener mode 0 and whose cancel uses code 2. The
	 * 10003 result comes back to onRequestPermissionsResult.
	 */
	public final void requestCameraPermission() {
		try
		{
			ArrayList<String> listPermissionsNeeded = new ArrayList<>();

			boolean notGranted = false;
			try {
				notGranted = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(notGranted) {
				listPermissionsNeeded.add(Manifest.permission.CAMERA);
			}

			if(listPermissionsNeeded.isEmpty())
			{
				Intent intent = new Intent(DictionaryActivity.this, OCRDictionaryActivity.class);
				intent.setAction(Intent.ACTION_SEND);
				startActivity(intent);
			}
			else
			{
				ArrayList<String> msgList = filterUngrantedPermissions(listPermissionsNeeded);

				if(msgList.isEmpty())
				{
					ActivityCompat.requestPermissions(
							DictionaryActivity.this,
							listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
							10003
					);
				}
				else
				{
					StringBuilder stringBuilder = new StringBuilder();
					for(int i=0; i < msgList.size(); i++) {
						stringBuilder.append(msgList.get(i));
						stringBuilder.append(System.getProperty("line.separator"));
						stringBuilder.append(System.getProperty("line.separator"));
					}

					stringBuilder.append(getString(R.string.we_never_collect_your_data));

					AppHelper.showTwoButtonDialog(
							DictionaryActivity.this,
							getString(R.string.permissions),
							stringBuilder.toString(),
							getString(R.string.ok),
							new PermissionDialogListener(this,listPermissionsNeeded, 0),
							getString(R.string.cancel),
							new DialogClickListener(this, 2)
					);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}







	/**
	 * Returns one message for each permission that is denied and has a rationale to show; granted
	 * permissions and denials without a rationale are skipped. Storage permissions map to the
	 * storage text and the camera to the camera text. An unknown permission or a repeated message
	 * falls back to the storage text, so two denied storage permissions give the storage text
	 * twice.
	 */
	public final ArrayList<String> filterUngrantedPermissions(ArrayList<String> listPermissionsNeeded)
	{
		ArrayList<String> permissions = new ArrayList<String>();
		for(int i=0; i < listPermissionsNeeded.size(); i++)
		{
			String permission = listPermissionsNeeded.get(i);

			boolean deny = false;
			try
			{
				deny = ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
						&& (!VersionUtils.isAtLeastT() && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)
						? false : ActivityCompat.shouldShowRequestPermissionRationale(this, permission));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if(!deny) continue;

			String message = null;
			if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
				message = getString(R.string.accessing_storage);
			}
			else if(Manifest.permission.CAMERA.equals(permission)) {
				message = getString(R.string.accessing_camera);
			}

			if(message == null || permissions.contains(message))
			{
				message = getString(R.string.accessing_storage);
			}
			permissions.add(message);
		}

		return permissions;
	}


	/**
	 * Each resource is nulled after it is released, so the second call in the sequence of shutdown
	 * and then onDestroy skips what is already released. The work runs under the activity's
	 * monitor.
	 */
	public final void releaseResources()
	{
		try
		{
			synchronized(this)
			{
				if(dictionaryReader != null)
				{
					dictionaryReader.close();
					dictionaryReader = null;
				}

				if(prefs != null)
				{
					prefs.unregisterOnSharedPreferenceChangeListener(this);
					prefs = null;
				}

				if(tts != null)
				{
					tts.shutdown();
					tts = null;
				}

				pendingWords.clear();

				for(int i=0; i < tabPresenters.size(); i++)
				{
					tabPresenters.valueAt(i).destroy();
				}

				tabPresenters.clear();


				// The keep-screen-on flag is cleared only if onCreate had turned it on.
				if(keepScreenOn)
				{
					setKeepScreenOn(false);
				}



			}
		}
		catch(Exception e) {
			AppState.logError(e);
		}
	}

	/**
	 * The tab shortcuts in the menu also check the matching drawer item, so the two stay in step.
	 * Unknown ids return false and are left to default handling.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		try
		{
			int id = item.getItemId();
			switch (id)
			{
				case R.id.mi_home:
					selectTab(0);
					navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);
					return true;

				case R.id.mi_favorites:
					selectTab(1);
					navigationView.getMenu().findItem(R.id.nav_favorite).setChecked(true);
					return true;

				case R.id.mi_history:
					selectTab(2);
					navigationView.getMenu().findItem(R.id.nav_history).setChecked(true);
					return true;
			}

			return false;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}



		return false;
	}

	/**
	 * Calls super.finish directly, which skips the overridden finish and its back-press handling.
	 */
	public final void shutdown()
	{
		try
		{
			releaseResources();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		super.finish();
	}

	/**
	 * Creates the reader on first use, and again after releaseResources has nulled it.
	 */
	public final DictionaryReader getOrCreateDictionaryReader()
	{
		if(dictionaryReader == null)
		{
			dictionaryReader = new DictionaryReader(this);
		}

		return dictionaryReader;
	}



	@Override
	public final void onResume()
	{
		super.onResume();
	}

	public void setOcrButton(View ocrButton)
	{
		this.ocrButton=ocrButton;

	}


	@Override
	public final void onPause() {
		super.onPause();
	}

	/**
	 * Hands the changed key to PreferenceChangeRunnable, which runs on the UI thread.
	 */
	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
	{
		runOnUiThread(new PreferenceChangeRunnable(this, key));
	}




}
