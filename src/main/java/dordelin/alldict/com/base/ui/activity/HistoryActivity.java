/*
 * Shows the stored history as a vertical list that a spinner sorts and a toolbar search view
 * filters, and lets the user clear it all after a confirmation dialog. Every change of sort, query
 * or data goes through loadHistory. That method queries the database with the selected sort option
 * and the current query, builds a new adapter, and refreshes the item count and the delete item's
 * visibility. The search view and delete item exist only after onCreateOptionsMenu, which wires
 * search and loads the list again. An interstitial ad is requested at creation, shown after a
 * clear, and requested again after each dismissal.
 */
package dordelin.alldict.com.base.ui.activity;

import app.ui.adapter.HistoryAdapter;
import adapter.OptionsAdapter;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import database.AppDatabase;

import com.prodict.elesf.R;

import model.SortOption;

import util.AppPreferences;
import util.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {

    private RecyclerView historyList;
    private Spinner sortSpinner;
    private HistoryAdapter historyAdapter;
    private TextView itemCountView;
    /**
     * Null until onCreateOptionsMenu runs, so updateItemCount checks it before touching it.
     */
    private MenuItem deleteMenuItem;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    /**
     * Filter text passed to every history query; the search listener replaces it on each keystroke
     * and on submit.
     */
    private String searchQuery = "";

    /**
     * Holds an ad ready to show, or null when none has loaded, loading failed, or the last one was
     * dismissed or failed to show.
     */
    private InterstitialAd interstitialAd;

    /**
     * Called on a sort change before the adapter is replaced, so an open selection mode is ended
     * first.
     */
    private void finishActionMode() {
        historyAdapter.finishActionMode();
    }

    /**
     * Builds a fresh adapter instead of updating the old one, using the spinner's selected item
     * cast to SortOption plus the current query. The count is refreshed before the adapter is
     * attached.
     */
    private void loadHistory() {
        historyAdapter = new HistoryAdapter(AppDatabase.getInstance(this)
                .getHistory((SortOption) sortSpinner.getSelectedItem(), searchQuery), this);
        updateItemCount();
        historyList.setAdapter(historyAdapter);
    }

    private void setupSearch() {
        // Needs searchMenuItem, so it can only run after the menu has been inflated.
        searchView = (SearchView) searchMenuItem.getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                updateQuery(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                updateQuery(query);
                searchView.clearFocus();
                return true;
            }

            // Shared by both callbacks: stores the text, then rebuilds the list with it.
            public void updateQuery(String query) {
                searchQuery = query;
                loadHistory();
            }
        });
    }

    /**
     * Shows the ad only if one has finished loading, and otherwise just logs. Any exception from
     * show is caught and printed, so the clear-history flow still completes.
     */
    private void showInterstitialAd() {
        try {
            if (interstitialAd != null) {
                interstitialAd.show(HistoryActivity.this);
            } else {
                Log.d("AdmobTag", "The interstitial ad wasn't ready yet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters because the spinner position is saved and restored by index. Reordering
     * entries would change which sort a saved position selects. Name and date each appear twice,
     * once per direction.
     */
    private List buildSortOptions() {
        ArrayList options = new ArrayList<>();
        options.add(new SortOption(getString(R.string.sort_by_popularity), SortOption.SortType.POPULARITY_DOWN, true, true));
        options.add(new SortOption(getString(R.string.sort_by_name), SortOption.SortType.NAME_UP, false, true));
        options.add(new SortOption(getString(R.string.sort_by_date), SortOption.SortType.DATE_DOWN, true, true));
        options.add(new SortOption(getString(R.string.sort_by_name), SortOption.SortType.NAME_DOWN, true, true));
        options.add(new SortOption(getString(R.string.sort_by_date), SortOption.SortType.DATE_UP, false, true));
        return options;
    }

    /**
     * Positive-button handler: clears the history, reloads so the list and count drop to zero,
     * dismisses, then tries the ad.
     */
    private void clearHistory(DialogInterface dialog, int which) {
        AppDatabase.getInstance(getApplicationContext()).clearHistory();
        loadHistory();
        dialog.dismiss();
        showInterstitialAd();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Run from the show listener because the dialog's buttons are only available once it is shown.
     */
    private void styleDialogButtons(AlertDialog alertDialog, DialogInterface dialog) {
        int buttonColor = ThemeColors.getColor(getApplicationContext(), R.color.theme_blue);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(buttonColor);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonColor);
    }

    private void requestInterstitial() {
        loadInterstitialAd();
    }

    /**
     * A successful load stores the ad and attaches callbacks. Dismissal clears it and starts the
     * next load. A failure to show only clears it, so no new ad is requested in that case. A
     * failed load also leaves the field null.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.admob_interstitial_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            // Release the ad and load a new one
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Writes the count followed by the localized suffix, so three items give "3 " plus that
     * string. With zero items the delete action is hidden.
     */
    public void updateItemCount() {
        String itemCount = historyAdapter.getItemCount() + " " + getString(R.string.items_count);
        itemCountView.setText(itemCount);

        if (deleteMenuItem != null) {
            deleteMenuItem.setVisible(historyAdapter.getItemCount() > 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarHistory);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.ic_query_builder_white_36dp);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        itemCountView = findViewById(R.id.tvhistItemCount);
        historyList = findViewById(R.id.lvHistory);
        sortSpinner = findViewById(R.id.spHistorySort);

        // The adapter and the spinner both start from the saved sort position, so the last chosen
        // sort comes back.
        final OptionsAdapter adapter = new OptionsAdapter(this, buildSortOptions(),
                AppPreferences.getInstance(this).getHistorySort());
        sortSpinner.setAdapter(adapter);
        sortSpinner.setSelection(AppPreferences.getInstance(this).getHistorySort());
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppPreferences.getInstance(getApplicationContext()).setHistorySort(position);
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                finishActionMode();
                loadHistory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        historyList.setLayoutManager(layout);

        // Starts loading an ad now so one can be ready by the time history is cleared.
        requestInterstitial();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        searchMenuItem = menu.findItem(R.id.action_search_history);
        deleteMenuItem = menu.findItem(R.id.action_delete_history);
        setupSearch();
        // Loading here again means the delete item, which exists only from this point, gets its
        // visibility set from the real count.
        loadHistory();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_delete_history) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(getString(R.string.clear_history));

            dialogBuilder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            clearHistory(dialog, which);
            });
            dialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                            dismissDialog(dialog, which);
                    });
            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.setOnShowListener(dialog ->
                            styleDialogButtons(alertDialog, dialog)
            );
            alertDialog.show();
        }

        // The delete branch also falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
