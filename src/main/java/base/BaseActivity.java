/*
 * Turns a navigation drawer pick into a tab index for the subclass's selectTab, then closes the
 * drawer; items other than home, favorites and history are left unhandled.
 */
package base;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.callenia.offline.englishto.urdu.dictionary.R;
import com.google.android.material.navigation.NavigationView;

/**
 * Opens the tab picked in the navigation drawer, then closes the drawer.
 */
public abstract class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Receives 0 for home, 1 for favorites or 2 for history.
     */
    public abstract void selectTab(int tab);

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        int tab = id == R.id.nav_home ? 0 : id == R.id.nav_favorite ? 1 : id == R.id.nav_history ? 2 : -1;
        // Returning false tells the NavigationView the item was not handled, so it is not shown as
        // selected.
        if (tab < 0)
            return false;
        selectTab(tab);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
        return true;
    }
}
