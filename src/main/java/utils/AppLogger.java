/*
 * Sends app messages to logcat at info level under the tag AppLogger, and holds the storage folder
 * that AppHelper sets.
 */
package utils;

import android.util.Log;

import java.io.File;

public class AppLogger {
    /**
     * The app's external storage folder, set by AppHelper.initialize; DictionaryApp measures the
     * free space there.
     */
    public static File storageDir;

    public static void log(String message) {
        Log.i("AppLogger", message);
    }
}
