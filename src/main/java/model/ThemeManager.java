package model;

import android.graphics.Color;

import com.prodict.elesf.R;

/**
 * The theme and colours of a word map, chosen by the map's colour (one of R.array.colors).
 */
public class ThemeManager {

    private static final String[] COLORS = {"#0a84bc", "#e53935", "#43a047", "#fb8c00", "#8e24aa", "#00897b", "#6d4c41", "#546e7a"};
    private static final String[] DARK_COLORS = {"#07608a", "#ab000d", "#00701a", "#c25e00", "#5c007a", "#005b4f", "#40241a", "#29434e"};
    private static final int[] THEMES = {R.style.MapTheme_Blue, R.style.MapTheme_Red, R.style.MapTheme_Green, R.style.MapTheme_Orange,
            R.style.MapTheme_Purple, R.style.MapTheme_Teal, R.style.MapTheme_Brown, R.style.MapTheme_Grey};

    private final int index;

    private ThemeManager(int index) {
        this.index = index;
    }

    /** The theme of a map colour; an unknown colour gets the first (default) theme. */
    public static ThemeManager fromColor(String color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i].equalsIgnoreCase(color)) {
                return new ThemeManager(i);
            }
        }
        return new ThemeManager(0);
    }

    public int getThemeResId() {
        return THEMES[index];
    }

    public int getMainColor() {
        return Color.parseColor(COLORS[index]);
    }

    public int getAccentColor() {
        return Color.parseColor(DARK_COLORS[index]);
    }

    /** A light tint of the map colour: one part colour, nine parts white. */
    public int getBackgroundColor() {
        int color = getMainColor();
        return Color.rgb((Color.red(color) + 9 * 255) / 10, (Color.green(color) + 9 * 255) / 10, (Color.blue(color) + 9 * 255) / 10);
    }
}
