package item;

import model.Word;

/** Placeholder until issue 6 fills it. */
public class WordHeaderItem {
    public WordHeaderItem(Word word) {
        throw new UnsupportedOperationException("issue 6");
    }
}
