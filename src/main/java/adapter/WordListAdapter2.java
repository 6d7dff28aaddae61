/*
 * Lists search results in three row styles: a large bold headword line with its transcription, an
 * italic grey category line, and a plain line for each translation. The row's class picks the
 * style: HeaderItem, ItemRow, or anything else, which is treated as a WordEntry. Only translation
 * rows react to taps. A tap builds a new Word from the entry's name and type and hands it to the
 * activity's searchQuery.
 */
package adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prodict.elesf.R;

import dordelin.alldict.com.base.ui.activity.MainActivity;
import listitem.HeaderItem;
import listitem.ItemRow;
import model.Word;
import model.WordEntry;

import java.util.ArrayList;

/**
 * The search result list: a row per headword, per category and per translation. A tap on a
 * translation searches it in its own language.
 */
public class WordListAdapter2 extends RecyclerView.Adapter<WordListAdapter2.RowHolder> {

    private static final int HEADER = 0;
    private static final int CATEGORY = 1;
    private static final int TRANSLATION = 2;

    /**
     * Held without copying, so the adapter shows whatever this list holds when RecyclerView next
     * asks.
     */
    private final ArrayList rows;
    private final MainActivity activity;

    public WordListAdapter2(ArrayList rows, MainActivity activity) {
        this.rows = rows;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof HeaderItem) {
            return HEADER;
        }
        // Rows that are neither headers nor categories are translation rows and are cast to
        // WordEntry when bound.
        return row instanceof ItemRow ? CATEGORY : TRANSLATION;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.result_item, parent, false);
        if (viewType == HEADER) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setTextSize(22);
        } else if (viewType == CATEGORY) {
            view.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
            // Category rows get a fixed opaque grey once, when the view is created.
            view.setTextColor(0xff757575);
        }
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof HeaderItem) {
            WordEntry entry = ((HeaderItem) row).getEntry();
            String transcription = entry.getTranscription();
            // An empty transcription shows the name alone. Otherwise the name "cat" with "kæt"
            // gives "cat  [kæt]". The transcription must not be null.
            holder.text.setText(transcription.length() > 0 ? entry.getName() + "  [" + transcription + "]" : entry.getName());
            // Clears any listener, so tapping a header does nothing.
            holder.text.setOnClickListener(null);
        } else if (row instanceof ItemRow) {
            holder.text.setText(((ItemRow) row).getTitle());
            holder.text.setOnClickListener(null);
        } else {
            WordEntry translation = (WordEntry) row;
            holder.text.setText(translation.getName());
            // The entry's type goes into the Word's second argument, the one AppDatabase fills
            // with a language, so the search runs in that language.
            holder.text.setOnClickListener(v -> activity.searchQuery(new Word(translation.getName(), translation.getType())));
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
