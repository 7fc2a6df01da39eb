/*
 * Rebuilds the text in one left-to-right pass, appending each character and remembering where the
 * open consonant cluster starts, so that a later pre-base sign can be inserted there. Only the
 * block start, the virama and the pre-base list differ between scripts; the offsets tested are the
 * same in every block.
 */
package transliteration;

import java.text.Normalizer;

/**
 * Indic pre-base vowel signs: a sign written after its consonant in logical order is moved in
 * front of that consonant, or of the whole cluster joined to it by virama. Two-part vowel
 * signs are split into their canonical parts first, so their pre-base part moves too. The
 * Unicode Indic blocks share one layout, so only the block start and signs differ by script.
 */
public class IndicTransliterator implements Transliterator {
    private final int block;
    private final char virama;
    private final String preBase;

    /**
     * @param block   first code point of the script's block
     * @param virama  sign that joins consonants into one cluster, or 0 where it does not
     * @param preBase the script's pre-base vowel signs
     */
    public IndicTransliterator(int block, char virama, String preBase) {
        this.block = block;
        this.virama = virama;
        this.preBase = preBase;
    }

    private boolean isConsonant(char c) {
        // Offsets 0x15 to 0x39 and 0x58 to 0x5F are consonants. Characters below the block give a
        // negative offset and fail both tests.
        int o = c - block;
        return o >= 0x15 && o <= 0x39 || o >= 0x58 && o <= 0x5F;
    }

    @Override
    public String convert(String text) {
        StringBuilder out = new StringBuilder(text.length());
        int start = -1; // where the current consonant cluster begins in out, -1 for none
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int o = c - block;
            if (isConsonant(c)) {
                // A consonant continues the cluster only when the last appended character is the
                // virama, so in U+0915 U+094D U+0937 both consonants share start 0. With virama 0,
                // every consonant opens its own cluster.
                boolean joined = start >= 0 && virama != 0 && out.charAt(out.length() - 1) == virama;
                start = joined ? start : out.length();
                out.append(c);
            } else if (start >= 0 && (o == 0x3C || o == 0x4D)) {
                // Both signs keep the cluster open, so a consonant after the virama still joins
                // it.
                out.append(c); // nukta or virama stays in the cluster
            } else if (start >= 0 && o >= 0x3E && o <= 0x4C) {
                // NFD splits a two-part sign, for example Bengali o into e plus aa, so the e part
                // moves to the cluster start and aa stays after the consonant. One-part signs come
                // back unchanged.
                String parts = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
                if (preBase.indexOf(parts.charAt(0)) >= 0) {
                    // Worked example: U+0915 U+093F first appends U+0915 with start 0, then
                    // inserts U+093F at index 0.
                    out.insert(start, parts.charAt(0));
                    parts = parts.substring(1);
                }
                out.append(parts);
                // The cluster closes after a sign, so a second sign in a row falls to the last
                // branch and stays where it is.
                start = -1;
            } else {
                // Anything else, including a vowel sign with no open cluster, is copied unchanged
                // and closes the cluster; empty text returns empty.
                out.append(c);
                start = -1;
            }
        }
        return out.toString();
    }
}
