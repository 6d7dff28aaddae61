package viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import list.ListRow;
import model.Word;

/** A translation row of the list that adds a searched word to a map: a box that selects it. */
public class AddWordViewHolder extends BaseItemViewHolder {

    private final CheckBox wordBox;

    public AddWordViewHolder(View view) {
        super(view);
        wordBox = (CheckBox) view;
    }

    @Override
    public void bind(Context context, ListRow row) {
        Word word = (Word) row;
        wordBox.setText(word.getText());
        wordBox.setChecked(word.isSelected());
        wordBox.setOnClickListener(v -> word.setSelected(wordBox.isChecked()));
    }
}
