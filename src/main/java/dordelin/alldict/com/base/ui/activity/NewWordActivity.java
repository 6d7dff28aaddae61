/*
 * Lets the user type several word and translation pairs and store the complete ones in a
 * dictionary passed in through the intent extras. onCreate builds the theme from the dictionary's
 * color, reads the stored direction and fills the list with six blank pairs. The floating button
 * adds rows, and the direction button swaps the language labels and the two sides of every pair.
 * The save menu item writes the filled pairs and closes with RESULT_OK. toggleDirection replaces
 * the adapter and attaches it to the list in one step, so the wordsAdapter field and the list's
 * adapter stay in step.
 */
package dordelin.alldict.com.base.ui.activity;

import adapter.WordsAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import database.AppDatabase;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prodict.elesf.R;

import model.Dictionary;
import model.ThemeManager;
import model.Word;
import model.WordPair;

import util.AppPreferences;
import util.AppUtils;
import util.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class NewWordActivity extends AppCompatActivity {
    private RecyclerView wordsList;
    private WordsAdapter wordsAdapter;
    /**
     * Current translation direction. It starts from AppPreferences, is flipped between 1 and 0 by
     * toggleDirection, and is handed to every new Word and adapter.
     */
    private int direction;
    private ThemeManager themeConfig;
    /**
     * Target dictionary built from the intent extras in onCreate; its color picks the theme and
     * saveWords adds the pairs to it.
     */
    private Dictionary wordBook;
    private ImageButton directionButton;
    private TextView lang1View;
    private TextView lang2View;

    /**
     * Keeps only complete pairs; for example, six rows with two complete and one half filled save
     * just the two. With no complete pair nothing is written, no message shows and the screen
     * stays open.
     */
    private void saveWords() {
        List<WordPair> words = wordsAdapter.getItems();
        List<WordPair> filledWords = new ArrayList<>();

        // Only pairs with both sides filled in are saved
        for (WordPair word : words) {
            if (word.getFirst().getText().length() > 0 && word.getSecond().getText().length() > 0) {
                filledWords.add(word);
            }
        }

        if (filledWords.size() > 0) {
            AppDatabase.getInstance(this).addWords(filledWords, wordBook);
            AppUtils.getInstance(this).showMessage(getString(R.string.added));

            // The result intent carries no extras; the caller learns only from RESULT_OK that
            // words were added.
            Intent resultIntent = new Intent();
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Resolves a theme attribute to its color; passing true follows a reference to a color
     * resource. It must run after setTheme so the dictionary's theme is read rather than the
     * default.
     */
    private int resolveThemeColor(int attrId) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attrId, typedValue, true);
        return typedValue.data;
    }

    /**
     * The first side of each pair takes the current direction and the second the opposite one, so
     * each field knows which language it belongs to.
     */
    private List<WordPair> createEmptyWords() {
        List<WordPair> words = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            Word word1 = new Word("", this.direction);
            Word word2 = new Word("", AppUtils.getOppositeDirection(this.direction));
            words.add(new WordPair(word1, word2));
        }

        return words;
    }

    /**
     * addItem grows the list first, so getItemCount() - 1 is the new row; for example, 6 rows
     * become 7 and the list scrolls to index 6.
     */
    private void onAddClick(View view) {
        wordsAdapter.addItem();
        wordsList.smoothScrollToPosition(wordsAdapter.getItemCount() - 1);
    }

    /**
     * The rotation is only visual; the real swap of direction and pairs happens in
     * toggleDirection.
     */
    private void onDirectionButtonClick(View view) {
        Animation rotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        directionButton.startAnimation(rotateAnim);
        toggleDirection();
    }

    /**
     * Slides the two labels 40dp toward each other, exchanges their texts, then slides them back
     * from the offset to 0 over 150 ms. setFillAfter keeps each view at the end position of its
     * last animation.
     */
    private void animateSwapLabels() {
        float translateX = AppUtils.getInstance(this).dpToPx(40.0f);

        TranslateAnimation animation1 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, translateX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        animation1.setDuration(150);
        animation1.setFillAfter(true);
        lang1View.startAnimation(animation1);

        TranslateAnimation animation2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -translateX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        animation2.setDuration(150);
        animation2.setFillAfter(true);
        lang2View.startAnimation(animation2);

        // The texts are exchanged directly, so afterwards lang1View shows the language lang2View
        // showed before.
        String text1 = lang1View.getText().toString();
        String text2 = lang2View.getText().toString();
        lang1View.setText(text2);
        lang2View.setText(text1);

        TranslateAnimation animation3 = new TranslateAnimation(Animation.ABSOLUTE, translateX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        animation3.setDuration(150);
        animation3.setFillAfter(true);
        lang1View.startAnimation(animation3);

        TranslateAnimation animation4 = new TranslateAnimation(Animation.ABSOLUTE, -translateX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        animation4.setDuration(150);
        animation4.setFillAfter(true);
        lang2View.startAnimation(animation4);
    }

    /**
     * Any value other than 1 becomes 1, and 1 becomes 0. Each pair is rebuilt with its sides
     * exchanged so the text already typed follows its language; for example, direction 1 with pair
     * ("a", "b") becomes direction 0 with ("b", "a").
     */
    private void toggleDirection() {
        List<WordPair> swappedWords = new ArrayList<>();
        animateSwapLabels();

        if (direction == 1) {
            direction = 0;

            for (WordPair word : wordsAdapter.getItems()) {
                swappedWords.add(new WordPair(word.getSecond(), word.getFirst()));
            }
        } else {
            direction = 1;

            for (WordPair word : wordsAdapter.getItems()) {
                swappedWords.add(new WordPair(word.getSecond(), word.getFirst()));
            }
        }

        // Saved so that the next onCreate starts in the same direction.
        AppPreferences.getInstance(this).setDirection(direction);
        // A new adapter is built because the direction is a constructor argument of WordsAdapter.
        wordsAdapter = new WordsAdapter(swappedWords, themeConfig, this, direction);
        wordsList.setAdapter(wordsAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras carry the dictionary's id, name, color and image. wordBook is set only when
        // they exist, and its color is read just below, so this screen relies on them.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            wordBook = new Dictionary(
                    extras.getInt("id"),
                    extras.getString("name"),
                    extras.getString("color"),
                    extras.getString("image"));
        }

        this.direction = AppPreferences.getInstance(this).getDirection();
        this.themeConfig = ThemeManager.fromColor(wordBook.getColor());
        // The theme must be set before setContentView so the inflated views use the dictionary's
        // colors.
        setTheme(themeConfig.getThemeResId());

        // Window bar colors can only be set from API 21 on; older devices keep the defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(resolveThemeColor(R.attr.colorPrimary));
            getWindow().setStatusBarColor(resolveThemeColor(R.attr.colorPrimaryDark));
        }

        setContentView(R.layout.activity_new_word);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> onAddClick(v));
        setSupportActionBar(findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        View background = findViewById(R.id.background);
        background.setBackgroundColor(themeConfig.getBackgroundColor());
        lang1View = findViewById(R.id.tvLang1);
        lang2View = findViewById(R.id.tvLang2);
        directionButton = findViewById(R.id.btnChangeDirection);
        directionButton.setColorFilter(ThemeColors.getColor(this, R.color.theme_text_gray_dark));
        directionButton.setOnClickListener(v -> onDirectionButtonClick(v));

        wordsList = findViewById(R.id.lvNewWords);
        wordsList.setBackgroundColor(themeConfig.getBackgroundColor());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wordsList.setLayoutManager(layoutManager);

        // The labels match the two sides of the pairs: the current direction first, its opposite
        // second.
        lang1View.setText(AppUtils.getLanguageName(this, this.direction));
        lang2View.setText(AppUtils.getLanguageName(this, AppUtils.getOppositeDirection(this.direction)));

        List<WordPair> emptyWords = createEmptyWords();
        wordsAdapter = new WordsAdapter(emptyWords, themeConfig, this, this.direction);
        wordsList.setAdapter(wordsAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_word, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Saving falls through to super; saveWords may already have finished the activity.
        if (item.getItemId() == R.id.action_save_word) {
            saveWords();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
