/*
 * Opens one favourite dictionary in two tabs, its word list and its exercises, themed by the
 * dictionary colour. onCreate needs the dictionary fields in the intent extras, marks that
 * dictionary active in the database, builds both fragments with the same arguments and binds them
 * to the tab layout; the options menu then adds a search field that filters the word list and a
 * player action. With ads enabled an interstitial is loaded at start, shown on about one resume in
 * three, and requested again after each dismissal. The add and update helpers write to the
 * database and then make the word list reload and refresh.
 */
package dordelin.alldict.com.base.ui.activity;

import adapter.TabsPagerAdapter;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import database.AppDatabase;

import com.google.android.material.tabs.TabLayout;
import com.prodict.elesf.R;

import model.Dictionary;
import model.ThemeManager;

import fragment.ExercisesFragment;
import fragment.MyWordsFragment;

import util.AppUtils;

import java.util.List;
import java.util.Random;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * FavoriteViewActivity tanımını yapıyoruz
 */
public class FavoriteViewActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private Dictionary dictionary;
    private MyWordsFragment myWordsFragment;
    private ExercisesFragment exercisesFragment;
    private MenuItem searchItem;
    private SearchView searchView;
    /**
     * Null until an ad loads, and set back to null after a failed load, a failed show or a
     * dismissal.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set from the "exercises" extra; it selects the exercises tab at start and makes closing
     * reopen the favourites list.
     */
    private boolean openExercises = false;
    /**
     * Stays -1 when no wordId extra was passed; both fragments receive it.
     */
    private int wordId = -1;

    /**
     * finish only marks the activity to close, so the favourites list can still be started after
     * it.
     */
    private void closeActivity() {
        //Aktiviteyi kapat
        finish();
        //Alıştırmalardan gelindi ise favori ekranını aç
        if (openExercises) {
            Intent intentMain = new Intent(this, FavoriteActivity.class);
            startActivity(intentMain);
        }
    }

    /**
     * İnterstisial reklam gösteriliyor
     */
    private void showInterstitialAd() {
        try {
            // Shows only an ad that has finished loading; otherwise it logs, and any exception
            // from showing is printed rather than thrown.
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                Log.d("AdmobTag", "The interstitial ad wasn't ready yet.");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Varsa yeni reklam yükler
     */
    private void loadInterstitialAd() {
        requestInterstitialAd();
    }

    /**
     * İnterstisial reklam istekte bulunuyoruz
     */
    private void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Loading is asynchronous; the field is set only in onAdLoaded, so a show attempt before
        // then finds null and only logs.
        InterstitialAd.load(this,
                getString(R.string.admob_interstitial_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        setInterstitial(loadedAd);
                    }

                    public void setInterstitial(InterstitialAd interstitialAd){
                        FavoriteViewActivity.this.interstitialAd = interstitialAd;

                        // After a dismissal the field is cleared and a new ad requested, so later
                        // resumes can show one; after a failed show it is only cleared and no new
                        // request is made.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                FavoriteViewActivity.this.interstitialAd = null;
                                requestInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError error) {
                                FavoriteViewActivity.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }
                });
    }

    /**
     * Arama yapıyoruz
     */
    private void setupSearch(){

        searchView = (SearchView) searchItem.getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Links the search field to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Each change to the text filters the word list at once; submit filters the same
                // way and also drops focus from the field.
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                searchView.clearFocus();
                return true;
            }

            public void search(String query){
                myWordsFragment.filterWords(query);
            }
        });
    }

    /**
     * ViewPagerı hazır hale geitiriliyor
     * @param viewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        // Both fragments receive one bundle with the dictionary fields and wordId.
        Bundle bundle = new Bundle();
        bundle.putInt("id", dictionary.getId());
        bundle.putString("name", dictionary.getName());
        bundle.putString("image", dictionary.getImage());
        bundle.putString("color", dictionary.getColor());
        bundle.putInt("wordId", wordId);
        exercisesFragment = new ExercisesFragment();
        myWordsFragment = new MyWordsFragment();
        exercisesFragment.setArguments(bundle);
        myWordsFragment.setArguments(bundle);
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        // The order of addFragment fixes the tab positions, 0 for words and 1 for exercises, which
        // the index checks in this class rely on.
        adapter.addFragment(myWordsFragment, getString(R.string.my_dictionary));
        adapter.addFragment(exercisesFragment, getString(R.string.exercises));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 with RESULT_OK refreshes the word list; the null check covers a result
        // arriving when the fragment was never built.
        if((requestCode == 2) && (resultCode == RESULT_OK) && myWordsFragment != null){
            myWordsFragment.refreshWords();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes through closeActivity so back behaves like the up arrow, including reopening the
        // favourites list when opened for exercises.
        closeActivity();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volume keys change media volume while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //Aktarılan bilgiler yoksa ekranı kapat
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            //Aktarılan bilgiler
            dictionary = new Dictionary(bundle.getInt("id"), bundle.getString("name"), bundle.getString("color"), bundle.getString("image"));

            //Eğer istendiyse egzersizler sekmesini aç
            if(bundle.containsKey("exercises")){
                openExercises = bundle.getBoolean("exercises");
            }

            //Düzenlenecek öğe eklendiyse ayarla
            if(bundle.containsKey("wordId")){
                wordId = bundle.getInt("wordId");
            }

            //Sözlüğü ayarla
            AppDatabase.getInstance(this).setActiveDictionary(dictionary);

        } else {
            finish();
            return;
        }

        ThemeManager themeManager = ThemeManager.fromColor(dictionary.getColor());
        // setTheme runs before setContentView so the layout is inflated with the dictionary's
        // theme.
        setTheme(themeManager.getThemeResId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(AppUtils.resolveThemeColor(this, R.attr.colorPrimary));
            getWindow().setStatusBarColor(AppUtils.resolveThemeColor(this, R.attr.colorPrimaryDark));
        }

        setContentView(R.layout.activity_favorite_view);

        //Üst menüyü hazırla
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarFavoriteView);
        setSupportActionBar(toolbar);

        //Logoyu ve başlığı ayarla
        toolbar.setLogo(ContextCompat.getDrawable(this, getResources().getIdentifier(dictionary.getImage(), "drawable", getPackageName())));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(dictionary.getName());
        }

        //Ana ekranı ayarla
        viewPager = (ViewPager) findViewById(R.id.viewpagerFavView);
        if (viewPager != null) {
            setupViewPager(viewPager);
            viewPager.setBackgroundColor(themeManager.getBackgroundColor());
        }

        //Sekmeleri ayarla
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsFavView);
        // When opened for exercises, tab 1 is selected before the listener below is added, so its
        // reload and reset do not run for that first selection.
        tabLayout.setupWithViewPager(viewPager);
        if(openExercises){
            viewPager.setCurrentItem(1);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                // Choosing the exercises tab hides search, reloads the word list and resets the
                // exercises each time.
                if(tabPosition == 1){ //Alıştırmalara geçilince arama ögesini gizle
                    if(searchItem != null) {
                        searchItem.setVisible(false);
                    }
                    if(searchView != null) {
                        searchView.clearFocus();
                    }
                    if(myWordsFragment != null) {
                        myWordsFragment.reloadWords();
                    }
                    if(exercisesFragment != null) {
                        exercisesFragment.reset();
                    }
                } else { //Kelimelere geçilince arama ögesini göster
                    if(searchItem != null) {
                        searchItem.setVisible(true);
                    }
                }
                // Keeps the pager on the tapped tab.
                viewPager.setCurrentItem(tabPosition);
            }
        });

        // Only this first load is requested here; later requests come after a dismissal.
        if(AppUtils.areAdsEnabled()) {
            loadInterstitialAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favorite_view, menu);
        searchItem = menu.findItem(R.id.action_search);
        // The menu can be built while the exercises tab is showing, as when opened with the
        // exercises extra, so search starts hidden then.
        if(viewPager.getCurrentItem() == 1){
            searchItem.setVisible(false);
        }
        // Needs searchItem found above.
        setupSearch();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            closeActivity();
            return true;
        }

        if(id == R.id.action_player){
            // The player opens only when the word list holds at least one word; otherwise a
            // message asks for more words.
            if(myWordsFragment.getWordCount() > 0) {
                Intent intent = new Intent(this, PlayerActivity.class);
                intent.putExtra("id", dictionary.getId());
                intent.putExtra("image", dictionary.getImage());
                intent.putExtra("color", dictionary.getColor());
                intent.putExtra("name", dictionary.getName());
                startActivity(intent);
            } else {
                AppUtils.getInstance(this).showMessage(getString(R.string.add_more_words_to_start_this_exercise));
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(AppUtils.areAdsEnabled()) {
            // nextInt(3) gives 0, 1 or 2, so a show is attempted on about one resume in three.
            if (new Random().nextInt(3) == 2) {
                showInterstitialAd();
            }
        }
    }

    /**
     * Kelimeleri sözlüğe ekle
     * @param d
     * @param list
     */
    public void addWordsToDictionary(Dictionary d, List list){
        // Writes first, then reloads and refreshes the word list so it shows the added words.
        AppDatabase.getInstance(this).addWords(list, d);
        myWordsFragment.reloadWords();
        myWordsFragment.refreshWords();
    }

    /**
     * Sözlükteki kelimeleri güncelle
     * @param d
     * @param list
     */
    public void updateDictionaryWords(Dictionary d, List list){
        // Same order as adding: database update first, then the word list reloads and refreshes.
        AppDatabase.getInstance(this).updateWords(list, d);
        myWordsFragment.reloadWords();
        myWordsFragment.refreshWords();
    }


}
