/*
 * Robolectric tests for the exercises tab of a word map. map() stores a red map in AppDatabase
 * filled with word pairs, open() launches FavoriteViewActivity on that tab, and card() brings one
 * of the nine lesson cards into the lesson pager. The tests click a card's start button or the
 * random-lesson button and read what was started for result through started(), whose "requestCode
 * type" string makes each check one comparison. Word results are written straight to the database
 * to find the point at which the writing lessons unlock.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import adapter.TabsPagerAdapter;
import com.prodict.elesf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import database.AppDatabase;
import dordelin.alldict.com.base.ui.activity.FavoriteViewActivity;
import model.Dictionary;
import model.Word;
import model.WordPair;

@RunWith(RobolectricTestRunner.class)
public class ExercisesFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A red map holding Greek words with their Spanish translations (word, translation, ...). */
    public static Dictionary map(Context context, String... pairs) {
        AppDatabase db = AppDatabase.getInstance(context);
        db.addFavorite(new Dictionary("Animals", "#e53935", "ic_map_book"));
        // The new map is read back from index 1 of the favorites list, so later intents and
        // queries use that stored entry.
        Dictionary map = (Dictionary) db.getFavorites().get(1);
        List<WordPair> words = new ArrayList<>();
        // Reads pairs two at a time, the first word with 0 and the second with 1; an odd count
        // throws ArrayIndexOutOfBoundsException at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            words.add(new WordPair(new Word(pairs[i], 0), new Word(pairs[i + 1], 1)));
        }
        db.addWords(words, map);
        return map;
    }

    /** The map opened on its exercises tab, as MainActivity opens it. */
    public static FavoriteViewActivity open(Context context, Dictionary map) {
        // "exercises" set to true opens the activity on its second tab, as the later check of
        // tabs.getCurrentItem() == 1 confirms.
        Intent intent = new Intent(context, FavoriteViewActivity.class).putExtra("id", map.getId()).putExtra("name", map.getName())
                .putExtra("color", map.getColor()).putExtra("image", map.getImage()).putExtra("exercises", true);
        FavoriteViewActivity activity = Robolectric.buildActivity(FavoriteViewActivity.class, intent).setup().get();
        // Idles the main looper so work posted during setup has run before the test reads any
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The card of lesson n, brought into the pager (which adds its cards in no fixed child order). */
    public static View card(ViewPager pager, int n) {
        // Lesson n sits on page n - 1; false skips the scroll animation.
        pager.setCurrentItem(n - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The loop has no end bound: if no child shows "Lesson n/9", getChildAt returns null past
        // the last child and findViewById throws NullPointerException.
        for (int i = 0; ; i++) {
            View card = pager.getChildAt(i);
            if (((TextView) card.findViewById(R.id.tvLessonTitle)).getText().toString().equals("Lesson " + n + "/9")) {
                return card;
            }
        }
    }

    private static String started(ShadowActivity shadow) {
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // Removes the next for-result start, so each call sees a new one; "null" appears after the
        // code when the intent has no "type" extra, as for the random lesson.
        return started == null ? null : started.requestCode + " " + started.intent.getStringExtra("type");
    }

    @Test
    public void exercisesTabShowsTheLessonsAndStartsThem() {
        Dictionary map = map(context, "σπίτι", "casa", "νερό", "agua", "γάτα", "gato", "σκύλος", "perro");
        FavoriteViewActivity activity = open(context, map);
        ViewPager pager = activity.findViewById(R.id.vpLessons);
        // There are nine lesson pages even with only four words.
        assertEquals(9, pager.getAdapter().getCount());
        View listen = card(pager, 1);
        assertEquals(context.getString(R.string.listen), ((TextView) listen.findViewById(R.id.tvLessonDesc)).getText().toString());
        ViewGroup icons = listen.findViewById(R.id.llLessonType);
        assertEquals(2, icons.getChildCount());
        // The second icon's background is tinted with the map's colour, #e53935 parsed to an int.
        assertEquals(Color.parseColor("#e53935"), ((GradientDrawable) icons.getChildAt(1).getBackground()).getColor().getDefaultColor());
        listen.findViewById(R.id.btnLessonStart).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Lesson 1 opens the player with a plain start, so it is read from getNextStartedActivity
        // rather than from the for-result list.
        assertTrue(shadow.getNextStartedActivity().getComponent().getClassName().endsWith(".PlayerActivity"));

        View choose = card(pager, 2);
        choose.findViewById(R.id.cbLessonOnOff).performClick();
        // Unchecking card 2 writes at once: exercise index 1, which is lesson 2, is disabled in
        // the database.
        assertFalse(AppDatabase.getInstance(context).getExercises(map).get(1).isEnabled());
        choose.findViewById(R.id.btnLessonStart).performClick();
        // peek leaves the entry in place, so started() can still remove it and check request code
        // 2 with type WORD_CHOOSE_TRANS; the unchecked lesson still starts from its own button.
        Intent learn = shadow.peekNextStartedActivityForResult().intent;
        assertTrue(learn.getComponent().getClassName().endsWith(".LearnActivity"));
        assertEquals(map.getId(), learn.getIntExtra("id", 0));
        assertEquals("2 WORD_CHOOSE_TRANS", started(shadow));

        ViewPager tabs = activity.findViewById(R.id.viewpagerFavView);
        ((ExercisesFragment) ((TabsPagerAdapter) tabs.getAdapter()).getItem(1)).reset();
        // reset() on the fragment at tab 1 must send the lesson pager back to page 0 while the
        // activity stays on the exercises tab.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, tabs.getCurrentItem());
    }

    @Test
    public void lessonsOpenAtFourWordsAndWritingOnesOnceEveryWordWasAnsweredRight() {
        Dictionary map = map(context, "σπίτι", "casa", "νερό", "agua", "γάτα", "gato");
        FavoriteViewActivity activity = open(context, map);
        ViewPager pager = activity.findViewById(R.id.vpLessons);
        ShadowActivity shadow = shadowOf(activity);
        card(pager, 2).findViewById(R.id.btnLessonStart).performClick();
        activity.findViewById(R.id.btnRandomLesson).performClick();
        // With three words, neither lesson 2 nor the random lesson starts anything.
        assertNull(started(shadow));

        AppDatabase db = AppDatabase.getInstance(context);
        // A fourth word is added; lesson 4 and the random lesson now start with request code 2,
        // the random one with no type extra.
        db.addWords(Collections.singletonList(new WordPair(new Word("σκύλος", 0), new Word("perro", 1))), map);
        card(pager, 4).findViewById(R.id.btnLessonStart).performClick();
        assertEquals("2 LISTEN_CHOOSE_TRANS", started(shadow));
        activity.findViewById(R.id.btnRandomLesson).performClick();
        assertEquals("2 null", started(shadow));

        // a skip or a wrong answer does not count
        List<Word> words = db.getWords(map.getId());
        for (int i = 0; i < words.size(); i++) {
            // The first word gets result 2 and is then marked wrong, the others get 1; lessons 5
            // to 9 must start nothing in that state.
            db.recordResult(words.get(i), i == 0 ? 2 : 1);
        }
        db.markWrong(words.get(0));
        String[] writing = {"WORD_WRITE_TRANS", "WORD_WRITE", "LISTEN_WRITE", "LISTEN_WRITE_TRANS", "LISTEN_REPEAT"};
        for (int n = 5; n <= 9; n++) {
            card(pager, n).findViewById(R.id.btnLessonStart).performClick();
            assertNull(started(shadow));
        }
        // Once the first word also has result 1, each writing lesson starts with its type from
        // writing[n - 5], lesson 5 with WORD_WRITE_TRANS through lesson 9 with LISTEN_REPEAT.
        db.recordResult(words.get(0), 1);
        for (int n = 5; n <= 9; n++) {
            card(pager, n).findViewById(R.id.btnLessonStart).performClick();
            assertEquals("2 " + writing[n - 5], started(shadow));
        }
    }
}
