/*
 * Binds the toolbar button to the drawer, with drawer_open and drawer_close as accessibility
 * descriptions. As with any ActionBarDrawerToggle, its icon follows the drawer only once it is
 * added as a drawer listener and synced.
 */
package helpers;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.callenia.offline.englishto.urdu.dictionary.R;
import com.callenia.offline.englishto.urdu.dictionary.ur.DictionaryActivity;

/**
 * The toolbar's drawer button.
 */
public class DrawerToggleHelper extends ActionBarDrawerToggle {
    public DrawerToggleHelper(Activity activity, DictionaryActivity dictionaryActivity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
    }
}
