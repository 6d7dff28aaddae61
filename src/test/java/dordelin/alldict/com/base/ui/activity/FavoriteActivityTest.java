/*
 * Robolectric test of the maps grid, plus static helpers that other screen tests import. open
 * checks and starts the screen the previous one launched; startMain seeds the language first;
 * cell, text, color and image read one grid cell without needing a layout pass. The test shows a
 * fresh store has one default map, "My words", with count 0, its colour and its folder icon, and
 * that the FAB opens the new-map screen.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prodict.elesf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    /** Starts, with its intent, the activity the given one has just started. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // Consumes the next started intent; the class check makes a wrong screen fail here rather
        // than later on a cast.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets posted work such as list loading finish before the caller reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static MainActivity startMain(Intent intent) {
        // Stored synchronously so MainActivity finds a language when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("languages", "Greek").commit();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A grid cell, bound as the grid binds it. */
    static View cell(Activity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        // A null convertView makes the adapter inflate and bind a new cell, independent of the
        // grid's layout.
        return grid.getAdapter().getView(position, null, grid);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int color(View view) {
        // The swatch is a GradientDrawable; its colour comes back as a ColorStateList, read by its
        // default colour.
        return ((GradientDrawable) view.findViewById(R.id.favorite_color).getBackground()).getColor().getDefaultColor();
    }

    static int image(View view) {
        // Robolectric records the resource ID a drawable was loaded from, which identifies the
        // icon.
        return shadowOf(((ImageView) view.findViewById(R.id.favorite_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favoritesButtonShowsTheMapsAndTheFabOpensANewMap() {
        MainActivity main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.btnMyFavorite).performClick();
        FavoriteActivity favorites = open(main, FavoriteActivity.class);
        assertEquals(1, ((GridView) favorites.findViewById(R.id.gvMain)).getAdapter().getCount());
        View map = cell(favorites, R.id.gvMain, 0);
        assertEquals("My words", text(map, R.id.tvFavItemName));
        assertEquals("0", text(map, R.id.favorite_counter));
        assertEquals(Color.parseColor("#0a84bc"), color(map));
        assertEquals(R.drawable.ic_folder_special_white_36dp, image(map));
        favorites.findViewById(R.id.fabFavorite).performClick();
        assertEquals("New map", open(favorites, NewFavoriteActivity.class).getSupportActionBar().getTitle());
    }
}
