/*
 * Drives MainActivity against the bundled database. Typing filters the word list or offers a web
 * lookup, tapping a row opens a meaning dialog with a bookmark button, the toolbar opens the
 * bookmarks screen, and back asks for confirmation. JUnit makes a new test instance for each
 * method, so every test gets its own freshly set-up activity from the field initializers.
 * Robolectric does not launch the activities that MainActivity starts, so the tests read the
 * started intent and build the next activity themselves.
 */
package com.callenia.offline.englishto.urdu.dictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.callenia.offline.englishto.urdu.dictionary.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ListView list = activity.findViewById(R.id.wordmeanlistview);

    /**
     * Builds each row through the adapter with no recycled view, so the result does not depend on
     * which rows the ListView has laid out.
     */
    static List<String> words(ListView listView) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            words.add(((TextView) row.findViewById(R.id.tv_word)).getText().toString());
        }
        return words;
    }

    /**
     * The assertions that follow run without idling, so the search must react within setText
     * itself.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.wordmeansearch)).setText(text);
    }

    @Test
    public void typingShowsPrefixMatchesOrTheWebLookup() {
        type("BR");
        // Uppercase "BR" still matches, so the prefix match ignores case.
        assertEquals(List.of("bright", "brother"), words(list));
        type("zebra");
        // With no match the list hides and the web lookup layout shows.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.optLayout).getVisibility());
    }

    @Test
    public void webLookupOpensGoogleTranslateInChrome() {
        type("zebra");
        activity.findViewById(R.id.webwordsearch).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The typed word ends the URI, after the auto-to-Urdu language pair, and Chrome's navigate
        // scheme wraps the translation page's address.
        assertEquals("googlechrome://navigate?url=https://translate.google.com/#auto/ur/zebra",
                intent.getDataString());
    }

    private Dialog openMeaning(String prefix) {
        type(prefix);
        // Clicks position 0 with no row view and id 0, which is enough for the item click
        // listener.
        list.performItemClick(null, 0, 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tappingAResultShowsItsPlainMeaning() {
        Dialog dialog = openMeaning("abl");
        // The dialog puts a label and a line break before the word, and the meaning keeps its
        // leading space.
        assertEquals("Word : \nable", ((TextView) dialog.findViewById(R.id.searchword)).getText().toString());
        assertEquals(" قابل، لائق", ((TextView) dialog.findViewById(R.id.urdumeaning)).getText().toString());
    }

    @Test
    public void bookmarkingTwiceSetsTheFlagOnce() {
        View bookmark = openMeaning("moon").findViewById(R.id.bookmarkbtn);
        bookmark.performClick();
        bookmark.performClick();
        // Row 31 is the row this dialog bookmarks. One toast after two clicks shows that the
        // second click on an already bookmarked word changes nothing visible.
        assertEquals(1, new DatabaseHelper(activity).checkBookMark(31));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Added To Bookmark", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarksScreenListsAndUnbookmarks() {
        DatabaseHelper db = new DatabaseHelper(activity);
        db.updateBookMark(13, 1);
        db.updateBookMark(31, 1);
        // Lets pending main-thread work finish before the menu action runs.
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_bookmark, 0);
        // The menu action only starts BookmarkWordActivity; the test then builds that activity
        // from the intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookmarkWordActivity.class.getName(), intent.getComponent().getClassName());
        ListView bookmarks = Robolectric.buildActivity(BookmarkWordActivity.class, intent).setup().get()
                .findViewById(R.id.bookmarklistview);
        // Rows 13 and 31 appear as "apple" and "moon", in that order.
        assertEquals(List.of("apple", "moon"), words(bookmarks));
        bookmarks.getAdapter().getView(0, null, bookmarks).findViewById(R.id.unbookmark).performClick();
        // Unbookmarking refreshes the list at once and clears row 13's flag.
        assertEquals(List.of("moon"), words(bookmarks));
        assertEquals(0, db.checkBookMark(13));
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back shows a confirmation instead of finishing. Only the positive button ends the
        // activity, once the looper has run its posted work.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
