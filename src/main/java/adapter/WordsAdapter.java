package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import model.ThemeManager;
import model.WordPair;

import java.util.List;

/** Placeholder until issue 6 fills it. */
public class WordsAdapter extends RecyclerView.Adapter {
    public WordsAdapter(List<WordPair> items, ThemeManager theme, Context context, int direction) {
        throw new UnsupportedOperationException("issue 6");
    }

    public List<WordPair> getItems() {
        throw new UnsupportedOperationException("issue 6");
    }

    public void addItem() {
        throw new UnsupportedOperationException("issue 6");
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        throw new UnsupportedOperationException("issue 6");
    }

    public int getItemCount() {
        throw new UnsupportedOperationException("issue 6");
    }
}
