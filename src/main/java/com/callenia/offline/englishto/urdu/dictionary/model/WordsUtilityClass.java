/*
 * Mutable holder for a dictionary row with no checks of its own; the id is what TabPresenter
 * passes to getKeyWord and what BackupTask passes to updateBookMark.
 */
package com.callenia.offline.englishto.urdu.dictionary.model;

/**
 * One dictionary row: its _id, the English word and its meaning (HTML).
 */
public class WordsUtilityClass {
    private long id;
    private String word;
    private String meaning;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
}
