package item;

import list.ListRow;
import model.Dictionary;
import model.Word;

/**
 * The first row of the list that adds a searched word to a map: the word and the map it goes into.
 */
public class HeaderItem implements ListRow {

    private final Word word;
    private Dictionary dictionary;

    public HeaderItem(Word word, Dictionary dictionary) {
        this.word = word;
        this.dictionary = dictionary;
    }

    public Word getWord() {
        return word;
    }

    public Dictionary getDictionary() {
        return dictionary;
    }

    public void setDictionary(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
