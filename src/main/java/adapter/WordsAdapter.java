/*
 * Holds editable word pairs for the new-words screen; each row has two text fields bound to one
 * WordPair. The first field's language is the adapter's direction, the second's is its opposite
 * from AppUtils.getOppositeDirection, and the hints name both languages. Each holder installs its
 * text watchers once. The watchers write into whichever pair the holder is bound to when they
 * fire, so edits land in the pair objects of the list that getItems returns. addItem appends an
 * empty pair for the user to fill.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prodict.elesf.R;

import model.ThemeManager;
import model.Word;
import model.WordPair;
import util.AppUtils;

import java.util.List;

/**
 * The word pairs of the new-words screen: a row per pair, the word in the direction's language on the
 * left and its translation on the right. Typing writes straight into the pair's words.
 */
public class WordsAdapter extends RecyclerView.Adapter<WordsAdapter.PairHolder> {

    /**
     * The caller's list, not a copy. getItems returns this same list, which typing and addItem
     * change in place.
     */
    private final List<WordPair> items;
    private final ThemeManager theme;
    private final Context context;
    /**
     * Language of each pair's first word; the second word uses the opposite language.
     */
    private final int direction;

    public WordsAdapter(List<WordPair> items, ThemeManager theme, Context context, int direction) {
        this.items = items;
        this.theme = theme;
        this.context = context;
        this.direction = direction;
    }

    public List<WordPair> getItems() {
        return items;
    }

    public void addItem() {
        // Both words start with empty text. The row is announced at the new last index, so a list
        // growing from 3 to 4 reports an insert at index 3.
        items.add(new WordPair(new Word("", direction), new Word("", AppUtils.getOppositeDirection(direction))));
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public PairHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PairHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_word_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PairHolder holder, int position) {
        // the pair first: setText fires the watchers, which write into the holder's pair
        holder.pair = items.get(position);
        holder.first.setText(holder.pair.getFirst().getText());
        holder.second.setText(holder.pair.getSecond().getText());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner rather than static, so it can read the adapter's direction, theme and context.
     */
    class PairHolder extends RecyclerView.ViewHolder {
        final EditText first;
        final EditText second;
        /**
         * Replaced on every bind. The watchers read it at the moment they fire, so each edit goes
         * to the row's current pair.
         */
        WordPair pair;

        PairHolder(View view) {
            super(view);
            first = view.findViewById(R.id.etFirst);
            second = view.findViewById(R.id.etSecond);
            // Watchers are added here, once per holder; adding them on bind would stack another
            // watcher on each reuse.
            prepare(first, direction, true);
            prepare(second, AppUtils.getOppositeDirection(direction), false);
        }

        private void prepare(EditText input, int language, boolean isFirst) {
            input.setHint(AppUtils.getLanguageName(context, language));
            input.setTextColor(theme.getAccentColor());
            input.setHintTextColor(Color.parseColor("#DFDFDF"));
            input.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                // Copies the whole current text into the pair's word on every change, so the word
                // always matches the field.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    (isFirst ? pair.getFirst() : pair.getSecond()).setText(s.toString());
                }

                public void afterTextChanged(Editable s) {}
            });
        }
    }
}
