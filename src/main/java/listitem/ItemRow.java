package listitem;

/**
 * A category row (general, verb, ...) of the search result list.
 */
public class ItemRow {

    private final String title;

    public ItemRow(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
