/*
 * A static table of right-to-left package suffixes, each starting with a dot.
 */
package languages;

public class LanguageData {
    /**
     * Package suffixes of the languages written right to left.
     */
    public static final String[] rtlSuffixes = {".ar", ".fa", ".he", ".ps", ".ur"};
}
