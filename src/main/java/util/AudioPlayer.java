package util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import model.Word;
import service.SpeechSynthesizer;

import java.util.LinkedList;

/**
 * Plays speech: 16-bit mono PCM at 16000 Hz through AudioTrack, one chunk after another.
 */
public class AudioPlayer {

    private static final int SAMPLE_RATE = 16000;
    private static AudioPlayer instance;

    private final Context context;
    private final LinkedList<byte[]> queue = new LinkedList<>();
    private Thread worker;

    private AudioPlayer(Context context) {
        this.context = context;
    }

    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AudioPlayer(context.getApplicationContext());
        }
        return instance;
    }

    /** Speaks a word: its text is synthesized in its language off the calling thread, then played. */
    public void play(Word word) {
        new Thread(() -> play(SpeechSynthesizer.synthesize(AppUtils.getLanguageCode(word.getLang()), word.getText()))).start();
    }

    /** Stops what is playing and plays this chunk. */
    public synchronized void play(byte[] pcm) {
        stop();
        enqueue(new Word(pcm));
    }

    /** Plays the chunk of a Word(byte[]) after the ones already queued. */
    public synchronized void enqueue(Word word) {
        queue.add(word.getPcm());
        if (worker == null) {
            worker = new Thread(this::playQueue);
            worker.start();
        }
    }

    public synchronized void stop() {
        queue.clear();
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    public synchronized boolean isPlaying() {
        return worker != null;
    }

    private synchronized byte[] next() {
        if (worker != Thread.currentThread()) {
            return null;
        }
        byte[] pcm = queue.poll();
        if (pcm == null) {
            worker = null;
        }
        return pcm;
    }

    private void playQueue() {
        byte[] pcm;
        while ((pcm = next()) != null) {
            if (pcm.length == 0) {
                continue;
            }
            int bufferSize = Math.max(pcm.length, AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT));
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            try {
                track.play();
                track.write(pcm, 0, pcm.length);
                // the chunk's length in milliseconds: two bytes a sample
                Thread.sleep(pcm.length / 2 * 1000L / SAMPLE_RATE);
                track.stop();
            } catch (InterruptedException e) {
                track.pause();
                track.flush();
            } finally {
                track.release();
            }
        }
    }
}
