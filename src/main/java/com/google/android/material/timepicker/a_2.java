package com.google.android.material.timepicker;

import android.graphics.Typeface;
import android.util.Log;

/**
 * DictionaryActivity's error log, and the app font that its tab views use.
 */
public class a_2 {
    public static Typeface appTypeface;

    public static void w(Throwable throwable) {
        Log.e("Dictionary", throwable.toString(), throwable);
    }

    public static void F(Typeface typeface) {
        appTypeface = typeface;
    }
}
