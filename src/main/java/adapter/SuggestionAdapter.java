package adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The search field's drop-down: the dictionary's headwords that begin with the typed text. The
 * repository has already matched them, so the filter passes them all on.
 */
public class SuggestionAdapter extends ArrayAdapter<String> {

    public SuggestionAdapter(Context context, List items) {
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(items));
    }

    public void setItems(List items) {
        clear();
        addAll(items);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.count = getCount();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
