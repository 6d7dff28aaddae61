/*
 * Runs the main dictionary search screen. Queries come from typing, the paste button, voice,
 * suggestions, share or process-text intents, or a word passed in the launch extras, and all reach
 * performSearch through searchText or searchQuery. performSearch builds a SearchResult from
 * DictionaryRepository, records it in resultHistory and renders it as flat rows in the
 * RecyclerView. The back key walks resultHistory backwards before finishing. languageIndex mirrors
 * the AppUtils language and is reloaded in onResume. skipResume is set whenever another screen is
 * opened, so that returning skips the auto-focus and keyboard step.
 */
package dordelin.alldict.com.base.ui.activity;

import adapter.SuggestionAdapter;
import adapter.WordListAdapter2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listitem.HeaderItem;
import listitem.ItemRow;

import database.AppDatabase;
import database.DictionaryRepository;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prodict.elesf.R;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import model.Dictionary;
import model.ResultHistory;
import model.SearchResult;
import model.Word;
import model.WordEntry;
import model.WordGroup;

import util.AppPreferences;
import util.AppState;
import util.AppUtils;
import util.StartupTasks;
import util.SyncManager;
import util.ThemeColors;

import dialog.LanguageDialog;

import review.ReviewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
   implements TextWatcher,
   View.OnClickListener,
   android.widget.AdapterView.OnItemClickListener,
   TextView.OnEditorActionListener,
   View.OnLongClickListener {

   /**
    * Shows a bitmap snapshot of primaryPage that slides off to the left each time a result is
    * displayed.
    */
   private ImageView oldPageView;
   private FloatingActionButton addFavoriteFab;
   private FloatingActionButton searchFab;
   private ImageButton pasteButton;
   private ActivityResultLauncher speechLauncher;
   private AutoCompleteTextView searchInput;
   private RecyclerView wordsList;
   private LinearLayout resultContainer;
   private LinearLayout primaryPage;
   /**
    * Search direction, 0 or 1; toggled by the language button and reloaded from AppUtils in
    * onCreate and onResume.
    */
   private int languageIndex;
   /**
    * Set by a back press when history is empty, so that a second press finishes; cleared whenever
    * a result is shown.
    */
   private boolean exitPending;
   private TextView languageLabel;
   private AdView adView;
   /**
    * Stack of results shown by performSearch; onBackPressed pops back through it and redisplays
    * without adding again.
    */
   public ResultHistory resultHistory;
   private SuggestionAdapter suggestionAdapter;
   /**
    * Set when another activity is started so the next onResume returns before focusing the input
    * and raising the keyboard.
    */
   private boolean skipResume = false;
   /**
    * Word built from the launch extras "name" and "langId"; when non-null, Up and a back press
    * with empty history both finish at once.
    */
   private Word initialWord = null;

   /**
    * Builds a free-form recognizer intent with the current language code in several extras; the
    * result arrives in onSpeechResult through speechLauncher, and a missing recognizer activity
    * shows a message instead.
    */
   private void startVoiceSearch() {
      String lang = AppUtils.getLanguageCode(AppUtils.getInstance(this).getLanguageIndex());
      Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      intent.putExtra(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, lang);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, lang);
      intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, lang);
      try {
         if (this.speechLauncher != null) this.speechLauncher.launch(intent);
      } catch (ActivityNotFoundException ex) {
         AppUtils.getInstance(this).showMessage(this.getString(R.string.install_google_search));
      }
   }

   /**
    * Looks up the entries matching the word, loads each in the opposite direction of the word's
    * language, and keeps only loaded entries that have groups. Entries stay null on the result
    * unless at least one was kept, and only then is the word added to stored history.
    */
   private SearchResult buildSearchResult(Word word) {
      SearchResult searchResult = new SearchResult();
      searchResult.setWord(word);
      ArrayList entries = new ArrayList();
      ArrayList dicts = DictionaryRepository.getInstance(this.getApplicationContext()).findEntries(word);
      if (dicts.size() != 0) {
         for (int i = 0; i < dicts.size(); ++i) {
            WordEntry entry = DictionaryRepository.getInstance(this).loadEntry((WordEntry) dicts.get(i), AppUtils.getOppositeDirection(word.getLang()));
            if (entry != null && entry.getGroups() != null) entries.add(entry);
         }
         if (entries.size() > 0) {
            AppDatabase.getInstance(this).addHistory(word);
            searchResult.setEntries(entries);
         }
      }
      return searchResult;
   }

   /**
    * Shared by new searches and back navigation, so it does not touch resultHistory; it only
    * resets exitPending, shows the word and replaces the list.
    */
   private void showSearchResult(SearchResult searchResult) {
      this.exitPending = false;
      String wordText = searchResult.getWord().getText();
      this.searchInput.setText(wordText);
      this.searchInput.setSelection(wordText.length());
      // captureView returns null before layout (width 0), which simply clears the snapshot image.
      this.oldPageView.setImageBitmap(this.captureView(this.primaryPage, this.primaryPage.getWidth(), this.primaryPage.getHeight()));
      TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, -this.primaryPage.getWidth(), TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);
      // Fill-after keeps the snapshot at its final off-screen position once the 300 ms slide ends.
      anim.setFillAfter(true);
      anim.setDuration(300L);
      this.oldPageView.startAnimation(anim);
      // Flattens each entry into a header row, then for each group a title row followed by its
      // child entries. For example, one entry with groups of 3 and 1 children yields 1 + 1 + 3 + 1
      // + 1 = 7 rows.
      if (searchResult.getEntries() != null) {
         List entries = searchResult.getEntries();
         ArrayList rows = new ArrayList();
         for (WordEntry entry : (List<WordEntry>) entries) {
            rows.add(new HeaderItem(entry));
            Word header = new Word(entry.getName(), entry.getType());
            header.setSource(entry.getSource());
            for (WordGroup group : entry.getGroups()) {
               rows.add(new ItemRow(group.getTitle()));
               for (WordEntry child : group.getEntries()) {
                  // Each child is tagged with a Word made from its parent entry's name, type and
                  // source, so a row knows which headword it belongs to.
                  child.setWord(header);
                  rows.add(child);
               }
            }
         }
         // The first row is always a HeaderItem because every entry starts with one; the cast
         // needs at least one entry, which performSearch ensures.
         AppState.currentEntry = ((HeaderItem) rows.get(0)).getEntry();
         WordListAdapter2 listAdapter = new WordListAdapter2(rows, this);
         this.wordsList.setAdapter(listAdapter);
         this.wordsList.scrollToPosition(0);
         this.addFavoriteFab.setVisibility(View.VISIBLE);
      }
      this.searchInput.dismissDropDown();
   }

   private void updateSearchButton() {
      if (AppPreferences.getInstance(this).isSearchButtonEnabled()) this.searchFab.setVisibility(View.VISIBLE);
      else this.searchFab.setVisibility(View.GONE);
   }

   private void updateLanguageLabel() {
      if (this.languageIndex == 0) {
         this.languageLabel.setText(AppUtils.getLanguageCode(0).toUpperCase(Locale.getDefault()));
      } else {
         this.languageLabel.setText(AppUtils.getLanguageCode(1).toUpperCase(Locale.getDefault()));
      }
   }

   private void handleSendIntent() {
      Intent i = this.getIntent();
      String action = i.getAction();
      String type = i.getType();
      if (Intent.ACTION_SEND.equals(action) && type != null && "text/plain".equals(type)) {
         String text = i.getStringExtra(Intent.EXTRA_TEXT);
         if (text != null && text.length() > 0) this.searchText(text);
      }
   }

   private void openFavoriteExercises() {
      Dictionary favorite = AppDatabase.getInstance(this.getApplicationContext()).getDefaultFavorite();
      Intent intent = new Intent(this.getApplicationContext(), FavoriteViewActivity.class);
      intent.putExtra("id", favorite.getId());
      intent.putExtra("image", favorite.getImage());
      intent.putExtra("color", favorite.getColor());
      intent.putExtra("name", favorite.getName());
      intent.putExtra("exercises", true);
      this.startActivity(intent);
      this.skipResume = true;
   }

   /**
    * Turns free text into a span string where each space-separated token found in the dictionary
    * for the current language is clickable and searches that token. Input is cut to 150 characters
    * first.
    */
   private SpannableStringBuilder highlightWords(String text) {
      if (text.length() > 150) text = text.substring(0, 150);
      String[] parts = text.split(" ");
      SpannableStringBuilder spannable = new SpannableStringBuilder(text);
      int index = 0;
      for (String part : parts) {
         if (DictionaryRepository.getInstance(this.getApplicationContext()).containsWord(part, this.languageIndex)) {
            String prefix = "";
            for (int i = 0; i < index; ++i) {
               prefix = prefix + parts[i];
            }
            // Offset is the count of preceding spaces (index) plus the lengths of the preceding
            // tokens. For "big red car", "car" has index 2 and prefix "bigred" of length 6, giving
            // start 8 and end 11. Empty tokens from double spaces keep the count correct because
            // split keeps them.
            int start = index + prefix.length();
            int end = start + part.length();
            String clickedWord = text.substring(start, end);
            spannable.setSpan(new ClickableSpan() {
               @Override
               public void onClick(View widget) {
                  searchInput.setText(clickedWord);
                  searchInput.setSelection(clickedWord.length());
                  searchInput.dismissDropDown();
                  searchQuery(new Word(clickedWord, languageIndex));
               }
            }, start, end, 0);
         }
         ++index;
      }
      return spannable;
   }

   private void openAddFavorite() {
      this.startActivity(new Intent(this, AddFavActivity.class));
      this.skipResume = true;
   }

   /**
    * Only the top recognizer match is used; an empty match does nothing.
    */
   private void onSpeechResult(ActivityResult result) {
      if (result.getResultCode() == RESULT_OK) {
         Intent data = result.getData();
         if (data != null) {
            ArrayList matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String spoken = (String) matches.get(0);
            if (spoken.length() > 0) {
               this.searchInput.setText(spoken);
               this.searchText(spoken);
            }
         }
      }
   }

   private void showKeyboard() {
      ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(this.searchInput, 0);
   }

   /**
    * The add-favorite button stays hidden unless a result is displayed.
    */
   private void performSearch(Word word) {
      this.addFavoriteFab.setVisibility(View.GONE);
      SearchResult result = this.buildSearchResult(word);
      if (result.getEntries() != null) {
         if (result.getEntries().size() > 0) {
            this.resultHistory.add(result);
            this.showSearchResult(result);
         } else {
            AppUtils.getInstance(this.getApplicationContext()).showMessage(this.getString(R.string.nothing_found));
         }
      } else {
         String query = this.searchInput.getText().toString();
         if (query.split(" ").length > 1) {
            TextView tv = new TextView(this.resultContainer.getContext());
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            String highlightedText = query.replace(",", "").replace("(", "").replace(")", "").replace("[", "").replace("]", "").replace(".", "");
            tv.setText(this.highlightWords(highlightedText), TextView.BufferType.SPANNABLE);
            tv.setTextSize(AppPreferences.getInstance(this).getTextSize() * 3 / 2);
            this.resultContainer.setVisibility(View.VISIBLE);
            this.resultContainer.addView(tv);
         }
         AppUtils.getInstance(this.getApplicationContext()).showMessage(this.getString(R.string.nothing_found));
      }
   }

   private void loadBannerAd() {
      if (AppUtils.areAdsEnabled()) {
         this.adView = this.findViewById(R.id.adView);
         // The banner stays hidden until the ad listener reports a loaded ad.
         this.adView.setVisibility(View.GONE);
         this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
               super.onAdLoaded();
               adView.setVisibility(View.VISIBLE);
            }
         });
         AdRequest adRequest = new AdRequest.Builder().build();
         this.adView.loadAd(adRequest);
      }
   }

   /**
    * Renders the view offscreen at the given size over the theme's white color. Forcing layout to
    * that size lets the snapshot be taken even if the view was never measured this way.
    */
   private Bitmap captureView(View view, int width, int height) {
      if (width == 0) return null;
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(bitmap);
      c.drawColor(ThemeColors.getColor(this, R.color.theme_white));
      view.layout(0, 0, width, height);
      view.draw(c);
      return bitmap;
   }

   private void registerSpeechLauncher() {
      // The Activity Result API requires registration before the activity is started, which is why
      // this is called from onCreate.
      this.speechLauncher = this.registerForActivityResult(new StartActivityForResult(), result -> this.onSpeechResult(result));
   }

   private void handleProcessTextIntent() {
      // EXTRA_PROCESS_TEXT only exists from API 23, hence the version check.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         Intent intent = this.getIntent();
         CharSequence target = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
         if (target != null) {
            this.searchText(target.toString());
         }
      }
   }

   /**
    * Entry point for raw text. It trims trailing then leading whitespace, so "  cat \n" becomes
    * "cat". It also clears the clickable-word view from any earlier failed phrase and searches in
    * the current languageIndex.
    */
   private void searchText(String text) {
      if (text != null && text.length() > 0) {
         AppUtils.hideKeyboard(this, this.searchInput);
         text = text.replaceAll("\\s+$", "").replaceAll("^\\s+", "");
         this.searchInput.setText(text);
         this.searchInput.setSelection(text.length());
         this.searchInput.dismissDropDown();
         this.resultContainer.removeAllViews();
         this.resultContainer.setVisibility(View.GONE);
         this.performSearch(new Word(text, this.languageIndex));
      }
   }

   /**
    * Used by clickable spans and the launch word. Unlike searchText it keeps the word's own
    * language and neither trims nor clears resultContainer.
    */
   public void searchQuery(Word word) {
      AppUtils.hideKeyboard(this, this.searchInput);
      this.searchInput.setText(word.getText());
      this.searchInput.setSelection(word.getText().length());
      this.searchInput.dismissDropDown();
      this.performSearch(word);
   }

   /**
    * An empty history finishes at once when launched with a word; otherwise it needs two presses,
    * the first showing a hint.
    */
   public void onBackPressed() {
      SearchResult result = this.resultHistory.previous();
      if (result == null) {
         if (this.initialWord != null) {
            this.finish();
         } else if (this.exitPending) {
            this.finish();
         } else {
            this.exitPending = true;
            AppUtils.getInstance(this).showMessage(this.getString(R.string.tab_again_to_exit));
         }
      } else this.showSearchResult(result);
   }

   public void onClick(View v) {
      int id = v.getId();
      // The paste button doubles as a clear button, matching the icon set in onTextChanged. With
      // text present it clears the input; with an empty input it pastes and searches the
      // clipboard, or just opens the keyboard if the clipboard is empty.
      if (id == R.id.btnPasteClean) {
         if (this.searchInput.getText().toString().length() > 0) {
            this.searchInput.setText("");
            AppUtils.showKeyboard(this, this.searchInput);
         } else {
            String clipboard = AppUtils.getInstance(this.getApplication()).getClipboardText();
            if (clipboard.length() > 0) {
               this.searchInput.setText(clipboard);
               this.searchText(clipboard);
            } else AppUtils.showKeyboard(this, this.searchInput);
         }
         this.searchInput.dismissDropDown();
      } else if (id == R.id.btnAbout) {
         this.startActivity(new Intent(this, AboutActivity.class));
         this.skipResume = true;
      } else if (id == R.id.btnMyFavorite) {
         this.startActivity(new Intent(this, FavoriteActivity.class));
         this.skipResume = true;
      } else if (id == R.id.btnTranslate) {
         this.startActivity(new Intent(this, TranslatorActivity.class));
         this.skipResume = true;
      } else if (id == R.id.btnExit) {
         this.exitApp();
      } else if (id == R.id.btnHistory) {
         this.startActivity(new Intent(this, HistoryActivity.class));
         this.skipResume = true;
      } else if (id == R.id.btnSettings) {
         this.startActivity(new Intent(this, SettingsActivity.class));
         this.skipResume = true;
      } else if (id == R.id.btnLanguage) {
         // The local index and the stored AppUtils language are flipped together; onResume reloads
         // the index from AppUtils, so they must stay in step.
         if (this.languageIndex == 0) this.languageIndex = 1;
         else this.languageIndex = 0;
         AppUtils.getInstance(this).switchLanguage();
         this.updateLanguageLabel();
      } else if (id == R.id.fabMain) {
         // Publishes the displayed result through AppState for the add-favorite screen to read.
         AppState.currentResult = this.resultHistory.getCurrent();
         this.openAddFavorite();
      } else if (id == R.id.fabMainSearch) {
         AppUtils.showKeyboard(this, this.searchInput);
         this.searchInput.selectAll();
      }
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      this.setContentView(R.layout.main);
      if (AppUtils.areAdsEnabled()) {
         this.loadBannerAd();
         new LanguageDialog(this);
      }
      this.searchInput = this.findViewById(R.id.editTextMain);
      this.resultContainer = this.findViewById(R.id.linearLayoutZin);
      this.primaryPage = this.findViewById(R.id.llPrimaryPage);
      this.pasteButton = this.findViewById(R.id.btnPasteClean);
      ImageButton historyButton = this.findViewById(R.id.btnHistory);
      ImageButton settingsButton = this.findViewById(R.id.btnSettings);
      ImageButton aboutButton = this.findViewById(R.id.btnAbout);
      ImageButton favoritesButton = this.findViewById(R.id.btnMyFavorite);
      ImageButton exitButton = this.findViewById(R.id.btnExit);
      ImageButton translateButton = this.findViewById(R.id.btnTranslate);
      this.languageLabel = this.findViewById(R.id.btnLanguage);
      this.wordsList = this.findViewById(R.id.lvMainWords);
      this.oldPageView = this.findViewById(R.id.vOldPage);
      this.wordsList.setLayoutManager(new LinearLayoutManager(this));
      historyButton.setOnClickListener(this);
      settingsButton.setOnClickListener(this);
      aboutButton.setOnClickListener(this);
      favoritesButton.setOnClickListener(this);
      exitButton.setOnClickListener(this);
      translateButton.setOnClickListener(this);
      this.languageLabel.setOnClickListener(this);
      this.pasteButton.setOnClickListener(this);
      historyButton.setOnLongClickListener(this);
      settingsButton.setOnLongClickListener(this);
      aboutButton.setOnLongClickListener(this);
      favoritesButton.setOnLongClickListener(this);
      exitButton.setOnLongClickListener(this);
      translateButton.setOnLongClickListener(this);
      this.searchInput.setOnItemClickListener(this);
      this.searchInput.addTextChangedListener(this);
      this.searchInput.setOnEditorActionListener(this);
      this.searchInput.setDropDownAnchor(R.id.downAnchorMain);
      this.addFavoriteFab = this.findViewById(R.id.fabMain);
      this.searchFab = this.findViewById(R.id.fabMainSearch);
      this.addFavoriteFab.setOnClickListener(this);
      this.searchFab.setOnClickListener(this);
      // resultHistory and languageIndex must be ready before the searchQuery, send and
      // process-text handling below, since performSearch and searchText use both.
      this.resultHistory = new ResultHistory();
      this.languageIndex = AppUtils.getInstance(this).getLanguageIndex();
      this.updateLanguageLabel();
      this.registerSpeechLauncher();
      this.setSupportActionBar(this.findViewById(R.id.toolbar));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         this.searchInput.setDropDownAnchor(R.id.downAnchorMain);
      }
      this.initialWord = null;
      Bundle extras = this.getIntent().getExtras();
      // A "langId" extra means the screen was opened to look up a given word; it is searched only
      // when an action bar exists, and Up is then enabled.
      if (extras != null) if (extras.containsKey("langId")) {
         String word = extras.getString("name");
         int langId = extras.getInt("langId");
         this.initialWord = new Word(word, langId);
      }
      if (extras != null) if (extras.containsKey("exercises")) this.openFavoriteExercises();
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null && this.initialWord != null) {
         this.searchQuery(this.initialWord);
         actionBar.setDisplayHomeAsUpEnabled(true);
      }
      SyncManager.getInstance(this).start();
      this.handleSendIntent();
      this.handleProcessTextIntent();
      new StartupTasks(this);
      new ReviewHelper(this);
   }

   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.menu_main, menu);
      return true;
   }

   /**
    * The search key is always consumed, even with an empty input, which then does nothing.
    */
   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
         String query = this.searchInput.getText().toString();
         if (query.length() > 0) this.searchText(query);
         return true;
      }
      return false;
   }

   /**
    * suggestionAdapter exists here because the dropdown is only populated after onTextChanged
    * creates it.
    */
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      String text = this.suggestionAdapter.getItem(position);
      this.searchText(text);
   }

   /**
    * A long press of back closes the screen directly, bypassing the two-press exit.
    */
   public boolean onKeyLongPress(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         this.exitApp();
         return true;
      }
      return super.onKeyLongPress(keyCode, event);
   }

   /**
    * Long presses show each toolbar button's label as a message; unlisted ids are still consumed.
    */
   public boolean onLongClick(View v) {
      int id = v.getId();
      if (id == R.id.btnAbout) AppUtils.getInstance(this).showMessage(this.getString(R.string.about));
      else if (id == R.id.btnMyFavorite) AppUtils.getInstance(this).showMessage(this.getString(R.string.my_favorites));
      else if (id == R.id.btnExit) AppUtils.getInstance(this).showMessage(this.getString(R.string.exit));
      else if (id == R.id.btnHistory) AppUtils.getInstance(this).showMessage(this.getString(R.string.history));
      else if (id == R.id.btnSettings) AppUtils.getInstance(this).showMessage(this.getString(R.string.settings));
      else if (id == R.id.btnTranslate) AppUtils.getInstance(this).showMessage(this.getString(R.string.translator));
      return true;
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      if (id == android.R.id.home) {
         // Up finishes only when the screen was launched with a word; otherwise the event is
         // consumed with no effect.
         if (this.initialWord != null) this.finish();
         return true;
      }
      if (id == R.id.action_mic) {
         this.startVoiceSearch();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   protected void onResume() {
      super.onResume();
      this.updateSearchButton();
      this.languageIndex = AppUtils.getInstance(this).getLanguageIndex();
      this.updateLanguageLabel();
      // Returning from a screen this activity opened leaves focus and selection untouched.
      if (this.skipResume) {
         this.skipResume = false;
         return;
      }
      this.skipResume = false;
      if (AppPreferences.getInstance(this).isAutoFocusEnabled()) {
         this.searchInput.requestFocus();
         this.searchInput.selectAll();
         // The 200 ms delay gives the input time to take focus before the keyboard is requested.
         this.searchInput.postDelayed(() -> this.showKeyboard(), 200L);
      }
   }

   /**
    * Swaps the paste and clear icons based on whether the input is empty.
    */
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      int length = this.searchInput.getText().length();
      if (length == 0) {
         this.pasteButton.setImageResource(R.drawable.ic_content_paste_black_24dp);
      } else {
         this.pasteButton.setImageResource(R.drawable.ic_highlight_off_black_24dp);
      }
      // Suggestions are fetched only for two or more characters and not while a chosen completion
      // is being inserted, so picking a suggestion does not requery. The adapter is created once
      // and refilled afterwards.
      if (length > 1 && !this.searchInput.isPerformingCompletion()) {
         List items = DictionaryRepository.getInstance(this).getSuggestions(new Word(this.searchInput.getText().toString(), this.languageIndex));
         if (this.suggestionAdapter == null) {
            this.suggestionAdapter = new SuggestionAdapter(this.getApplicationContext(), items);
         } else {
            this.suggestionAdapter.setItems(items);
         }
         this.searchInput.setAdapter(this.suggestionAdapter);
      }
   }

   public void exitApp() {
      this.finish();
   }

   public void afterTextChanged(Editable s) {}

   public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
}
