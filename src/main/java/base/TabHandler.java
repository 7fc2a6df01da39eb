/*
 * Lets a tab's page react to being shown again and to activity results.
 */
package base;

import android.content.Intent;

/**
 * A page shown in a tab.
 */
public interface TabHandler {
    /**
     * Called when the page's tab is shown again.
     */
    void onTabShown();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
