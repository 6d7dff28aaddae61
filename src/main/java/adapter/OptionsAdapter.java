/*
 * Renders sort or play options in a spinner. Each row shows the option's label, an up or down
 * arrow when the option has a direction, and bold text for the row at the stored selected
 * position. BaseAdapter's drop-down view falls back to getView, so the closed spinner and its open
 * list share this rendering.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import model.SortOption;

import java.util.List;

/**
 * A spinner's sort or play options: the label with an arrow for the direction, the selected one in bold.
 */
public class OptionsAdapter extends BaseAdapter {

    private final Context context;
    private final List options;
    /**
     * Kept apart from the spinner's own selection. setSelectedPosition only stores it, and the
     * bold moves the next time rows are drawn.
     */
    private int selectedPosition;

    public OptionsAdapter(Context context, List options, int selectedPosition) {
        this.context = context;
        this.options = options;
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public SortOption getItem(int position) {
        return (SortOption) options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; it must be a TextView, as the platform dropdown
        // layout is.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        SortOption option = getItem(position);
        // Descending options get a down arrow, ascending ones an up arrow, and options without a
        // direction get none.
        String arrow = option.hasDirection() ? (option.isDescending() ? " \u2193" : " \u2191") : "";
        view.setText(option.getLabel() + arrow);
        // Set on every call so that a recycled view that was bold loses it.
        view.setTypeface(null, position == selectedPosition ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        return view;
    }
}
