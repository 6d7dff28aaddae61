/*
 * Builds a list dialog of the user's maps minus the active one. On a tap, it hands the chosen map
 * to the hosting detail activity, which moves or copies its word depending on the action set
 * beforehand.
 */
package dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.prodict.elesf.R;

import database.AppDatabase;
import dordelin.alldict.com.base.ui.activity.LocalWordDetailActivity;
import model.Dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the maps other than the open one; the chosen map receives the detail screen's word, moved
 * or copied as the action says.
 */
public class MapChooseDialog extends DialogFragment {
    public enum DialogAction { MOVE, COPY }

    /**
     * Must be set before the dialog is created; if left null, the title and the tap both take the
     * copy path.
     */
    private DialogAction action;

    public void setAction(DialogAction action) {
        this.action = action;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host must be a LocalWordDetailActivity, or the cast fails.
        LocalWordDetailActivity activity = (LocalWordDetailActivity) getActivity();
        int openId = AppDatabase.getInstance(activity).getActiveDictionary().getId();
        // maps and names are filled together, so the tapped index picks the matching map.
        List<Dictionary> maps = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Dictionary map : (List<Dictionary>) AppDatabase.getInstance(activity).getFavorites()) {
            if (map.getId() != openId) {
                maps.add(map);
                names.add(map.getName());
            }
        }
        return new AlertDialog.Builder(activity)
                .setTitle(action == DialogAction.MOVE ? R.string.move_word : R.string.copy_word)
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    if (action == DialogAction.MOVE) {
                        activity.moveWordTo(maps.get(which));
                    } else {
                        activity.copyWordTo(maps.get(which));
                    }
                })
                .create();
    }
}
