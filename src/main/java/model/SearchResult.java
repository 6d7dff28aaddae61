package model;

import java.util.ArrayList;

/** One look-up: the searched word and the dictionary entries found for it (null when nothing was found). */
public class SearchResult {
    private Word word;
    private ArrayList entries;

    public SearchResult() {
    }

    public void setWord(Word word) {
        this.word = word;
    }

    public Word getWord() {
        return word;
    }

    public void setEntries(ArrayList entries) {
        this.entries = entries;
    }

    public ArrayList getEntries() {
        return entries;
    }
}
