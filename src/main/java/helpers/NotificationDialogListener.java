/*
 * Reads the dialog's two checkboxes at click time and saves them through DictionaryActivity. The
 * Settings action then also opens the system notification settings.
 */
package helpers;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;

import com.callenia.offline.englishto.urdu.dictionary.ur.DictionaryActivity;

/**
 * 0 (OK) saves the two options; 1 (Settings) saves them and opens the app's notification settings.
 */
public class NotificationDialogListener implements DialogInterface.OnClickListener {
    private final DictionaryActivity activity;
    private final CheckBox showIcon;
    private final CheckBox notifyWord;
    private final int action;

    public NotificationDialogListener(DictionaryActivity activity, CheckBox showIcon, CheckBox notifyWord, int action) {
        this.activity = activity;
        this.showIcon = showIcon;
        this.notifyWord = notifyWord;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both actions save first, so the choices are kept even when the user goes on to the
        // system settings, and DatabaseTask stops asking once they are saved.
        DictionaryActivity.saveNotificationSettings(activity, showIcon.isChecked(), notifyWord.isChecked());
        if (action == 1) {
            // The package extra opens this app's own page instead of the general list.
            activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        }
    }
}
