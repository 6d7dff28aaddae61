/*
 * Holds a dictionary headword and its language id, both fixed at construction, with a
 * transcription (empty until set), a source, its groups of translations and a linked Word, all set
 * later.
 */
package model;

import java.util.List;

/** An entry of the bundled dictionary: a headword with its part-of-speech groups; also a row of the result list. */
public class WordEntry {
    private final String name;
    private final int lang;
    private String transcription = "";
    private String source;
    private List<WordGroup> groups;
    private Word word;

    public WordEntry(String name, int lang) {
        this.name = name;
        this.lang = lang;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the language id passed to the constructor.
     */
    public int getType() {
        return lang;
    }

    public String getTranscription() {
        return transcription;
    }

    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Null until setGroups is called.
     */
    public List<WordGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<WordGroup> groups) {
        this.groups = groups;
    }

    public void setWord(Word word) {
        this.word = word;
    }

    public Word getWord() {
        return word;
    }
}
