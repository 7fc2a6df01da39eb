/*
 * Wraps selectTab(0) as a Runnable so it can be posted and run later against the activity it was
 * built with.
 */
package runnables;

import com.callenia.offline.englishto.urdu.dictionary.ur.DictionaryActivity;

/**
 * Shows the home tab for an intent that brings no word to look up.
 */
public class ShowHomeTabRunnable implements Runnable {
    private final DictionaryActivity activity;

    public ShowHomeTabRunnable(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.selectTab(0);
    }
}
