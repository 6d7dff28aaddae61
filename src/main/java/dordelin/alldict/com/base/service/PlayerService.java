package dordelin.alldict.com.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Placeholder until issue 9 fills it. */
public class PlayerService extends Service {
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("issue 9");
    }
}
