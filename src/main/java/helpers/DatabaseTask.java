/*
 * Splits DictionaryActivity's start-up over AsyncTask's three stages. onPreExecute shows the
 * progress page and doInBackground copies and opens the file. onPostExecute either leaves an error
 * on that page or shows the content, selects home and handles the launch intent. It then shows the
 * notification or rating prompt and starts the text to speech data check.
 */
package helpers;

import android.content.Intent;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;

import com.callenia.offline.englishto.urdu.dictionary.R;
import com.callenia.offline.englishto.urdu.dictionary.db.DatabaseHelper;
import com.callenia.offline.englishto.urdu.dictionary.ur.DictionaryActivity;

import utils.AppState;

/**
 * Copies and opens the dictionary as MainActivity does, on the same file, while the progress
 * message shows; then opens the home tab and takes the launch intent.
 */
public class DatabaseTask extends AsyncTask<Void, Void, Boolean> {
    private final DictionaryActivity activity;

    /**
     * databaseVersion is the one checkDatabaseVersion found; the bundled file serves every version.
     */
    public DatabaseTask(DictionaryActivity activity, int databaseVersion) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Child 0 of mainFlipper is the progress page and child 1 the content.
        activity.mainFlipper.setDisplayedChild(0);
        activity.progressMessageView.setText(R.string.loading);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            DatabaseHelper helper = new DatabaseHelper(activity.getBaseContext());
            helper.createDataBase();
            helper.openDataBase();
            return true;
        } catch (Exception | Error e) {
            AppState.logError(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean opened) {
        // On failure the progress page stays up with the error text, no tab is selected and the
        // launch intent is not handled.
        if (!opened) {
            activity.progressMessageView.setText(R.string.database_error);
            return;
        }
        activity.mainFlipper.setDisplayedChild(1);
        // Home is selected before the launch intent is handled.
        activity.selectTab(0);
        activity.backPressArmed = true;
        activity.handleIntent(activity.getIntent());
        // The notification options are asked until they are saved once.
        if (activity.prefs.contains("KEY_SHOW_WORD_OF_THE_DAY"))
            activity.maybeShowRating();
        else
            DictionaryActivity.showNotificationSettingsDialog(activity);
        // Starting the check throws when no app handles the intent; that is logged and the rest of
        // start-up has already run.
        try {
            // The answer (2125) creates the text to speech engine.
            activity.startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), 2125);
        } catch (Exception e) {
            AppState.logError(e);
        }
    }
}
