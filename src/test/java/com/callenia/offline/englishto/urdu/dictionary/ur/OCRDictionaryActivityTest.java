/*
 * Checks the photo-to-dictionary flow under Robolectric. photograph starts the activity, confirms
 * that it opens the camera, sets the text that the static TextRecognizer will return, and feeds
 * back an 8 by 8 bitmap as the photo. Each test then reads what the finishing activity launched.
 * The text is set before receiveResult and, being static, persists across tests.
 */
package com.callenia.offline.englishto.urdu.dictionary.ur;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ocr.TextRecognizer;

@RunWith(RobolectricTestRunner.class)
public class OCRDictionaryActivityTest {

    /** Takes a photo in which the recognizer reads the given text. */
    private static ShadowActivity photograph(String text) {
        Activity activity = Robolectric.buildActivity(OCRDictionaryActivity.class, new Intent(Intent.ACTION_SEND)).setup().get();
        ShadowActivity screen = shadowOf(activity);
        Intent camera = screen.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        TextRecognizer.setText(text);
        screen.receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertTrue(activity.isFinishing());
        return screen;
    }

    @Test
    public void firstRecognisedWordIsLookedUp() {
        Intent lookup = photograph(" \"Moon\" light").getNextStartedActivity();
        assertEquals(DictionaryActivity.class.getName(), lookup.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, lookup.getAction());
        // The leading space and the quotes are stripped, and only the first word is sent; light is
        // dropped.
        assertEquals("Moon", lookup.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void photoWithoutTextEndsWithMessage() {
        // Digits alone count as no text, so nothing is launched and a toast says why.
        assertNull(photograph("  123 ").getNextStartedActivity());
        assertEquals("No text was found in the photo.", ShadowToast.getTextOfLatestToast());
    }
}
