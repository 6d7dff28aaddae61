package item;

import model.Word;

/** The first row of a stored word's detail list: the word itself. */
public class WordHeaderItem {

    private final Word word;

    public WordHeaderItem(Word word) {
        this.word = word;
    }

    public Word getWord() {
        return word;
    }
}
