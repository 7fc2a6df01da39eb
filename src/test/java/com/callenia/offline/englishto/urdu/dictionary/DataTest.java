/*
 * Exercises the database layer and the word list adapter under Robolectric. The first launch
 * copies the bundled database file and opens it, DBManager refuses use before initialize, and the
 * adapter filters by prefix. Private fields are read through reflection to check the opened path
 * and the closed cursor.
 */
package com.callenia.offline.englishto.urdu.dictionary;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;

import com.callenia.offline.englishto.urdu.dictionary.adapter.WordMeanAdapter;
import com.callenia.offline.englishto.urdu.dictionary.db.DBManager;
import com.callenia.offline.englishto.urdu.dictionary.db.DatabaseHelper;
import com.callenia.offline.englishto.urdu.dictionary.model.WordsUtilityClass;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunCopiesTheBundledDatabaseAndOpensIt() throws Exception {
        // The copy is expected at the database path with the file name appended once more and no
        // separator between them.
        File copy = new File(context.getDatabasePath("dictionay_db.db") + "dictionay_db.db");
        // Robolectric gives each test fresh app storage, so the copy can only come from the
        // activity setup on the next line.
        assertFalse(copy.exists());
        Robolectric.buildActivity(MainActivity.class).setup();
        // Only sizes are compared: the copy must be exactly as long as the asset.
        assertEquals(new File("src/main/assets/dictionay_db.db").length(), copy.length());
        Field db = DatabaseHelper.class.getDeclaredField("db");
        db.setAccessible(true);
        // get(null) reads the static field db, and its path must be the copy's path.
        assertEquals(copy.getPath(), ((SQLiteDatabase) db.get(null)).getPath());
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.getSearchedKeyWord("a");
        Field cursor = DatabaseHelper.class.getDeclaredField("c");
        cursor.setAccessible(true);
        // The helper's cursor field c must already be closed when getSearchedKeyWord returns.
        assertTrue(((Cursor) cursor.get(helper)).isClosed());
    }

    @Test
    public void dbManagerRefusesUntilInitialized() throws Exception {
        Field instance = DBManager.class.getDeclaredField("dbOnlyInstance");
        instance.setAccessible(true);
        // Clears the static singleton so the check does not depend on whether another test already
        // called initialize.
        instance.set(null, null);
        assertThrows(IllegalStateException.class, DBManager::getDBManagerInstance);
        DBManager.initialize(context);
        assertNotNull(DBManager.getDBManagerInstance());
    }

    @Test
    public void filterKeepsCaseInsensitivePrefixesAndEmptyRestores() {
        List<WordsUtilityClass> shown = new ArrayList<>();
        for (String word : new String[] {"able", "cab", "Abbey"}) {
            WordsUtilityClass w = new WordsUtilityClass();
            w.setWord(word);
            shown.add(w);
        }
        WordMeanAdapter adapter = new WordMeanAdapter(context, shown);
        List<Integer> notified = new ArrayList<>();
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notified.add(adapter.getCount());
            }
        });
        // "aB" keeps "able" and "Abbey", which start with it when case is ignored, and drops
        // "cab", which only contains it.
        adapter.filter("aB");
        // The adapter filters the very list it was given, so shown holds the result.
        assertEquals(List.of("able", "Abbey"), shown.stream().map(WordsUtilityClass::getWord).toList());
        adapter.filter("");
        // There is one notification per filter call: 2 words after "aB", then all 3 after the
        // empty query. The adapter therefore restores the words from originals it keeps elsewhere.
        assertEquals(List.of(2, 3), notified);
    }
}
