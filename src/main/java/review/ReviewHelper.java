package review;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.prodict.elesf.R;

import util.AppPreferences;

/**
 * Every fifth start, until the user has gone to rate the app, asks for a rating on the app's store page.
 */
public class ReviewHelper {

    public ReviewHelper(Activity activity) {
        AppPreferences preferences = AppPreferences.getInstance(activity);
        if (preferences.isRated() || preferences.getLaunchCount() % 5 != 0) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    preferences.setRated();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }
}
