/*
 * Robolectric tests that drive the translator screen through its buttons, its keys and the intents
 * it receives, then wait for each translation to reach the output field. A local HTTP server on
 * port 8765 is started once for the class. open() seeds Greek as the language and reaches the
 * translator from the start screen, keeping that screen's controller in main so a test can bring
 * it back. Results are posted from another thread, so every output check goes through await(),
 * which alternates short sleeps with idling the main looper until the expected text shows or time
 * runs out.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prodict.elesf.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class TranslatorActivityTest {

    /**
     * Stays null when the port was already bound, and stopStub then leaves that other listener
     * running.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startStub() throws IOException {
        try {
            // Bound once for the whole class; a BindException is swallowed, so the tests use
            // whatever already listens on 8765 instead of failing.
            server = stub.StubServer.start(8765);
        } catch (java.net.BindException e) {
            // a stub already listens there
        }
    }

    @AfterClass
    public static void stopStub() {
        if (server != null) server.stop(0);
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open(), so a test can restart the start screen that launched the translator or read
     * the intent it queued.
     */
    private ActivityController<MainActivity> main;

    private ActivityController<TranslatorActivity> start(Intent intent) {
        return Robolectric.buildActivity(TranslatorActivity.class, intent).setup();
    }

    /** Opens the translator from the start screen's button. */
    private TranslatorActivity open() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("languages", "Greek").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btnTranslate).performClick();
        return start(shadowOf(main.get()).getNextStartedActivity()).get();
    }

    /** Waits (the work runs on a worker thread) until the condition holds or three seconds pass. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 150 passes of 20 ms each. The condition is tested before each sleep, so one that already
        // holds costs nothing, and on timeout the method returns quietly and leaves the caller's
        // assertion to report the text.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs whatever the worker thread posted to the main thread; without this the output
            // would not change during the wait.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String output(Activity translator, String expected) throws InterruptedException {
        TextView output = translator.findViewById(R.id.etOutput);
        await(() -> output.getText().toString().equals(expected));
        // Returns the text actually shown rather than expected, so a failed assertEquals prints
        // what arrived.
        return output.getText().toString();
    }

    private static TranslatorActivity translate(TranslatorActivity translator, String text, String expected) throws InterruptedException {
        ((EditText) translator.findViewById(R.id.etInput)).setText(text);
        // The search button starts the translation. The helper asserts the result and returns the
        // same activity, so tests can chain it straight off open().
        translator.findViewById(R.id.btnSearch).performClick();
        assertEquals(expected, output(translator, expected));
        return translator;
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void enterTranslatesTheTextInPartsCapitalisedLikeTheInput() throws InterruptedException {
        TranslatorActivity translator = open();
        EditText input = translator.findViewById(R.id.etInput);
        // A long input of 5 + 30 × 11 = 335 characters whose first word alone is capitalised; the
        // expected output keeps that pattern word for word.
        input.setText("Σπίτι" + " νερό σπίτι".repeat(30));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Checked right after Enter with no idling, so the progress bar must appear as soon as the
        // request starts.
        assertEquals(View.VISIBLE, shown(translator, R.id.progressBar1));
        assertEquals("Casa" + " agua casa".repeat(30), output(translator, "Casa" + " agua casa".repeat(30)));
        // Once the result shows, the bar becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, shown(translator, R.id.progressBar1));
        // Copy, share and both speak buttons must all be visible once there is output.
        for (int id : new int[]{R.id.btnCopy, R.id.btnShare, R.id.btnSpeackInput, R.id.btnSpeackOutput}) {
            assertEquals(View.VISIBLE, shown(translator, id));
        }
    }

    @Test
    public void swapFlipsTheStoredDirectionWhichTheStartScreenFollows() throws InterruptedException {
        // From Greek, "casa" comes back unchanged, so the effect of the swap shows when the same
        // input is then re-translated to "σπίτι".
        TranslatorActivity translator = translate(open(), "casa", "casa");
        translator.findViewById(R.id.btnSwap).performClick();
        // Swap stores language index 1 through AppUtils, the value the start screen later reads.
        assertEquals(1, AppUtils.getInstance(context).getLanguageIndex());
        assertEquals("Spanish Greek", ((TextView) translator.findViewById(R.id.tvlang1)).getText() + " "
                + ((TextView) translator.findViewById(R.id.tvlang2)).getText());
        assertEquals("σπίτι", output(translator, "σπίτι"));
        // Tapping the language bar flips the direction back, to Greek first and output "casa"; the
        // last swap leaves index 1 stored before main is revisited.
        translator.findViewById(R.id.llSwitcher).performClick();
        assertEquals("Greek", ((TextView) translator.findViewById(R.id.tvlang1)).getText().toString());
        assertEquals("casa", output(translator, "casa"));
        translator.findViewById(R.id.btnSwap).performClick();

        // Takes main through the lifecycle of returning from another activity, so it rereads the
        // stored direction and labels it "ES".
        main.pause().stop().restart().start().resume();
        assertEquals("ES", ((TextView) main.get().findViewById(R.id.btnLanguage)).getText().toString());
        AutoCompleteTextView search = main.get().findViewById(R.id.editTextMain);
        search.setText("perro");
        // Calls onEditorAction with IME_ACTION_SEARCH and a null event, as the keyboard's search
        // key would.
        main.get().onEditorAction(search, EditorInfo.IME_ACTION_SEARCH, null);
        RecyclerView list = main.get().findViewById(R.id.lvMainWords);
        // The row at position 2 is created and bound through the adapter directly, so the check
        // does not depend on the RecyclerView laying out children; searching the Spanish "perro"
        // must put the Greek "σκύλος" there.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(2));
        list.getAdapter().bindViewHolder(row, 2);
        assertEquals("σκύλος", ((TextView) row.itemView).getText().toString());
    }

    @Test
    public void pasteTranslatesTheClipboardAndClearEmptiesBothFields() throws InterruptedException {
        TranslatorActivity translator = open();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "νερό"));
        // The same button pastes while the input is empty and clears once it holds text; the first
        // click both fills the input and starts its translation.
        translator.findViewById(R.id.btnCleanPaste).performClick();
        assertEquals("νερό", ((EditText) translator.findViewById(R.id.etInput)).getText().toString());
        assertEquals("agua", output(translator, "agua"));
        translator.findViewById(R.id.btnCleanPaste).performClick();
        // The concatenation is empty only when both the input and the output are empty.
        assertEquals("", ((EditText) translator.findViewById(R.id.etInput)).getText().toString() + output(translator, ""));
        assertEquals(View.GONE, shown(translator, R.id.btnCopy));
        assertTrue(translator.findViewById(R.id.etInput).hasFocus());
        // After clearing, the input must hold focus with the soft keyboard shown, as read from the
        // InputMethodManager shadow.
        assertTrue(shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void copyAndShareHandOnTheOutput() throws InterruptedException {
        TranslatorActivity translator = translate(open(), "νερό", "agua");
        translator.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("agua", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        translator.findViewById(R.id.btnShare).performClick();
        // Sharing goes through a chooser: the started intent wraps the share intent in
        // EXTRA_INTENT, and its EXTRA_TEXT must be the output.
        Intent shared = shadowOf(translator).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("agua", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void voiceInputIsTranslatedOrAsksToInstallARecognizer() throws InterruptedException {
        TranslatorActivity translator = open();
        // With checkActivities(true), Robolectric refuses to start an activity that nothing
        // resolves, so the recognizer launch fails and the install toast is expected.
        shadowOf(translator.getApplication()).checkActivities(true);
        translator.findViewById(R.id.btnVoiceSearch).performClick();
        assertEquals("Install Google Search for voice input", ShadowToast.getTextOfLatestToast());
        shadowOf(translator.getApplication()).checkActivities(false);
        translator.findViewById(R.id.btnVoiceSearch).performClick();
        // The recognizer is started for result, so the reply is delivered back with receiveResult
        // for that same intent.
        Intent recognizer = shadowOf(translator).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        ArrayList<String> heard = new ArrayList<>();
        heard.add("γάτα");
        // The heard phrase "γάτα" is handed back as RESULT_OK and must come out translated as
        // "gato".
        shadowOf(translator).receiveResult(recognizer, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("gato", output(translator, "gato"));
    }

    @Test
    public void speakButtonsPlayTheSynthesizedSpeech() throws InterruptedException {
        AtomicInteger bytes = new AtomicInteger();
        // Counts every byte written to any AudioTrack across both clicks, so the totals below are
        // cumulative.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> bytes.addAndGet(data.length));
        TranslatorActivity translator = translate(open(), "σπίτι", "casa");
        // the stand-in speaks 60 ms of 16-bit samples at 16 kHz a letter
        translator.findViewById(R.id.btnSpeackOutput).performClick();
        // Per letter 60 ms × 16 samples per ms × 2 bytes = 1920 bytes; "casa" has 4 letters, so
        // 7680 bytes. Equality after the wait shows nothing more was played.
        await(() -> bytes.get() >= 4 * 1920);
        assertEquals(4 * 1920, bytes.get());
        translator.findViewById(R.id.btnSpeackInput).performClick();
        // The input "σπίτι" adds 5 letters, raising the running total to 9 × 1920 = 17,280 bytes.
        await(() -> bytes.get() >= 9 * 1920);
        assertEquals(9 * 1920, bytes.get());
    }

    @Test
    public void sharedAndSelectedTextAreTranslated() throws InterruptedException {
        // Seeded here because these translators are started by outside intents, not through
        // open().
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("languages", "Greek").commit();
        // ACTION_SEND with EXTRA_TEXT, as another app's share sheet sends it.
        Activity shared = start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Καλός φίλος")).get();
        assertEquals("Bueno amigo", output(shared, "Bueno amigo"));
        // ACTION_PROCESS_TEXT with EXTRA_PROCESS_TEXT, as the text-selection menu sends it.
        Activity selected = start(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "ψωμί")).get();
        assertEquals("pan", output(selected, "pan"));
    }

    @Test
    public void noAdIsShownAndRotationKeepsTheButtons() throws InterruptedException {
        open();
        // The controller is kept so that this same activity can be recreated after the
        // translations.
        ActivityController<TranslatorActivity> controller = start(shadowOf(main.get()).peekNextStartedActivity());
        TranslatorActivity translator = controller.get();
        for (int i = 0; i < 5; i++) {
            // Five translations in a row; afterwards the ad view must stay GONE and no activity
            // may have been started, so no full-screen ad opens.
            translate(translator, "γάλα", "leche");
        }
        assertEquals(View.GONE, shown(translator, R.id.adView));
        assertNull(shadowOf(translator).getNextStartedActivity());
        // recreate() destroys and rebuilds the activity as a rotation does; the copy and share
        // buttons and the output text must survive it.
        controller.recreate();
        assertEquals(View.VISIBLE, shown(controller.get(), R.id.btnCopy));
        assertEquals(View.VISIBLE, shown(controller.get(), R.id.btnShare));
        assertEquals("leche", ((TextView) controller.get().findViewById(R.id.etOutput)).getText().toString());
    }
}
