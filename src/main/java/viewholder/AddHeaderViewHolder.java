/*
 * Builds the header row's controls once, in the constructor, and wires each one straight to the
 * hosting AddFavActivity, which must be the view's context or the cast fails. The map spinner
 * shows names read from AppDatabase in the same order as the map list, so a spinner position
 * indexes that list directly. The select-all box, the own-translation button and the filter field
 * only forward their values to the activity; bind only refreshes the word text.
 */
package viewholder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prodict.elesf.R;

import database.AppDatabase;
import dordelin.alldict.com.base.ui.activity.AddFavActivity;
import item.HeaderItem;
import list.ListRow;
import model.Dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * The first row of the list that adds a searched word to a map: the word, the target map (the default
 * map first), select-all, an own translation and a filter, each handed to AddFavActivity.
 */
public class AddHeaderViewHolder extends BaseItemViewHolder {

    private final TextView wordView;

    public AddHeaderViewHolder(View view) {
        super(view);
        AddFavActivity activity = (AddFavActivity) view.getContext();
        wordView = view.findViewById(R.id.tvAddFavWord);

        // Read once per holder; later map changes don't reach this spinner until a new holder is
        // built.
        List<Dictionary> maps = AppDatabase.getInstance(activity).getFavorites();
        List<String> names = new ArrayList<>();
        for (Dictionary map : maps) {
            names.add(map.getName());
        }
        ArrayAdapter<String> mapAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names);
        mapAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner mapSpinner = view.findViewById(R.id.spAddFavMap);
        mapSpinner.setAdapter(mapAdapter);
        mapSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                // Relies on names and maps sharing one order; position 0 is the first map
                // returned.
                activity.setDictionary(maps.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        CheckBox allBox = view.findViewById(R.id.cbAddFavAll);
        // The click has already toggled the box, so isChecked is the new state.
        allBox.setOnClickListener(v -> activity.setAllSelected(allBox.isChecked()));

        EditText ownInput = view.findViewById(R.id.etAddFavOwn);
        view.findViewById(R.id.btnAddFavOwn).setOnClickListener(v -> {
            // Passes the text as typed, empty included, and clears the field afterwards so the
            // next entry starts blank.
            activity.addItem(ownInput.getText().toString());
            ownInput.setText("");
        });

        ((EditText) view.findViewById(R.id.etAddFavFilter)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every keystroke with the whole current text, not just the changed
                // part.
                activity.filterItems(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void bind(Context context, ListRow row) {
        // The row at this position must be a HeaderItem, or the cast throws ClassCastException.
        wordView.setText(((HeaderItem) row).getWord().getText());
    }
}
