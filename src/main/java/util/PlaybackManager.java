package util;

import android.content.Context;

import database.AppDatabase;
import model.Dictionary;
import model.SortOption;
import model.Word;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The player's words in the chosen order, the one at the current position and what of it is spoken;
 * shared by PlayerActivity and PlayerService.
 */
public class PlaybackManager {

    private static PlaybackManager instance;

    private List<Word> words = new ArrayList<>();
    private SortOption.SortType type = SortOption.SortType.ALL;
    private int position;

    public static synchronized PlaybackManager getInstance() {
        if (instance == null) {
            instance = new PlaybackManager();
        }
        return instance;
    }

    /** Moves to the next word, after the last back to the first. */
    public void next() {
        position = (position + 1) % words.size();
    }

    /** Moves to the previous word, before the first to the last. */
    public void previous() {
        position = (position + words.size() - 1) % words.size();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List getWords() {
        return words;
    }

    /** What is spoken of each word: ALL (the word, then its translation), WORD or TRANSLATION. */
    public void setType(SortOption.SortType type) {
        this.type = type;
    }

    public SortOption.SortType getType() {
        return type;
    }

    /** Loads the map's words in the order and starts at the first. */
    public void load(Context context, Dictionary dictionary, SortOption order) {
        List<Word> loaded = AppDatabase.getInstance(context).getWords(dictionary.getId());
        Collator collator = Collator.getInstance();
        // accented letters sort with their base letters
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        switch (order.getType()) {
            case NAME_UP:
            case NAME_DOWN:
                loaded.sort((a, b) -> collator.compare(a.getText(), b.getText()));
                break;
            case DATE_UP:
            case DATE_DOWN:
                loaded.sort(Comparator.comparingLong(Word::getCreated));
                break;
            default:
                Collections.shuffle(loaded);
                break;
        }
        if (order.isDescending()) {
            Collections.reverse(loaded);
        }
        words = loaded;
        position = 0;
    }
}
