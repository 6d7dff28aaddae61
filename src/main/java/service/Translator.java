package service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Client of the translation web service, whose address is the string resource translator_url.
 */
public class Translator {

    private static String url;

    public static void setUrl(String serviceUrl) {
        url = serviceUrl;
    }

    /** The text translated from one language code to another; "" when the service can't be reached. */
    public static String translate(String text, String from, String to) {
        try {
            byte[] body = get(url + "?from=" + from + "&to=" + to + "&q=" + URLEncoder.encode(text, "UTF-8"));
            return new String(body, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** The body of a GET request; also used by SpeechSynthesizer. */
    static byte[] get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
