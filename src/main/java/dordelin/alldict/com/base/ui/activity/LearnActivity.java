/*
 * Hosts one practice exercise at a time for a dictionary passed in the launch extras, with the
 * theme taken from that dictionary's colour. If the extras name an exercise type, that one
 * fragment is shown. Otherwise random mode picks a random enabled exercise from the database.
 * getMapItem, getAppTheme and isRandomMode expose this state, while showRandomExercise and
 * animateOldLesson are public. Back, home and an empty exercise list all close with RESULT_OK.
 */
package dordelin.alldict.com.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.prodict.elesf.R;

import database.AppDatabase;

import model.Dictionary;
import model.Exercise;
import model.ThemeManager;

import util.AppPreferences;
import util.AppUtils;
import util.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import learn.fragment.ListenChooseFragment;
import learn.fragment.ListenChooseTransFragment;
import learn.fragment.ListenRepeatFragment;
import learn.fragment.ListenWriteFragment;
import learn.fragment.ListenWriteTransFragment;
import learn.fragment.WordChooseTransFragment;
import learn.fragment.WordWriteFragment;
import learn.fragment.WordWriteTransFragment;

public class LearnActivity extends AppCompatActivity {

    /**
     * Overlay that holds a snapshot of the previous exercise while it slides out.
     */
    private ImageView oldLessonView;
    private LinearLayout contentLayout;

    private ThemeManager theme;
    private Dictionary mapItem;

    /**
     * Enabled exercises this screen can show; null until the first random pick loads it, then
     * reused for every later pick.
     */
    private ArrayList exerciseList;

    /**
     * True only when the activity was launched without a "type" extra.
     */
    private boolean randomMode = false;

    /**
     * Every exit of this screen reports RESULT_OK with an empty intent.
     */
    private void finishWithResult() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Lays v out at the given size and draws it over the theme's white, so transparent areas come
     * out white rather than see-through. A width of 0, as before layout, returns null, which
     * leaves the overlay empty.
     */
    private Bitmap captureView(View v, int width, int height) {
        if (width != 0) {
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawColor(ThemeColors.getColor(this, R.color.theme_white));
            v.layout(0, 0, width, height);
            v.draw(canvas);
            return image;
        }
        return null;
    }

    /**
     * Maps each type to a new fragment. Any other type, including LISTEN, leaves the current
     * content unchanged.
     */
    private void showExercise(Exercise.Type type) {
        if (type == Exercise.Type.LISTEN_WRITE_TRANS) {
            replaceFragment(new ListenWriteTransFragment());
        } else if (type == Exercise.Type.LISTEN_WRITE) {
            replaceFragment(new ListenWriteFragment());
        } else if (type == Exercise.Type.WORD_WRITE) {
            replaceFragment(new WordWriteFragment());
        } else if (type == Exercise.Type.LISTEN_REPEAT) {
            replaceFragment(new ListenRepeatFragment());
        } else if (type == Exercise.Type.LISTEN_CHOOSE) {
            replaceFragment(new ListenChooseFragment());
        } else if (type == Exercise.Type.LISTEN_CHOOSE_TRANS) {
            replaceFragment(new ListenChooseTransFragment());
        } else if (type == Exercise.Type.WORD_CHOOSE_TRANS) {
            replaceFragment(new WordChooseTransFragment());
        } else if (type == Exercise.Type.WORD_WRITE_TRANS) {
            replaceFragment(new WordWriteTransFragment());
        }
    }

