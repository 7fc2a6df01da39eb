/*
 * A single callback through which search text reaches its handler.
 */
package search;

public interface SearchListener {
    /**
     * searchKey tells where the search came from, searchTerm is the text to look up.
     */
    void onSearch(String searchKey, String searchTerm);
}
