package dialog;

import android.app.Activity;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.prodict.elesf.R;

import util.AppUtils;

/**
 * Asks on the first start which language the user searches in: the "languages" setting, which the
 * settings screen shows too. The screen is built again in the chosen language.
 */
public class LanguageDialog {

    public LanguageDialog(Activity activity) {
        if (PreferenceManager.getDefaultSharedPreferences(activity).contains("languages")) {
            return;
        }
        String[] languages = {AppUtils.getLanguageName(activity, 0), AppUtils.getLanguageName(activity, 1)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.search_language)
                .setItems(languages, (dialog, which) -> {
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("languages", languages[which]).apply();
                    activity.recreate();
                })
                .show();
    }
}
