package util;

import android.content.Context;
import android.widget.TextView;

import com.prodict.elesf.R;

import model.ThemeManager;

/**
 * Styles the On and Off auto-play buttons of an exercise: the stored choice in the map's colour, the other plain.
 */
public class OnOffStyler {

    /** On is the choice when auto-play is on and was chosen for this language (a language id as text). */
    public static void apply(TextView on, TextView off, String language, ThemeManager theme, Context context) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        boolean isOn = preferences.isAutoPlay() && preferences.getOnOffLanguage() == Integer.parseInt(language);
        style(isOn ? on : off, theme.getMainColor(), ThemeColors.getColor(context, R.color.theme_white));
        style(isOn ? off : on, ThemeColors.getColor(context, R.color.theme_white), theme.getMainColor());
    }

    private static void style(TextView button, int background, int text) {
        button.setBackgroundColor(background);
        button.setTextColor(text);
    }
}
