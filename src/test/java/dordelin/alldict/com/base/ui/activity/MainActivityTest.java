/*
 * Robolectric tests that drive the main dictionary screen: start-up work, suggestions, searches
 * and their result rows, back navigation, the language switch, paste, shared, selected and spoken
 * text, and the buttons that open other screens. Most tests open the activity through start(),
 * which stores a search language in default shared preferences before building it; the first test
 * builds it without that, so the language dialog appears. search() fills the input and calls the
 * activity's editor-action handler, and rows() binds every adapter position into a new view
 * holder, so assertions read row texts without relying on layout. State written by one step, such
 * as preferences, the database and the AppUtils and AppState singletons, is what later steps of
 * the same test read.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;


import com.prodict.elesf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import database.AppDatabase;
import model.HistoryItem;
import model.SortOption;
import util.AppState;
import util.AppUtils;
import util.SyncManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Application context from Robolectric, used for preferences, system services and the app's
     * singletons.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity with the given intent after storing a search language; callers pass
     * intents with extras or actions such as ACTION_SEND, so the activity sees them at creation.
     */
    private MainActivity start(Intent intent) {
        // the search language is chosen, so the first-start dialog stays away unless a test wants it
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("languages", "Greek").commit();
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // views are bound and start-up work has run before the test looks.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private MainActivity start() {
        return start(new Intent(context, MainActivity.class));
    }

    /**
     * Types text and fires the search action by calling the activity's own editor-action handler,
     * the path the keyboard's search key takes; with a null event only the action id decides.
     */
    private static void search(MainActivity activity, String text) {
        AutoCompleteTextView input = activity.findViewById(R.id.editTextMain);
        input.setText(text);
        activity.onEditorAction(input, EditorInfo.IME_ACTION_SEARCH, null);
    }

    /** The texts of the result list's rows, bound as the list binds them. */
    private static List<TextView> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.lvMainWords);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<TextView> rows = new ArrayList<>();
        // A missing adapter ends the loop at once and yields an empty list rather than throwing.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each row gets its own new holder that is never attached to the RecyclerView, so
            // every position is bound even if the screen would not lay it out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Every row is cast to TextView; a row type whose item view is something else would
            // throw ClassCastException here.
            rows.add((TextView) holder.itemView);
        }
        return rows;
    }

    private static List<String> texts(List<TextView> rows) {
        List<String> texts = new ArrayList<>();
        for (TextView row : rows) {
            texts.add(row.getText().toString());
        }
        return texts;
    }

    /**
     * Current text of the search field, read after a tap or pick to see what the activity put
     * there.
     */
    private static String input(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.editTextMain)).getText().toString();
    }

    @Test
    public void startShowsTheScreenAndRunsItsStartUpParts() {
        // Four earlier launches are stored, so this start is counted as the fifth.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("launch_count", 4).commit();
        // Built without start(), so no search language is stored and the first-start language
        // dialog is shown alongside the rating request.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        assertEquals("EL", ((TextView) activity.findViewById(R.id.btnLanguage)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnHistory).getVisibility());
        // StartupTasks counted the start, the fifth, so ReviewHelper asks for a rating
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(context).getInt("launch_count", 0));
        // At least the rating request and the language dialog are expected among the shown
        // dialogs.
        assertTrue(ShadowDialog.getShownDialogs().size() >= 2);
        // SyncManager set the practice reminder for the "hours" setting (24 by default)
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(24 * AlarmManager.INTERVAL_HOUR, shadowOf(alarms).getNextScheduledAlarm().interval);
        // LanguageDialog offers the search language once; Spanish turns the screen to Spanish
        AlertDialog languages = null;
        // Keeps the last shown AlertDialog that has a list view; if none was shown, languages
        // stays null and the next line throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null) {
                languages = (AlertDialog) dialog;
            }
        }
        ListView choices = languages.getListView();
        // Clicking position 1 of the list chooses Spanish, which the test reads back as language
        // index 1.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertEquals(1, AppUtils.getInstance(context).getLanguageIndex());
    }

    @Test
    public void practiceReminderIsOffAtZeroHoursAndItsNotificationOpensTheExercises() {
        // An interval of "0" hours makes start() schedule nothing, so no alarm is pending.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("hours", "0").commit();
        SyncManager.getInstance(context).start();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // Calling onReceive directly runs what the alarm would run; with an empty intent the
        // receiver still posts its notification.
        new SyncManager().onReceive(context, new Intent());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content PendingIntent is unwrapped through its shadow to the Intent
        // it would send; get(0) takes the first posted notification.
        Intent opened = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("exercises", false));
    }

    @Test
    public void typingTwoLettersSuggestsHeadwordsAndAPickSearchesIt() {
        MainActivity activity = start();
        AutoCompleteTextView input = activity.findViewById(R.id.editTextMain);
        // With one letter no suggestion adapter is set.
        input.setText("σ");
        assertNull(input.getAdapter());
        // Two letters are enough for suggestions; the second suggestion for "κα" is "καλά".
        input.setText("κα");
        assertEquals("καλά", input.getAdapter().getItem(1));
        // a tap on the drop-down's second row, which completes the field before the pick is searched
        input.showDropDown();
        // Idling the main looper lets the popup lay out its rows, so getChildAt(1) returns a view.
        shadowOf(Looper.getMainLooper()).idle();
        // The drop-down list is reached through the private mPopup field, since
        // AutoCompleteTextView does not expose its popup.
        ListView dropDown = ((ListPopupWindow) ReflectionHelpers.getField(input, "mPopup")).getListView();
        dropDown.performItemClick(dropDown.getChildAt(1), 1, 1);
        assertEquals("καλά", input(activity));
        // The first row starts with the headword, so only the first space-separated token is
        // compared.
        assertEquals("καλά", texts(rows(activity)).get(0).split(" ")[0]);
    }

    @Test
    public void searchShowsTheEntryAndATranslationTapSearchesTheOtherLanguage() {
        MainActivity activity = start();
        search(activity, "σπίτι");
        List<String> shown = texts(rows(activity));
        // Row 0 joins headword and bracketed transcription with two spaces; row 1 is the part of
        // speech and the rows after it are translations.
        assertEquals("σπίτι  [spíti]", shown.get(0));
        assertEquals("noun", shown.get(1));
        assertEquals("casa", shown.get(2));
        assertEquals("hogar", shown.get(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabMain).getVisibility());
        // Tapping the first translation row searches it in the other language, where σπίτι then
        // shows at the same row position.
        rows(activity).get(2).performClick();
        assertEquals("casa", input(activity));
        assertEquals("σπίτι", texts(rows(activity)).get(2));
        // each successful search is in the history once, in its language
        List history = AppDatabase.getInstance(context).getHistory(new SortOption("", SortOption.SortType.NAME_UP, false, true), "");
        assertEquals(2, history.size());
        // Language id 1 is the one the Spanish words carry in these tests, and casa is the only
        // Spanish word searched here.
        assertEquals(1, ((HistoryItem) history.get(0)).getCount());
        assertEquals(1, ((HistoryItem) history.get(0)).getLanguageId());
    }

    @Test
    public void unknownWordShowsNothingFoundAndAKnownWordOfATextIsClickable() {
        MainActivity activity = start();
        search(activity, "xyzzy");
        // An unknown word leaves the results alone and only raises the toast.
        assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
        // Several words with punctuation are shown as a text in the linearLayoutZin container
        // instead of the result list.
        search(activity, "ένα μεγάλο σπίτι.");
        LinearLayout container = activity.findViewById(R.id.linearLayoutZin);
        assertEquals(View.VISIBLE, container.getVisibility());
        Spanned text = (Spanned) ((TextView) container.getChildAt(0)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one span, over σπίτι, is expected; the other words and the full stop carry none.
        assertEquals(1, links.length);
        assertEquals("σπίτι", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Calling the span's onClick with the container runs the same search a tap would.
        links[0].onClick(container);
        assertEquals("σπίτι", input(activity));
        assertEquals("casa", texts(rows(activity)).get(2));
    }

    @Test
    public void backWalksThroughEarlierResultsThenAsksThenFinishes() {
        MainActivity activity = start();
        search(activity, "σπίτι");
        // Two searches build a back stack of two results.
        search(activity, "νερό");
        // The first back returns to the earlier result and puts its word back in the input.
        activity.onBackPressed();
        assertEquals("σπίτι", input(activity));
        // With no earlier result left, the next back only warns; the one after it finishes.
        activity.onBackPressed();
        assertEquals("Tap again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // opened with a word from the history, back finishes at once
        MainActivity fromHistory = start(new Intent(context, MainActivity.class).putExtra("name", "casa").putExtra("langId", 1));
        assertEquals("casa", input(fromHistory));
        fromHistory.onBackPressed();
        assertTrue(fromHistory.isFinishing());
    }

    @Test
    public void languageButtonSwitchesTheSearchDirection() {
        MainActivity activity = start();
        TextView label = activity.findViewById(R.id.btnLanguage);
        // One tap swaps the direction from Greek (EL) to Spanish (ES) and stores index 1, so the
        // next search looks up Spanish words.
        label.performClick();
        assertEquals("ES", label.getText().toString());
        assertEquals(1, AppUtils.getInstance(context).getLanguageIndex());
        search(activity, "perro");
        assertEquals("σκύλος", texts(rows(activity)).get(2));
    }

    @Test
    public void pasteButtonClearsTextOrPastesAndSearches() {
        MainActivity activity = start();
        AutoCompleteTextView input = activity.findViewById(R.id.editTextMain);
        input.setText("abc");
        // With text in the field, the button clears it.
        activity.findViewById(R.id.btnPasteClean).performClick();
        assertEquals("", input(activity));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "νερό"));
        // With the field empty, the same button pastes the clipboard text and searches it at once.
        activity.findViewById(R.id.btnPasteClean).performClick();
        assertEquals("agua", texts(rows(activity)).get(2));
    }

    @Test
    public void sharedAndSelectedTextAndVoiceAreSearched() {
        // The shared text carries spaces around the word and still finds γάτα.
        MainActivity shared = start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, " γάτα "));
        assertEquals("gato", texts(rows(shared)).get(2));
        // ACTION_PROCESS_TEXT is the text-selection menu path; its EXTRA_PROCESS_TEXT is searched
        // the same way.
        MainActivity selected = start(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "σκύλος"));
        assertEquals("perro", texts(rows(selected)).get(2));

        // With checkActivities on, starting an activity no installed app handles fails, which the
        // mic action turns into the install toast.
        shadowOf(selected.getApplication()).checkActivities(true);
        selected.onOptionsItemSelected(new RoboMenuItem(R.id.action_mic));
        assertEquals("Install Google Search for voice input", ShadowToast.getTextOfLatestToast());
        // With the check off, the recognizer intent is recorded as started for a result.
        shadowOf(selected.getApplication()).checkActivities(false);
        selected.onOptionsItemSelected(new RoboMenuItem(R.id.action_mic));
        Intent recognizer = shadowOf(selected).getNextStartedActivityForResult().intent;
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", recognizer.getAction());
        ArrayList<String> heard = new ArrayList<>();
        heard.add("νερό");
        // -1 is Activity.RESULT_OK; the phrase in the RESULTS list is then searched.
        shadowOf(selected).receiveResult(recognizer, -1, new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", heard));
        assertEquals("agua", texts(rows(selected)).get(2));
    }

    @Test
    public void buttonsOpenTheScreensAndTheAddButtonHandsOnTheResult() {
        MainActivity activity = start();
        // Buttons and screens are paired by index, and each click is checked against the next
        // started activity.
        int[] buttons = {R.id.btnAbout, R.id.btnMyFavorite, R.id.btnTranslate, R.id.btnHistory, R.id.btnSettings};
        Class[] screens = {AboutActivity.class, FavoriteActivity.class, TranslatorActivity.class, HistoryActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // A long press shows the button's name as a toast instead of opening the screen.
        activity.findViewById(R.id.btnTranslate).performLongClick();
        assertEquals("Translator", ShadowToast.getTextOfLatestToast());
        // The search FAB stays hidden unless the search_button preference is set, as the restart
        // at the end shows.
        assertEquals(View.GONE, activity.findViewById(R.id.fabMainSearch).getVisibility());
        search(activity, "σπίτι");
        // After a search, the add FAB opens AddFavActivity and leaves the shown result and entry
        // in AppState for it.
        activity.findViewById(R.id.fabMain).performClick();
        assertEquals(AddFavActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("σπίτι", AppState.currentResult.getWord().getText());
        assertEquals("σπίτι", AppState.currentEntry.getName());
        activity.findViewById(R.id.btnExit).performClick();
        assertTrue(activity.isFinishing());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("search_button", true).commit();
        MainActivity again = start();
        assertEquals(View.VISIBLE, again.findViewById(R.id.fabMainSearch).getVisibility());
    }

    @Test
    public void exercisesExtraOpensTheDefaultMapOnItsExercisesTab() {
        // The exercises extra makes the activity open the default map at start and pass the extra
        // on.
        MainActivity activity = start(new Intent(context, MainActivity.class).putExtra("exercises", true));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavoriteViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("exercises", false));
        assertEquals(AppDatabase.getInstance(context).getDefaultFavorite().getId(), opened.getIntExtra("id", 0));
        assertEquals("My words", opened.getStringExtra("name"));
    }
}
