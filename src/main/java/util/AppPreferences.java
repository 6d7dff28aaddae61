package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings and remembered choices, kept in the default SharedPreferences that the settings screen writes.
 */
public class AppPreferences {

    private static AppPreferences instance;

    private final Context context;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isSearchButtonEnabled() {
        return preferences.getBoolean("search_button", false);
    }

    public boolean isAutoFocusEnabled() {
        return preferences.getBoolean("auto_focus", true);
    }

    /** Text size in sp. */
    public int getTextSize() {
        return Integer.parseInt(preferences.getString("text_size", "16"));
    }

    /** The player's pause between words in milliseconds. */
    public int getInterval() {
        return Integer.parseInt(preferences.getString("interval", "2000"));
    }

    /** The practice reminder interval in hours; 0 is off. */
    public int getHours() {
        return Integer.parseInt(preferences.getString("hours", "24"));
    }

    public int getHistorySort() {
        return preferences.getInt("history_sort", 0);
    }

    public void setHistorySort(int position) {
        preferences.edit().putInt("history_sort", position).apply();
    }

    public int getDirection() {
        return preferences.getInt("direction", 0);
    }

    public void setDirection(int direction) {
        preferences.edit().putInt("direction", direction).apply();
    }

    public int getOrder() {
        return preferences.getInt("order", 0);
    }

    public void setOrder(int position) {
        preferences.edit().putInt("order", position).apply();
    }

    public int getType() {
        return preferences.getInt("type", 0);
    }

    public void setType(int position) {
        preferences.edit().putInt("type", position).apply();
    }

    public boolean isAutoPlay() {
        return preferences.getBoolean("auto_play", false);
    }

    public void setAutoPlay(boolean autoPlay) {
        preferences.edit().putBoolean("auto_play", autoPlay).apply();
    }

    /** The language that auto-play leaves silent (the learner's own); the other language's words are played. */
    public int getOnOffLanguage() {
        return preferences.getInt("onoff_language", 0);
    }

    /** Button 0 turns auto-play on, button 1 off, for the given language (a language id as text). */
    public void setOnOff(int button, String language) {
        preferences.edit().putBoolean("auto_play", button == 0).putInt("onoff_language", Integer.parseInt(language)).apply();
    }

    public int getLaunchCount() {
        return preferences.getInt("launch_count", 0);
    }

    public void setLaunchCount(int count) {
        preferences.edit().putInt("launch_count", count).apply();
    }

    public boolean isRated() {
        return preferences.getBoolean("rated", false);
    }

    public void setRated() {
        preferences.edit().putBoolean("rated", true).apply();
    }
}
