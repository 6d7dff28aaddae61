/*
 * Robolectric tests of the search history. open runs each word as a search on the start screen,
 * advancing the clock one second between searches so each gets a distinct later time, and treats
 * "ES" as a press of the language button rather than a word. It then opens the history from its
 * button. rows binds every adapter position into a fresh holder and reads "name (n)". The tests
 * cover counts, the five sort orders and their persistence, live filtering, tapping to search
 * again, multi-select delete and clearing after a confirmation.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.HistoryAdapter;
import database.AppDatabase;
import model.SortOption;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /** Searches the words on the start screen, a second apart, then opens the history from its button. */
    private static HistoryActivity open(String... words) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("languages", "Greek").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AutoCompleteTextView input = main.findViewById(R.id.editTextMain);
        for (String word : words) {
            // "ES" switches the search direction, so the words after it are searched from the
            // other language.
            if (word.equals("ES")) {
                main.findViewById(R.id.btnLanguage).performClick();
                continue;
            }
            input.setText(word);
            main.onEditorAction(input, EditorInfo.IME_ACTION_SEARCH, null);
            // Moves the clock forward one second and runs posted work, so date sorts never see
            // equal times.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        main.findViewById(R.id.btnHistory).performClick();
        // Built from the intent the history button started.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    /** The rows as "name (n)", bound as the list binds them. */
    private static List<String> rows(HistoryActivity history, List<TextView> views) {
        RecyclerView list = history.findViewById(R.id.lvHistory);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Creates and binds a holder per position outside layout, so every row is read, not
            // only visible ones; assumes view type 0.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            // Kept so tests can click the row that holds this name.
            views.add((TextView) holder.itemView.findViewById(R.id.tvHistoryName));
            rows.add(views.get(i).getText() + " " + ((TextView) holder.itemView.findViewById(R.id.tvHistoryCount)).getText());
        }
        return rows;
    }

    private static List<String> rows(HistoryActivity history) {
        return rows(history, new ArrayList<>());
    }

    private static String count(HistoryActivity history) {
        return ((TextView) history.findViewById(R.id.tvhistItemCount)).getText().toString();
    }

    @Test
    public void listsTheSearchedWordsWithTheirCounts() {
        HistoryActivity history = open("νερό", "σπίτι", "σπίτι");
        // σπίτι was searched twice, so the default popularity order puts it first.
        assertEquals("[σπίτι (2), νερό (1)]", rows(history).toString());
        // Counts distinct words, not searches.
        assertEquals("2 items", count(history));
    }

    @Test
    public void sortOrdersAreRememberedAndShownOnTheNextVisit() {
        // Counts are γάτα 3, σπίτι 2, νερό 1; by last search σπίτι is earliest and νερό latest.
        HistoryActivity history = open("σπίτι", "σπίτι", "γάτα", "γάτα", "γάτα", "νερό");
        Spinner spinner = history.findViewById(R.id.spHistorySort);
        // popularity, name up, date down, name down, date up
        String[] expected = {"[γάτα (3), σπίτι (2), νερό (1)]", "[γάτα (3), νερό (1), σπίτι (2)]", "[νερό (1), γάτα (3), σπίτι (2)]",
                "[σπίτι (2), νερό (1), γάτα (3)]", "[σπίτι (2), γάτα (3), νερό (1)]"};
        // Runs from 4 down to 0 because the spinner starts at 0; each setSelection is then a
        // change that fires the listener.
        for (int i = 4; i >= 0; i--) {
            spinner.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], rows(history).toString());
        }
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // No words: only reopens the screen, to see the stored order.
        HistoryActivity again = open();
        // Position 2 was restored from the last visit.
        assertEquals(2, ((Spinner) again.findViewById(R.id.spHistorySort)).getSelectedItemPosition());
        assertEquals(expected[2], rows(again).toString());
    }

    @Test
    public void searchFiltersAsTheUserTypes() {
        HistoryActivity history = open("σπίτι", "σκύλος", "νερό");
        Toolbar toolbar = history.findViewById(R.id.toolbarHistory);
        toolbar.getMenu().findItem(R.id.action_search_history).expandActionView();
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search_history).getActionView();
        // "σ" matches σπίτι and σκύλος but not νερό.
        search.setQuery("σ", false);
        assertEquals(2, rows(history).size());
        search.setQuery("σπ", false);
        assertEquals("[σπίτι (1)]", rows(history).toString());
        // The item count follows the filter.
        assertEquals("1 items", count(history));
    }

    @Test
    public void tappingAWordSearchesItInItsLanguageWithAnUpArrow() {
        // perro is searched after the switch, so its row records language ID 1.
        HistoryActivity history = open("ES", "perro");
        List<TextView> views = new ArrayList<>();
        rows(history, views);
        ((android.view.View) views.get(0).getParent()).performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        // The default 0 would name the other language, so 1 shows the ID really came from the row.
        assertEquals(1, intent.getIntExtra("langId", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("perro", ((TextView) main.findViewById(R.id.editTextMain)).getText().toString());
        // Opened from the history, the start screen shows the Up arrow.
        assertTrue((main.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(main.isFinishing());
    }

    @Test
    public void longPressSelectsAndDeleteRemovesTheSelectedRows() {
        HistoryActivity history = open("σπίτι", "σπίτι", "νερό", "γάτα");
        List<TextView> views = new ArrayList<>();
        rows(history, views);
        ((android.view.View) views.get(0).getParent()).performLongClick();
        ((android.view.View) views.get(2).getParent()).performClick();
        ActionBarContextView bar = history.findViewById(androidx.appcompat.R.id.action_mode_bar);
        assertEquals("2 selected", bar.getTitle().toString());
        HistoryAdapter adapter = (HistoryAdapter) ((RecyclerView) history.findViewById(R.id.lvHistory)).getAdapter();
        // Calls the adapter's selection-mode callback directly; the mode argument is not needed
        // here.
        adapter.onActionItemClicked(null, new RoboMenuItem(R.id.delete_local_woord));
        assertEquals("[νερό (1)]", rows(history).toString());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("1 items", count(history));
        // Checks the rows were deleted in the database, not only from the list.
        assertEquals(1, AppDatabase.getInstance(history).getHistory(new SortOption("", SortOption.SortType.NAME_UP, false, true), "").size());
    }

    @Test
    public void clearAsksAndEmptiesTheHistoryWithoutAnAd() {
        HistoryActivity history = open("σπίτι", "νερό");
        Toolbar toolbar = history.findViewById(R.id.toolbarHistory);
        assertTrue(toolbar.getMenu().findItem(R.id.action_delete_history).isVisible());
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_history));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(history).size());
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_history));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(history).size());
        assertEquals("0 items", count(history));
        // The clear item is hidden once the history is empty.
        assertFalse(toolbar.getMenu().findItem(R.id.action_delete_history).isVisible());
        // the interstitial goes through the AdMob stand-in, which never loads one
        assertNull(shadowOf(history).getNextStartedActivity());
    }
}
