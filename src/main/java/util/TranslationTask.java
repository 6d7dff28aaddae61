package util;

import android.os.Handler;
import android.os.Looper;

/**
 * A background job: onPreExecute runs on the calling (UI) thread, doInBackground on a worker thread,
 * onPostExecute back on the UI thread unless the job was cancelled.
 */
public abstract class TranslationTask {

    private volatile boolean cancelled;

    public abstract void onPreExecute();

    public abstract void doInBackground();

    public abstract void onPostExecute();

    public void execute() {
        onPreExecute();
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            doInBackground();
            handler.post(() -> {
                if (!cancelled) {
                    onPostExecute();
                }
            });
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
