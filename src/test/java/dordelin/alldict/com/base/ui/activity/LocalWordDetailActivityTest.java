/*
 * Robolectric tests for LocalWordDetailActivity as reached from a map's word list. openWithAWord
 * saves σπίτι with casa and hogar into the default map and opens it, tapFirstWord starts the
 * detail from the intent the list sent, and returnTo hands the finished detail's result back to
 * the map so its list reloads. The tests read the detail rows and filter, then delete, move and
 * copy through the options menu.
 */
package dordelin.alldict.com.base.ui.activity;

import static fragment.MyWordsFragmentTest.open;
import static fragment.MyWordsFragmentTest.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prodict.elesf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import database.AppDatabase;
import item.HeaderItem;
import model.Dictionary;
import model.Word;

@RunWith(RobolectricTestRunner.class)
public class LocalWordDetailActivityTest {

    /** Stores σπίτι with two translations in the default map, as adding from a search does, and opens the map. */
    static FavoriteViewActivity openWithAWord() {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        Word house = new Word("σπίτι", 0);
        // The transcription appears in brackets in the header row.
        house.setTranscription("spíti");
        List<Word> translations = Arrays.asList(new Word("casa", 1), new Word("hogar", 1));
        translations.forEach(word -> word.setSelected(true));
        // Header item first, then the selected translations, the order saveWords receives here.
        List items = new ArrayList(translations);
        items.add(0, new HeaderItem(house, db.getDefaultFavorite()));
        db.saveWords(items);
        return open(db.getDefaultFavorite());
    }

    /** Taps the first word of an opened map and starts the detail it asks for. */
    static LocalWordDetailActivity tapFirstWord(FavoriteViewActivity map) {
        ((ListView) map.findViewById(R.id.lvMyWords)).performItemClick(null, 0, 0);
        // Builds the detail from the intent the map started for a result.
        return Robolectric.buildActivity(LocalWordDetailActivity.class, shadowOf(map).getNextStartedActivityForResult().intent)
                .setup().get();
    }

    /** Hands the finished detail's result to the map that started it. */
    private static void returnTo(FavoriteViewActivity map, LocalWordDetailActivity detail) {
        assertTrue(detail.isFinishing());
        // Passes the detail's own intent as the request, with its result code and data.
        shadowOf(map).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    static List<String> detailRows(LocalWordDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.lvLWDetails);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Creates and binds a holder per position outside any layout, so every row is read
            // whether on screen or not; each item view must be a TextView.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView).getText().toString());
        }
        return rows;
    }

    /** Picks the only map the dialog offers, checking it is the expected one. */
    private static void choose(LocalWordDetailActivity detail, int menuItem, String mapName) {
        detail.onOptionsItemSelected(new RoboMenuItem(menuItem));
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser of target maps is the latest dialog.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, choices.getCount());
        assertEquals(mapName, choices.getItemAtPosition(0));
        // Tapping the only entry carries out the move or copy.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
    }

    @Test
    public void showsTheWordWithItsTranslationsAndDeletesIt() {
        FavoriteViewActivity map = openWithAWord();
        LocalWordDetailActivity detail = tapFirstWord(map);
        // The header is the word, two spaces and the transcription in brackets, followed by a
        // "Translations" label.
        assertEquals(Arrays.asList("σπίτι  [spíti]", "Translations", "casa", "hogar"), detailRows(detail));
        // The filter ignores case and keeps the header and label.
        detail.applyFilter("HOG");
        assertEquals(Arrays.asList("σπίτι  [spíti]", "Translations", "hogar"), detailRows(detail));
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_lw_details));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        returnTo(map, detail);
        // Once the result returns, the map list is empty.
        assertEquals(0, rows(map).size());
    }

    @Test
    public void moveTakesTheWordToTheOtherMapAndCopyLeavesItInBoth() {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // A second map, so each chooser has exactly one other map to offer.
        db.addFavorite(new Dictionary("Travel", "#e53935", "ic_map_travel"));
        FavoriteViewActivity map = openWithAWord();
        LocalWordDetailActivity detail = tapFirstWord(map);
        choose(detail, R.id.action_move_word, "Travel");
        returnTo(map, detail);
        assertEquals(0, rows(map).size());
        // Travel is second in getFavorites, after the default map.
        FavoriteViewActivity travel = open((Dictionary) db.getFavorites().get(1));
        assertEquals(Arrays.asList("σπίτι: casa, hogar"), rows(travel));

        detail = tapFirstWord(travel);
        // Copy from Travel offers only "My words", the default map's name here.
        choose(detail, R.id.action_copy_word, "My words");
        returnTo(travel, detail);
        assertEquals(Arrays.asList("σπίτι: casa, hogar"), rows(travel));
        assertEquals(Arrays.asList("σπίτι: casa, hogar"), rows(open(db.getDefaultFavorite())));
    }
}
