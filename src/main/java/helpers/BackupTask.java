/*
 * Backs up or restores the favorites off the main thread through a fresh DatabaseHelper, then
 * reports the outcome in a toast on the main thread. In either mode, any exception is logged and
 * turned into the failure toast.
 */
package helpers;

import android.os.AsyncTask;
import android.widget.Toast;

import com.callenia.offline.englishto.urdu.dictionary.R;
import com.callenia.offline.englishto.urdu.dictionary.db.DatabaseHelper;
import com.callenia.offline.englishto.urdu.dictionary.model.WordsUtilityClass;
import com.callenia.offline.englishto.urdu.dictionary.ur.DictionaryActivity;

import utils.AppState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Mode 0 writes the favorites to the file, a word a line; mode 1 marks the file's words as
 * favorites again.
 */
public class BackupTask extends AsyncTask<Void, Void, Boolean> {
    private final DictionaryActivity activity;
    private final File file;
    /**
     * 0 exports; any other value imports.
     */
    private final int mode;

    public BackupTask(DictionaryActivity activity, File file, int mode) {
        this.activity = activity;
        this.file = file;
        this.mode = mode;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            DatabaseHelper database = new DatabaseHelper(activity.getBaseContext());
            if (mode == 0) {
                List<String> words = new ArrayList<>();
                for (WordsUtilityClass favorite : database.getBookMarksList())
                    words.add(favorite.getWord());
                // Files.write creates or truncates the file and ends each word with a line
                // separator, so an empty favorites list leaves an empty file.
                Files.write(file.toPath(), words, StandardCharsets.UTF_8);
            } else {
                // Each line is trimmed and searched. Only rows whose word equals the line,
                // ignoring case, are bookmarked, so "Apple " restores "apple" but not
                // "applesauce".
                for (String word : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    for (WordsUtilityClass found : database.getSearchedKeyWord(word.trim())) {
                        if (found.getWord().equalsIgnoreCase(word.trim()))
                            database.updateBookMark(found.getId(), 1);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            AppState.logError(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // A successful restore (mode 1) shows backup_restored, a successful save shows
        // backup_saved, and any failure shows backup_failed whatever the mode.
        int message = !done ? R.string.backup_failed : mode == 0 ? R.string.backup_saved : R.string.backup_restored;
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
