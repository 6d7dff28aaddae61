package viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import list.ListRow;

/** A row holder of the list that adds a searched word to a map; bind shows one row in it. */
public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
    public BaseItemViewHolder(View view) {
        super(view);
    }

    public abstract void bind(Context context, ListRow row);
}
