/*
 * Extends the Arabic converter with fourteen Urdu and Persian letters, all registered in the
 * constructor so every instance has them before its first convert call.
 */
package transliteration;

/**
 * Arabic shaping plus the Urdu (and Persian) letters, whose forms are in Arabic Presentation
 * Forms-A.
 */
public class UrduTransliterator extends ArabicTransliterator {
    /**
     * Each call pairs a letter with the first of its presentation forms. The number is 4 where the
     * block holds isolated, final, initial and medial forms in a row, and 2 where it holds only
     * isolated and final.
     */
    public UrduTransliterator() {
        add('\u0679', '\uFB66', 4); // tteh ٹ
        add('\u067E', '\uFB56', 4); // peh پ
        add('\u0686', '\uFB7A', 4); // tcheh چ
        add('\u0688', '\uFB88', 2); // ddal ڈ
        add('\u0691', '\uFB8C', 2); // rreh ڑ
        add('\u0698', '\uFB8A', 2); // jeh ژ
        add('\u06A9', '\uFB8E', 4); // keheh ک
        add('\u06AF', '\uFB92', 4); // gaf گ
        add('\u06BA', '\uFB9E', 2); // noon ghunna ں, word-final only
        add('\u06BE', '\uFBAA', 4); // heh doachashmee ھ
        add('\u06C1', '\uFBA6', 4); // heh goal ہ
        add('\u06CC', '\uFBFC', 4); // farsi yeh ی
        add('\u06D2', '\uFBAE', 2); // yeh barree ے
        add('\u06D3', '\uFBB0', 2); // yeh barree with hamza above ۓ
    }
}
