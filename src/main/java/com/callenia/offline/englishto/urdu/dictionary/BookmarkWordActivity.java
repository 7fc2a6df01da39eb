/*
 * Opens the dictionary through DatabaseHelper and hands the bookmark rows to BookmarkWordAdapter,
 * which fills the list view.
 */
package com.callenia.offline.englishto.urdu.dictionary;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.callenia.offline.englishto.urdu.dictionary.adapter.BookmarkWordAdapter;
import com.callenia.offline.englishto.urdu.dictionary.db.DatabaseHelper;

/**
 * Lists the bookmarked words; each row's icon removes its bookmark.
 */
public class BookmarkWordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        setTitle(R.string.bookmarks);
        // MainActivity has copied the database before this screen can be reached.
        DatabaseHelper myDatabase = new DatabaseHelper(this);
        // The handle is opened before the bookmarks are read from it.
        myDatabase.openDataBase();
        ListView bookmarkListView = findViewById(R.id.bookmarklistview);
        // The rows are read once, in onCreate; the list is not read again while the screen stays
        // open.
        bookmarkListView.setAdapter(new BookmarkWordAdapter(this, myDatabase.getBookMarksList()));
    }
}
