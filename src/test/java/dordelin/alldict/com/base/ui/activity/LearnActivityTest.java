/*
 * Robolectric tests that start LearnActivity as the lesson cards of a FavoriteViewActivity do, and
 * cover the choose and write exercises, skip and learned controls, auto-play switches, random mode
 * and the returned result. Each test instance builds a map of four Greek–Spanish pairs through
 * ExercisesFragmentTest. learn(n) taps lesson card n, or the random button for 0, and builds the
 * activity from the intent the tab started. Answers are judged by the title of the dialog that
 * follows each check, and effects are confirmed in AppDatabase, through word levels and by
 * counting rows of the results table. The last test calls AppDatabase, HintBuilder and QuizSession
 * directly, with no activity.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prodict.elesf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import database.AppDatabase;
import fragment.ExercisesFragmentTest;
import learn.fragment.WordChooseTransFragment;
import learn.fragment.WordWriteFragment;
import learn.fragment.WordWriteTransFragment;
import model.Dictionary;
import model.Exercise;
import model.Word;
import util.AppPreferences;
import util.AppUtils;
import util.AudioPlayer;
import util.HintBuilder;
import util.QuizSession;

@RunWith(RobolectricTestRunner.class)
public class LearnActivityTest {

    /**
     * Expected for a wrong card, for the auto-play off button while it is selected, and as the
     * activity's primary theme colour.
     */
    private static final int RED = Color.parseColor("#e53935");
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppDatabase db = AppDatabase.getInstance(context);
    /**
     * Built per test instance, so each test has its own map with these four pairs.
     */
    private final Dictionary map = ExercisesFragmentTest.map(context, "σπίτι", "casa", "νερό", "agua", "γάτα", "gato", "σκύλος", "perro");

    /** LearnActivity started with the intent that lesson card n sends (the random button's for 0). */
    private LearnActivity learn(int n) {
        FavoriteViewActivity tab = ExercisesFragmentTest.open(context, map);
        (n == 0 ? tab.findViewById(R.id.btnRandomLesson) : ExercisesFragmentTest.card((ViewPager) tab.findViewById(R.id.vpLessons), n)
                .findViewById(R.id.btnLessonStart)).performClick();
        // Uses the very intent the tab started, so its extras match a real tap.
        LearnActivity activity = Robolectric.buildActivity(LearnActivity.class, shadowOf(tab).getNextStartedActivityForResult().intent)
                .setup().get();
        // Runs whatever was posted while the first exercise was set up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment shown(LearnActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.llLearnContant);
    }

    /**
     * Finds the stored word whose text is on screen, or null when none matches, so callers get its
     * id, level and translations.
     */
    private Word current(Activity activity) {
        for (Word word : db.getWords(map.getId())) {
            if (word.getText().equals(text(activity, R.id.tvWordName))) {
                return word;
            }
        }
        return null;
    }

    /**
     * Counts results with the given code; the tests expect 0 after a wrong pick and 2 after a
     * skip.
     */
    private long results(int code) {
        return DatabaseUtils.longForQuery(db.getReadableDatabase(), "SELECT COUNT(*) FROM results WHERE result = ?",
                new String[] {String.valueOf(code)});
    }

    /** The toolbar's auto-play item, once the menu has been rebuilt. */
    private static MenuItem autoPlayItem(LearnActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbarLearn)).getMenu().findItem(R.id.action_auto_play);
    }

    /** Types an answer, checks it (with the button or Enter) and returns the title of the dialog that follows. */
    private static String check(LearnActivity activity, String answer, boolean enter) {
        EditText input = activity.findViewById(R.id.etWriteWord);
        input.setText(answer);
        // Counted beforehand so the assertion below demands exactly one new dialog per check.
        int shown = ShadowDialog.getShownDialogs().size();
        if (enter) {
            // Sends both down and up, as a hardware Enter key would.
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else {
            click(activity, R.id.btnCheckWord);
        }
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // The title is "Correct" or "Not correct" in the tests below.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    /**
     * Next dismisses the result dialog; idling lets the following word load.
     */
    private static void next() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chooseTheTranslationColoursThePickRecordsItAndMovesOnAtTheNextTap() throws InterruptedException {
        LearnActivity activity = learn(2);
        Word word = current(activity);
        List<CardView> cards = List.of(activity.findViewById(R.id.btnOption1), activity.findViewById(R.id.btnOption2),
                activity.findViewById(R.id.btnOption3), activity.findViewById(R.id.btnOption4));
        CardView right = null;
        for (CardView card : cards) {
            // Keeps the last card whose text is a correct answer for the word.
            right = word.isCorrectAnswer(((TextView) card.getChildAt(0)).getText().toString()) ? card : right;
        }
        // The card after the right one, wrapping around: right at index 3 gives wrong at index 0.
        CardView wrong = cards.get((cards.indexOf(right) + 1) % 4);
        wrong.performClick();
        assertEquals(Color.parseColor("#43a047"), right.getCardBackgroundColor().getDefaultColor());
        assertEquals(RED, wrong.getCardBackgroundColor().getDefaultColor());
        // The wrong pick alone adds one result with code 0.
        assertEquals(1, results(0));
        // 128000 zero bytes on the shared player, four seconds by the inline note, so the delay is
        // still waiting for the sound when the right card is tapped 2.3 s later.
        AudioPlayer.getInstance(context).enqueue(new Word(new byte[128000])); // four seconds of sound
        Thread.sleep(2300);
        // After a wrong pick this tap moves on at once, so second already differs from word.
        right.performClick(); // while the delay waits for the sound to end
        Word second = current(activity);
        AudioPlayer.getInstance(context).stop();
        // Stopping the sound and idling must not move past second, which the next assertion
        // checks.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second.getText(), text(activity, R.id.tvWordName));
        assertNotEquals(word.getText(), second.getText());
        for (CardView card : cards) {
            if (second.isCorrectAnswer(((TextView) card.getChildAt(0)).getText().toString())) {
                card.performClick();
            }
        }
        // A correct pick on the new word raises its level to 1.
        assertEquals(1, db.getWord(second.getId()).getLevel());
        cards.get(0).performClick(); // moves on, so no answer's delay is left running
    }

    @Test
    public void writeTheWordHidesItAfterTwoSecondsAndAWrongWordComesBack() throws InterruptedException {
        // Every word gets one result with code 1 before the lesson opens.
        db.getWords(map.getId()).forEach(word -> db.recordResult(word, 1));
        LearnActivity activity = learn(6);
        assertTrue(shown(activity) instanceof WordWriteFragment);
        View word = activity.findViewById(R.id.tvWordName);
        // Polls up to 40 times at 100 ms, about four seconds, until the word leaves view.
        for (int i = 0; i < 40 && word.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, word.getVisibility());
        // The info button brings the hidden word back.
        click(activity, R.id.btnWordInfo);
        assertEquals(View.VISIBLE, word.getVisibility());

        String missed = text(activity, R.id.tvWordName);
        // A wrong answer, so this word must return later.
        assertEquals("Not correct", check(activity, "xyz", false));
        next();
        for (int i = 0; i < 3; i++) {
            String shownWord = text(activity, R.id.tvWordName);
            assertNotEquals(missed, shownWord);
            // Surrounding spaces and upper case still count as correct, and Enter checks like the
            // button.
            assertEquals("Correct", check(activity, " " + shownWord.toUpperCase() + " ", true));
            next();
        }
        // With four words the other three come first, then the missed word returns.
        assertEquals(missed, text(activity, R.id.tvWordName));
    }

    @Test
    public void writeTheTranslationWithHintsAndAnEmptyAnswerOnlyClosesTheKeyboard() {
        db.getWords(map.getId()).forEach(word -> db.recordResult(word, 1));
        LearnActivity activity = learn(5);
        assertTrue(shown(activity) instanceof WordWriteTransFragment);
        click(activity, R.id.btnWordHint);
        click(activity, R.id.btnWordHint);
        // Two hints put the first two letters of the translation into the input.
        assertEquals(current(activity).getTranslation().substring(0, 2), text(activity, R.id.etWriteWord));

        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(activity.findViewById(R.id.etWriteWord), 0);
        ((EditText) activity.findViewById(R.id.etWriteWord)).setText("");
        click(activity, R.id.btnCheckWord);
        // An empty answer hides the keyboard and opens no dialog.
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertNull(ShadowDialog.getLatestDialog());

        assertEquals("Not correct", check(activity, "xyz", false));
        next();
        assertEquals("Correct", check(activity, current(activity).getTranslation(), true));
    }

    @Test
    public void skipLearnedBoxAutoPlayMenuThemeAndResult() {
        LearnActivity activity = learn(2);
        String word = text(activity, R.id.tvWordName);
        click(activity, R.id.btnSkip);
        // A skip records one result with code 2 and loads another word.
        assertEquals(1, results(2));
        assertNotEquals(word, text(activity, R.id.tvWordName));
        click(activity, R.id.cbLearned);
        // Ticking learned sets level 6; unticking sets it back to 0.
        assertEquals(6, current(activity).getLevel());
        click(activity, R.id.cbLearned);
        assertEquals(0, current(activity).getLevel());

        TextView on = activity.findViewById(R.id.btnOnOff1);
        TextView off = activity.findViewById(R.id.btnOnOff2);
        // The off button is RED while auto-play is off and turns white once it is switched on.
        assertEquals(RED, ((ColorDrawable) off.getBackground()).getColor());
        on.performClick();
        assertTrue(AppPreferences.getInstance(context).isAutoPlay());
        assertEquals(Color.WHITE, ((ColorDrawable) off.getBackground()).getColor());
        // The toolbar icon follows the setting once the menu is rebuilt.
        assertEquals(R.drawable.ic_volume_up, shadowOf(autoPlayItem(activity).getIcon()).getCreatedFromResId());
        off.performClick();
        assertFalse(AppPreferences.getInstance(context).isAutoPlay());
        assertEquals(RED, ((ColorDrawable) off.getBackground()).getColor());

        MenuItem autoPlay = autoPlayItem(activity);
        assertEquals(R.drawable.ic_volume_off, shadowOf(autoPlay.getIcon()).getCreatedFromResId());
        // The menu item toggles auto-play too, and announces it in a toast.
        activity.onOptionsItemSelected(autoPlay);
        assertTrue(AppPreferences.getInstance(context).isAutoPlay());
        assertEquals(R.drawable.ic_volume_up, shadowOf(autoPlay.getIcon()).getCreatedFromResId());
        assertEquals("Automatically play foreign words", ShadowToast.getTextOfLatestToast());

        // in the map's theme; up or back returns RESULT_OK, for the words tab
        assertEquals(RED, AppUtils.resolveThemeColor(activity, R.attr.colorPrimary));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Cleared here so the back press must set RESULT_OK again.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void randomModeShowsAnEnabledExerciseAfterEachAnswer() {
        for (Exercise exercise : db.getExercises(map)) {
            // Keeps only the types with ordinals 0, 1 and 4 enabled; the fragments shown must then
            // be one of the two classes asserted below.
            exercise.setEnabled(List.of(0, 1, 4).contains(exercise.getType().ordinal()));
            db.updateExercise(exercise);
        }
        LearnActivity activity = learn(0);
        for (int i = 0; i < 5; i++) {
            Fragment fragment = shown(activity);
            assertTrue(fragment instanceof WordChooseTransFragment || fragment instanceof WordWriteTransFragment);
            click(activity, R.id.btnSkip);
            shadowOf(Looper.getMainLooper()).idle();
            // Each skip must replace the fragment instance.
            assertNotSame(fragment, shown(activity));
        }
        // with only the player's lesson on, it has nothing to show
        for (Exercise exercise : db.getExercises(map).subList(1, 9)) {
            exercise.setEnabled(false);
            db.updateExercise(exercise);
        }
        LearnActivity empty = learn(0);
        // With nothing to show, the activity finishes at once with RESULT_OK.
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());
    }

    @Test
    public void optionsLevelsHintsAndSessionRules() {
        Word house = db.getWords(map.getId()).get(0);
        // The options must still be the four stored translations, without the hogar added here.
        house.getTranslations().add(new Word("hogar", 1));
        Set<String> options = new HashSet<>();
        for (Object option : db.getOptions(house, map.getId())) {
            options.add(((Word) option).getText());
        }
        // Includes house's own translation, casa, beside the other three.
        assertEquals(Set.of("casa", "agua", "gato", "perro"), options);

        for (int i = 0; i < 7; i++) {
            db.recordResult(house, 1);
        }
        // Seven results of 1 and then one of 2 leave the word at level 6.
        db.recordResult(house, 2);
        assertEquals(6, db.getWord(house.getId()).getLevel());
        db.setLearned(house, false);
        // Clearing learned and marking it wrong bring the level back to 0.
        db.markWrong(house);
        assertEquals(0, db.getWord(house.getId()).getLevel());

        // An empty prefix reveals the first letter.
        assertEquals("c", HintBuilder.buildHint("", "casa"));
        // A correct prefix, matched regardless of case, gets one more letter: "CA" gives "cas".
        assertEquals("cas", HintBuilder.buildHint("CA", "casa"));
        // Only the correct part is kept before a letter is added: "cx" keeps "c" and gives "ca".
        assertEquals("ca", HintBuilder.buildHint("cx", "casa"));
        // A complete answer stays as it is.
        assertEquals("casa", HintBuilder.buildHint("casa", "casa"));

        // the words not learned yet come first, unless all words are asked
        for (Word word : db.getWords(map.getId())) {
            // Marks every word learned except house.
            db.setLearned(word, word.getId() != house.getId());
        }
        // A session that does not ask all words starts on house, the only word not learned.
        assertEquals(house.getId(), new QuizSession(context, Exercise.Type.WORD_CHOOSE_TRANS, map.getId(), false).getCurrentWord().getId());
        Set<Integer> round = new HashSet<>();
        // Asking all words, four calls return four different words although three are learned.
        QuizSession all = new QuizSession(context, Exercise.Type.WORD_WRITE, map.getId(), true);
        for (int i = 0; i < 4; i++) {
            round.add(all.getCurrentWord().getId());
        }
        assertEquals(4, round.size());
    }
}
