/*
 * Each instance builds its tab's view into the shared ViewAnimator and keeps its own
 * DatabaseHelper. On the home tab, the search box passes every edit to activity.onSearch with
 * TYPED_SEARCH_KEY. This class's onSearch fills the suggestion list, and a picked row, or a sent
 * word that matches exactly, goes to showMeaning. showMeaning records the history entry and swaps
 * the list for the meaning panel. The other tabs are a bare list refilled by onTabShown, and
 * destroy drops the list's adapter.
 */
package tabs;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.callenia.offline.englishto.urdu.dictionary.R;
import com.callenia.offline.englishto.urdu.dictionary.adapter.BookmarkWordAdapter;
import com.callenia.offline.englishto.urdu.dictionary.adapter.WordMeanAdapter;
import com.callenia.offline.englishto.urdu.dictionary.db.DatabaseHelper;
import com.callenia.offline.englishto.urdu.dictionary.model.WordsUtilityClass;
import com.callenia.offline.englishto.urdu.dictionary.ur.DictionaryActivity;

import utils.AppState;

import org.jsoup.Jsoup;

import java.util.List;
import java.util.Stack;

import base.TabHandler;

/**
 * One tab of DictionaryActivity: 0 searches the dictionary and shows a meaning, 1 lists the
 * favorites (MainActivity's bookmarks), 2 the history.
 */
public class TabPresenter implements TabHandler {
    /**
     * Typed text only lists suggestions, while a term with BROADCAST_SEARCH_KEY opens its meaning
     * directly when it matches exactly.
     */
    public static final String TYPED_SEARCH_KEY = "TYPED_SEARCH_KEY";
    public static final String BROADCAST_SEARCH_KEY = "BROADCAST_SEARCH_KEY";

    /**
     * The tab's pages, the shown one on top.
     */
    public final Stack<TabHandler> history = new Stack<>();
    private final DictionaryActivity activity;
    private final int tab;
    private final DatabaseHelper database;
    private final ListView listView;
    /**
     * The meaning views are set only for tab 0 and stay null on the other tabs, which is why
     * onSearch returns early there.
     */
    private View meaningPanel;
    private TextView meaningWord;
    private TextView meaningText;

    public TabPresenter(DictionaryActivity activity, LayoutInflater inflater, ViewAnimator tabView, int tab) {
        this.activity = activity;
        this.tab = tab;
        // DatabaseTask has opened the file through DatabaseHelper's shared handle.
        database = new DatabaseHelper(activity.getBaseContext());
        if (tab == 0) {
            View home = inflater.inflate(R.layout.tab_home, tabView, false);
            // Inflated with attachToRoot false, so the root is added here explicitly and becomes
            // the next child of tabView.
            tabView.addView(home);
            listView = home.findViewById(R.id.suggestion_list);
            meaningPanel = home.findViewById(R.id.meaning_panel);
            meaningWord = home.findViewById(R.id.meaning_word);
            meaningText = home.findViewById(R.id.meaning_text);
            meaningWord.setTypeface(AppState.appTypeface);
            // Sizes use COMPLEX_UNIT_PX, so the activity's englishTextSize and textSize are taken
            // as pixels, not sp.
            meaningWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.englishTextSize);
            meaningText.setTypeface(activity.fontTypeface);
            meaningText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.textSize);
            // The extra spacing is in pixels with a multiplier of 1, so the normal line height is
            // kept and only the added amount changes.
            meaningText.setLineSpacing(activity.lineSpacing, 1);
            // The word is read at click time, so the button speaks whichever word is shown then,
            // or an empty string before any.
            home.findViewById(R.id.speak_button).setOnClickListener(v ->
                    activity.speak(meaningWord.getText().toString(), true));
            View ocrButton = home.findViewById(R.id.ocr_button);
            ocrButton.setOnClickListener(v -> activity.requestCameraPermission());
            activity.setOcrButton(ocrButton);
            EditText searchBox = home.findViewById(R.id.search_box);
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each edit sends the whole current text, so typing "cat" searches "c", "ca"
                    // and then "cat".
                    activity.onSearch(TYPED_SEARCH_KEY, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            // Favorites and history have no layout of their own: just a list, filled by
            // onTabShown.
            listView = new ListView(activity);
            tabView.addView(listView);
        }
        // The presenter itself is the bottom page of the tab's stack.
        history.push(this);
    }

    /**
     * The home tab shows the words that start with the term, at most maxSuggestions of them; a word
     * sent to the app is looked up itself when the dictionary has it.
     */
    public void onSearch(String searchKey, String searchTerm) {
        if (tab != 0)
            return;
        // Blank input leaves the current list and panel unchanged.
        String term = searchTerm.trim();
        if (term.isEmpty())
            return;
        List<WordsUtilityClass> matches = database.getSearchedKeyWord(term);
        // Only a broadcast term can skip the list. If "Apple" is sent from outside, a matching row
        // "apple" opens at once, while typed "apple" still only lists suggestions.
        if (BROADCAST_SEARCH_KEY.equals(searchKey)) {
            for (WordsUtilityClass match : matches) {
                if (match.getWord().equalsIgnoreCase(term)) {
                    showMeaning(match.getId());
                    return;
                }
            }
        }
        // A view of matches capped at maxSuggestions: 12 matches with a limit of 5 show rows 0 to
        // 4. A negative limit makes subList throw.
        final List<WordsUtilityClass> shown = matches.subList(0, Math.min(matches.size(), activity.maxSuggestions));
        listView.setAdapter(new WordMeanAdapter(activity, shown));
        // The listener uses the same capped list as the adapter, so a position maps to the row
        // that is displayed.
        listView.setOnItemClickListener((parent, view, position, id) -> showMeaning(shown.get(position).getId()));
        listView.setVisibility(View.VISIBLE);
        meaningPanel.setVisibility(View.GONE);
    }

    private void showMeaning(long id) {
        // Takes the first row for the id; an id with no row makes get(0) throw.
        WordsUtilityClass entry = database.getKeyWord(id).get(0);
        // Each opened meaning is added to the history before it is shown, with historyLimit passed
        // along.
        database.addHistory(entry.getWord(), activity.historyLimit);
        meaningWord.setText(entry.getWord());
        // The HTML is stripped and "Adjective" dropped, as on MainActivity's meaning dialog.
        meaningText.setText(activity.transliterate(Jsoup.parse(entry.getMeaning()).text().replace("Adjective", "").trim()));
        listView.setVisibility(View.GONE);
        meaningPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Back on any tab first arms the exit; a second press within two seconds returns true.
     */
    public boolean goBack() {
        // finishing is shared on the activity, so a press on one tab and a second press on another
        // tab within two seconds also exits. Presses 2.5 seconds apart each only arm the exit.
        if (activity.finishing)
            return true;
        activity.finishing = true;
        // The reset is posted on mainView, so it runs on the main thread after 2000 ms.
        activity.mainView.postDelayed(() -> activity.finishing = false, 2000);
        return false;
    }

    /**
     * The favorites and history are read again each time their tab shows.
     */
    @Override
    public void onTabShown() {
        // Tab 0 refreshes nothing here; its list follows the search box.
        if (tab == 1)
            listView.setAdapter(new BookmarkWordAdapter(activity, database.getBookMarksList()));
        else if (tab == 2)
            listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, database.getHistoryList()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void destroy() {
        // Clearing the stack drops the presenter's reference to itself, and a null adapter
        // detaches the list from its rows.
        history.clear();
        listView.setAdapter(null);
    }
}
