package androidx.activity;

import com.callenia.offline.englishto.urdu.dictionary.ur.DictionaryActivity;

/**
 * Shows the home tab for an intent that brings no word to look up.
 */
public class f_2 implements Runnable {
    private final DictionaryActivity activity;

    public f_2(int id, DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.selectTab(0);
    }
}
