/*
 * Built with the key of a changed preference and run later against DictionaryActivity's fields.
 * Each known key reloads its value into the activity or calls the matching reload method; keys not
 * listed do nothing.
 */
package runnables;

import android.content.SharedPreferences;

import com.callenia.offline.englishto.urdu.dictionary.ur.DictionaryActivity;

import utils.AppState;

/**
 * Applies a changed preference to the running DictionaryActivity; the theme and fonts take a
 * restart.
 */
public class PreferenceChangeRunnable implements Runnable {
    private final DictionaryActivity activity;
    private final String key;

    public PreferenceChangeRunnable(DictionaryActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void run() {
        try {
            SharedPreferences prefs = activity.prefs;
            // A null key makes the switch throw NullPointerException, which the catch below logs.
            switch (key) {
                case "KEY_KEEP_SCREEN_ON":
                    // Each getter's default applies only when the key is absent, so the fallbacks
                    // are screen on, 1000 history entries, 5 suggestions and links enabled.
                    activity.keepScreenOn = prefs.getBoolean(key, true);
                    // The new value is stored on the activity before its window is updated.
                    activity.setKeepScreenOn(activity.keepScreenOn);
                    break;
                case "KEY_FONT_FACTOR_ENGLISH":
                    activity.loadTextSize();
                    break;
                case "KEY_FONT_FACTOR_BENGALI":
                    activity.loadFontSizeForLanguage();
                    break;
                case "KEY_MAX_NUMBER_OF_HISTORY_ENTRY":
                    activity.historyLimit = prefs.getInt(key, 1000);
                    break;
                case "KEY_MAX_NUM_WORDS_IN_SUGGESTION":
                    activity.maxSuggestions = prefs.getInt(key, 5);
                    break;
                case "KEY_ENABLE_LINKS":
                    activity.linksEnabled = prefs.getBoolean(key, true);
                    break;
                case "KEY_SHOW_ADDED_WORDS_IN_SUGGESTION":
                    // With the key absent, the option falls back to the activity's current
                    // wordAdded flag.
                    activity.showAddedWords = prefs.getBoolean(key, activity.wordAdded);
                    break;
                case "KEY_APP_THEME_MODE":
                case "KEY_APP_FONT":
                case "KEY_USE_DEFAULT_FONT_FOR_OTHER_LANGUAGE":
                    // These three keys are not applied in place; the app restarts to use them.
                    activity.restartApp();
                    break;
            }
        } catch (Exception e) {
            // prefs is null once the activity has released its resources.
            AppState.logError(e);
        }
    }
}
