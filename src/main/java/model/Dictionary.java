/*
 * Holds a map's id, name, colour, image and word count; every field except the id can be changed
 * after creation.
 */
package model;

/** A user's word map: a named, coloured collection of stored words. */
public class Dictionary {
    /**
     * Final, so a map needing another id needs a new object.
     */
    private final int id;
    private String name;
    private String color;
    private String image;
    /**
     * Neither constructor sets it, so it stays 0 until setWordCount is called.
     */
    private int wordCount;

    public Dictionary(String name, String color, String image) {
        // A map built this way has id 0.
        this(0, name, color, image);
    }

    public Dictionary(int id, String name, String color, String image) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}
