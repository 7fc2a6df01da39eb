/*
 * Wraps a prebuilt SQLite dictionary that ships in the app assets. createDataBase copies the asset
 * into the database folder when the file check finds nothing. openDataBase opens that file
 * read-write into the static db handle, and the query and update methods work on the eng_urdu and
 * history tables through that handle. openDataBase must be called before any of them, since each
 * uses db directly. Rows are mapped into WordsUtilityClass objects or plain strings, reusing the
 * shared cursor field.
 */
package com.callenia.offline.englishto.urdu.dictionary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.callenia.offline.englishto.urdu.dictionary.model.WordsUtilityClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {


    /**
     * Set by each constructor call to the absolute path from getDatabasePath, so it is empty
     * before any helper exists and reflects the last one constructed; it is static so
     * getDatabaseFile can read it.
     */
    private static String DB_PATH = "";

    private static String DB_NAME = "dictionay_db.db";
    /**
     * Assigned only by openDataBase and read by every query, update and close; null until
     * openDataBase has run.
     */
    private static SQLiteDatabase db;
    private final Context myContext;

    private  static DatabaseHelper helper = null;

    public DatabaseHelper(Context context) {
        // Version 4 is handed to SQLiteOpenHelper; raising it makes onUpgrade run the next time an
        // older database is opened through the helper.
        super(context, DB_NAME, null, 4);
        this.myContext = context;
        DB_PATH = this.myContext.getDatabasePath(DB_NAME).getAbsolutePath();
    }

    /**
     * Creates no tables, since the schema and rows come from the asset written by copyDataBase.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Only a higher new version copies the asset again, for example old 3 and new 4; an
        // IOException is printed and the upgrade carries on with the existing file.
        if (i1 > i) {
            try {
                copyDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();

        if (dbExist) {
            Log.d("DBTest", "DB already exists");
        } else {
            // Opening through SQLiteOpenHelper first makes the database directory exist before
            // copyDataBase opens its output file there.
            this.getReadableDatabase();

            try {
                copyDataBase();
                Log.d("DBTEST", "DB copied");

            } catch (IOException e) {
                // The checked IOException is rethrown as an unchecked Error, so callers of
                // createDataBase see a crash rather than the declared IOException.
                throw new Error("Error copying database");
            }
        }

    }

    private boolean checkDataBase() {
        // The same DB_PATH plus DB_NAME expression is used by copyDataBase, openDataBase and
        // getDatabaseFile, so all four refer to one file.
        String myPath = DB_PATH + DB_NAME;
        File file = new File(myPath);

        return file.exists();
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transfering bytestream.
     * */
    private void copyDataBase() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;
        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; a 2500-byte asset is written as
        // 1024, 1024 and 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public synchronized void openDataBase() throws SQLException {
        // Open the database
        String myPath = DB_PATH + DB_NAME;
        // The handle opened here replaces the static db used by every query method; a file that
        // cannot be opened raises SQLException.
        db = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * The copied dictionary, the file openDataBase opens.
     */
    public static File getDatabaseFile() {
        return new File(DB_PATH + DB_NAME);
    }

    @Override
    public void close() {

        // Closes the handle from openDataBase and the one opened through getReadableDatabase.
        db.close();
        super.close();
    }

    public  static synchronized  DatabaseHelper getInstanceDataBaseHelper(Context context){
        // Only the first caller's context is used; later calls return the same helper whatever
        // context they pass.
        if (helper==null){
            helper = new DatabaseHelper(context);
        }

        return helper;
    }

    /**
     * Shared by all query methods; each call replaces it and closes it once read.
     */
    Cursor c;
    /**
     * Column name shared by the read in checkBookMark and the write in updateBookMark.
     */
    private String BOOKMARKED = "bookmark";


    public int checkBookMark(long rowId) {
        int bookmark = 0;
        c = db.rawQuery("SELECT * FROM eng_urdu where _id=" + rowId, null);
        // If several rows match, the last row's value is returned; no match, or any exception
        // while reading, leaves 0.
        try {
            if (c.moveToFirst()) {
                do {
                    bookmark = c.getInt(c.getColumnIndex(BOOKMARKED));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        }
        c.close();
        return bookmark;

    }

    public List<WordsUtilityClass> getBookMarksList() {
        List<WordsUtilityClass> list = new ArrayList<WordsUtilityClass>();
        String selectQuery = "SELECT  * FROM  eng_urdu where bookmark =1";
        c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                WordsUtilityClass wordDefinition = new WordsUtilityClass();
                // Columns are read by position from SELECT *, so index 0 must be the id and 1 the
                // word in eng_urdu.
                wordDefinition.setId(c.getLong(0));
                wordDefinition.setWord(c.getString(1));
                list.add(wordDefinition);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    public ArrayList<WordsUtilityClass> getKeyWord(long rowId) {
        ArrayList<WordsUtilityClass> list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM  eng_urdu WHERE _id =" + rowId;

        c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                WordsUtilityClass wordDefinition = new WordsUtilityClass();
                wordDefinition.setId(c.getLong(0));
                wordDefinition.setWord(c.getString(1));
                // Column 2 is taken as the meaning, which only this lookup fills in.
                wordDefinition.setMeaning(c.getString(2));
                list.add(wordDefinition);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    public List<WordsUtilityClass> getSearchedKeyWord(String searchedWord) {
        List<WordsUtilityClass> list = new ArrayList<WordsUtilityClass>();
        String selectQuery = "SELECT  * FROM  eng_urdu WHERE word LIKE ?";
        // Prefix match: "cat" becomes the bound pattern "cat%", matching cat and catch; a % or _
        // typed by the user still acts as a wildcard.
        c = db.rawQuery(selectQuery, new String[]{searchedWord + "%"});
        if (c.moveToFirst()) {
            do {
                WordsUtilityClass wordDefinition = new WordsUtilityClass();
                wordDefinition.setId(c.getLong(0));
                wordDefinition.setWord(c.getString(1));
                list.add(wordDefinition);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    public int updateBookMark(long id, int value) {
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put(BOOKMARKED, value);
        Log.d("Bookmark", value + " " + id);
        // Returns the number of rows changed, which is 0 when no row has that id.
        return db.update("eng_urdu", cvUpdate, "_id" + " ='" + id + "'", null);
    }

    /**
     * Puts the word first in the history, keeping the newest limit entries.
     */
    public void addHistory(String word, int limit) {
        // Removing any earlier entry first means a repeated word ends up as a single new row
        // instead of a duplicate.
        db.delete("history", "word = ?", new String[]{word});
        ContentValues cvInsert = new ContentValues();
        cvInsert.put("word", word);
        db.insert("history", null, cvInsert);
        // Keeps only the rows with the limit largest _id values; with ids 1 to 5 and limit 3, ids
        // 1 and 2 are deleted, and a limit of 0 empties the table.
        db.execSQL("DELETE FROM history WHERE _id NOT IN (SELECT _id FROM history ORDER BY _id DESC LIMIT ?)",
                new Object[]{limit});
    }

    public List<String> getHistoryList() {
        List<String> list = new ArrayList<String>();
        c = db.rawQuery("SELECT word FROM history ORDER BY _id DESC", null);
        // Starting before the first row, moveToNext visits each row newest first; an empty table
        // gives an empty list.
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        return list;
    }

}
