/*
 * Shows a word's detail rows: a large bold headword line with its transcription, a bold title row
 * in the colour it carries, and plain rows for the words under it. The adapter keeps the full list
 * it was given and a second, filtered list. Every count, type lookup and bind reads the filtered
 * list, and filter rebuilds it from the full one and redraws. Row kinds are told apart by class,
 * so the list may hold only WordHeaderItem, TranslationsItem and Word objects; anything else
 * reaches the final Word cast.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prodict.elesf.R;

import item.TranslationsItem;
import item.WordHeaderItem;
import model.Dictionary;
import model.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored word's detail list: the word with its transcription, a title row in the map's colour and
 * the word's translations. The filter keeps the translations that contain a text.
 */
public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.RowHolder> {

    private static final int HEADER = 0;
    private static final int TITLE = 1;
    private static final int TRANSLATION = 2;

    /**
     * The list as given. It is never changed here, so each filter starts again from every row.
     */
    private final List items;
    /**
     * What the list shows. It is a separate copy, so filtering leaves items intact, and it starts
     * out holding every item.
     */
    private final List rows;

    public DetailAdapter(List items, Context context, Dictionary map) {
        this.items = items;
        this.rows = new ArrayList(items);
    }

    /**
     * query must not be null. Rows that are not Word objects, such as the header and the title,
     * are always kept. A Word stays when its text contains the query, ignoring case, so "AT" keeps
     * "cat". An empty query keeps everything.
     */
    public void filter(String query) {
        rows.clear();
        for (Object item : items) {
            if (!(item instanceof Word) || ((Word) item).getText().toLowerCase().contains(query.toLowerCase())) {
                rows.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof WordHeaderItem) {
            return HEADER;
        }
        // Anything that is neither a header nor a title counts as a translation row and is cast to
        // Word when bound.
        return row instanceof TranslationsItem ? TITLE : TRANSLATION;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Style is set once per view type here; RecyclerView reuses a holder only for rows of the
        // same type, so binding need not reset it.
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.result_item, parent, false);
        if (viewType == HEADER) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setTextSize(22);
        } else if (viewType == TITLE) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof WordHeaderItem) {
            Word word = ((WordHeaderItem) row).getWord();
            String transcription = word.getTranscription();
            // An empty transcription shows the text alone. Otherwise two spaces and brackets
            // follow, so "cat" with "kæt" gives "cat  [kæt]". The transcription must not be null.
            holder.text.setText(transcription.length() > 0 ? word.getText() + "  [" + transcription + "]" : word.getText());
        } else if (row instanceof TranslationsItem) {
            holder.text.setText(((TranslationsItem) row).getTitle());
            // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse.
            holder.text.setTextColor(Color.parseColor(((TranslationsItem) row).getColor()));
        } else {
            holder.text.setText(((Word) row).getText());
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(View view) {
            super(view);
            text = (TextView) view;
        }
    }
}
