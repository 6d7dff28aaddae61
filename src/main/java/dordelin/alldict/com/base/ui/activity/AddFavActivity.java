/*
 * Lets the user pick translations of the current search result and save them to favourites.
 * loadItems builds one list whose index 0 is a header for the searched word and whose later
 * indexes are translations, gathered from every result entry whose name matches the current entry
 * ignoring case; the adapter shows that list and redraws on refresh. The selection loop, the save
 * check and addItem all start at index 1 because only the header sits at 0. It reads AppState's
 * current entry and result, so both must be set before this screen opens.
 */
package dordelin.alldict.com.base.ui.activity;

import app.ui.adapter.WordListAdapter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import database.AppDatabase;

import com.prodict.elesf.R;

import item.HeaderItem;

import model.Dictionary;
import model.Word;
import model.WordEntry;
import model.WordGroup;

import util.AppState;
import util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * AddFavActivity tanımı
 */
public class AddFavActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private WordListAdapter adapter;
    /**
     * Index 0 holds a HeaderItem and every later index a Word; the methods here cast by position,
     * so this layout must hold.
     */
    private ArrayList items;

    /**
     * Seçime öğe ekle
     * @param listItem
     */
    public void addItem(String listItem){
        //Verilen öğeyi seçenekler arasına ekle
        if(items.size() > 1){
            // Runs only when at least one translation exists, because the new word takes the
            // language of the translation at index 1 and is inserted there, just below the header;
            // with the header alone the call does nothing.
            Word firstWord = (Word) items.get(1);
            Word newItem = new Word(listItem, firstWord.getLang());
            items.add(1, newItem);
            adapter.refresh();
        }
    }

    /**
     * Öğeleri yükle
     */
    public void loadItems(){
        //Öğeleri Word tipinde listeye dönüştür
        Dictionary dictionary = AppDatabase.getInstance(this).getDefaultFavorite();
        // The list is rebuilt from scratch on each call, so earlier selections are dropped.
        items = new ArrayList();
        // The header takes its name and transcription from the current entry but its type from the
        // first result entry.
        Word langWord = new Word(AppState.currentEntry.getName(), ((WordEntry) AppState.currentResult.getEntries().get(0)).getType());
        langWord.setTranscription(AppState.currentEntry.getTranscription());
        langWord.setHeader(true);
        items.add(new HeaderItem(langWord, dictionary));
        ArrayList<WordEntry> matchingEntries = new ArrayList<>();
        // Several result entries can carry the searched name; all matches are kept so their
        // translations appear together.
        for(WordEntry entry : (List<WordEntry>) AppState.currentResult.getEntries()) {
            if (entry.getName().equalsIgnoreCase(AppState.currentEntry.getName())) {
                matchingEntries.add(entry);
            }
        }

        for(WordEntry entry : matchingEntries){
            for(Object group : entry.getGroups()){
                // Each translation in every group becomes a Word with its name and type, in entry,
                // then group, then word order.
                for(WordEntry word : ((WordGroup) group).getEntries()){
                    items.add(new Word(word.getName(), word.getType()));
                }
            }
        }

        //Öğeleri RecyclerView'de göster
        adapter = new WordListAdapter(items, this);
        recyclerView.setAdapter(adapter);
    }

    public void setAllSelected(boolean selected){
        // Starts at 1 so the header is never marked.
        for(int i = 1; i < items.size(); i++){
            Word word = (Word) items.get(i);
            word.setSelected(selected);
        }
        adapter.refresh();
    }

    /**
     * Listeyi filtrele
     * @param query
     */
    public void filterItems(String query){
        adapter.filter(query);
    }

    /**
     * Listeye seçilen sözlüğü ayarla
     * @param d
     */
    public void setDictionary(Dictionary d){
        //Seçilen sözlüğü burada kullanılacak listeye ata
        adapter.setDictionary(d);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fav);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_add_fav);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Aranan öğeleri bulmak ve seçmek için listeyi ata
        recyclerView = (RecyclerView) findViewById(R.id.lvAddFav);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //Varsa öğeleri listeye aktar
        loadItems();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_fav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add_fav) {

            //Seçilen kelime varsa ekle
            boolean hasSelectedWord = false;
            // Looks for any selected translation; with none selected the tap is consumed without
            // saving or closing.
            for(int i = 1; i < items.size(); i++){
                if (((Word)items.get(i)).isSelected()){
                    hasSelectedWord = true;
                    break;
                }
            }

            //Varsa seçilen kelimeleri veritabanına kaydet ve favori ekranına dön
            if(hasSelectedWord) {
                // The whole list is passed, header at index 0 included.
                AppDatabase.getInstance(this).saveWords(items);
                AppUtils.getInstance(this).showMessage(getString(R.string.added));
                finish();
            }

            return true;
        }

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
