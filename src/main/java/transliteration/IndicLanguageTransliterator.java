/*
 * Maps a language number to the Unicode block, virama and pre-base signs that the shared Indic
 * reordering needs, working out each one in a static helper before the super call.
 */
package transliteration;

/**
 * Pre-base vowel reordering for the script picked by the language number: 5 Gujarati,
 * 6 Hindi and 7 Marathi (Devanagari), 8 Tamil. Other numbers get Devanagari.
 */
public class IndicLanguageTransliterator extends IndicTransliterator {
    public IndicLanguageTransliterator(int language) {
        super(block(language), virama(language), preBase(language));
    }

    private static int block(int language) {
        // Example: 5 gives 0x0A80, 8 gives 0x0B80 and every other number gives 0x0900.
        return language == 5 ? 0x0A80 : language == 8 ? 0x0B80 : 0x0900;
    }

    /** Tamil's pulli stays visible and forms no cluster, so a sign moves past one consonant. */
    private static char virama(int language) {
        // The virama sits at offset 0x4D in each block, so 6 yields U+094D. A result of 0 turns
        // cluster joining off.
        return language == 8 ? 0 : (char) (block(language) + 0x4D);
    }

    private static String preBase(int language) {
        return language == 5 ? "\u0ABF" : language == 8 ? "\u0BC6\u0BC7\u0BC8" : "\u093F";
    }
}
