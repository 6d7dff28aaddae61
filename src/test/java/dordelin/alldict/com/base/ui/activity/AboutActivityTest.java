/*
 * Robolectric tests of the about screen, reached the way a user reaches it: from the start
 * screen's button. They check the version line, the text with its language pair and live word
 * count, that Up finishes, and which intent each link button starts. click returns the intent a
 * press started, so the link tests inspect intents rather than opened screens. The last case
 * registers only a web handler to show the feedback button falling back to the store's web page.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.prodict.elesf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import database.DictionaryRepository;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Opens the about screen from the start screen's button. */
    private static AboutActivity open() {
        // commit is synchronous, so the language is stored before MainActivity reads it during
        // setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("languages", "Greek").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnAbout).performClick();
        // Builds the about screen from the exact intent the button produced, so its extras reach
        // it.
        return Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static Intent click(AboutActivity about, int id) {
        about.findViewById(id).performClick();
        // Each call consumes the next started intent; it returns null if the press started none.
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void showsVersionAndTheTextWithLanguagesAndWordCount() {
        AboutActivity about = open();
        assertEquals("Greek Spanish Dictionary v1.0", ((TextView) about.findViewById(R.id.versie)).getText().toString().trim());
        String text = ((TextView) about.findViewById(R.id.tbAboutText)).getText().toString();
        // Read from the repository, so the expected sentence follows whatever dictionary data is
        // loaded.
        int words = DictionaryRepository.getInstance(about).getWordCount();
        assertTrue(text, words > 0 && text.startsWith("This is a very useful Greek - Spanish and Spanish - Greek dictionary, which contains " + words + " words."));
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }

    @Test
    public void linksOpenTheStorePageTheShareChooserAndThePolicy() {
        AboutActivity about = open();
        assertEquals("market://details?id=com.prodict.elesf", click(about, R.id.tbFeedback).getDataString());
        // The share button starts a chooser; the text to share is on the intent wrapped in
        // EXTRA_INTENT.
        Intent shared = click(about, R.id.tbSendLink).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.prodict.elesf"));
        assertEquals(about.getString(R.string.privacy_policy_url), click(about, R.id.nav_privacy_policy).getDataString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.tvWithOutAds).getVisibility());
        assertEquals("https://play.google.com/store/apps/details?id=com.prodict.eles", click(about, R.id.tvWithOutAds).getDataString());

        // with no app store for market links, feedback opens the store's web page
        String page = "https://play.google.com/store/apps/details?id=com.prodict.elesf";
        // With activity checking on, starting an intent nothing resolves throws; only the web page
        // is registered, so the market intent fails and feedback must fall back.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
        assertEquals(page, click(about, R.id.tbFeedback).getDataString());
    }
}
