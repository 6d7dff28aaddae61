/*
 * Shows the preference screen from R.xml.pref inside a toolbar layout, and reopens the app's
 * launch activity when the user leaves with Back. SettingsFragment listens for preference changes
 * only between onResume and onPause. When the "languages" preference changes, it shows the chosen
 * value as that item's summary. refreshPreferences lets other code rebuild the screen through the
 * fragment.
 */
package dordelin.alldict.com.base.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prodict.elesf.R;

public class SettingsActivity extends AppCompatActivity {
    private SettingsFragment settingsFragment;

    /**
     * The toolbar's up arrow only finishes this screen; unlike Back, it does not restart the app.
     */
    private void onNavigateUpClick(View view) {
        finish();
    }

    /**
     * Opens the package's launch activity; FLAG_ACTIVITY_CLEAR_TOP clears any activities above an
     * existing instance of it.
     */
    private void restartApp() {
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void refreshPreferences() {
        settingsFragment.reloadPreferences();
    }

    /**
     * super finishes this screen first, then the launch activity is started again.
     */
    public void onBackPressed() {
        super.onBackPressed();
        restartApp();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_toolbar);
        Toolbar settingsToolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(settingsToolbar);
        settingsToolbar.setLogo(R.drawable.ic_settings_white_36dp);
        settingsToolbar.setNavigationOnClickListener(view -> onNavigateUpClick(view));

        settingsFragment = new SettingsFragment();

        getFragmentManager().beginTransaction().replace(R.id.content_frame,
                settingsFragment).commit();
    }

    public static class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * The screen is cleared before reloading so the preferences are not added a second time
         * below the existing ones.
         */
        private void reloadPreferences() {
            setPreferenceScreen(null);
            addPreferencesFromResource(R.xml.pref);
        }

        public void onCreate(Bundle saved) {
            super.onCreate(saved);
            addPreferencesFromResource(R.xml.pref);
        }

        /**
         * Unregistering here pairs with the registration in onResume, so no change callbacks
         * arrive while the fragment is paused.
         */
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // The summary falls back to "English" when no value is stored for the key.
            if (key.equals("languages")) {
                ListPreference langPref =
                        (ListPreference) getPreferenceManager().findPreference("languages");

                if (langPref != null) {
                    langPref.setSummary(prefs.getString("languages", "English"));
                }

            } else {
                key.equals("hours");
            }
        }
    }
}
