package viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import list.ListRow;

/** Placeholder until issue 5 fills it. */
public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
    public BaseItemViewHolder(View view) {
        super(view);
        throw new UnsupportedOperationException("issue 5");
    }

    public void bind(Context context, ListRow row) {
        throw new UnsupportedOperationException("issue 5");
    }
}
