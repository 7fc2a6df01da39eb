/*
 * Has no layout of its own. On first creation it launches the camera, runs TextRecognizer on the
 * returned bitmap and takes the first run of letters. It forwards that word to DictionaryActivity
 * as ACTION_SEND text, then finishes.
 */
package com.callenia.offline.englishto.urdu.dictionary.ur;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.callenia.offline.englishto.urdu.dictionary.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ocr.TextRecognizer;

/**
 * Takes a photo with the system camera, reads its text and looks the first word up in
 * DictionaryActivity.
 */
public class OCRDictionaryActivity extends AppCompatActivity {
    private static final int REQUEST_PHOTO = 1;
    /**
     * One or more Unicode letters; digits, spaces and punctuation end a match, so "Hello, world"
     * yields "Hello".
     */
    private static final Pattern WORD = Pattern.compile("\\p{L}+");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated, for example after rotation, so a second camera
        // is not launched while the first is pending.
        if (savedInstanceState == null)
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled photo ends the screen with no lookup.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // With no output URI given, the camera returns only a small thumbnail bitmap in the
            // "data" extra, and that thumbnail is what gets recognized.
            String text = new TextRecognizer().recognize((Bitmap) data.getExtras().get("data"));
            // A null result is treated as empty text, which matches no word and leads to the
            // toast.
            Matcher word = WORD.matcher(text == null ? "" : text);
            if (word.find()) {
                startActivity(new Intent(this, DictionaryActivity.class)
                        .setAction(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_TEXT, word.group()));
            } else {
                Toast.makeText(this, R.string.no_text_found, Toast.LENGTH_LONG).show();
            }
        }
        // Reached for every result, a cancelled or unknown one included.
        finish();
    }
}
