/*
 * Each instance copies the bundled dictionary if needed, then opens a read-only handle of its own.
 * That handle is stored in both an instance field and a static field. randomWord reads the static
 * field, so a reader must be constructed first, and each new reader replaces that shared
 * reference.
 */
package database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.callenia.offline.englishto.urdu.dictionary.db.DatabaseHelper;

import java.io.IOException;

/**
 * Reads the dictionary through a handle of its own, so that closing it leaves DatabaseHelper's
 * shared handle open for the other screens.
 */
public class DictionaryReader {
    private static SQLiteDatabase database;
    /**
     * The handle this instance owns and closes.
     */
    private final SQLiteDatabase opened;

    public DictionaryReader(Context context) {
        DatabaseHelper helper = new DatabaseHelper(((ContextWrapper) context).getBaseContext());
        try {
            // Copies the bundled dictionary if no screen has done so yet.
            helper.createDataBase();
        } catch (IOException e) {
            // A failed copy is only logged; if no file exists, the open below then throws.
            e.printStackTrace();
        }
        opened = database = SQLiteDatabase.openDatabase(DatabaseHelper.getDatabaseFile().getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * A random dictionary word, or null when there is none.
     */
    public static String randomWord() {
        // RANDOM() with LIMIT 1 picks one row, but it sorts the whole table to do so, so the cost
        // grows with the dictionary.
        try (Cursor c = database.rawQuery("SELECT word FROM eng_urdu ORDER BY RANDOM() LIMIT 1", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void close() {
        opened.close();
    }
}
