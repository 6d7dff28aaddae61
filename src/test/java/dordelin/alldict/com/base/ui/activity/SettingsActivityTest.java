/*
 * Robolectric tests that reach the settings screen as a user does, from the start screen's button,
 * and check both ends of it. Values set through the preference widgets must be read back by
 * AppPreferences, by the relaunched start screen and by the alarm schedule. Leaving by the back
 * key must relaunch the start screen, while the toolbar arrow only finishes. open() seeds Greek as
 * the language first, so the language summary and the start screen's label have a known starting
 * value.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prodict.elesf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the settings from the start screen's button. */
    private SettingsActivity open() {
        // commit() writes synchronously, so the value is stored before MainActivity reads it
        // during setup().
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("languages", "Greek").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSettings).performClick();
        // The settings activity is built from the intent the click queued on MainActivity's
        // shadow, so it gets exactly the extras the start screen sends.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void changedSettingsTakeEffectWhereTheyAreRead() {
        SettingsActivity settings = open();
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        ListPreference languages = (ListPreference) screen.findPreference("languages");
        // The summary must follow the value without a restart: Greek as seeded, then Spanish right
        // after setValue.
        assertEquals("Greek", languages.getSummary().toString());
        languages.setValue("Spanish");
        assertEquals("Spanish", languages.getSummary().toString());
        ((ListPreference) screen.findPreference("hours")).setValue("4");
        ((CheckBoxPreference) screen.findPreference("search_button")).setChecked(true);
        ((CheckBoxPreference) screen.findPreference("auto_focus")).setChecked(false);
        ((ListPreference) screen.findPreference("text_size")).setValue("20");
        ((ListPreference) screen.findPreference("interval")).setValue("5000");
        AppPreferences preferences = AppPreferences.getInstance(context);
        // Reading through AppPreferences shows that the widgets write under the keys the app
        // reads, and that list values stored as the strings "20" and "5000" come back as ints.
        assertTrue(preferences.isSearchButtonEnabled() && !preferences.isAutoFocusEnabled());
        assertEquals(20, preferences.getTextSize());
        assertEquals(5000, preferences.getInterval());

        settings.onBackPressed();
        // Back queues MainActivity, and building it from that intent shows what the relaunched
        // screen reads: Spanish as "ES", the search button visible, and a repeating alarm of 4 ×
        // AlarmManager.INTERVAL_HOUR (4 × 3,600,000 = 14,400,000 ms) from the "4" hours value.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("ES", ((TextView) main.findViewById(R.id.btnLanguage)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fabMainSearch).getVisibility());
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(4 * AlarmManager.INTERVAL_HOUR, shadowOf(alarms).getNextScheduledAlarm().interval);
    }

    @Test
    public void backRestartsTheAppAndTheArrowOnlyCloses() {
        SettingsActivity settings = open();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set so the relaunched start screen replaces the
        // activities stacked above it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        SettingsActivity again = open();
        Toolbar toolbar = again.findViewById(R.id.toolbar2);
        // The navigation arrow is the toolbar's ImageButton child and has no id here, so the loop
        // clicks each ImageButton child it finds.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(again.isFinishing());
        // Unlike back, the arrow must queue no activity at all.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
