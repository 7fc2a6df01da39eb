/*
 * Common contract for the per-script converters: a string in, a converted string out.
 */
package transliteration;

/**
 * Turns Unicode text into the characters a font shows correctly without the system's text
 * shaping.
 */
public interface Transliterator {
    String convert(String text);
}
