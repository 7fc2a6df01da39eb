/*
 * Pins each transliterator's output as explicit code points. The Arabic-script ones replace
 * letters with positional presentation forms, and the Hebrew one swaps word-final letters for
 * their final forms. The Indic ones move a pre-base vowel sign ahead of its consonant or cluster
 * and split two-part vowels around it.
 */
package transliteration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * One real word or phrase per shaping rule, with the expected code points spelt out.
 */
public class TransliteratorTest {
    @Test
    public void urduLettersTakeContextualForms() {
        // peh initial, alef final, noon initial, farsi yeh final
        assertEquals("\uFB58\uFE8E\uFEE7\uFBFD", new UrduTransliterator().convert("پانی"));
    }

    @Test
    public void rightJoiningLetterBreaksTheJoin() {
        // lam initial, rreh final; keheh after rreh starts afresh: initial, then alef final
        assertEquals("\uFEDF\uFB8D\uFB90\uFE8E", new UrduTransliterator().convert("لڑکا"));
        // keheh initial, teh medial, alef final, beh isolated after alef
        assertEquals("\uFB90\uFE98\uFE8E\uFE8F", new UrduTransliterator().convert("کتاب"));
    }

    @Test
    public void arabicLamAlefLigature() {
        ArabicTransliterator arabic = new ArabicTransliterator();
        // seen initial, lam-alef final, meem isolated
        assertEquals("\uFEB3\uFEFC\uFEE1", arabic.convert("سلام"));
        // Alone, the lam-alef pair becomes the single isolated ligature, so two letters give one
        // code point.
        assertEquals("\uFEFB", arabic.convert("لا"));
    }

    /**
     * Both words end in a final form, so the space closes a word just as the end of the string
     * does.
     */
    @Test
    public void hebrewFinalLetters() {
        // the word-initial mem stays, word-final kaf and mem take their final forms
        assertEquals("\u05DE\u05DC\u05DA \u05E9\u05DC\u05D5\u05DD",
                new HebrewTransliterator().convert("\u05DE\u05DC\u05DB \u05E9\u05DC\u05D5\u05DE"));
    }

    @Test
    public void devanagariPreBaseVowelSign() {
        IndicLanguageTransliterator hindi = new IndicLanguageTransliterator(6);
        // The i sign moves ahead of ha, while the anusvara and the ii sign after da stay put.
        assertEquals("\u093F\u0939\u0902\u0926\u0940", hindi.convert("हिंदी"));
        // the sign goes before the whole sa-virama-tha cluster
        assertEquals("\u093F\u0938\u094D\u0925\u093F\u0924", hindi.convert("स्थिति"));
    }

    @Test
    public void bengaliPreBaseVowelSign() {
        BengaliTransliterator bengali = new BengaliTransliterator();
        // The e sign moves ahead of ka.
        assertEquals("\u09C7\u0995\u09AE\u09A8", bengali.convert("কেমন"));
        // o splits into e before ba and aa after it
        assertEquals("\u09C7\u09AC\u09BE\u09A8", bengali.convert("বোন"));
    }

    @Test
    public void tamilPreBaseVowelSign() {
        IndicLanguageTransliterator tamil = new IndicLanguageTransliterator(8);
        // The ee sign moves ahead of ka, while the i sign after va still follows its consonant.
        assertEquals("\u0BC7\u0B95\u0BB3\u0BCD\u0BB5\u0BBF", tamil.convert("கேள்வி"));
        // o splits around the second pa only: the pulli forms no cluster
        assertEquals("\u0B85\u0BAA\u0BCD\u0BC6\u0BAA\u0BBE\u0BB4\u0BC1\u0BA4\u0BC1",
                tamil.convert("அப்பொழுது"));
    }
}
