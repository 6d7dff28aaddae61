package fragment;

import androidx.fragment.app.Fragment;

/** Placeholder until issue 6 fills it. */
public class MyWordsFragment extends Fragment {
    public void filterWords(String query) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void refreshWords() {
        throw new UnsupportedOperationException("issue 6");
    }

    public void reloadWords() {
        throw new UnsupportedOperationException("issue 6");
    }

    public int getWordCount() {
        throw new UnsupportedOperationException("issue 6");
    }
}
