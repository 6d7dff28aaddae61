/*
 * Shows one stored word of a dictionary as a vertical list: a header for the word, a translations
 * heading in the dictionary's colour, then each translation. The dictionary and word id arrive in
 * the extras, and without extras the activity finishes at once. Menu actions delete the word, open
 * a dictionary picker for copy or move, or open the editor with request code 3 and reload on its
 * OK result. copyWordTo and moveWordTo take the chosen target dictionary. Each change sets
 * RESULT_OK for the caller.
 */
package dordelin.alldict.com.base.ui.activity;

import adapter.DetailAdapter;

import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import database.AppDatabase;

import com.prodict.elesf.R;

import item.TranslationsItem;
import item.WordHeaderItem;

import model.Dictionary;
import model.ThemeManager;
import model.Word;

import dialog.MapChooseDialog;

import util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalWordDetailActivity extends AppCompatActivity {

    private RecyclerView detailList;

    private Word word;
    private Dictionary mapItem;
    private DetailAdapter adapter;

    /**
     * Resolves the attribute against the current theme, so it gives the dictionary's colours only
     * after setTheme has run.
     */
    private int resolveThemeColor(int colorAttrId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(colorAttrId, typedValue, true);
        return typedValue.data;
    }

    /**
     * The fixed order is header, heading, then translations. A new adapter is built each time, so
     * any earlier filter is dropped.
     */
    private void loadItems() {
        List items = new ArrayList<>();
        items.add(new WordHeaderItem(word));
        items.add(new TranslationsItem(getResources().getString(R.string.translations),
                mapItem.getColor()));
        items.addAll(word.getTranslations());

        adapter = new DetailAdapter(items, this, mapItem);
        detailList.setAdapter(adapter);
    }


    /**
     * Unlike moveWordTo, only the word itself goes in the list; its translations are not added.
     * The activity then reports OK and closes.
     */
    public void copyWordTo(Dictionary selectedItem) {
        List<Word> wordList = new ArrayList<>();
        wordList.add(word);
        AppDatabase.getInstance(this).copyWords(wordList,
                selectedItem);
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Sends the word followed by its translations, so a word with two translations sends three
     * entries. The activity then reports OK and closes.
     */
    public void moveWordTo(Dictionary selectedItem) {
        List<Word> wordList = new ArrayList<>();
        wordList.add(word);
        wordList.addAll(word.getTranslations());
        AppDatabase.getInstance(this).moveWords(wordList,
                selectedItem);

        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Filters the shown items in place and marks the result OK without closing the screen.
     */
    public void applyFilter(String searchQuery) {
        adapter.filter(searchQuery);
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3 is the request code used to launch EditWordActivity. On OK, the word is re-read by id
        // so the edits show, and OK is passed on to this activity's caller.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                word = AppDatabase.getInstance(this).getWord(word.getId());
                loadItems();
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no dictionary or word to show, so the screen closes.
        if (bundle != null) {
            mapItem = new Dictionary(bundle.getInt("id"), bundle.getString("name"),
                    bundle.getString("color"), bundle.getString("image"));
            int wordId = bundle.getInt("wordId");
            word = AppDatabase.getInstance(this).getWord(wordId);

            // Theme first, then the bar colours resolved from it, then the layout.
            setTheme(ThemeManager.fromColor(mapItem.getColor()).getThemeResId());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(resolveThemeColor(R.attr.colorPrimary));
                getWindow().setStatusBarColor(resolveThemeColor(R.attr.colorPrimaryDark));
            }

            setContentView(R.layout.activity_local_word_detail);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarLWDetail);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(null);
            }

            detailList = findViewById(R.id.lvLWDetails);

            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            detailList.setLayoutManager(llm);

            loadItems();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lw_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_delete_lw_details) {
            // Deletes the word, confirms with a message, reports OK and closes.
            AppDatabase.getInstance(this).deleteWord(word);
            AppUtils.getInstance(this).showMessage(getString(R.string.deleted));
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
        } else if (id == R.id.action_move_word) {
            MapChooseDialog mapChooseDialog = new MapChooseDialog();
            mapChooseDialog.setAction(MapChooseDialog.DialogAction.MOVE);
            mapChooseDialog.show(getFragmentManager(), "map_choose");
        } else if (id == R.id.action_edit_word) {
            // Passes the same four dictionary extras this activity reads, plus the word id.
            Intent intent = new Intent(this, EditWordActivity.class);
            intent.putExtra("id", mapItem.getId());
            intent.putExtra("image", mapItem.getImage());
            intent.putExtra("color", mapItem.getColor());
            intent.putExtra("name", mapItem.getName());
            intent.putExtra("wordId", word.getId());

            startActivityForResult(intent, 3);
        } else if (id == R.id.action_copy_word) {
            MapChooseDialog mapChooseDialog = new MapChooseDialog();
            mapChooseDialog.setAction(MapChooseDialog.DialogAction.COPY);
            mapChooseDialog.show(getFragmentManager(), "map_choose");
        }

        // Reached by every branch except home, including delete after finish.
        return super.onOptionsItemSelected(item);
    }
}
