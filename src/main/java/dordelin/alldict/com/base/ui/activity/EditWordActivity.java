/*
 * Edits one stored word and its translations inside a given dictionary. onCreate needs the
 * dictionary fields and a wordId in the intent extras; without extras it closes at once, otherwise
 * it themes the screen from the dictionary colour, fills the main word inputs and hands the
 * translations to an adapter. The save action writes the main word, updates or inserts each
 * translation row from the adapter, deletes every stored translation that no longer has a
 * non-empty row, and returns RESULT_OK.
 */
package dordelin.alldict.com.base.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EditWordAdapter;

import database.AppDatabase;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prodict.elesf.R;

import model.Dictionary;
import model.ThemeManager;
import model.Word;

import util.AppUtils;

import java.util.List;

/**
 * EditWordActivity tanımı
 */
public class EditWordActivity extends AppCompatActivity {

    private Word word;
    private Dictionary dictionary;
    private EditText wordInput;
    private EditText transcriptionInput;
    private EditWordAdapter wordAdapter;

    /**
     * Reads a colour attribute from the current theme, so it yields the dictionary's colours only
     * after setTheme has run.
     */
    private int resolveThemeColor(int attr) {
        TypedValue typedValue = new TypedValue();
        this.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * Listede metni boş olmayan en az bir kelime olup olmadığını kontrol eder
     * @param newWordList Yeni kelime listesi
     * @return Metni boş olmayan en az bir kelime varsa geriye true döndürür
     */
    private boolean hasNonEmptyWord(List<Word> newWordList){
        // Returns at the first word with text; an empty list gives false.
        for(Word word : newWordList){
            if(word.getText().length() > 0){
                return true;
            }
        }
        return false;
    }

    /**
     * Kelime ekle butonuna dokunuldu
     * @param view
     */
    private void onAddWordClick(View view){
        // Adds an editable row through the adapter; nothing reaches the database until save.
        wordAdapter.addItem();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Aktarılan bilgiler varsa ekranı hazırla
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {

            //Aktarılan bilgiler
            dictionary = new Dictionary(bundle.getInt("id"), bundle.getString("name"), bundle.getString("color"), bundle.getString("image"));
            //Düzenlenecek öğe
            int wordId = bundle.getInt("wordId");
            // Loaded before any layout work because its text, language and translations fill the
            // views below.
            word = AppDatabase.getInstance(this).getWord(wordId);

            //Sözlüğün temasını belirle
            ThemeManager themeManager = ThemeManager.fromColor(dictionary.getColor());
            // setTheme comes before setContentView so the inflated views pick up the dictionary's
            // theme.
            setTheme(themeManager.getThemeResId());
            // Bar colours can only be set from API 21 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(resolveThemeColor(R.attr.colorPrimary));
                getWindow().setStatusBarColor(resolveThemeColor(R.attr.colorPrimaryDark));
            }

            setContentView(R.layout.activity_edit_word);

            //Toolbar ekle
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            //Ana öğeyi düzenle
            wordInput = (EditText) findViewById(R.id.etWord);
            transcriptionInput = (EditText) findViewById(R.id.etTranscription);
            TextView tvLangName = (TextView) findViewById(R.id.tvLangName);
            RecyclerView lvEditWords = (RecyclerView) findViewById(R.id.lvEditWords);
            wordInput.setHintTextColor(Color.parseColor("#DFDFDF"));
            wordInput.setText(word.getText());
            wordInput.setHint(AppUtils.getLanguageName(this, word.getLang()));
            // Puts the cursor after the existing text.
            wordInput.setSelection(word.getText().length());
            transcriptionInput.setText(word.getTranscription());
            tvLangName.setText(AppUtils.getLanguageName(this, word.getLang()));
            tvLangName.setTextColor(themeManager.getMainColor());

            // use a linear layout manager
            LinearLayoutManager lm = new LinearLayoutManager(this);
            lm.setOrientation(RecyclerView.VERTICAL);
            lvEditWords.setLayoutManager(lm);

            CardView cardHeader = (CardView) findViewById(R.id.cardHeader);
            cardHeader.setCardBackgroundColor(themeManager.getMainColor());

            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(v -> onAddWordClick(v));

            //Alt öğeleri düzenle
            wordAdapter = new EditWordAdapter(word.getTranslations(), themeManager, AppUtils.getOppositeDirection(word.getLang()), this);
            lvEditWords.setAdapter(wordAdapter);
        } else {
            // Without extras there is no word to edit, so the screen closes before any layout is
            // set.
            finish();
            return;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_word, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if(item.getItemId() == R.id.action_save_word) {

            //Değişiklikleri veritabanına kaydet
            word.setText(wordInput.getText().toString());
            word.setTranscription(transcriptionInput.getText().toString());

            if (word.getText().length() == 0) { //Ana öğenin değeri boşsa kaydetmeyi iptal et
                return true;
            }

            List<Word> newWordList = wordAdapter.getItems();
            // Starts as every translation stored now; each kept row is taken out below, so
            // whatever remains gets deleted.
            List<Word> deletedWords = AppDatabase.getInstance(this).getWord(word.getId()).getTranslations();

            // When every row is empty nothing is saved and the screen stays open.
            if(hasNonEmptyWord(newWordList)) { //En az bir kelime varsa kaydet
                AppDatabase.getInstance(this).updateWord(word);
                for (Word word : newWordList) {
                    // A positive id marks a row loaded from the database; any other row is treated
                    // as new.
                    if (word.getId() > 0) { //Eski kelime güncellendi
                        if (word.getText().length() > 0) { //Kelime boş değilse güncelle
                            AppDatabase.getInstance(this).updateWord(word);
                        }
                        //Korunan kelimeyi silinecekler listesinden çıkart
                        for(Word deletedWord : deletedWords){
                            // A stored row whose text was cleared is not taken out, so clearing a
                            // translation deletes it; break follows the removal so the loop does
                            // not go on over the changed list.
                            if(deletedWord.getId() == word.getId() && word.getText().length() > 0){
                                deletedWords.remove(deletedWord);
                                break;
                            }
                        }
                    } else { //Yeni Kelime eklendi
                        if (word.getText().length() > 0) { //Kelime boş değilse ekle
                            // New translations are linked to the main word's id and to the
                            // dictionary id.
                            AppDatabase.getInstance(this).insertWord(word, this.word.getId(), dictionary.getId());
                        }
                    }
                }

                //Silinen kelimeleri veritabanından sil
                for(Word deletedWord : deletedWords){
                    // Runs after all updates and inserts, using the leftover stored objects.
                    AppDatabase.getInstance(this).deleteWord(deletedWord);
                }

                Intent returnIntent = new Intent();
                //Kaydın başarılı olduğunu bildir
                setResult(RESULT_OK, returnIntent);
                finish();

            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
