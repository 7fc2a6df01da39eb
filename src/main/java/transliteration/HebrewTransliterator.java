/*
 * Rewrites the five letters to their final forms in one pass over a copy of the text, deciding
 * each letter by looking past any following marks to the next character.
 */
package transliteration;

/**
 * Hebrew final letters: kaf, mem, nun, pe and tsadi at the end of a word become their final
 * forms. Points and cantillation marks after the letter do not end the word.
 */
public class HebrewTransliterator implements Transliterator {
    /**
     * PLAIN and FINAL must stay index-aligned, because the position found in PLAIN picks the
     * replacement from FINAL.
     */
    private static final String PLAIN = "\u05DB\u05DE\u05E0\u05E4\u05E6";
    private static final String FINAL = "\u05DA\u05DD\u05DF\u05E3\u05E5";

    @Override
    public String convert(String text) {
        StringBuilder out = new StringBuilder(text);
        for (int i = 0; i < out.length(); i++) {
            int k = PLAIN.indexOf(out.charAt(i));
            if (k < 0) {
                continue;
            }
            int j = i + 1;
            while (j < out.length() && isMark(out.charAt(j))) {
                j++;
            }
            // The word ends at the end of the text or at any non-mark outside alef to tav, such as
            // a space or maqaf. Final forms fall inside that range, so a letter just before one
            // stays plain.
            if (j == out.length() || out.charAt(j) < '\u05D0' || out.charAt(j) > '\u05EA') {
                out.setCharAt(i, FINAL.charAt(k));
            }
        }
        return out.toString();
    }

    /** Points and accents; maqaf, paseq, sof pasuq and nun hafukha are punctuation. */
    private static boolean isMark(char c) {
        return c >= '\u0591' && c <= '\u05C7' && "\u05BE\u05C0\u05C3\u05C6".indexOf(c) < 0;
    }
}
