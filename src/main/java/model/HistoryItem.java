package model;

/** A searched word in the search history, with how often it was looked up. */
public class HistoryItem {
    private final int id;
    private final String name;
    private final int languageId;
    private final int count;

    public HistoryItem(int id, String name, int languageId, int count) {
        this.id = id;
        this.name = name;
        this.languageId = languageId;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLanguageId() {
        return languageId;
    }

    public int getCount() {
        return count;
    }
}
