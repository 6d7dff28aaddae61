// Stand-in for the translation and speech web services that the app calls, doing the real work locally:
// translation word by word from the bundled dictionary, speech as tones computed from the text.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Local HTTP server answering GET /translate and GET /speech from dictionary.tsv. */
public class StubServer {

    private static final int SAMPLE_RATE = 16000;
    private static final int TONE_SAMPLES = SAMPLE_RATE * 60 / 1000;
    private static final int PAUSE_SAMPLES = SAMPLE_RATE * 40 / 1000;

    /** Starts the server on 127.0.0.1:port and returns it. */
    public static HttpServer start(int port) throws IOException {
        Map<String, String> dictionary = loadDictionary(
                Path.of(System.getProperty("stub.dictionary", "src/main/assets/dictionary.tsv")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/translate", exchange -> {
            Map<String, String> params = query(exchange);
            String from = params.getOrDefault("from", "el");
            String to = params.getOrDefault("to", "es");
            String text = params.getOrDefault("q", "");
            // Only from decides the lookup; to is logged but never used, so the same text gives
            // the same result for every target language, whereas a real translation changes with
            // the target language asked for.
            String result = translate(dictionary, from, text);
            System.out.println("translate " + from + "->" + to + " \"" + text + "\" -> \"" + result + "\"");
            send(exchange, "text/plain; charset=utf-8", result.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/speech", exchange -> {
            Map<String, String> params = query(exchange);
            String lang = params.getOrDefault("lang", "el");
            String text = params.getOrDefault("q", "");
            // lang is only logged; the tones depend on the text alone, so every language gives the
            // same sound here, unlike real speech, which is spoken in the voice of the language
            // asked for.
            byte[] pcm = speak(text);
            System.out.println("speech lang=" + lang + " chars=" + text.length() + " bytes=" + pcm.length);
            send(exchange, "application/octet-stream", pcm);
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("stub server listening on http://127.0.0.1:" + port);
    }

    /** Maps "lang\theadword" (lowercase) to the first translation of the headword's first line. */
    private static Map<String, String> loadDictionary(Path file) throws IOException {
        Map<String, String> dictionary = new HashMap<>();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] columns = line.split("\t", -1);
            String key = columns[0] + "\t" + columns[1].toLowerCase(Locale.ROOT);
            dictionary.putIfAbsent(key, columns[3].split("\\|")[0]);
        }
        return dictionary;
    }

    private static String translate(Map<String, String> dictionary, String from, String text) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int end = i;
            while (end < text.length() && Character.isLetter(text.charAt(end))) {
                end++;
            }
            if (end == i) {
                out.append(text.charAt(i));
                i++;
                continue;
            }
            String word = text.substring(i, end);
            out.append(dictionary.getOrDefault(from + "\t" + word.toLowerCase(Locale.ROOT), word));
            i = end;
        }
        return out.toString();
    }

    /** One 60 ms sine tone per letter, pitch from its code point; 40 ms of silence for anything else. */
    private static byte[] speak(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        text.codePoints().forEach(cp -> {
            if (!Character.isLetter(cp)) {
                out.writeBytes(new byte[PAUSE_SAMPLES * 2]);
                return;
            }
            double frequency = 220 + (Character.toLowerCase(cp) % 40) * 15;
            for (int n = 0; n < TONE_SAMPLES; n++) {
                double envelope = Math.min(1.0, Math.min(n, TONE_SAMPLES - 1 - n) / 80.0);
                short sample = (short) (Math.sin(2 * Math.PI * frequency * n / SAMPLE_RATE) * 8000 * envelope);
                out.write(sample & 0xff);
                out.write((sample >> 8) & 0xff);
            }
        });
        return out.toByteArray();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }
}
