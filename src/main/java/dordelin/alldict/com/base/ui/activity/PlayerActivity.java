/*
 * Plays a dictionary's words one page at a time. PlayerService does the playback, and
 * PlaybackManager holds the word list and the current position. onCreate themes the screen from
 * the dictionary's color, wires the control buttons, and restores two spinners from
 * AppPreferences; refreshPlayback then loads the words and builds one PageFragment per word in the
 * pager. Buttons start the service with action strings, and PlaybackReceiver turns "PLAY_ACTION"
 * broadcasts into position moves and icon changes. Selecting a page stores the position and asks
 * the service to play it. Without a dictionary in the extras, onCreate only sends the
 * stop-foreground action.
 */
package dordelin.alldict.com.base.ui.activity;

import adapter.OptionsAdapter;
import adapter.TabsPagerAdapter;

import dordelin.alldict.com.base.service.PlayerService;
import dordelin.alldict.com.base.util.ViewPagerCustomDuration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prodict.elesf.R;

import model.Dictionary;
import model.SortOption;
import model.ThemeManager;
import model.Word;

import fragment.PageFragment;

import util.AppPreferences;
import util.AppUtils;
import util.PlaybackManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Dictionary wordBook;
    private ViewPagerCustomDuration pager;
    private ImageButton playPauseButton;
    /**
     * Created and registered once in onResume and unregistered only in onDestroy, so it also
     * receives broadcasts while the screen is paused.
     */
    private PlaybackReceiver playbackReceiver;
    private Spinner orderSpinner;
    private Spinner typeSpinner;
    private ThemeManager themeConfig;

    /**
     * Reads the "methode" extra of each broadcast; broadcasts without it and unknown values are
     * ignored.
     */
    public class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("methode")) {
                String action = intent.getStringExtra("methode");

                switch (action) {
                    // "action.play" shows the pause icon and also advances one word before moving
                    // the pager. "action.next" and "action.prev" move the pager without touching
                    // the icon.
                    case "action.play":
                        showPauseIcon();
                        PlaybackManager.getInstance().next();
                        // When this differs from the current page, the pager's onPageSelected
                        // listener fires and starts the service with "action.play" for the new
                        // position.
                        pager.setCurrentItem(PlaybackManager.getInstance().getPosition());
                        break;
                    case "action.stop":
                        showPlayIcon();
                        break;
                    case "action.next":
                        PlaybackManager.getInstance().next();
                        pager.setCurrentItem(PlaybackManager.getInstance().getPosition());
                        break;
                    case "action.prev":
                        PlaybackManager.getInstance().previous();
                        pager.setCurrentItem(PlaybackManager.getInstance().getPosition());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Every selected page, whether swiped or set in code, becomes the manager's position and is
     * played. Turning clipping off lets neighbouring pages draw outside the padding, and one
     * offscreen page is kept on each side.
     */
    private void setupPager() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {
                PlaybackManager.getInstance().setPosition(position);
                Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
                intent.setAction("action.play");
                PlayerActivity.this.startService(intent);
            }
        });
        pager.setOffscreenPageLimit(1);
        pager.setClipToPadding(false);
        pager.setClipChildren(false);
        pager.setScrollDurationFactor(2.0d);
    }

    private int resolveThemeColor(int attrId) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attrId, typedValue, true);
        return typedValue.data;
    }

    /**
     * The spinner's position index is what AppPreferences stores, so the order ALL, WORD,
     * TRANSLATION gives the saved values their meaning.
     */
    private List createTypeItems() {
        ArrayList typeItems = new ArrayList();
        typeItems.add(new SortOption(getString(R.string.all), SortOption.SortType.ALL, false, false));
        typeItems.add(new SortOption(getString(R.string.word), SortOption.SortType.WORD, false, false));
        typeItems.add(new SortOption(getString(R.string.translation), SortOption.SortType.TRANSLATION, false, false));
        return typeItems;
    }

    /**
     * Saved order indices map to this list: 0 name, 1 date, 2 name, 3 date, 4 random, each with
     * its own SortType.
     */
    private List createOrderItems() {
        ArrayList orderItems = new ArrayList();

        orderItems.add(new SortOption(getString(R.string.sort_by_name), SortOption.SortType.NAME_UP, false, true));
        orderItems.add(new SortOption(getString(R.string.sort_by_date), SortOption.SortType.DATE_DOWN, true, true));
        orderItems.add(new SortOption(getString(R.string.sort_by_name), SortOption.SortType.NAME_DOWN, true, true));
        orderItems.add(new SortOption(getString(R.string.sort_by_date), SortOption.SortType.DATE_UP, false, true));
        orderItems.add(new SortOption(getString(R.string.random), SortOption.SortType.RANDOM, false, false));

        return orderItems;
    }

    /**
     * The cast holds because the type spinner's adapter is built from createTypeItems.
     */
    private SortOption.SortType getSelectedType() {
        return ((SortOption) typeSpinner.getSelectedItem()).getType();
    }

    private void showPauseIcon() {
        playPauseButton.setImageResource(R.drawable.ic_pause_circle_outline_white_48dp);
    }

    /**
     * playPauseButton is assigned only when a dictionary was passed, while the receiver that calls
     * this is registered in onResume in every case.
     */
    private void showPlayIcon() {
        if (playPauseButton != null) {
            playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
        }
    }

    private void stopForegroundService() {
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction("action.stopforeground");
        startService(intent);
    }

    /**
     * Each control starts PlayerService with an action string. Play/pause sends "action.stream"
     * and shows the pause icon at once, without waiting for a broadcast.
     */
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.btnNext) {
            Intent intent = new Intent(this, PlayerService.class);
            intent.setAction("action.next");
            startService(intent);
        } else if (viewId == R.id.btnPrevious) {
            Intent intent = new Intent(this, PlayerService.class);
            intent.setAction("action.prev");
            startService(intent);
        } else if (viewId == R.id.btnPlayPause) {
            Intent intent = new Intent(this, PlayerService.class);
            intent.setAction("action.stream");
            startService(intent);
            showPauseIcon();
        } else if (viewId == R.id.btnInterval) {
            // Interval is stored in milliseconds and shown in seconds
            int duration = AppPreferences.getInstance(this).getInterval();
            AppUtils appUtils = AppUtils.getInstance(this);
            StringBuilder message = new StringBuilder();
            message.append(getString(R.string.pause_interval));
            message.append(": ");
            double dur = duration;
            Double.isNaN(dur);
            // For example, a stored 2500 is shown as 2.5.
            message.append(dur / 1000.0d);
            appUtils.showMessage(message.toString());
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Makes the hardware volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Keeps the screen awake while words are being played.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            this.wordBook = new Dictionary(extras.getInt("id"), extras.getString("name"), extras.getString("color"), extras.getString("image"));
        }

        // Without a dictionary no layout is set and the views, spinners and pager stay null.
        if (this.wordBook == null) {
            stopForegroundService();
        } else {
            this.themeConfig = ThemeManager.fromColor(this.wordBook.getColor());
            setTheme(themeConfig.getThemeResId());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(resolveThemeColor(R.attr.colorPrimary));
                getWindow().setStatusBarColor(resolveThemeColor(R.attr.colorPrimaryDark));
            }

            setContentView(R.layout.activity_player);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(null);
            }

            pager = findViewById(R.id.pager);
            playPauseButton = findViewById(R.id.btnPlayPause);
            findViewById(R.id.btnPrevious).setOnClickListener(this);
            findViewById(R.id.btnNext).setOnClickListener(this);
            findViewById(R.id.btnInterval).setOnClickListener(this);
            ((TextView) findViewById(R.id.tvPlayOnInfo)).setText(new StringBuilder().append(getString(R.string.play)).append(":").toString());
            playPauseButton.setOnClickListener(this);
            orderSpinner = findViewById(R.id.spPlayerOrder);
            typeSpinner = findViewById(R.id.spPlayerType);
            // The adapter gets the saved index so it can mark it, and the spinner selects the same
            // index; both the order and the type spinner work this way.
            OptionsAdapter orderAdapter = new OptionsAdapter(this, createOrderItems(), AppPreferences.getInstance(this).getOrder());
            orderSpinner.setAdapter(orderAdapter);
            orderSpinner.setSelection(AppPreferences.getInstance(this).getOrder());
            orderSpinner.setOnItemSelectedListener(this);
            OptionsAdapter typeAdapter = new OptionsAdapter(this, createTypeItems(), AppPreferences.getInstance(this).getType());
            typeSpinner.setAdapter(typeAdapter);
            typeSpinner.setSelection(AppPreferences.getInstance(this).getType());
            typeSpinner.setOnItemSelectedListener(this);
            setupPager();
            // Loads the words for the restored type and order and builds the first set of pages.
            refreshPlayback();
        }
    }

    /**
     * Takes the service out of foreground mode, then unregisters the receiver if onResume created
     * it.
     */
    protected void onDestroy() {
        super.onDestroy();
        stopForegroundService();

        if (playbackReceiver != null) {
            unregisterReceiver(playbackReceiver);
        }
    }

    /**
     * Calls without a row view are skipped. Otherwise the chosen index is marked in the adapter
     * and saved, and playback is reloaded with the new type or order.
     */
    public void onItemSelected(AdapterView adapterView, View view, int position, long rowId) {
        if (view != null) {
            int id = adapterView.getId();

            if (id == R.id.spPlayerType) {
                OptionsAdapter adapter = (OptionsAdapter) typeSpinner.getAdapter();
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());
                preferences.setType(position);
            } else if (id == R.id.spPlayerOrder) {
                OptionsAdapter adapter = (OptionsAdapter) orderSpinner.getAdapter();
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());
                preferences.setOrder(position);
            }

            refreshPlayback();
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    public void onNothingSelected(AdapterView adapterView) {
    }

    protected void onResume() {
        super.onResume();

        // The null check stops a second registration when onResume runs again after a pause.
        if (playbackReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("PLAY_ACTION");
            playbackReceiver = new PlaybackReceiver();
            registerReceiver(playbackReceiver, intentFilter);
        }
    }

    public ThemeManager getThemeConfig() {
        return this.themeConfig;
    }

    /**
     * A fresh adapter is built on each call. Each page gets the word text as "name" and its list
     * index as "id", and the word text also serves as the page title.
     */
    public void populatePages() {
        if (pager != null) {
            List words = PlaybackManager.getInstance().getWords();
            TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
            int i = 0;

            Word word;

            for (Iterator iterator = words.iterator(); iterator.hasNext(); i++) {
                word = (Word) iterator.next();
                Bundle bundle = new Bundle();
                bundle.putString("name", word.getText());
                bundle.putInt("id", i);
                Fragment pageFragment = new PageFragment();
                pageFragment.setArguments(bundle);
                adapter.addFragment(pageFragment, word.getText());
            }

            pager.setAdapter(adapter);
        }
    }

    /**
     * Puts the selected type on PlaybackManager, then loads the dictionary with the selected
     * order. It resets the icon to play and rebuilds the pages from the newly loaded list.
     */
    public void refreshPlayback() {
        PlaybackManager.getInstance().setType(getSelectedType());
        PlaybackManager.getInstance().load(this, wordBook, (SortOption) orderSpinner.getSelectedItem());
        playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
        populatePages();
    }
}
