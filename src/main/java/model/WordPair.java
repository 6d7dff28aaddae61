package model;

/** A word and its translation as entered together on the new-words screen. */
public class WordPair {
    private final Word first;
    private final Word second;

    public WordPair(Word first, Word second) {
        this.first = first;
        this.second = second;
    }

    public Word getFirst() {
        return first;
    }

    public Word getSecond() {
        return second;
    }
}
