/*
 * A Robolectric test of the screen for adding word pairs to a map: it is opened from a map's add
 * button, collects pairs typed into a list of rows, can swap the language direction and hands its
 * result back to the map. Rows are reached through their view holders, so the main looper is idled
 * after any change to the rows before they are typed into or read. The map then lists the saved
 * pairs in the direction chosen at save time.
 */
package dordelin.alldict.com.base.ui.activity;

import static fragment.MyWordsFragmentTest.open;
import static fragment.MyWordsFragmentTest.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prodict.elesf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import database.AppDatabase;
import util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class NewWordActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The field of row i that the list shows. */
    private static EditText field(NewWordActivity activity, int i, int id) {
        RecyclerView list = activity.findViewById(R.id.lvNewWords);
        return list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private static void type(NewWordActivity activity, int i, String first, String second) {
        field(activity, i, R.id.etFirst).setText(first);
        field(activity, i, R.id.etSecond).setText(second);
    }

    @Test
    public void addsTheFilledPairsInTheChosenDirectionAndTheMapShowsThem() {
        // open and rows come from MyWordsFragmentTest; the map used is the default one.
        FavoriteViewActivity map = open(AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getDefaultFavorite());
        map.findViewById(R.id.fabAddWord).performClick();
        // The add button starts this screen for a result, and that same intent is used to build
        // it.
        Intent started = shadowOf(map).getNextStartedActivityForResult().intent;
        NewWordActivity activity = Robolectric.buildActivity(NewWordActivity.class, started).setup().get();
        assertEquals("Greek", text(activity, R.id.tvLang1));
        // The screen starts with six empty rows; saving them all empty keeps it open.
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.lvNewWords)).getAdapter().getItemCount());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_word));
        assertFalse(activity.isFinishing());

        type(activity, 0, "σπίτι", "casa");
        // A pair with only one side filled is left out of the save, as the final list shows.
        type(activity, 1, "νερό", "");
        // The FAB adds rows, so position 6 exists once the looper has run.
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, 6, "γάτα", "gato");
        // Swapping the direction switches the language labels, moves each typed pair to the other
        // side and stores direction 1.
        activity.findViewById(R.id.btnChangeDirection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Spanish", text(activity, R.id.tvLang1));
        assertEquals("Greek", text(activity, R.id.tvLang2));
        assertEquals("σπίτι", field(activity, 0, R.id.etSecond).getText().toString());
        assertEquals(1, AppPreferences.getInstance(activity).getDirection());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_word));
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The map gets this screen's result code and intent as the system would deliver them, and
        // reloads its list.
        shadowOf(map).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(Arrays.asList("casa: σπίτι", "gato: γάτα"), rows(map));
    }
}
