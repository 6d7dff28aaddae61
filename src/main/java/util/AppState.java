package util;

import model.SearchResult;
import model.WordEntry;

/**
 * What the start screen hands on to the screen that adds words to a map: the result on screen and its first entry.
 */
public class AppState {
    public static WordEntry currentEntry;
    public static SearchResult currentResult;
}
