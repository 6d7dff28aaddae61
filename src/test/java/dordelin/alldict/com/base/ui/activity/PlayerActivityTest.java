/*
 * Robolectric tests for the screen that plays a map's words: a pager with one page per word themed
 * by the map's colour, play, pause, next and previous buttons that start PlayerService with an
 * action, spinners for order and type kept in preferences, and the PlaybackManager singleton that
 * orders the words and tracks the position. A stub HTTP server on port 8765 runs for the whole
 * class, and each test adds a map called Home with three word pairs and sets the pause interval to
 * 1000 ms. Robolectric only records service starts, so runService() takes each started intent and
 * hands it to one ServiceController kept per test; every expected start must be consumed in order.
 * waitFor() polls with real sleeps for playback that runs over time.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.Scroller;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prodict.elesf.R;
import com.sun.net.httpserver.HttpServer;

import dordelin.alldict.com.base.service.PlayerService;
import dordelin.alldict.com.base.util.ViewPagerCustomDuration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import adapter.TabsPagerAdapter;
import database.AppDatabase;
import model.Dictionary;
import model.SortOption;
import model.Word;
import model.WordPair;
import util.AudioPlayer;
import util.PlaybackManager;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private static HttpServer server;

    @BeforeClass
    public static void startStub() throws IOException {
        try { server = stub.StubServer.start(8765); } catch (java.net.BindException e) { /* a stub already listens there */ }
    }

    @AfterClass
    public static void stopStub() { if (server != null) server.stop(0); }

    private final Context context = RuntimeEnvironment.getApplication();
    private Dictionary map;
    private ServiceController<PlayerService> service;

    @Before
    public void addMapWithWords() {
        AppDatabase db = AppDatabase.getInstance(context);
        // Each test adds the map and takes the last entry of getFavorites(), the one just added.
        db.addFavorite(new Dictionary("Home", "#43a047", "ic_map_heart"));
        List maps = db.getFavorites();
        map = (Dictionary) maps.get(maps.size() - 1);
        db.addWords(Arrays.asList(new WordPair(new Word("σπίτι", 0), new Word("casa", 1)),
                new WordPair(new Word("γάτα", 0), new Word("gato", 1)),
                new WordPair(new Word("νερό", 0), new Word("agua", 1))), map);
        // The pause interval is stored as a string of milliseconds.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("interval", "1000").commit();
    }

    /** Opened as the map's player menu item and the LISTEN card open it. */
    private ActivityController<PlayerActivity> open() {
        // The extras copy the map's id, name, colour and image, which the screen reads for its
        // words and theme.
        Intent intent = new Intent(context, PlayerActivity.class).putExtra("id", map.getId()).putExtra("name", map.getName())
                .putExtra("color", map.getColor()).putExtra("image", map.getImage());
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // Idling lets the pager build its pages before the test reads them.
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewPager pager(PlayerActivity activity) {
        return activity.findViewById(R.id.pager);
    }

    private static String page(PlayerActivity activity, int i) {
        // Pages are read from the adapter's fragments and joined as "word = translation".
        TabsPagerAdapter adapter = (TabsPagerAdapter) pager(activity).getAdapter();
        return ((TextView) adapter.getItem(i).getView().findViewById(R.id.tvPageWord)).getText() + " = "
                + ((TextView) adapter.getItem(i).getView().findViewById(R.id.tvPageTranslation)).getText();
    }

    /** Hands the activity's next service start to the service, as the system would. */
    private String runService(PlayerActivity activity) {
        // Takes the next service start the activity recorded; with none pending, started is null
        // and getAction throws.
        Intent started = shadowOf(activity).getNextStartedService();
        // The service is created on the first call only; later calls give the same controller the
        // new intent, so the service keeps its state between actions.
        service = service == null ? Robolectric.buildService(PlayerService.class, started).create() : service.withIntent(started);
        service.startCommand(0, 1);
        return started.getAction();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 checks 50 ms apart give about 20 seconds; each round drains the main looper so
        // posted callbacks can change the checked state.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // The final check fails the test if the condition never held.
        assertTrue(condition.getAsBoolean());
    }

    private static int icon(PlayerActivity activity) {
        // The button's drawable is traced back to the resource id it was created from.
        return shadowOf(((ImageButton) activity.findViewById(R.id.btnPlayPause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensThemedByTheMapWithAPagePerWordInASlowedPager() throws Exception {
        PlayerActivity activity = open().get();
        // The status bar takes a darker shade of the map's colour #43a047, while the page word
        // keeps the map colour itself.
        assertEquals(Color.parseColor("#00701a"), activity.getWindow().getStatusBarColor());
        assertEquals(3, pager(activity).getAdapter().getCount());
        // The first order, by name, puts γάτα on page 0.
        assertEquals("γάτα = gato", page(activity, 0));
        assertEquals(Color.parseColor("#43a047"), ((TextView) activity.findViewById(R.id.tvPageWord)).getCurrentTextColor());
        assertEquals("Play:", ((TextView) activity.findViewById(R.id.tvPlayOnInfo)).getText().toString());
        // A smooth move makes the pager start its scroller, whose duration is then read through
        // the private mScroller field.
        pager(activity).setCurrentItem(1, true);
        Field field = ViewPager.class.getDeclaredField("mScroller");
        field.setAccessible(true);
        // ViewPager takes 200 ms for a page; the factor 2 doubles it
        assertEquals(400, ((Scroller) field.get(pager(activity))).getDuration());
        assertTrue(pager(activity) instanceof ViewPagerCustomDuration);
    }

    @Test
    public void playStreamsTheWordsInTheForegroundAndPauseStopsThem() throws Exception {
        PlayerActivity activity = open().get();
        activity.findViewById(R.id.btnPlayPause).performClick();
        // The icon switches to pause at once, before the service has run.
        assertEquals(R.drawable.ic_pause_circle_outline_white_48dp, icon(activity));
        // Play is sent as action.stream, which puts the service in the foreground with a
        // notification.
        assertEquals("action.stream", runService(activity));
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // the first word is spoken, and after it and the interval the pager moves on and asks for the next one
        waitFor(() -> AudioPlayer.getInstance(context).isPlaying());
        // After the word plays and the 1000 ms interval passes, the pager moves on and asks the
        // service to play the next word.
        waitFor(() -> pager(activity).getCurrentItem() == 1);
        assertEquals("action.play", runService(activity));
        waitFor(() -> pager(activity).getCurrentItem() == 2);
        assertEquals("action.play", runService(activity));
        // Pressing the button again sends action.stream once more, this time stopping playback.
        activity.findViewById(R.id.btnPlayPause).performClick();
        assertEquals("action.stream", runService(activity));
        idle();
        assertEquals(R.drawable.ic_play_circle_outline_white_48dp, icon(activity));
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertFalse(AudioPlayer.getInstance(context).isPlaying());
    }

    @Test
    public void nextAndPreviousMoveOneWordAndASwipePlaysIt() throws Exception {
        PlayerActivity activity = open().get();
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("action.next", runService(activity));
        idle();
        assertEquals(1, pager(activity).getCurrentItem());
        assertEquals("action.play", runService(activity));
        waitFor(() -> AudioPlayer.getInstance(context).isPlaying());
        activity.findViewById(R.id.btnPrevious).performClick();
        runService(activity);
        idle();
        assertEquals(0, pager(activity).getCurrentItem());
        assertEquals("action.play", runService(activity));
        // Setting the item directly acts as a swipe; the new position reaches PlaybackManager and
        // that page is played.
        pager(activity).setCurrentItem(2);
        assertEquals(2, PlaybackManager.getInstance().getPosition());
        assertEquals("action.play", runService(activity));
    }

    @Test
    public void orderAndTypeAreRememberedAndReloadThePages() {
        PlayerActivity activity = open().get();
        Spinner order = activity.findViewById(R.id.spPlayerOrder);
        // Spinner position 2 is the order by date added, which puts σπίτι, the first word added,
        // on page 0.
        order.setSelection(2);
        idle();
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(context).getInt("order", 0));
        assertEquals("σπίτι = casa", page(activity, 0));
        Spinner type = activity.findViewById(R.id.spPlayerType);
        // Type position 1 maps to SortType.WORD in PlaybackManager.
        type.setSelection(1);
        idle();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("type", 0));
        assertEquals(SortOption.SortType.WORD, PlaybackManager.getInstance().getType());
        // a new start shows the remembered choices
        PlayerActivity again = open().get();
        assertEquals(2, ((Spinner) again.findViewById(R.id.spPlayerOrder)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) again.findViewById(R.id.spPlayerType)).getSelectedItemPosition());
        assertEquals("σπίτι = casa", page(again, 0));
    }

    @Test
    public void intervalButtonShowsTheSettingInSeconds() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("interval", "3000").commit();
        PlayerActivity activity = open().get();
        activity.findViewById(R.id.btnInterval).performClick();
        // 3000 ms is shown in seconds with one decimal, 3.0.
        assertEquals("Pause interval: 3.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheScreenStopsTheService() {
        ActivityController<PlayerActivity> controller = open();
        controller.get().findViewById(R.id.btnPlayPause).performClick();
        runService(controller.get());
        // Leaving the screen sends action.stopforeground, which the test then hands to the
        // service.
        controller.pause().stop().destroy();
        assertEquals("action.stopforeground", runService(controller.get()));
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void ordersSortByNameDateOrChanceAndMovesWrapAround() {
        // ό sorts as ο, not after ω as its code does
        AppDatabase.getInstance(context).addWords(Arrays.asList(new WordPair(new Word("όνομα", 0), new Word("nombre", 1))), map);
        PlaybackManager manager = PlaybackManager.getInstance();
        // Expected words for each order: by name up and down, then by date added up and down;
        // όνομα was added last.
        String[] expected = {"γάτα νερό όνομα σπίτι", "σπίτι όνομα νερό γάτα", "σπίτι γάτα νερό όνομα", "όνομα νερό γάτα σπίτι"};
        SortOption[] orders = {new SortOption("", SortOption.SortType.NAME_UP, false, true), new SortOption("", SortOption.SortType.NAME_DOWN, true, true),
                new SortOption("", SortOption.SortType.DATE_UP, false, true), new SortOption("", SortOption.SortType.DATE_DOWN, true, true)};
        for (int i = 0; i < orders.length; i++) {
            manager.load(context, map, orders[i]);
            assertEquals(expected[i], texts(manager.getWords()));
        }
        // RANDOM only shuffles, so the words are sorted again to check that the same four are each
        // still there once.
        manager.load(context, map, new SortOption("", SortOption.SortType.RANDOM, false, false));
        List<String> shuffled = new ArrayList<>(Arrays.asList(texts(manager.getWords()).split(" ")));
        // Natural String order compares code points, so όνομα comes last here, unlike in the name
        // order.
        shuffled.sort(null);
        assertEquals("[γάτα, νερό, σπίτι, όνομα]", shuffled.toString());
        // From position 0, previous wraps to the last of the four words and next wraps back to 0.
        manager.previous();
        assertEquals(3, manager.getPosition());
        manager.next();
        assertEquals(0, manager.getPosition());
    }

    /**
     * Joins the texts of Word objects with single spaces; any other element type throws
     * ClassCastException.
     */
    private static String texts(List words) {
        List<String> texts = new ArrayList<>();
        for (Object word : words) {
            texts.add(((Word) word).getText());
        }
        return String.join(" ", texts);
    }
}
