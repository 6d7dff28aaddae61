/*
 * Runs speech for the player screen on a worker thread and relays control intents as broadcasts.
 * Each speak() call replaces the speaker thread. The worker synthesizes audio for the word, its
 * translation or both, and plays it under the player's lock only if it is still the current
 * speaker. It then waits for playback plus the interval and, while streaming, asks the activity to
 * go on. streaming and speaker are shared with those threads, hence volatile; stopPlaying clears
 * both and leaves the foreground.
 */
package dordelin.alldict.com.base.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.prodict.elesf.R;

import model.SortOption;
import model.Word;
import service.SpeechSynthesizer;
import util.AppPreferences;
import util.AppUtils;
import util.AudioPlayer;
import util.PlaybackManager;

/**
 * Speaks the player's words. "action.play" speaks the word at PlaybackManager's position; "action.stream"
 * starts or pauses playing one word after another, the settings' interval apart, in the foreground; it tells
 * PlayerActivity through "PLAY_ACTION" broadcasts whose "methode" says what to do.
 */
public class PlayerService extends Service {

    private static final String CHANNEL = "player";

    private volatile boolean streaming;
    private volatile Thread speaker;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        switch (intent.getAction()) {
            case "action.stream":
                // A second "action.stream" toggles streaming off and tells the activity that it
                // stopped.
                if (streaming) {
                    stopPlaying();
                    broadcast("action.stop");
                } else {
                    streaming = true;
                    // Notification id 1 is the foreground notification that stopPlaying's
                    // stopForeground(true) removes.
                    startForeground(1, buildNotification());
                    speak();
                }
                break;
            case "action.play":
                speak();
                break;
            case "action.next":
            case "action.prev":
                broadcast(intent.getAction());
                break;
            case "action.stopforeground":
                stopPlaying();
                stopSelf();
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void stopPlaying() {
        streaming = false;
        if (speaker != null) {
            // Interrupting only cuts the thread's sleeps short; a thread still synthesizing
            // finishes that work, then finds it is no longer the speaker and returns without
            // playing.
            speaker.interrupt();
            speaker = null;
        }
        AudioPlayer.getInstance(this).stop();
        stopForeground(true);
    }

    private void broadcast(String methode) {
        sendBroadcast(new Intent("PLAY_ACTION").putExtra("methode", methode));
    }

    private android.app.Notification buildNotification() {
        // Notification channels exist only from API 26; below it the builder's channel id is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, getString(R.string.player), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.ic_hearing_white_24dp)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.player))
                .build();
    }

    /**
     * Speaks the current word as PlaybackManager's type says, off the main thread; while streaming, the
     * interval after it the activity is told to move on (which plays the next word).
     */
    private void speak() {
        PlaybackManager manager = PlaybackManager.getInstance();
        Word word = (Word) manager.getWords().get(manager.getPosition());
        SortOption.SortType type = manager.getType();
        int interval = AppPreferences.getInstance(this).getInterval();
        AudioPlayer player = AudioPlayer.getInstance(this);
        if (speaker != null) {
            speaker.interrupt();
        }
        speaker = new Thread(() -> {
            // An empty array means silence: the TRANSLATION type skips the word's audio, WORD
            // skips the translation's, and any other type speaks both.
            byte[] textPcm = type == SortOption.SortType.TRANSLATION ? new byte[0]
                    : SpeechSynthesizer.synthesize(AppUtils.getLanguageCode(word.getLang()), word.getText());
            byte[] translationPcm = type == SortOption.SortType.WORD ? new byte[0]
                    : SpeechSynthesizer.synthesize(AppUtils.getLanguageCode(AppUtils.getOppositeDirection(word.getLang())), word.getTranslation());
            try {
                // The identity check under the player's lock keeps a replaced thread from playing
                // over the newer one.
                synchronized (player) {
                    if (speaker != Thread.currentThread()) {
                        return;
                    }
                    player.play(textPcm);
                    player.enqueue(new Word(translationPcm));
                }
                while (player.isPlaying()) {
                    Thread.sleep(100);
                }
                // interval is slept in milliseconds after playback ends; e.g. 2000 adds a
                // two-second pause before the next word.
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                return;
            }
            // Checked again after the wait, so a stop or a newer speak() in the meantime sends no
            // "action.play".
            if (streaming && speaker == Thread.currentThread()) {
                broadcast("action.play");
            }
        });
        speaker.start();
    }
}
