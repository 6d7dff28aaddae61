package item;

/** The title row above a stored word's translations in its detail list, in the map's colour. */
public class TranslationsItem {

    private final String title;
    private final String color;

    public TranslationsItem(String title, String color) {
        this.title = title;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }
}
