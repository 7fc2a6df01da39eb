/*
 * Sends the runtime permission request once the user accepts a rationale dialog. The request code
 * tells DictionaryActivity's result handling which flow to continue.
 */
package helpers;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.callenia.offline.englishto.urdu.dictionary.ur.DictionaryActivity;

import java.util.ArrayList;

/**
 * After the rationale, asks for the permissions: 0 the camera (10003), 1 storage (10002).
 */
public class PermissionDialogListener implements DialogInterface.OnClickListener {
    private final DictionaryActivity activity;
    private final ArrayList<String> permissions;
    private final int action;

    public PermissionDialogListener(DictionaryActivity activity, ArrayList<String> permissions, int action) {
        this.activity = activity;
        this.permissions = permissions;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any action other than 0 uses 10002, the storage code StartupRunnable also uses, so both
        // paths end in the same result handling.
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), action == 0 ? 10003 : 10002);
    }
}
