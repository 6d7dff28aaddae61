package listitem;

import model.WordEntry;

/**
 * A headword row of the search result list.
 */
public class HeaderItem {

    private final WordEntry entry;

    public HeaderItem(WordEntry entry) {
        this.entry = entry;
    }

    public WordEntry getEntry() {
        return entry;
    }
}
