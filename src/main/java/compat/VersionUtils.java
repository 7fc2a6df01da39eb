/*
 * Compares the running API level with TIRAMISU, with no context needed.
 */
package compat;

import android.os.Build;

public class VersionUtils {
    /**
     * Android 13 (API 33), which added the POST_NOTIFICATIONS runtime permission.
     */
    public static boolean isAtLeastT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
