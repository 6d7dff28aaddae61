/*
 * Robolectric tests of the screen for one map. Opening a map from the grid sets the theme's
 * primary colour, the toolbar title and logo from the map, and shows two tabs. A landscape turn
 * keeps the exercises tab and word search working. The "exercises" extra on MainActivity opens
 * this screen on its exercises tab, and Up from there finishes it and starts the maps grid.
 */
package dordelin.alldict.com.base.ui.activity;

import static dordelin.alldict.com.base.ui.activity.FavoriteActivityTest.cell;
import static dordelin.alldict.com.base.ui.activity.FavoriteActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prodict.elesf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import database.AppDatabase;
import fragment.MyWordsFragmentTest;
import model.Dictionary;
import model.Word;
import model.WordPair;
import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class FavoriteViewActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tapOpensTheMapInItsColourWithItsNameAndTabs() {
        // A second map, so it is grid position 1 after the default map.
        AppDatabase.getInstance(context).addFavorite(new Dictionary("Travel", "#e53935", "ic_map_travel"));
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        cell(favorites, R.id.gvMain, 1).performClick();
        FavoriteViewActivity activity = open(favorites, FavoriteViewActivity.class);
        // Read from the activity theme, so the map colour is applied as colorPrimary, not only
        // painted on the toolbar.
        assertEquals(Color.parseColor("#e53935"), AppUtils.resolveThemeColor(activity, R.attr.colorPrimary));
        Toolbar toolbar = activity.findViewById(R.id.toolbarFavoriteView);
        assertEquals("Travel", toolbar.getTitle());
        assertEquals(R.drawable.ic_map_travel, shadowOf(toolbar.getLogo()).getCreatedFromResId());
        TabLayout tabs = activity.findViewById(R.id.tabsFavView);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Exercises", tabs.getTabAt(1).getText().toString());
        // the tabs switch both ways; an empty map's player item asks for words
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpagerFavView)).getCurrentItem());
        // The player item on an empty map only shows the toast.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_player));
        assertEquals("Add more words to start this exercise", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turnedMapScreenKeepsItsExercisesTabAndWordsSearchWorking() {
        Dictionary map = AppDatabase.getInstance(context).getDefaultFavorite();
        // Two pairs in the default map, so the search can keep one and hide the other.
        AppDatabase.getInstance(context).addWords(List.of(new WordPair(new Word("νερό", 0), new Word("agua", 1)),
                new WordPair(new Word("γάλα", 0), new Word("leche", 1))), map);
        // Built by hand with the map's id, name, colour and image, without going through the grid.
        Intent intent = new Intent(context, FavoriteViewActivity.class).putExtra("id", map.getId()).putExtra("name", map.getName())
                .putExtra("color", map.getColor()).putExtra("image", map.getImage());
        ActivityController<FavoriteViewActivity> controller = Robolectric.buildActivity(FavoriteViewActivity.class, intent).setup();
        RuntimeEnvironment.setQualifiers("+land");
        // The "+land" qualifier turns the device; configurationChange recreates the activity, and
        // get returns the new instance.
        FavoriteViewActivity activity = controller.configurationChange().get();
        ((TabLayout) activity.findViewById(R.id.tabsFavView)).getTabAt(1).select();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpagerFavView)).getCurrentItem());
        Toolbar toolbar = activity.findViewById(R.id.toolbarFavoriteView);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("LECH", false);
        assertEquals(List.of("γάλα: leche"), MyWordsFragmentTest.rows(activity));
    }

    @Test
    public void exercisesExtraStartsOnTheExercisesTabAndUpReturnsToTheMaps() {
        // MainActivity with the extra starts this screen directly.
        MainActivity main = FavoriteActivityTest.startMain(new Intent(context, MainActivity.class).putExtra("exercises", true));
        FavoriteViewActivity activity = open(main, FavoriteViewActivity.class);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpagerFavView)).getCurrentItem());
        // Up finishes this screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        // open also asserts that the started screen is the maps grid.
        open(activity, FavoriteActivity.class);
    }
}
