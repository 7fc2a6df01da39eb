/*
 * Runs the dictionary's main screen: it opens the bundled word database, searches it as the user
 * types, and lists matches through WordMeanAdapter, or shows a web lookup option when nothing
 * matches. Tapping a listed word loads its full entry by id, strips the HTML from the meaning and
 * opens a dialog that can speak, share or bookmark the word. The text watcher, onResume and the
 * item click handler all use the wordSearchedList field, so a tapped position is read from the
 * list most recently assigned there. The database is prepared before initialized() registers the
 * listeners, and the speech engine is released in onDestroy.
 */
package com.callenia.offline.englishto.urdu.dictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.callenia.offline.englishto.urdu.dictionary.adapter.WordMeanAdapter;
import com.callenia.offline.englishto.urdu.dictionary.db.DBManager;
import com.callenia.offline.englishto.urdu.dictionary.db.DatabaseHelper;
import com.callenia.offline.englishto.urdu.dictionary.model.AdsUtilityClass;
import com.callenia.offline.englishto.urdu.dictionary.model.WordsUtilityClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MainActivity extends AppCompatActivity {
    private EditText wordSearchEdittext;
    private ListView searchWordListView;
    private LinearLayout webViewLayout;
    private ImageView webviewSearch;
    private DatabaseHelper myDatabase;
    private WordMeanAdapter wordMeanAdapter;
    private Cursor cursor;
    /**
     * Current search results; the same list object is handed to the adapter, so ListView positions
     * index into it.
     */
    private List<WordsUtilityClass> wordSearchedList;
    private TextToSpeech wordTextToSpeech;
    /**
     * Holds the last value returned by checkBookMark in the meaning dialog; only 0 leads to a
     * bookmark being added.
     */
    int checkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because the framework
        // rejects feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        //Set up Google admob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        //Set Up Collapsing toolbar Layout
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitleEnabled(false);
        //Declaration toolbar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setTitle("English Dictionary");
        //Add interstitialAds
        AdsUtilityClass.InterstitialAdmob(this);
        //Initialize DB
        initializedDB();
        //Initialize all necessary tools
        initialized();

    }

    /**
     * Prepares the database before any search runs by calling createDataBase and then
     * openDataBase. If createDataBase throws an IOException, openDataBase is skipped and only the
     * stack trace is printed.
     */
    private void initializedDB() {
        //Initialize DB
        DBManager.initialize(getApplicationContext());
        myDatabase = new DatabaseHelper(this);

        try {
            myDatabase.createDataBase();
            myDatabase.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the speech engine and wires the views. The search field drives queries through the
     * text watcher, the web icon hands the typed text to Chrome, and tapping a result opens its
     * meaning dialog. This relies on myDatabase already being set by initializedDB.
     */
    private void initialized() {
        //Set up text to speech engine
        wordTextToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                // The engine reports its start asynchronously, and setLanguage is called only when
                // that start did not report ERROR.
                if (status != TextToSpeech.ERROR) {
                    wordTextToSpeech.setLanguage(Locale.UK);
                }
            }
        });
        wordSearchEdittext = findViewById(R.id.wordmeansearch);
        searchWordListView = findViewById(R.id.wordmeanlistview);
        webViewLayout = findViewById(R.id.optLayout);
        webviewSearch = findViewById(R.id.webwordsearch);
        wordSearchedList = new ArrayList<>();

        wordSearchEdittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence word, int start,
                                      int before, int count) {
                // An empty field, such as after it is cleared, runs no query, so the list keeps
                // showing whatever it showed before.
                if (word.length() != 0) {
                    // The old list is emptied before the query result replaces it. The current
                    // adapter holds that same list object, so its rows are gone until a new
                    // adapter is set below.
                    wordSearchedList.clear();
                    wordSearchedList = myDatabase.getSearchedKeyWord(word.toString());

                    // With matches, the result list replaces the web option. With none, the list
                    // is hidden and the web option is shown so the word can be looked up online.
                    if (wordSearchedList.size() > 0) {
                        webViewLayout.setVisibility(View.GONE);
                        searchWordListView.setVisibility(View.VISIBLE);
                        setSearchListAdapter(wordSearchedList);
                    } else {
                        webViewLayout.setVisibility(View.VISIBLE);
                        searchWordListView.setVisibility(View.GONE);
                    }
                }

            }



            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //Look the word up in Google Translate through Chrome when it is not in the local dictionary
        webviewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text is appended as is after the fragment, with source language auto
                // and target Urdu.
                String url = "https://translate.google.com/#auto/ur/" + wordSearchEdittext.getText().toString();
                Intent intent;
                try {
                    Uri parse = Uri.parse("googlechrome://navigate?url=" + url);
                    intent = new Intent(Intent.ACTION_VIEW, parse);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        searchWordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int postion, long l) {
                // The tapped position indexes wordSearchedList, the list the current adapter was
                // built from. Its id then fetches the full entry, and the first returned row
                // supplies both the word and the meaning.
                long id = wordSearchedList.get(postion).getId();
                ArrayList<WordsUtilityClass> nDictionaryMeaning = new ArrayList<>();
                nDictionaryMeaning = myDatabase.getKeyWord(id);
                //parse all html tags
                Document doc = Jsoup.parse(nDictionaryMeaning.get(0).getMeaning());
                // Jsoup turns the stored HTML into plain text, and then every occurrence of
                // Adjective is removed. For example, <b>Adjective</b> good becomes the text
                // Adjective good, and then " good".
                String meaning = doc.text().replace("Adjective", "");
                String word = nDictionaryMeaning.get(0).getWord();
                showWordMeaningDialog(id, word, meaning);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the field fires the text watcher with empty text, which it ignores, so the
        // query below decides what is listed.
        wordSearchEdittext.setText("");
        // Each return to the screen resets the list to the results of searching "a" instead of the
        // last typed word. When that query returns nothing, the visibility of the list and the web
        // option is left as it was.
        wordSearchedList = myDatabase.getSearchedKeyWord("a");

        if (wordSearchedList.size() > 0) {
            webViewLayout.setVisibility(View.GONE);
            searchWordListView.setVisibility(View.VISIBLE);
            setSearchListAdapter(wordSearchedList);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine created in initialized() before the superclass teardown runs.
        wordTextToSpeech.shutdown();
        super.onDestroy();
    }

    /**
     * A new adapter is built for each result set instead of updating the existing one, and it
     * shares the list passed in.
     */
    private void setSearchListAdapter(List<WordsUtilityClass> wordSearchedList) {
        wordMeanAdapter = new WordMeanAdapter(this, wordSearchedList);
        searchWordListView.setAdapter(wordMeanAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opening the bookmark screen also calls the interstitial ad helper that was set up in
        // onCreate through AdsUtilityClass.
        if (item.getItemId() == R.id.action_bookmark) {
            startActivity(new Intent(MainActivity.this, BookmarkWordActivity.class));
            AdsUtilityClass.showIntestitialAds();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation before leaving. The dialog cannot be cancelled by back or by an
     * outside tap, so only Yes, which finishes the activity, or No, which cancels the dialog,
     * closes it.
     */
    private void showDialogBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly, because the default handling is replaced by the confirmation
        // dialog.
        showDialogBox();
    }

    /**
     * Shows one entry in a custom dialog, where from is the English word, to is its cleaned
     * meaning and id is the database row used for bookmarking. The dialog is not cancelable, so
     * the close button is the only way to dismiss it. The transparent window background lets the
     * layout's own shape show through.
     */
    private void showWordMeaningDialog(final long id, final String from, final String to) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.showmeaning_dialog);
        dialog.setCancelable(false);
        final TextView wordTextView = dialog.findViewById(R.id.searchword);
        final TextView meaningTextView = dialog.findViewById(R.id.urdumeaning);
        final ImageView speakerButton = dialog.findViewById(R.id.speakerbtn);
        final ImageView bookmarkButton = dialog.findViewById(R.id.bookmarkbtn);
        ImageView shareButton = dialog.findViewById(R.id.sharebtn);
        Button dismissButtom = dialog.findViewById(R.id.btnClose);

        dismissButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //Speak The Word From TextToSpeech Engine
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QUEUE_FLUSH drops anything still being spoken. The word is spoken without the
                // "Word : " prefix that the TextView shows.
                wordTextToSpeech.speak(from, TextToSpeech.QUEUE_FLUSH, null);
            }
        });
        //Share the word to social media
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.setType("text/plain");
                // For example, the word good with meaning X is shared as "word : good", a newline,
                // then " Urdu Meaning : X".
                i.putExtra(Intent.EXTRA_TEXT, "word : " + from + "\n" + " Urdu Meaning : " + to);
                startActivity(Intent.createChooser(i, "Share Image"));
            }
        });
        //Add To Bookmark
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The database is opened again before the bookmark check. The bookmark value 1 is
                // written only when checkBookMark returns 0. Any other result leaves the row
                // unchanged and shows no message.
                myDatabase.openDataBase();
                checkId = myDatabase.checkBookMark(id);
                if (checkId == 0) {
                    myDatabase.updateBookMark(id, 1);
                    Toast.makeText(getApplicationContext(), "Added To Bookmark", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The label adds a "Word : " prefix and a line break, while the speaker and share actions
        // use the bare word.
        wordTextView.setText("Word : \n" + from);
        meaningTextView.setText("" + to);
        dialog.show();
    }
}
