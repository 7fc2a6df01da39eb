/*
 * When run, requests DictionaryActivity's storage permissions. The answer comes back with code
 * 10002, the same code PermissionDialogListener uses after a rationale.
 */
package runnables;

import androidx.core.app.ActivityCompat;

import com.callenia.offline.englishto.urdu.dictionary.ur.DictionaryActivity;

/**
 * DictionaryActivity's deferred start-up: asks for the storage permissions, and the answer
 * (request 10002) goes on to the database check.
 */
public class StartupRunnable implements Runnable {
    private final DictionaryActivity activity;

    public StartupRunnable(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActivityCompat.requestPermissions(activity, DictionaryActivity.storagePermissions, 10002);
    }
}
