/*
 * convert walks the text once. It copies every character outside the table unchanged and replaces
 * each table letter with one form chosen from its neighbours. Lam followed directly by an alef
 * becomes a single ligature that takes both characters. The constructor fills two 256-entry
 * tables, indexed by the low byte of an Arabic-block character, and assigns forms in a row from
 * U+FE80 according to COUNTS.
 */
package transliteration;

/**
 * Arabic letters to their contextual presentation forms (isolated, final, initial, medial),
 * with the lam-alef ligature. Right-joining letters do not join to the next letter; diacritics
 * neither join nor break a join.
 */
public class ArabicTransliterator implements Transliterator {
    /**
     * Forms per letter for U+0621–U+063A and U+0641–U+064A: 1 isolated only, 2 right-joining,
     * 4 dual-joining. Their forms follow each other from U+FE80 in the same order.
     */
    private static final String COUNTS = "122224242444442222444444444444444224";
    /** Alef with madda, with hamza above, with hamza below, plain: lam-alef from U+FEF5 on. */
    private static final String ALEFS = "\u0622\u0623\u0625\u0627";

    /** First presentation form of each letter of the Arabic block, by its low byte. */
    private final char[] first = new char[256];
    /** How many consecutive forms each letter has, 0 for none. */
    private final byte[] count = new byte[256];

    public ArabicTransliterator() {
        char form = '\uFE80';
        // Positions 0 to 25 map to U+0621 to U+063A and later positions continue from U+0641,
        // skipping the gap. A letter whose forms start at F with n forms makes the next letter
        // start at F + n.
        for (int i = 0; i < COUNTS.length(); i++) {
            int n = COUNTS.charAt(i) - '0';
            add((char) (i < 26 ? 0x0621 + i : 0x0641 - 26 + i), form, n);
            form += n;
        }
    }

    /** Maps a base letter to its first presentation form and its number of forms. */
    protected final void add(char base, char firstForm, int forms) {
        // The index is the low byte only, so the high byte must be checked before these tables are
        // read.
        first[base & 0xFF] = firstForm;
        count[base & 0xFF] = (byte) forms;
    }

    private int forms(char c) {
        // Characters outside U+0600 to U+06FF, and block characters with no entry, count as 0 and
        // pass through unchanged.
        return (c & 0xFF00) == 0x0600 ? count[c & 0xFF] : 0;
    }

    /** Number of forms of the nearest letter before (step -1) or after (step 1) index i. */
    private int neighbour(String text, int i, int step) {
        for (i += step; i >= 0 && i < text.length(); i += step) {
            char c = text.charAt(i);
            // Diacritics U+064B to U+065F and U+0670 are skipped, so a vowel mark between two
            // letters does not break their join; reaching the end of the text gives 0, meaning no
            // neighbour.
            if (!(c >= '\u064B' && c <= '\u065F' || c == '\u0670')) {
                return forms(c);
            }
        }
        return 0;
    }

    @Override
    public String convert(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int n = forms(c);
            if (n == 0) {
                out.append(c);
                continue;
            }
            // Only a dual-joining letter before this one can join to it, and a letter with a
            // single form never takes a joining form.
            boolean joinsPrev = n > 1 && neighbour(text, i, -1) == 4;
            // The alef must be the very next character, so a diacritic between lam and alef
            // prevents the ligature.
            int alef = c == '\u0644' && i + 1 < text.length() ? ALEFS.indexOf(text.charAt(i + 1)) : -1;
            if (alef >= 0) {
                // Each alef has two ligature forms, isolated then final. Plain alef (index 3)
                // after a joining letter gives 0xFEF5 + 6 + 1 = 0xFEFC.
                out.append((char) (0xFEF5 + 2 * alef + (joinsPrev ? 1 : 0)));
                // Skips the alef, which the ligature already contains.
                i++;
                continue;
            }
            // Only dual-joining letters join forward, and only to a following letter that has more
            // than one form.
            boolean joinsNext = n == 4 && neighbour(text, i, 1) > 1;
            // Offsets are 0 isolated, 1 final, 2 initial and 3 medial, so a dual-joining letter
            // between two joining letters gets its first form + 3.
            out.append((char) (first[c & 0xFF] + (joinsPrev ? (joinsNext ? 3 : 1) : (joinsNext ? 2 : 0))));
        }
        return out.toString();
    }
}
