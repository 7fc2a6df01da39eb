/*
 * Configures the shared Indic reordering for Bengali with its block start, its virama as the
 * cluster joiner and three pre-base signs.
 */
package transliteration;

/**
 * Bengali: i, e and ai signs go before their consonant cluster; o and au split around it.
 */
public class BengaliTransliterator extends IndicTransliterator {
    public BengaliTransliterator() {
        super(0x0980, '\u09CD', "\u09BF\u09C7\u09C8");
    }
}
