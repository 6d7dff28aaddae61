package util;

import android.content.Context;

/**
 * Work done at each start of the app: counts the starts (the rating request goes by them).
 */
public class StartupTasks {

    public StartupTasks(Context context) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        preferences.setLaunchCount(preferences.getLaunchCount() + 1);
    }
}
