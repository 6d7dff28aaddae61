/*
 * Holds a word's text, language id, transcription, level and creation time, plus a list of
 * translation words that callers fill through getTranslations(). Quiz code checks an answer
 * against the text or against any translation, trimming both sides and ignoring case. A Word built
 * from PCM bytes has empty text and language 0 and serves only as a chunk for the audio queue.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import list.ListRow;

/** A word in one language, with its translations; also a chunk of synthesized speech for the audio queue. */
public class Word implements ListRow {
    private int id;
    private String text;
    private int lang;
    private String transcription = "";
    private int level;
    private long created;
    private final List<Word> translations = new ArrayList<>();
    private boolean selected;
    private boolean header;
    private String source;
    private byte[] pcm;

    public Word(String text, int lang) {
        this.text = text;
        this.lang = lang;
    }

    /**
     * Speech chunk: the array is kept as given, not copied, and getPcm() hands back that same
     * array.
     */
    public Word(byte[] pcm) {
        this("", 0);
        this.pcm = pcm;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLang() {
        return lang;
    }

    public String getTranscription() {
        return transcription;
    }

    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    public String getExample() {
        return "";
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public List<Word> getTranslations() {
        return translations;
    }

    /**
     * Joins the translations' texts with a comma and a space, e.g. "casa" and "hogar" give "casa,
     * hogar"; no translations give "".
     */
    public String getTranslation() {
        List<String> texts = new ArrayList<>();
        for (Word translation : translations) {
            texts.add(translation.getText());
        }
        return String.join(", ", texts);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public byte[] getPcm() {
        return pcm;
    }

    @Override
    public int getViewType() {
        return 3;
    }

    /**
     * Both sides are trimmed and compared ignoring case, so " Casa " matches "casa"; a null answer
     * throws NullPointerException.
     */
    public boolean isCorrectWord(String answer) {
        return answer.trim().equalsIgnoreCase(text.trim());
    }

    /**
     * True as soon as any translation matches by isCorrectWord; a word without translations always
     * gives false.
     */
    public boolean isCorrectAnswer(String answer) {
        for (Word translation : translations) {
            if (translation.isCorrectWord(answer)) {
                return true;
            }
        }
        return false;
    }
}
