package service;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Client of the speech web service, whose address is the string resource speech_url. It answers
 * 16-bit mono PCM at 16000 Hz.
 */
public class SpeechSynthesizer {

    private static String url;

    public static void setUrl(String serviceUrl) {
        url = serviceUrl;
    }

    /** The spoken text as PCM; empty when the service can't be reached. */
    public static byte[] synthesize(String languageCode, String text) {
        try {
            return Translator.get(url + "?lang=" + languageCode + "&q=" + URLEncoder.encode(text, "UTF-8"));
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
