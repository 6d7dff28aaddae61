/*
 * Robolectric tests that open LearnActivity on the default favourite map, filled with five
 * Greek–Spanish pairs, and check that each listening exercise speaks its word and grades the
 * answer. Sound is observed through ShadowAudioTrack: each chunk written is copied into played,
 * and assertSpoken consumes the chunks in order, comparing each one to
 * SpeechSynthesizer.synthesize for the Greek text. An HTTP server on port 8765 is started once for
 * the class. Each test builds the map in mapWithWords and starts the exercise through start, and
 * close then takes the activity down so its timers cannot reach the next test.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.prodict.elesf.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import database.AppDatabase;
import model.Dictionary;
import model.Word;
import model.WordPair;
import service.SpeechSynthesizer;
import util.ThemeColors;

@RunWith(RobolectricTestRunner.class)
public class LearnActivitySpeechTest {

    /**
     * Shared by all tests of the class; stays null when the port was already bound, and stopStub
     * then stops nothing.
     */
    private static HttpServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /** The PCM chunks that reached AudioTrack. */
    private final List<byte[]> played = Collections.synchronizedList(new ArrayList<>());
    /**
     * The map the words go into; its id, name, colour and image become the intent extras in start.
     */
    private Dictionary map;
    /**
     * Kept so close can take the activity through pause, stop and destroy after each test.
     */
    private ActivityController<LearnActivity> controller;

    @BeforeClass public static void startStub() throws IOException {
        // A BindException is swallowed and server stays null, so the tests then use whatever
        // already listens on 8765.
        try { server = stub.StubServer.start(8765); } catch (java.net.BindException e) { /* a stub already listens there */ }
    }
    @AfterClass public static void stopStub() { if (server != null) server.stop(0); }

    @Before
    public void mapWithWords() {
        // Clones each buffer so a stored chunk keeps its bytes even if the array given to the
        // listener is written again; it is registered before the activity exists, so the first
        // spoken word is caught.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data.clone()));
        // The first string of each pair is stored with 0 and the second with 1 in the loop below.
        String[][] pairs = {{"σπίτι", "casa"}, {"νερό", "agua"}, {"βιβλίο", "libro"}, {"γάτα", "gato"}, {"σκύλος", "perro"}};
        List<WordPair> words = new ArrayList<>();
        for (String[] pair : pairs) {
            words.add(new WordPair(new Word(pair[0], 0), new Word(pair[1], 1)));
        }
        map = AppDatabase.getInstance(context).getDefaultFavorite();
        // All five pairs go into the default favourite, which start then opens by its id.
        AppDatabase.getInstance(context).addWords(words, map);
    }

    /** Starts the exercise as its lesson card does. */
    private LearnActivity start(String type) {
        Intent intent = new Intent(context, LearnActivity.class).putExtra("id", map.getId()).putExtra("name", map.getName())
                .putExtra("color", map.getColor()).putExtra("image", map.getImage()).putExtra("type", type);
        // setup() runs create, start, resume and visible, so the first word is already loaded, and
        // may be speaking, when this returns.
        controller = Robolectric.buildActivity(LearnActivity.class, intent).setup();
        return controller.get();
    }

    /** Closing the screen cancels the exercises' timers, which would otherwise fire in a later test. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static String word(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvWordName)).getText().toString();
    }

    /** Waits until a chunk reached AudioTrack and checks it is the stand-in's audio for the Greek text. */
    private void assertSpoken(String text) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, without idling the main looper; if
        // nothing arrives, remove(0) throws and the test fails.
        for (int i = 0; i < 200 && played.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Removing the chunk makes a second call wait for a new one: auto-play and then the play
        // button must give two separate chunks.
        assertArrayEquals(SpeechSynthesizer.synthesize("el", text), played.remove(0));
    }

    /**
     * Returns the stored level of the word with this text, or -1 when no word in the map has it.
     */
    private int level(String text) {
        for (Word word : AppDatabase.getInstance(context).getWords(map.getId())) {
            if (word.getText().equals(text)) {
                return word.getLevel();
            }
        }
        return -1;
    }

    private static String translation(String text) {
        // Any text not matched before maps to "perro", so only the five stored Greek words give a
        // meaningful answer.
        return text.equals("σπίτι") ? "casa" : text.equals("νερό") ? "agua" : text.equals("βιβλίο") ? "libro"
                : text.equals("γάτα") ? "gato" : "perro";
    }

    /** Types the answer, checks it, and passes the result dialog with Next. */
    private static boolean answer(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.etWriteWord)).setText(text);
        activity.findViewById(R.id.btnCheckWord).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Read before Next is clicked, because that click dismisses the dialog.
        boolean shown = dialog.isShowing();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what Next posted, such as loading the following word.
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    /** Picks the card with this text; returns its colour. */
    private static int pick(Activity activity, String text) {
        // Parallel arrays: card i holds text view i.
        int[] cards = {R.id.btnOption1, R.id.btnOption2, R.id.btnOption3, R.id.btnOption4};
        int[] texts = {R.id.tvOption1, R.id.tvOption2, R.id.tvOption3, R.id.tvOption4};
        for (int i = 0; i < 4; i++) {
            if (((TextView) activity.findViewById(texts[i])).getText().toString().equals(text)) {
                CardView card = activity.findViewById(cards[i]);
                card.performClick();
                return card.getCardBackgroundColor().getDefaultColor();
            }
        }
        // Returned when no option shows the text; the callers' colour assertions then fail unless
        // the good-answer colour is itself 0.
        return 0;
    }

    @Test
    public void playButtonAndAutoPlaySpeakTheWord() throws InterruptedException {
        // the learner's own language is Spanish, so auto-play speaks the Greek words on load
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("auto_play", true).putInt("onoff_language", 1).commit();
        // With auto_play on, loading the first word must produce the first chunk by itself.
        LearnActivity activity = start("WORD_WRITE_TRANS");
        String text = word(activity);
        assertSpoken(text);
        // The play button must speak the same word again, as a second chunk.
        activity.findViewById(R.id.btnPlayWordInfo).performClick();
        assertSpoken(text);
    }

    @Test
    public void listenChoosePicksTheHeardWord() throws InterruptedException {
        LearnActivity activity = start("LISTEN_CHOOSE");
        String text = word(activity);
        // The word stays hidden until an option is picked, and is shown again afterwards.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvWordName).getVisibility());
        assertSpoken(text);
        assertEquals(ThemeColors.getColor(activity, R.color.theme_good_answer), pick(activity, text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvWordName).getVisibility());
        // One correct pick leaves the word at level 1.
        assertEquals(1, level(text));
        // after the delay the next word is heard
        for (int i = 0; i < 200 && played.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSpoken(word(activity));
    }

    @Test
    public void listenChooseTransPicksTheTranslation() throws InterruptedException {
        LearnActivity activity = start("LISTEN_CHOOSE_TRANS");
        String text = word(activity);
        assertSpoken(text);
        // The options show Spanish translations here, so the pick uses translation(text).
        assertEquals(ThemeColors.getColor(activity, R.color.theme_good_answer), pick(activity, translation(text)));
        assertEquals(1, level(text));
    }

    @Test
    public void listenWriteChecksTheTypedWord() throws InterruptedException {
        LearnActivity activity = start("LISTEN_WRITE");
        String text = word(activity);
        // Both the word and its info button are gone, so the learner can only listen.
        assertEquals(View.GONE, activity.findViewById(R.id.tvWordName).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnWordInfo).getVisibility());
        assertSpoken(text);
        assertTrue(answer(activity, text));
        assertEquals(1, level(text));
        // Next loads another word and speaks it
        assertSpoken(word(activity));
    }

    @Test
    public void listenWriteTransChecksTheTypedTranslation() throws InterruptedException {
        LearnActivity activity = start("LISTEN_WRITE_TRANS");
        String text = word(activity);
        assertSpoken(text);
        // The typed answer is the translation, not the heard word.
        assertTrue(answer(activity, translation(text)));
        assertEquals(1, level(text));
    }

    @Test
    public void listenRepeatChecksTheRecognizedText() throws InterruptedException {
        LearnActivity activity = start("LISTEN_REPEAT");
        String text = word(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.btnWordInfo).getVisibility());
        assertSpoken(text);
        activity.findViewById(R.id.btnSpeak).performClick();
        // The speak button starts recognition as an activity for a result, so its intent is taken
        // from the shadow.
        Intent recognizer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        // Recognition is asked for in "el", the same language code used for synthesis.
        assertEquals("el", recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ArrayList<String> heard = new ArrayList<>(List.of(text));
        // Returns a result whose only match is the word itself; a dialog and level 1 must follow.
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK, new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, level(text));
    }

    @Test
    public void withTheSpeechServiceUnreachablePlayDoesNothingAndTheExerciseGoesOn() throws InterruptedException {
        // Points synthesis at an address the test treats as unreachable.
        SpeechSynthesizer.setUrl("http://127.0.0.1:9/speech");
        LearnActivity activity = start("LISTEN_WRITE");
        String text = word(activity);
        activity.findViewById(R.id.btnPlayWordInfo).performClick();
        // The exercise still grades the typed word and moves on with no sound.
        assertTrue(answer(activity, text));
        assertEquals(1, level(text));
        // Waits a second for any late audio before asserting that none was played.
        Thread.sleep(1000);
        assertTrue(played.isEmpty());
    }
}
