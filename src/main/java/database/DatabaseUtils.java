/*
 * Reads the copied dictionary's user_version without keeping a handle: it finds the file through
 * DatabaseHelper, opens it read-only and closes it. The context must be a ContextWrapper, such as
 * an activity, or the cast fails.
 */
package database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

import com.callenia.offline.englishto.urdu.dictionary.db.DatabaseHelper;

import java.io.File;

public class DatabaseUtils {
    /**
     * The user_version of the dictionary that DatabaseHelper has copied, or 0 before the first copy.
     */
    public static int getDatabaseVersion(Context context) {
        // The base context resolves the file MainActivity opens, not DictionaryApp's choice.
        new DatabaseHelper(((ContextWrapper) context).getBaseContext());
        // The file is asked for only after a helper has been built with the base context.
        File file = DatabaseHelper.getDatabaseFile();
        if (!file.exists())
            return 0;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return db.getVersion();
        } finally {
            // The handle is closed in finally, so it is released even if reading the version
            // throws.
            db.close();
        }
    }
}
