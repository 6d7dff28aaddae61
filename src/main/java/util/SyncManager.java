/*
 * Keeps a repeating alarm that broadcasts back to this same receiver, and on each broadcast posts
 * one notification whose tap opens MainActivity with the "exercises" extra. getInstance holds one
 * instance per application context, and start works only through that instance's stored context.
 * start reads the hour setting from AppPreferences and either cancels or re-arms the alarm, always
 * with the same PendingIntent so the two calls match each other. onReceive uses only the context
 * it is handed, never the stored field.
 */
package util;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.prodict.elesf.R;

import dordelin.alldict.com.base.ui.activity.MainActivity;

/**
 * The practice reminder: every "hours" hours (the setting; 0 is off) a notification opens the
 * exercises of the default map.
 */
public class SyncManager extends BroadcastReceiver {

    private static final String CHANNEL = "practice";
    /**
     * Shared across callers; replaced whenever a different application context is seen.
     */
    private static SyncManager instance;

    /**
     * Always an application context, set right after construction in getInstance, so start never
     * holds an activity.
     */
    private Context context;

    public static synchronized SyncManager getInstance(Context context) {
        // Rebuilds the instance when the caller's application context is not the stored one, so
        // start never works through a context from an earlier application object.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SyncManager();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /** Schedules the reminder after the setting, or cancels it when the setting is off. */
    public void start() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Explicit intent with request code 0 gives the same PendingIntent on every call, so
        // cancel removes the alarm an earlier call set and a new set replaces it instead of adding
        // a second one.
        PendingIntent reminder = PendingIntent.getBroadcast(context, 0, new Intent(context, SyncManager.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Example: a setting of 3 gives 3 × 3,600,000 = 10,800,000 ms; a setting of 0 gives 0,
        // which turns the reminder off.
        long interval = AppPreferences.getInstance(context).getHours() * AlarmManager.INTERVAL_HOUR;
        if (interval == 0) {
            alarmManager.cancel(reminder);
        } else {
            // RTC does not wake a sleeping device; the first reminder comes one interval from now,
            // and the inexact timing lets the system batch it with other alarms.
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, reminder);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; creating one with an existing ID again
        // only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.exercises), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent exercises = new Intent(context, MainActivity.class);
        // The flag MainActivity reads to go straight to the exercises.
        exercises.putExtra("exercises", true);
        // Needed because the activity is started from outside any activity task.
        exercises.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(context, 0, exercises, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Fixed ID 1, so a new reminder replaces an unread one rather than stacking; auto-cancel
        // removes it once tapped.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_school_white_36dp)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.practice_reminder))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
