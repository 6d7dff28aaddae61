/*
 * Keeps results in the order shown; the last one is on screen, and going back drops it to show the
 * one before.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/** Back stack of the search results shown on the main screen. */
public class ResultHistory {
    private final List<SearchResult> results = new ArrayList<>();

    public void add(SearchResult result) {
        results.add(result);
    }

    public SearchResult previous() {
        // The first result is never removed, so going back stops there.
        if (results.size() < 2) {
            return null;
        }
        results.remove(results.size() - 1);
        return getCurrent();
    }

    public SearchResult getCurrent() {
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }
}
