package viewholder;

import android.view.View;

/** Placeholder until issue 5 fills it. */
public class AddWordViewHolder extends BaseItemViewHolder {
    public AddWordViewHolder(View view) {
        super(view);
        throw new UnsupportedOperationException("issue 5");
    }
}
