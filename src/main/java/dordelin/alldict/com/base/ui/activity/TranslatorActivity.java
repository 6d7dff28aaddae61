/*
 * Hosts a two-language text translator screen: text arrives from typing, the clipboard, speech
 * recognition, a share intent or a text-selection action, and each path ends in translate(), which
 * runs a cancellable TranslationTask that splits the input, translates the pieces and appends them
 * to the output view on the UI thread. The shared languageIndex field picks the direction, and
 * swapLanguages flips it through AppUtils and re-translates any current input. Speech playback
 * synthesizes chunks on a worker thread and feeds them to the AudioPlayer singleton. Banner and
 * interstitial ads are loaded on start, and an interstitial is shown on a translation counter.
 */
package dordelin.alldict.com.base.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import model.Word;

import util.AppUtils;
import util.AudioPlayer;
import util.TranslationTask;

import service.SpeechSynthesizer;
import service.TextSplitter;
import service.Translator;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Registered as the click listener for most buttons in onCreate, so onClick dispatches on the view
 * id.
 */
public class TranslatorActivity extends AppCompatActivity implements OnClickListener {
    private TextView fromLangView;
    private TextView toLangView;
    private EditText inputField;
    private TextView outputView;
    private InputMethodManager inputMethodManager;
    private ImageButton pasteButton;
    private ImageButton swapButton;
    private ImageButton voiceInputButton;
    private ImageButton copyButton;
    private ImageButton shareButton;
    private ImageButton searchButton;
    private ImageButton speakOutputButton;
    private ProgressBar progressBar;
    /**
     * Direction of translation: 0 means language 0 to language 1, and any other value means the
     * reverse, as tested throughout.
     */
    private int languageIndex;
    /**
     * The most recent translation, kept so a new request or the clear button can cancel it before
     * output is reset.
     */
    private TranslationTask translationTask;
    /**
     * Created in registerSpeechLauncher during onCreate; startVoiceRecognition skips launching
     * while it is null.
     */
    private ActivityResultLauncher speechLauncher;
    private AdView bannerAdView;
    /**
     * Set by the load callback and cleared after dismissal, after a failed show or after a failed
     * load, so showInterstitialAd only shows an ad that is loaded and not yet used.
     */
    private InterstitialAd interstitialAd;
    /**
     * Converts one clipboard item to text by trying its text, then the content behind its URI,
     * then its intent, in that order. For example, an item with only a URI to a text document
     * returns that document's contents.
     */
    private CharSequence getTextFromClipItem(Context context, ClipData.Item item) {
        CharSequence text = item.getText();
        if (text != null) {
            return text;
        } else {
            Uri uri = item.getUri();
            if (uri != null) {
                FileInputStream input = null;

                try {
                    AssetFileDescriptor afd = context.getContentResolver().openTypedAssetFileDescriptor(uri, "text/*", null);
                    input = afd.createInputStream();
                    Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8);
                    StringBuilder sb = new StringBuilder(128);
                    // Decodes as UTF-8 in blocks of up to 8192 chars until read reports no more
                    // data, appending each block in order.
                    char[] buf = new char[8192];

                    while(true) {
                        int len = reader.read(buf);
                        if (len <= 0) {
                            return sb.toString();
                        }
                        sb.append(buf, 0, len);
                    }
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                    // A read error is returned as the exception's text instead of throwing, so
                    // callers always get a string.
                    return e.toString();
                } finally {
                    // Closes the stream on every exit path, including the early return inside the
                    // loop.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Reached when the URI cannot be opened, in which case the URI itself is shown as
                // the text.
                return uri.toString();
            } else {
                Intent intent = item.getIntent();
                // An item with neither text nor URI yields its intent as a URI string, or an empty
                // string if it has none.
                return intent != null ? intent.toUri(Intent.URI_INTENT_SCHEME) : "";
            }
        }
    }
    /**
     * Incremented in each translation's onPreExecute; starting at 5, the fifth translation reaches
     * 10, shows an interstitial and resets to 0, after which one shows every tenth translation.
     */
    int adCounter = 5;
    /**
     * Shows the loaded interstitial if there is one; any exception from show is printed and
     * swallowed so translation is not interrupted.
     */
    private void showInterstitialAd(){
        try {
            if (interstitialAd != null ) {
                interstitialAd.show(this);
            } else {
                Log.d("AdmobTag", "The interstitial ad wasn't ready yet.");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles ACTION_SEND text shared from another app by filling the input and translating at
     * once; without EXTRA_TEXT nothing happens.
     */
    private void handleSendIntent(Intent intent) {
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (text != null) {
            inputField.setText(text);
            translate(text);
        }
    }

    private void hideKeyboard() {
        // Looks the service up again instead of using the field set in onCreate, and checks for
        // null before use.
        InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        }
    }

    /**
     * Takes the first recognition result, the recognizer's top candidate, and translates it;
     * cancelled or empty results leave the input untouched.
     */
    private void handleSpeechResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (results != null) {
                    String recognizedWords = results.get(0);
                    if (recognizedWords.length() > 0) {
                        inputField.setText(recognizedWords);
                        translate(recognizedWords);
                    }
                }
            }
        }

    }

    /**
     * Both the swap button and the language switcher layout end in animateSwap, so either tap
     * flips the direction.
     */
    private void onSwapClick(View v) {
        animateSwap();
    }

    private void onLanguageSwitcherClick(View v) {
        animateSwap();
    }

    /**
     * Enter on key-down translates non-empty input and returns true to consume the event, so the
     * field does not receive Enter; other keys return false and reach the field as usual.
     */
    private boolean onInputKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            String text = inputField.getText().toString();
            if (text.length() != 0) {
                translate(text);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called from onStart, so each return to the screen loads a fresh banner; the view stays
     * hidden until an ad actually loads.
     */
    private void loadBannerAd() {
        bannerAdView = findViewById(com.prodict.elesf.R.id.adView);
        bannerAdView.setVisibility(View.GONE);
        try {
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // A failed banner still triggers an interstitial load, so full-screen ads do
                    // not depend on banner success.
                    TranslatorActivity.this.loadInterstitialAd();
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        bannerAdView.setVisibility(View.VISIBLE);
                        TranslatorActivity.this.loadInterstitialAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened() {
                    // Hides the banner once the user opens it.
                    bannerAdView.setVisibility(View.GONE);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Requests an interstitial using the id from string resources; the result lands in the outer
     * interstitialAd field through the callback.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(com.prodict.elesf.R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            /**
             * Indicate that the last response resulted in a successful load.
             *
             * @param interstitialAd The InterstitialAd that was loaded.
             */
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Stores the ad and attaches the full-screen callback that governs its reuse.
                setInterstitial (interstitialAd );
            }

            /**
             * Indicate that the last response resulted in a failed load.
             */
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Refers to the outer activity field, since no parameter or local here has that
                // name.
                interstitialAd = null;
            }

            public void setInterstitial(InterstitialAd interstitialAd) {
                TranslatorActivity.this.interstitialAd = interstitialAd;

                // An interstitial can be shown once, so the callback clears the field after each
                // outcome.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        TranslatorActivity.this.interstitialAd = null;
                        // Only a dismissed ad triggers a new load; a failed show just clears the
                        // field.
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        TranslatorActivity.this.interstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
        });
    }

    /**
     * Must run during onCreate, because AndroidX only allows registerForActivityResult before the
     * activity is started.
     */
    private void registerSpeechLauncher() {
        this.speechLauncher = this.registerForActivityResult(new StartActivityForResult(), result -> {
            handleSpeechResult(result);
        });
    }
    /**
     * Reads only the first item of the primary clip and returns an empty string when there is no
     * clipboard service or no clip, so callers can test length alone.
     */
    private String readClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData;
        if (clipboard != null) {
            clipData = clipboard.getPrimaryClip();
        } else {
            clipData = null;
        }

        return clipData != null ? getTextFromClipItem(context, clipData.getItemAt(0)).toString() : "";
    }
    /**
     * EXTRA_PROCESS_TEXT exists from API 23 (M), so older devices skip this; on newer ones text
     * chosen through the system text-selection menu is placed in the input and translated.
     */
    private void handleProcessText() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CharSequence text = this.getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
            if (text != null) {
                inputField.setText(text.toString());
                translate(text.toString());
            }
        }

    }
    /**
     * Builds a free-form speech recognition request in the current language's code and launches it
     * through speechLauncher; handleSpeechResult receives the outcome.
     */
    private void startVoiceRecognition() {
        String langCode = AppUtils.getLanguageCode(languageIndex);
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, langCode);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, langCode);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, langCode);
        intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, langCode);
        try {
            if(speechLauncher != null) {
                speechLauncher.launch(intent);
            }
        }catch (ActivityNotFoundException e){
            showToast(getString(com.prodict.elesf.R.string.install_google_search));
        }
    }

    /**
     * Flips the stored direction in AppUtils, rereads it so later translations use the new
     * direction, re-translates existing input, then swaps the two label texts.
     */
    private void swapLanguages() {
        AppUtils.getInstance(this).switchLanguage();
        languageIndex = AppUtils.getInstance(this).getLanguageIndex();
        String text = inputField.getText().toString();

        // Translation starts before the labels change, but languageIndex was already updated
        // above, so it runs in the new direction.
        if (text.length() > 0) {
            translate(text);
        }
        // Slides the source label 100 pixels right and the target label 100 pixels left over 150
        // ms, then slides them back from those offsets after the texts are exchanged.
        Animation fromLangAnimationStart = new TranslateAnimation(0f,100f,0f,0f);
        fromLangAnimationStart.setDuration(150);
        fromLangAnimationStart.setFillAfter(true);
        fromLangView.startAnimation(fromLangAnimationStart);
        Animation toLangAnimationStart = new TranslateAnimation(0f,-100f,0f,0f);
        toLangAnimationStart.setDuration(150);
        toLangAnimationStart.setFillAfter(true);
        toLangView.startAnimation(toLangAnimationStart);
        // The visible names are swapped directly from the views instead of being looked up again
        // from AppUtils.
        String fromLanguageName = fromLangView.getText().toString();
        String toLanguageName = toLangView.getText().toString();
        fromLangView.setText(toLanguageName);
        toLangView.setText(fromLanguageName);
        Animation fromLangAnimationEnd = new TranslateAnimation(100f,0f,0f,0f);
        fromLangAnimationEnd.setDuration(150);
        fromLangAnimationEnd.setFillAfter(true);
        fromLangView.startAnimation(fromLangAnimationEnd);
        Animation toLangAnimationEnd = new TranslateAnimation(-100f,0f,0f,0f);
        toLangAnimationEnd.setDuration(150);
        toLangAnimationEnd.setFillAfter(true);
        toLangView.startAnimation(toLangAnimationEnd);
    }

    /**
     * Short toast centred on screen, used for copy confirmation and the missing speech app
     * message.
     */
    private void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Speaks the input when source is 0 and the output for any other value; the input uses the
     * source language code and the output the target code, chosen from languageIndex. For example,
     * with languageIndex 1 the input is spoken with code 1 and the output with code 0.
     */
    private void speakText(int source) {
        try {
            if (source == 0) {
                final String text = inputField.getText().toString();
                final String language;
                if (languageIndex == 1) {
                    language = AppUtils.getLanguageCode(1);
                } else {
                    language = AppUtils.getLanguageCode(0);
                }
                // Long text is split with a limit of 200 so each piece is synthesized and played
                // in turn.
                final ArrayList<String> chunks = TextSplitter.split(text, 200);

                // Synthesis runs on a new thread rather than the UI thread; each press starts its
                // own thread.
                Thread mThread = new Thread() {
                    @Override
                    public void run() {
                        // Stops any current playback first, so a new request replaces earlier
                        // speech instead of mixing with it.
                        AudioPlayer.getInstance(TranslatorActivity.this).stop();
                        for(String chunk : chunks) {
                            byte[] pcmBuffer = SpeechSynthesizer.synthesize(language, chunk);
                            // While audio is still playing, later chunks are wrapped in a Word and
                            // queued; otherwise the chunk is played directly. This keeps chunks in
                            // order without waiting on each one in this loop.
                            if (AudioPlayer.getInstance(TranslatorActivity.this).isPlaying()) {
                                final Word word = new Word(pcmBuffer);
                                AudioPlayer.getInstance(TranslatorActivity.this).enqueue(word);
                            } else {
                                AudioPlayer.getInstance(TranslatorActivity.this).play(pcmBuffer);
                            }
                        }
                    }
                };
                mThread.start();
            } else {
                // The output branch repeats the input branch with the text and language codes
                // swapped.
                final String text = outputView.getText().toString();
                final String language;
                if (languageIndex == 1) {
                    language = AppUtils.getLanguageCode(0);
                } else {
                    language = AppUtils.getLanguageCode(1);
                }
                final ArrayList<String> chunks = TextSplitter.split(text, 200);

                Thread mThread1 = new Thread() {
                    @Override
                    public void run() {
                        AudioPlayer.getInstance(TranslatorActivity.this).stop();
                        for(String chunk : chunks) {
                            byte[] pcmBuffer = SpeechSynthesizer.synthesize(language, chunk);
                            if (AudioPlayer.getInstance(TranslatorActivity.this).isPlaying()) {
                                final Word word = new Word(pcmBuffer);
                                AudioPlayer.getInstance(TranslatorActivity.this).enqueue(word);
                            } else {
                                AudioPlayer.getInstance(TranslatorActivity.this).play(pcmBuffer);
                            }
                        }
                    }
                };
                mThread1.start();
            }
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Only marks the task cancelled; the task itself checks isCancelled to stop adding output.
     */
    private void cancelTranslation() {
        if (translationTask != null) {
            translationTask.cancel();
        }
    }

    /**
     * Starts the rotate animation on the swap icon, then performs the swap right away without
     * waiting for it to finish.
     */
    private void animateSwap() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, com.prodict.elesf.R.anim.rotate);
        swapButton.startAnimation(rotateAnimation);
        swapLanguages();
    }

    /**
     * Cancels any running task so older results cannot append to the new output, then builds and
     * starts a new one. Output is cleared in onPreExecute and grows piece by piece as translations
     * come back.
     */
    private void translate(final String input) {
        cancelTranslation();
        this.translationTask = new TranslationTask() {
            // Runs on the UI thread for each translated piece; the cancellation check here stops a
            // piece posted just before a cancel from appearing under newer output.
            private void appendResult(String result) {
                if (!this.isCancelled()) {
                    progressBar.setVisibility(View.INVISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    copyButton.setVisibility(View.VISIBLE);
                    // The speech buttons appear only for languages AppUtils reports as speakable,
                    // checked separately for each side.
                    if (AppUtils.isSpeechSupported(languageIndex)) {
                        voiceInputButton.setVisibility(View.VISIBLE);
                    }

                    if (AppUtils.isSpeechSupported(AppUtils.getOppositeDirection(languageIndex))) {
                        speakOutputButton.setVisibility(View.VISIBLE);
                    }

                    // Appends to the text already shown, so a multi-piece translation builds up in
                    // order.
                    String joined = outputView.getText() + result;
                    // Match the capitalisation of the input's first letter
                    if (inputField.getText().length() > 0
                            && inputField.getText().toString().substring(0, 1).toUpperCase(Locale.getDefault())
                            .equals(inputField.getText().toString().substring(0, 1))) {
                        joined = Character.toString(joined.charAt(0)).toUpperCase(Locale.getDefault()) + joined.substring(1);
                    }
                    outputView.setText(joined);
                }
            }

            @Override
            public void doInBackground() {
                // Picks source and target codes from languageIndex: 0 translates code 0 to code 1,
                // any other value the reverse.
                String src;
                String dst;
                if (languageIndex == 0) {
                    src = AppUtils.getLanguageCode(0);
                    dst = AppUtils.getLanguageCode(1);
                } else {
                    src = AppUtils.getLanguageCode(1);
                    dst = AppUtils.getLanguageCode(0);
                }

                // Splits the input with a limit of 300 and translates the pieces one after another
                // in order.
                final ArrayList<String> parts = TextSplitter.split(input, 300);
                for (String part : parts) {
                    // Checked before and after each Translator call, so a cancel stops further
                    // requests and drops the reply that was in flight.
                    if (isCancelled()) {
                        break;
                    }
                    final String transl = Translator.translate(part, src, dst);
                    if (isCancelled()) {
                        break;
                    }
                    // Empty translations are skipped, which also guarantees appendResult never
                    // gets an empty string.
                    if (transl.length() > 0) {
                        try {
                            // Views may only be touched on the UI thread, so each result is posted
                            // there; any exception from posting is printed and the loop continues.
                            runOnUiThread(() -> {
                                appendResult(transl);
                            });
                        }catch (Exception e){e.printStackTrace();}
                    }
                }
            }

            @Override
            public void onPostExecute() {
                // Hides the spinner even if no piece produced output, which appendResult alone
                // would not do.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPreExecute() {
                // Resets the screen before work starts: keyboard hidden, action buttons hidden,
                // old output cleared and spinner shown.
                hideKeyboard();
                shareButton.setVisibility(View.GONE);
                copyButton.setVisibility(View.GONE);
                voiceInputButton.setVisibility(View.GONE);
                speakOutputButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                outputView.setText("");
                progressBar.setVisibility(View.VISIBLE);
                // Show an interstitial once the counter reaches ten
                ++adCounter;
                // The counter rule for interstitials; showInterstitialAd does nothing visible if
                // no ad has loaded, yet the counter is reset anyway.
                if (adCounter >= 10) {
                    TranslatorActivity.this.showInterstitialAd();
                    TranslatorActivity.this.adCounter = 0;
                }
            }
        };

        this.translationTask.execute();
    }

    @Override
    public void onClick(View view) {
        // Copies the current output as plain text and confirms with a toast, even if the output is
        // empty.
        if (view.getId() == com.prodict.elesf.R.id.btnCopy) {
            ClipboardManager mc = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label", outputView.getText().toString());
            if(mc != null) {
                mc.setPrimaryClip(clip);
            }
            showToast(getResources().getString(com.prodict.elesf.R.string.copy));
        }
        else if (view.getId() == com.prodict.elesf.R.id.btnShare) {
            String text = this.outputView.getText().toString();
            // Sharing is skipped when there is no output; otherwise a chooser with no title is
            // shown.
            if (text.length() > 0) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(sendIntent, ""));
            }
        }
        else if (view.getId() == com.prodict.elesf.R.id.btnCleanPaste) {
            // Any speech playback is stopped first in both modes.
            AudioPlayer.getInstance(this).stop();
            if (inputField.getText().length() == 0) {
                String clipboardText = readClipboardText(this);
                if (clipboardText.length() > 0) {
                    inputField.setText(clipboardText);
                    translate(clipboardText);
                }
            } else {
                // Cancels the running task before clearing, so no late results refill the output,
                // then refocuses the input and shows the keyboard.
                this.cancelTranslation();
                shareButton.setVisibility(View.GONE);
                copyButton.setVisibility(View.GONE);
                voiceInputButton.setVisibility(View.GONE);
                speakOutputButton.setVisibility(View.GONE);
                inputField.setText("");
                outputView.setText("");
                inputField.requestFocus();
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(inputField, 0);
                }

            }
        }
        else if (view.getId() == com.prodict.elesf.R.id.btnVoiceSearch) {
            startVoiceRecognition();
        }
        else if (view.getId() == com.prodict.elesf.R.id.btnSpeackInput) {
            speakText(0);
        }
        else if (view.getId() == com.prodict.elesf.R.id.btnSpeackOutput) {
            speakText(1);
        }
        else if (view.getId() == com.prodict.elesf.R.id.btnSearch) {
            // Translates the current input when it is not empty, like Enter in the field.
            String text = inputField.getText().toString();
            if (text.length() > 0) {
                translate(text);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.prodict.elesf.R.layout.activity_translator);
        // Makes the hardware volume keys control the media stream used for playback.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);


        this.inputField = this.findViewById(com.prodict.elesf.R.id.etInput);
        this.pasteButton = this.findViewById(com.prodict.elesf.R.id.btnCleanPaste);
        // Kept as a local because only its click listener is needed later.
        ImageButton voiceSearchButton = this.findViewById(com.prodict.elesf.R.id.btnVoiceSearch);
        this.voiceInputButton = this.findViewById(com.prodict.elesf.R.id.btnSpeackInput);
        this.outputView = this.findViewById(com.prodict.elesf.R.id.etOutput);
        this.copyButton = this.findViewById(com.prodict.elesf.R.id.btnCopy);
        this.speakOutputButton = this.findViewById(com.prodict.elesf.R.id.btnSpeackOutput);
        this.shareButton = this.findViewById(com.prodict.elesf.R.id.btnShare);
        this.searchButton = this.findViewById(com.prodict.elesf.R.id.btnSearch);
        this.progressBar = this.findViewById(com.prodict.elesf.R.id.progressBar1);
        this.fromLangView = this.findViewById(com.prodict.elesf.R.id.tvlang1);
        this.toLangView = this.findViewById(com.prodict.elesf.R.id.tvlang2);
        this.swapButton = this.findViewById(com.prodict.elesf.R.id.btnSwap);
        this.swapButton.setOnClickListener(view -> {
            this.onSwapClick(view);
        });
        final LinearLayout languagePickerLayout = this.findViewById(com.prodict.elesf.R.id.llSwitcher);
        languagePickerLayout.setOnClickListener((view)-> {
            this.onLanguageSwitcherClick(view);
        });
        Toolbar toolbar = this.findViewById(com.prodict.elesf.R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // Reads the saved direction and shows the two language names in matching order.
        this.languageIndex = AppUtils.getInstance(this).getLanguageIndex();
        String fromLangName;
        String toLangName;
        if (this.languageIndex == 0) {
            fromLangName = AppUtils.getLanguageName(this, 0);
            toLangName = AppUtils.getLanguageName(this, 1);
        } else {
            fromLangName = AppUtils.getLanguageName(this, 1);
            toLangName = AppUtils.getLanguageName(this, 0);
        }

        this.fromLangView.setText(fromLangName);
        this.toLangView.setText(toLangName);
        this.inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        // Action buttons start hidden and appear only when a translation returns results.
        this.copyButton.setVisibility(View.GONE);
        this.shareButton.setVisibility(View.GONE);
        this.voiceInputButton.setVisibility(View.GONE);
        this.speakOutputButton.setVisibility(View.GONE);
        this.copyButton.setOnClickListener(this);
        this.pasteButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        voiceSearchButton.setOnClickListener(this);
        this.voiceInputButton.setOnClickListener(this);
        this.speakOutputButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        // Keeps the paste/clean icon and the search button in step with whether the input is
        // empty.
        this.inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (inputField.getText().toString().length() == 0) {
                    pasteButton.setImageResource(com.prodict.elesf.R.drawable.ic_paste);
                    searchButton.setVisibility(View.GONE);
                } else {
                    pasteButton.setImageResource(com.prodict.elesf.R.drawable.ic_highligh);
                    searchButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        this.inputField.setOnKeyListener((view, keyCode, event)->{
            return this.onInputKey(view, keyCode, event);
        });
        // Registered before intent handling and before the activity starts, as required for result
        // launchers.
        this.registerSpeechLauncher();
        final Intent intent = this.getIntent();
        final String action = intent.getAction();
        final String type = intent.getType();
        // Only plain-text shares are handled; other shared types are ignored.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                this.handleSendIntent(intent);
            }
        }
        // Runs after the views are bound, since it writes to the input and starts a translation.
        this.handleProcessText();
    }


    /**
     * Restores button visibility from the array written in onSaveInstanceState, in the same index
     * order: voice input, search, copy, speak output, share. Exceptions, such as no saved array,
     * are printed and ignored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            final int[] values = savedInstanceState.getIntArray("values");
            if (values != null && values.length > 0) {
                // Each value is a View visibility constant that getVisibility returned when it was
                // saved.
                voiceInputButton.setVisibility(values[0]);
                searchButton.setVisibility(values[1]);
                copyButton.setVisibility(values[2]);
                speakOutputButton.setVisibility(values[3]);
                shareButton.setVisibility(values[4]);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Saves the visibility of five buttons so the restored screen shows the same set as before.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        final int[] values = new int[5];
        values[0] = voiceInputButton.getVisibility();
        values[1] = searchButton.getVisibility();
        values[2] = copyButton.getVisibility();
        values[3] = speakOutputButton.getVisibility();
        values[4] = shareButton.getVisibility();
        outState.putIntArray("values", values);
    }

    /**
     * The banner is reloaded each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadBannerAd();
    }

    /**
     * Stops speech when the activity is no longer visible, so audio does not keep playing in the
     * background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AudioPlayer.getInstance(this).stop();
    }
}
