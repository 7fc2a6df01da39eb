// Stand-in for an on-device OCR engine, which cannot run under this host: it finds no text in a
// photo unless a test hands it some through setText.
package ocr;

import android.graphics.Bitmap;

public class TextRecognizer {
    private static String text;

    public static void setText(String recognized) {
        text = recognized;
    }

    /**
     * The text read from the photo, or null when there is none.
     */
    public String recognize(Bitmap photo) {
        return text;
    }
}
