package util;

import android.content.Context;

import model.Dictionary;
import model.SortOption;

import java.util.List;

/** Placeholder until issue 9 fills it. */
public class PlaybackManager {
    public static PlaybackManager getInstance() {
        throw new UnsupportedOperationException("issue 9");
    }

    public void next() {
        throw new UnsupportedOperationException("issue 9");
    }

    public void previous() {
        throw new UnsupportedOperationException("issue 9");
    }

    public int getPosition() {
        throw new UnsupportedOperationException("issue 9");
    }

    public void setPosition(int position) {
        throw new UnsupportedOperationException("issue 9");
    }

    public List getWords() {
        throw new UnsupportedOperationException("issue 9");
    }

    public void setType(SortOption.SortType type) {
        throw new UnsupportedOperationException("issue 9");
    }

    public void load(Context context, Dictionary dictionary, SortOption order) {
        throw new UnsupportedOperationException("issue 9");
    }
}
