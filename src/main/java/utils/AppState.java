/*
 * Static holders: logError writes the throwable's text and stack trace at error level, and
 * appTypeface is read directly once setAppTypeface stores it.
 */
package utils;

import android.graphics.Typeface;
import android.util.Log;

/**
 * DictionaryActivity's error log, and the app font that its tab views use.
 */
public class AppState {
    public static Typeface appTypeface;

    public static void logError(Throwable throwable) {
        Log.e("Dictionary", throwable.toString(), throwable);
    }

    public static void setAppTypeface(Typeface typeface) {
        appTypeface = typeface;
    }
}
