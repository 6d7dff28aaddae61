/*
 * Robolectric tests for the screen that creates and edits a map: a colour tab and an image tab of
 * pickable grids, a preview that follows each pick, saving that needs a name, and editing or
 * deleting an existing map after a long press on its cell in FavoriteActivity. The screen is
 * reached from FavoriteActivity, and static helpers imported from FavoriteActivityTest open the
 * started activity and read cells, colours and images. The database is checked directly to see
 * what a save or delete stored.
 */
package dordelin.alldict.com.base.ui.activity;

import static dordelin.alldict.com.base.ui.activity.FavoriteActivityTest.cell;
import static dordelin.alldict.com.base.ui.activity.FavoriteActivityTest.color;
import static dordelin.alldict.com.base.ui.activity.FavoriteActivityTest.image;
import static dordelin.alldict.com.base.ui.activity.FavoriteActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.prodict.elesf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import database.AppDatabase;
import item.HeaderItem;
import model.Dictionary;
import model.Word;

@RunWith(RobolectricTestRunner.class)
public class NewFavoriteActivityTest {

    /**
     * One database instance for the application; the default map comes first in getFavorites()
     * here, so new maps sit at index 1.
     */
    private final AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());

    /** A cell of the colour (tab 0) or image (tab 1) grid. */
    private static View pick(NewFavoriteActivity activity, int tab, int position) {
        // Fragments are looked up by tab index, on the basis that the fragment manager lists the
        // colour fragment before the image one.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(tab);
        GridView grid = (GridView) fragment.getView();
        // getView with no convert view builds a fresh cell on each call, so a click on it runs the
        // grid's handler without the cell being on screen.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void save(NewFavoriteActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.favorite_name)).setText(name);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_fav));
    }

    @Test
    public void newMapTakesThePicksAndIsSavedOnlyWithAName() {
        ActivityController<FavoriteActivity> favorites = Robolectric.buildActivity(FavoriteActivity.class).setup();
        favorites.get().findViewById(R.id.fabFavorite).performClick();
        NewFavoriteActivity activity = open(favorites.get(), NewFavoriteActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabsNewFav);
        assertEquals("Color", tabs.getTabAt(0).getText().toString());
        assertEquals("Image", tabs.getTabAt(1).getText().toString());
        View preview = activity.getWindow().getDecorView();
        int red = Color.parseColor("#e53935");
        // Colour cell 1 is the red one; picking it tints the preview and the image cells too, as
        // cell 0 of the image grid shows.
        pick(activity, 0, 1).performClick();
        assertEquals(red, color(preview));
        assertEquals(red, color(pick(activity, 1, 0)));
        // Image cell 1 is ic_map_book, and the colour grid's cells then show that image.
        pick(activity, 1, 1).performClick();
        assertEquals(R.drawable.ic_map_book, image(preview));
        assertEquals(R.drawable.ic_map_book, image(pick(activity, 0, 5)));

        // An empty name keeps the screen open and stores nothing, leaving only the default map.
        save(activity, "");
        assertFalse(activity.isFinishing());
        assertEquals(1, db.getFavorites().size());
        save(activity, "Travel");
        assertTrue(activity.isFinishing());
        // Pausing and resuming the list makes it load the maps again, so the new map appears in
        // cell 1.
        favorites.pause().resume();
        assertEquals("Travel", FavoriteActivityTest.text(cell(favorites.get(), R.id.gvMain, 1), R.id.tvFavItemName));
    }

    @Test
    public void longPressEditsTheMapAndDeleteRemovesItWithItsWords() {
        db.addFavorite(new Dictionary("Travel", "#43a047", "ic_map_travel"));
        // Index 1 is the map just added, after the default one.
        Dictionary travel = (Dictionary) db.getFavorites().get(1);
        List items = new ArrayList();
        // The word is wrapped in a HeaderItem with the map so saveWords stores it under that map.
        items.add(new HeaderItem(new Word("σπίτι", 0), travel));
        db.saveWords(items);
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();

        assertTrue(cell(favorites, R.id.gvMain, 1).performLongClick());
        NewFavoriteActivity editor = open(favorites, NewFavoriteActivity.class);
        // A long press opens the same screen in edit mode, with its own title and a visible delete
        // action.
        assertEquals("Edit map", editor.getSupportActionBar().getTitle());
        assertTrue(((Toolbar) editor.findViewById(R.id.toolbarNewFavorite)).getMenu().findItem(R.id.action_delete_fav).isVisible());
        save(editor, "Trips");
        assertEquals("Trips", ((Dictionary) db.getFavorites().get(1)).getName());

        assertTrue(cell(favorites, R.id.gvMain, 1).performLongClick());
        editor = open(favorites, NewFavoriteActivity.class);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_fav));
        assertTrue(editor.isFinishing());
        assertEquals(1, db.getFavorites().size());
        // Deleting the map also removes the words stored under its id.
        assertEquals(0, db.getWords(travel.getId()).size());
    }
}