    /**
     * Not added to the back stack, so each new exercise replaces the last one outright.
     */
    private void replaceFragment(Fragment frag) {
        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.llLearnContant, frag).
                commit();
    }

    /**
     * Rebuilds the cache from the database, keeping only enabled entries that are not LISTEN.
     */
    private void loadExercises() {
        List<Exercise> generatedExercises = AppDatabase.getInstance(this)
                .getExercises(mapItem);

        exerciseList = new ArrayList();

        for (Exercise ex : generatedExercises) {
            // LISTEN is the player, not an exercise of this screen
            if (ex.isEnabled() && ex.getType() != Exercise.Type.LISTEN) {
                exerciseList.add(ex);
            }
        }
    }


    public Dictionary getMapItem() {
        return mapItem;
    }

    public ThemeManager getAppTheme() {
        return theme;
    }

    public boolean isRandomMode() {
        return randomMode;
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Extras are required here. "id", "name", "color" and "image" rebuild the dictionary.
        Bundle bundle = getIntent().getExtras();

        mapItem = new Dictionary(bundle.getInt("id"), bundle.getString("name"),
                bundle.getString("color"), bundle.getString("image"));

        // The theme must be applied before setContentView so the layout inflates with it. Only
        // after that do the bar colours resolve from it, on API 21 and later.
        theme = ThemeManager.fromColor(mapItem.getColor());
        setTheme(theme.getThemeResId());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(AppUtils.resolveThemeColor(this, R.attr.colorPrimary));
            getWindow().setStatusBarColor(AppUtils.resolveThemeColor(this, R.attr.colorPrimaryDark));
        }

        setContentView(R.layout.activity_learn);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarLearn);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.ic_school_white_36dp);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(null);
        }

        oldLessonView = (ImageView) findViewById(R.id.ivOldLes);
        contentLayout = findViewById(R.id.llLearnContant);
        findViewById(R.id.rlLearnAllContent).setBackgroundColor(theme.getBackgroundColor());

        // A "type" extra must be the exact name of an Exercise.Type constant, because valueOf
        // throws otherwise.
        if (bundle.containsKey("type")) {
            showExercise(Exercise.Type.valueOf(bundle.getString("type")));
        } else {
            randomMode = true;
            showRandomExercise();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_lesson, menu);
        // The menu inflates with the volume-on icon, so only the off state needs changing here.
        if (!AppPreferences.getInstance(this).isAutoPlay()) {
            menu.findItem(R.id.action_auto_play).setIcon(R.drawable.ic_volume_off);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishWithResult();
            return true;
        } else if (id == R.id.action_auto_play) {
            // Flips the saved auto-play flag and swaps the icon to match, then shows the same
            // message either way.
            if (AppPreferences.getInstance(this).isAutoPlay()) {
                AppPreferences.getInstance(this).setAutoPlay(false);
                item.setIcon(androidx.core.content.ContextCompat.getDrawable(this,
                        R.drawable.ic_volume_off));
            } else {
                AppPreferences.getInstance(this).setAutoPlay(true);
                item.setIcon(androidx.core.content.ContextCompat.getDrawable(this,
                        R.drawable.ic_volume_up));
            }
            String msg = getString(R.string.automatically_play_foreign_words);
            AppUtils.getInstance(this).showMessage(msg);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Any touch reaching the activity hides the keyboard if a view has focus. Returning true
     * consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return true;
    }

    /**
     * Snapshots the current content into the overlay and slides it left by its full width over 300
     * ms. For example, a width of 1080 moves it from 0 to -1080. fillAfter keeps it off-screen
     * afterwards. Because the overlay holds a bitmap, it keeps showing the old exercise even after
     * the fragment is replaced.
     */
    public void animateOldLesson() {
        oldLessonView.setImageBitmap(captureView(contentLayout,
                contentLayout.getWidth(), contentLayout.getHeight()));
        Animation slideLeft = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, -contentLayout.getWidth(),
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f
        );
        slideLeft.setFillAfter(true);
        slideLeft.setDuration(300);
        oldLessonView.startAnimation(slideLeft);
    }

    /**
     * Loads the list on first use, then picks uniformly. With three exercises, nextInt(3) gives 0,
     * 1 or 2. Nothing prevents the same exercise from coming up twice in a row.
     */
    public void showRandomExercise() {
        if (exerciseList == null) {
            loadExercises();
        }

        // nothing to show when every exercise it can show is switched off
        if (exerciseList.isEmpty()) {
            finishWithResult();
            return;
        }

        int selectedIndex = new Random().nextInt(exerciseList.size());
        showExercise(((Exercise) exerciseList.get(selectedIndex)).getType());
    }
}
