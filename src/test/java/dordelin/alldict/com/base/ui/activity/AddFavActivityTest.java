/*
 * Robolectric tests of adding the searched word σπίτι to a map. The helpers search on the start
 * screen, open AddFavActivity from its FAB and read the RecyclerView, where position 0 is the
 * header and later positions are translation checkboxes. One test shows save refused with nothing
 * selected, then the chosen translation stored in the chosen map; the other shows the filter hides
 * rows without limiting select-all or save. Shared helpers come from FavoriteActivityTest.
 */
package dordelin.alldict.com.base.ui.activity;

import static dordelin.alldict.com.base.ui.activity.FavoriteActivityTest.cell;
import static dordelin.alldict.com.base.ui.activity.FavoriteActivityTest.open;
import static dordelin.alldict.com.base.ui.activity.FavoriteActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.prodict.elesf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import database.AppDatabase;
import model.Dictionary;
import model.Word;

@RunWith(RobolectricTestRunner.class)
public class AddFavActivityTest {

    private final AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());

    /** Searches σπίτι on the start screen and opens the add screen with its add button. */
    private static AddFavActivity addFromSearch() {
        MainActivity main = FavoriteActivityTest.startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AutoCompleteTextView input = main.findViewById(R.id.editTextMain);
        input.setText("σπίτι");
        // Calls the editor action directly, as the keyboard's search key would.
        main.onEditorAction(input, EditorInfo.IME_ACTION_SEARCH, null);
        main.findViewById(R.id.fabMain).performClick();
        return open(main, AddFavActivity.class);
    }

    private static View row(AddFavActivity activity, int position) {
        // Runs pending main-thread work so the list is laid out; before that the holder lookup
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(R.id.lvAddFav)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String word(AddFavActivity activity, int position) {
        return ((CheckBox) row(activity, position)).getText().toString();
    }

    private static int rows(AddFavActivity activity) {
        // Includes the header, so 2 means the header and one translation.
        return ((RecyclerView) activity.findViewById(R.id.lvAddFav)).getAdapter().getItemCount();
    }

    private static void save(AddFavActivity activity) {
        // Triggers the save item directly, without inflating the menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_fav));
    }

    @Test
    public void selectedTranslationsAreSavedIntoTheChosenMap() {
        // A second map, so spinner position 1 is Travel and position 0 stays the default map.
        db.addFavorite(new Dictionary("Travel", "#e53935", "ic_map_travel"));
        AddFavActivity activity = addFromSearch();
        assertEquals("σπίτι", text(row(activity, 0), R.id.tvAddFavWord));
        assertEquals("casa", word(activity, 1));
        Spinner maps = row(activity, 0).findViewById(R.id.spAddFavMap);
        assertEquals("My words", maps.getItemAtPosition(0));
        maps.setSelection(1);

        save(activity);
        // Nothing is selected yet, so save keeps the screen open.
        assertFalse(activity.isFinishing());
        // The row is the checkbox itself; the click selects casa.
        row(activity, 1).performClick();
        save(activity);
        assertTrue(activity.isFinishing());
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        // Index 1 of the favorites list is Travel, matching spinner position 1.
        List<Word> words = db.getWords(((Dictionary) db.getFavorites().get(1)).getId());
        assertEquals("σπίτι", words.get(0).getText());
        assertEquals("casa", words.get(0).getTranslation());
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Travel's grid cell now counts the one saved word.
        assertEquals("1", text(cell(favorites, R.id.gvMain, 1), R.id.favorite_counter));
    }

    @Test
    public void filterHidesRowsButSelectAllAndSaveStillReachEveryWord() {
        AddFavActivity activity = addFromSearch();
        View header = row(activity, 0);
        ((EditText) header.findViewById(R.id.etAddFavFilter)).setText("HO");
        // Header plus hogar only, so "HO" matches regardless of case.
        assertEquals(2, rows(activity));
        assertEquals("hogar", word(activity, 1));
        header.findViewById(R.id.cbAddFavAll).performClick();
        ((EditText) header.findViewById(R.id.etAddFavOwn)).setText("vivienda");
        header.findViewById(R.id.btnAddFavOwn).performClick();
        // Still 2: vivienda was added but does not match "HO".
        assertEquals(2, rows(activity));
        ((EditText) header.findViewById(R.id.etAddFavFilter)).setText("");
        // Header, vivienda, casa and hogar: the own entry goes in at position 1.
        assertEquals(4, rows(activity));
        assertEquals("vivienda", word(activity, 1));
        // The own entry starts unselected, although select-all was pressed before it was added.
        assertFalse(((CheckBox) row(activity, 1)).isChecked());
        // casa was hidden by the filter yet select-all still checked it.
        assertTrue(((CheckBox) row(activity, 2)).isChecked());
        save(activity);
        // Only selected translations are saved, joined with ", " in list order: casa then hogar.
        assertEquals("casa, hogar", db.getWords(db.getDefaultFavorite().getId()).get(0).getTranslation());
    }
}
