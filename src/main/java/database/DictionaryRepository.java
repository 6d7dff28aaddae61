/*
 * Reads a tab-separated asset into two in-memory maps, one per language, on the first lookup, and
 * answers dictionary queries from them. Every public method goes through load(), which fills the
 * shared headwords list once under the lock and then returns the same maps. findEntries and
 * containsWord match headwords case-insensitively. loadEntry looks a headword up exactly and turns
 * its lines into groups of translations. getSuggestions does a prefix scan, and one instance is
 * shared through getInstance.
 */
package database;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.Word;
import model.WordEntry;
import model.WordGroup;

/** The bundled offline Greek-Spanish dictionary, read once from the asset "dictionary.tsv". */
public class DictionaryRepository {
    private static final String ASSET = "dictionary.tsv";
    private static DictionaryRepository instance;

    private final Context context;
    /** Per language id (0 = el, 1 = es): headword -> its lines {lang, headword, category, translations, transcription}. */
    private List<Map<String, List<String[]>>> headwords;

    private DictionaryRepository(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context, not the caller's, so the shared instance does not hold on to
     * an activity.
     */
    public static synchronized DictionaryRepository getInstance(Context context) {
        if (instance == null) {
            instance = new DictionaryRepository(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList findEntries(Word query) {
        ArrayList<WordEntry> entries = new ArrayList<>();
        String text = query.getText().trim();
        // Scans every headword of the query's language, so keys differing only in case, such as
        // "Casa" and "casa", each give an entry; the query is trimmed here, the keys when loaded.
        for (Map.Entry<String, List<String[]>> headword : load().get(query.getLang()).entrySet()) {
            if (headword.getKey().equalsIgnoreCase(text)) {
                WordEntry entry = new WordEntry(headword.getKey(), query.getLang());
                entry.setTranscription(transcriptionOf(headword.getValue()));
                entry.setSource(ASSET);
                entries.add(entry);
            }
        }
        return entries;
    }

    public WordEntry loadEntry(WordEntry entry, int targetLanguage) {
        // entry.getType() serves as the language index, and the lookup is exact and
        // case-sensitive, so a name differing in case from the stored key gives null.
        List<String[]> lines = load().get(entry.getType()).get(entry.getName());
        if (lines == null) {
            return null;
        }
        WordEntry loaded = new WordEntry(entry.getName(), entry.getType());
        loaded.setTranscription(transcriptionOf(lines));
        loaded.setSource(ASSET);
        List<WordGroup> groups = new ArrayList<>();
        // One group per line, in file order, named by its category; e.g. translations "house||home
        // " give two children, "house" and "home", since empty pieces are dropped.
        for (String[] line : lines) {
            WordGroup group = new WordGroup(line[2]);
            for (String translation : line[3].split("\\|")) {
                if (!translation.trim().isEmpty()) {
                    WordEntry child = new WordEntry(translation.trim(), targetLanguage);
                    child.setSource(ASSET);
                    group.getEntries().add(child);
                }
            }
            groups.add(group);
        }
        loaded.setGroups(groups);
        return loaded;
    }

    public boolean containsWord(String word, int languageIndex) {
        String text = word.trim();
        for (String headword : load().get(languageIndex).keySet()) {
            if (headword.equalsIgnoreCase(text)) {
                return true;
            }
        }
        return false;
    }

    public List getSuggestions(Word prefix) {
        String text = prefix.getText();
        List<String> suggestions = new ArrayList<>();
        for (String headword : load().get(prefix.getLang()).keySet()) {
            // Case-insensitive test on the headword's start; an empty prefix matches every
            // headword, and a prefix longer than the headword never matches.
            if (headword.regionMatches(true, 0, text, 0, text.length())) {
                suggestions.add(headword);
            }
        }
        Collections.sort(suggestions, String.CASE_INSENSITIVE_ORDER);
        return suggestions;
    }

    public int getWordCount() {
        List<Map<String, List<String[]>>> languages = load();
        // Counts distinct headwords, not lines: a headword with three lines counts once.
        return languages.get(0).size() + languages.get(1).size();
    }

    private static String transcriptionOf(List<String[]> lines) {
        // The first non-empty transcription among the headword's lines in file order, or "" when
        // none has one.
        for (String[] line : lines) {
            if (!line[4].isEmpty()) {
                return line[4];
            }
        }
        return "";
    }

    private synchronized List<Map<String, List<String[]>>> load() {
        // A failed read leaves headwords null, so the next call reads the asset again.
        if (headwords != null) {
            return headwords;
        }
        List<Map<String, List<String[]>>> languages = new ArrayList<>();
        languages.add(new LinkedHashMap<>());
        languages.add(new LinkedHashMap<>());
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(ASSET), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // The -1 limit keeps trailing empty fields; a line needs at least four fields, and
                // the fifth is optional. E.g. "es<TAB>casa<TAB>noun<TAB>house|home" gives {es,
                // casa, noun, house|home, ""}.
                String[] parts = line.split("\t", -1);
                String[] fields = {parts[0].trim(), parts[1].trim(), parts[2].trim(), parts[3],
                        parts.length > 4 ? parts[4].trim() : ""};
                // Only "es" selects index 1; any other language field lands in index 0.
                int lang = fields[0].equals("es") ? 1 : 0;
                languages.get(lang).computeIfAbsent(fields[1], k -> new ArrayList<>()).add(fields);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        headwords = languages;
        return headwords;
    }
}
