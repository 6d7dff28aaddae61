/*
 * Robolectric test of the word list a map shows when opened from its grid tile. Words are stored
 * through AppDatabase both as a plain pair and as a saved search result, open() launches the
 * activity, and rows() renders each adapter position as "word: translations" so the whole list
 * compares as one string list. The test then types into the toolbar search to narrow the list and
 * opens the player from the menu.
 */
package fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.prodict.elesf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import database.AppDatabase;
import dordelin.alldict.com.base.ui.activity.FavoriteViewActivity;
import dordelin.alldict.com.base.ui.activity.PlayerActivity;
import item.HeaderItem;
import model.Dictionary;
import model.Word;
import model.WordPair;

@RunWith(RobolectricTestRunner.class)
public class MyWordsFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens a map the way its grid tile does. */
    public static FavoriteViewActivity open(Dictionary map) {
        // Carries no "exercises" extra, unlike ExercisesFragmentTest.open, so the activity opens
        // on its word list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteViewActivity.class).putExtra("id", map.getId())
                .putExtra("name", map.getName()).putExtra("color", map.getColor()).putExtra("image", map.getImage());
        FavoriteViewActivity activity = Robolectric.buildActivity(FavoriteViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** "word: translations" of each shown row. */
    public static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.lvMyWords);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is made with getView(i, null, list), reusing no view, so the read does not
            // depend on the ListView laying out children.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + ": "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    @Test
    public void listShowsTheWordsAddedHereAndFromASearchAndTheSearchNarrowsIt() {
        Dictionary map = AppDatabase.getInstance(context).getDefaultFavorite();
        AppDatabase.getInstance(context).addWords(Arrays.asList(new WordPair(new Word("νερό", 0), new Word("agua", 1))), map);
        Word casa = new Word("casa", 1);
        casa.setSelected(true);
        // A search result stored the way saveWords receives one: a HeaderItem for "σπίτι" followed
        // by its translations. Only the selected "casa" may appear in the list, and "hogar" must
        // not.
        AppDatabase.getInstance(context).saveWords(Arrays.asList(new HeaderItem(new Word("σπίτι", 0), map), casa, new Word("hogar", 1)));
        FavoriteViewActivity activity = open(map);
        // The pair from addWords comes first, then the saved search result.
        assertEquals(Arrays.asList("νερό: agua", "σπίτι: casa"), rows(activity));

        Toolbar toolbar = activity.findViewById(R.id.toolbarFavoriteView);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("CAS", false);
        // "CAS" must match "casa" despite the case difference and drop the νερό row; false only
        // fills the field and does not submit it.
        assertEquals(Arrays.asList("σπίτι: casa"), rows(activity));
        // the player takes all the map's words, searched or not
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_player));
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
