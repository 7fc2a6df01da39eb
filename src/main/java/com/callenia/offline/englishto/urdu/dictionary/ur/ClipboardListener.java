/*
 * Each time the primary clip changes to non-blank text, starts DictionaryActivity with that text,
 * trimmed, as an ACTION_SEND extra. OCRDictionaryActivity sends the same intent shape.
 */
package com.callenia.offline.englishto.urdu.dictionary.ur;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Looks copied text up: DictionaryActivity opens on it.
 */
public class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
    private final Context context;
    private final ClipboardManager clipboard;

    public ClipboardListener(Context context, SharedPreferences prefs, ClipboardManager clipboard, int source) {
        this.context = context;
        this.clipboard = clipboard;
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0)
            return;
        // coerceToText turns a non-text item, such as a URI, into text, so the first item is used
        // whatever its type; later items are ignored.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        if (text == null || text.toString().trim().isEmpty())
            return;
        Intent intent = new Intent(context, DictionaryActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        // The context need not be an activity, and starting an activity from another kind of
        // context needs the new task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
