/*
 * Wraps the application context in one shared instance and offers toasts, clipboard reading and
 * dp-to-pixel conversion. The search language is kept in the default SharedPreferences as the
 * display name of lang1 or lang2, and becomes index 0 or 1 by comparison with those strings;
 * switchLanguage writes the other name back. Static helpers map an index to its code and name,
 * flip it, and show or hide the soft keyboard.
 */
package util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.prodict.elesf.R;

/**
 * Helpers shared by the screens: the search language, messages, keyboard, clipboard and the language pair.
 */
public class AppUtils {

    /**
     * Indexed by language: 0 gives "el", 1 gives "es"; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] LANGUAGE_CODES = {"el", "es"};
    private static AppUtils instance;

    private final Context context;

    private AppUtils(Context context) {
        this.context = context;
    }

    public static synchronized AppUtils getInstance(Context context) {
        // A new instance is made when none exists or the application context differs, so only the
        // application context is ever held, never an activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppUtils(context.getApplicationContext());
        }
        return instance;
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The search language (0 or 1), stored as the language's name under the "languages" setting. */
    public int getLanguageIndex() {
        String language = preferences().getString("languages", context.getString(R.string.lang1));
        // Any stored value other than lang2's name, including a missing setting, counts as 0.
        return language.equals(context.getString(R.string.lang2)) ? 1 : 0;
    }

    public void switchLanguage() {
        int other = getOppositeDirection(getLanguageIndex());
        preferences().edit().putString("languages", getLanguageName(context, other)).apply();
    }

    public String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // An empty clipboard gives "" rather than null.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        return clip.getItemAt(0).coerceToText(context).toString();
    }

    public float dpToPx(float dp) {
        // E.g. 8 dp at density 2.0 gives 16 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getLanguageCode(int language) {
        return LANGUAGE_CODES[language];
    }

    public static String getLanguageName(Context context, int language) {
        return context.getString(language == 0 ? R.string.lang1 : R.string.lang2);
    }

    public static int getOppositeDirection(int language) {
        // Flips 0 to 1 and 1 to 0.
        return 1 - language;
    }

    /** Both languages can be spoken through the speech service. */
    public static boolean isSpeechSupported(int language) {
        return language == 0 || language == 1;
    }

    /** This is the edition with ads. */
    public static boolean areAdsEnabled() {
        return true;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static int resolveThemeColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // The final true follows references, so typedValue.data holds the resolved value.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }
}
