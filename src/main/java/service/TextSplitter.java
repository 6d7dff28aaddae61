package service;

import java.util.ArrayList;

/**
 * Cuts a text into parts of at most maxLength characters, at white space where it can; the parts keep
 * their white space, so together they give the text back.
 */
public class TextSplitter {

    public static ArrayList<String> split(String text, int maxLength) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        while (text.length() - start > maxLength) {
            int end = start + maxLength;
            int space = end;
            while (space > start && !Character.isWhitespace(text.charAt(space - 1))) {
                space--;
            }
            if (space > start) {
                end = space;
            }
            parts.add(text.substring(start, end));
            start = end;
        }
        if (start < text.length()) {
            parts.add(text.substring(start));
        }
        return parts;
    }
}
