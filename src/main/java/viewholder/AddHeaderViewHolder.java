package viewholder;

import android.view.View;

/** Placeholder until issue 5 fills it. */
public class AddHeaderViewHolder extends BaseItemViewHolder {
    public AddHeaderViewHolder(View view) {
        super(view);
        throw new UnsupportedOperationException("issue 5");
    }
}
