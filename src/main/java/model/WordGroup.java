package model;

import java.util.ArrayList;

/** The translations of a dictionary entry for one category (general, noun, verb, ...). */
public class WordGroup {
    private final String title;
    private final ArrayList<WordEntry> entries = new ArrayList<>();

    public WordGroup(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<WordEntry> getEntries() {
        return entries;
    }
}
