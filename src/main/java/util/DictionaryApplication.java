package util;

import android.app.Application;

import com.prodict.elesf.R;

import service.SpeechSynthesizer;
import service.Translator;

/**
 * The application: points the translation and speech clients at the addresses of their settings.
 */
public class DictionaryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Translator.setUrl(getString(R.string.translator_url));
        SpeechSynthesizer.setUrl(getString(R.string.speech_url));
    }
}
