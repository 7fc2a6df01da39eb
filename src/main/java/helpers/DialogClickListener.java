/*
 * One listener class serves every button of DictionaryActivity's prompts. It picks its effect from
 * the action code given at construction, not from which button was pressed, and logs any exception
 * instead of throwing it.
 */
package helpers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.callenia.offline.englishto.urdu.dictionary.ur.DictionaryActivity;

import utils.AppState;

/**
 * The answers of DictionaryActivity's prompts: 0 already rated, 1 install voice data, 2 camera
 * rationale cancelled, 3 storage rationale cancelled, 4 go online, 5 stay offline, 6 rate now,
 * 7 rate later.
 */
public class DialogClickListener implements DialogInterface.OnClickListener {
    private final DictionaryActivity activity;
    private final int action;

    public DialogClickListener(DictionaryActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Codes 2, 5 and 7 match no case, so those buttons only dismiss the dialog.
            switch (action) {
                case 6:
                    // If no app handles the market link, startActivity throws and the catch skips
                    // the fall-through, so the rating prompt stays enabled.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.appPackage)));
                    // fall through: once rated, the prompt is not offered again
                case 0:
                    // commit writes synchronously, so the flag is stored before the click returns.
                    activity.prefs.edit().putBoolean("KEY_RATING_ENABLED", false).commit();
                    break;
                case 1:
                    activity.ttsRequested = true;
                    activity.checkTtsData();
                    break;
                case 3:
                    // Start-up goes on without storage access.
                    activity.checkDatabaseVersion();
                    break;
                case 4:
                    activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    break;
            }
        } catch (Exception e) {
            AppState.logError(e);
        }
    }
}
