package item;


/** Placeholder until issue 6 fills it. */
public class TranslationsItem {
    public TranslationsItem(String title, String color) {
        throw new UnsupportedOperationException("issue 6");
    }
}
