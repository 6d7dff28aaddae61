/*
 * Stores the app's data in one SQLite file through a single shared helper: search history, word
 * maps, the words saved in them, per-map exercise switches and quiz results. Words form a
 * two-level tree inside one table: a row with parent_id 0 is a headword, and its translations are
 * rows whose parent_id is that headword's id. Multi-row changes run inside one transaction, so
 * they apply together or not at all. The quiz methods read a map's words to build answer options
 * and move each word's level up or down with each result. The active map lives only in memory on
 * the instance.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.prodict.elesf.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import item.HeaderItem;
import model.Dictionary;
import model.Exercise;
import model.HistoryItem;
import model.SortOption;
import model.Word;
import model.WordPair;

/** The user's data: search history, word maps with their words, exercise switches and quiz results. */
public class AppDatabase extends SQLiteOpenHelper {
    private static final String NAME = "elesf.db";
    private static final int VERSION = 1;
    /**
     * Highest learning level. recordResult stops raising the level here, and setLearned jumps
     * straight to it.
     */
    private static final int MAX_LEVEL = 6;
    /**
     * Selects every map with word_count, the number of its headwords only; translations are not
     * counted. Callers append their own WHERE or ORDER BY clause.
     */
    private static final String MAP_COUNT_QUERY = "SELECT m.*, (SELECT COUNT(*) FROM words w"
            + " WHERE w.map_id = m.id AND w.parent_id = 0) AS word_count FROM maps m";

    private static AppDatabase instance;

    private final Context context;
    private Dictionary activeDictionary;

    private AppDatabase(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    public static synchronized AppDatabase getInstance(Context context) {
        // A new helper is built when none exists or when the stored context is not this call's
        // application context. Only the application context is kept, never the activity passed in.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE maps (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                + " color TEXT NOT NULL, image TEXT NOT NULL, is_default INTEGER NOT NULL DEFAULT 0)");
        // parent_id 0 marks a headword; any other value is the id of the headword a translation
        // belongs to. created holds milliseconds since the epoch.
        db.execSQL("CREATE TABLE words (id INTEGER PRIMARY KEY AUTOINCREMENT, map_id INTEGER NOT NULL,"
                + " parent_id INTEGER NOT NULL DEFAULT 0, text TEXT NOT NULL, lang INTEGER NOT NULL,"
                + " transcription TEXT NOT NULL DEFAULT '', level INTEGER NOT NULL DEFAULT 0, created INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                + " lang INTEGER NOT NULL, count INTEGER NOT NULL, updated INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE exercises (id INTEGER PRIMARY KEY AUTOINCREMENT, map_id INTEGER NOT NULL,"
                + " type TEXT NOT NULL, enabled INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE results (id INTEGER PRIMARY KEY AUTOINCREMENT, word_id INTEGER NOT NULL,"
                + " map_id INTEGER NOT NULL, result INTEGER NOT NULL, created INTEGER NOT NULL)");
        // Seeds one default map named from a string resource. is_default 1 keeps deleteFavorite
        // from removing it and puts it first in getFavorites.
        ContentValues values = mapValues(new Dictionary(context.getString(R.string.default_map),
                "#0a84bc", "ic_folder_special_white_36dp"));
        values.put("is_default", 1);
        db.insert("maps", null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- History ----

    public List getHistory(SortOption sort, String query) {
        // The NAME and DATE types order by name or last-use time; any other sort type lists the
        // most searched entries first.
        String order;
        switch (sort.getType()) {
            case NAME_UP: order = "name ASC"; break;
            case NAME_DOWN: order = "name DESC"; break;
            case DATE_UP: order = "updated ASC"; break;
            case DATE_DOWN: order = "updated DESC"; break;
            default: order = "count DESC"; break;
        }
        List<HistoryItem> items = new ArrayList<>();
        // Prefix match: the query "ca" becomes the pattern "ca%", which matches "cat" and "Cab"
        // because SQLite's LIKE ignores ASCII case. An empty query matches every row.
        try (Cursor c = getReadableDatabase().query("history", null, "name LIKE ?",
                new String[]{query + "%"}, null, null, order)) {
            while (c.moveToNext()) {
                items.add(new HistoryItem(intOf(c, "id"), stringOf(c, "name"), intOf(c, "lang"), intOf(c, "count")));
            }
        }
        return items;
    }

    public void addHistory(Word word) {
        SQLiteDatabase db = getWritableDatabase();
        long now = System.currentTimeMillis();
        String[] args = {word.getText(), String.valueOf(word.getLang())};
        // MAX(id) is NULL when no row has this name and language, and COALESCE turns that into 0,
        // which leads to inserting a fresh row.
        long id = DatabaseUtils.longForQuery(db,
                "SELECT COALESCE(MAX(id), 0) FROM history WHERE name = ? AND lang = ?", args);
        if (id > 0) {
            // A repeat search raises the count by one and refreshes the time, so count 3 becomes
            // 4.
            db.execSQL("UPDATE history SET count = count + 1, updated = ? WHERE id = ?", new Object[]{now, id});
        } else {
            ContentValues values = new ContentValues();
            values.put("name", word.getText());
            values.put("lang", word.getLang());
            values.put("count", 1);
            values.put("updated", now);
            db.insert("history", null, values);
        }
    }

    public void deleteHistoryItems(List items) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for all the deletes, so either every listed item goes or none does.
        db.beginTransaction();
        try {
            for (HistoryItem item : (List<HistoryItem>) items) {
                db.delete("history", "id = ?", args(item.getId()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clearHistory() {
        getWritableDatabase().delete("history", null, null);
    }

    // ---- Maps ----

    public List getFavorites() {
        List<Dictionary> maps = new ArrayList<>();
        // The default map comes first, then the rest by id, which with an autoincrement key is the
        // order they were created.
        try (Cursor c = getReadableDatabase().rawQuery(MAP_COUNT_QUERY + " ORDER BY m.is_default DESC, m.id", null)) {
            while (c.moveToNext()) {
                maps.add(readMap(c));
            }
        }
        return maps;
    }

    public Dictionary getDefaultFavorite() {
        try (Cursor c = getReadableDatabase().rawQuery(MAP_COUNT_QUERY + " WHERE m.is_default = ?", args(1))) {
            // Returns null when there is no default row.
            return c.moveToFirst() ? readMap(c) : null;
        }
    }

    public void addFavorite(Dictionary dictionary) {
        getWritableDatabase().insert("maps", null, mapValues(dictionary));
    }

    public void updateFavorite(Dictionary dictionary) {
        getWritableDatabase().update("maps", mapValues(dictionary), "id = ?", args(dictionary.getId()));
    }

    public void deleteFavorite(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // is_default = 0 protects the default map. Its dependent rows are removed only when a
            // map row was actually deleted.
            if (db.delete("maps", "id = ? AND is_default = 0", args(id)) > 0) {
                // Results go first, both by map and by the map's word ids, because the subquery
                // reads words rows that the next statement removes.
                db.delete("results", "map_id = ? OR word_id IN (SELECT id FROM words WHERE map_id = ?)", args(id, id));
                db.delete("words", "map_id = ?", args(id));
                db.delete("exercises", "map_id = ?", args(id));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Held only in memory on this instance and never written to the database, so a new instance
     * from getInstance starts with null.
     */
    public void setActiveDictionary(Dictionary dictionary) {
        activeDictionary = dictionary;
    }

    public Dictionary getActiveDictionary() {
        return activeDictionary;
    }

    // ---- Words ----

    public List<Word> getWords(int dictionaryId) {
        SQLiteDatabase db = getReadableDatabase();
        List<Word> words = new ArrayList<>();
        // Indexes headwords by id so the second query can attach each translation to its parent.
        Map<Integer, Word> byId = new HashMap<>();
        try (Cursor c = db.query("words", null, "map_id = ? AND parent_id = 0", args(dictionaryId),
                null, null, "id")) {
            while (c.moveToNext()) {
                Word word = readWord(c);
                words.add(word);
                byId.put(word.getId(), word);
            }
        }
        // Finds translations by their parent, not by their own map_id, so a translation appears
        // with its headword whatever map it records.
        try (Cursor c = db.query("words", null,
                "parent_id IN (SELECT id FROM words WHERE map_id = ? AND parent_id = 0)", args(dictionaryId),
                null, null, "id")) {
            while (c.moveToNext()) {
                // Ordered by id, so each headword's translations keep their insertion order.
                byId.get(intOf(c, "parent_id")).getTranslations().add(readWord(c));
            }
        }
        return words;
    }

    public Word getWord(int wordId) {
        SQLiteDatabase db = getReadableDatabase();
        Word word;
        try (Cursor c = db.query("words", null, "id = ?", args(wordId), null, null, null)) {
            // Returns null when no row has this id.
            if (!c.moveToFirst()) {
                return null;
            }
            word = readWord(c);
        }
        // Attaches the rows whose parent_id is this word's id, oldest first.
        try (Cursor c = db.query("words", null, "parent_id = ?", args(wordId), null, null, "id")) {
            while (c.moveToNext()) {
                word.getTranslations().add(readWord(c));
            }
        }
        return word;
    }

    public void addWords(List words, Dictionary dictionary) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (WordPair pair : (List<WordPair>) words) {
                // The first word is inserted as a headword, and insertWord stores its new id on
                // the object. The second word then uses that id as its parent, so the two calls
                // must run in this order.
                insertWord(pair.getFirst(), 0, dictionary.getId());
                insertWord(pair.getSecond(), pair.getFirst().getId(), dictionary.getId());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateWords(List words, Dictionary dictionary) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Word word : (List<Word>) words) {
                updateWord(word);
                // Besides saving text and transcription, this moves each headword into the given
                // map.
                db.update("words", mapIdValues(dictionary.getId()), "id = ?", args(word.getId()));
                for (Word translation : word.getTranslations()) {
                    // A translation with a positive id already has a row, so it is updated and
                    // moved; one without a positive id is inserted under this headword.
                    if (translation.getId() > 0) {
                        updateWord(translation);
                        db.update("words", mapIdValues(dictionary.getId()), "id = ?", args(translation.getId()));
                    } else {
                        insertWord(translation, word.getId(), dictionary.getId());
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void saveWords(List items) {
        // items must start with a HeaderItem carrying the headword and the target map, and every
        // later item must be a Word.
        HeaderItem header = (HeaderItem) items.get(0);
        Word headword = header.getWord();
        int dictionaryId = header.getDictionary().getId();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            insertWord(headword, 0, dictionaryId);
            for (Object item : items.subList(1, items.size())) {
                Word word = (Word) item;
                // Only the translations the user selected are saved, all under the headword just
                // inserted.
                if (word.isSelected()) {
                    insertWord(word, headword.getId(), dictionaryId);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only text and transcription change; language, level, map and parent stay as they are.
     */
    public void updateWord(Word word) {
        ContentValues values = new ContentValues();
        values.put("text", word.getText());
        values.put("transcription", word.getTranscription());
        getWritableDatabase().update("words", values, "id = ?", args(word.getId()));
    }

    public void insertWord(Word word, int parentWordId, int dictionaryId) {
        // Stamps the current time on the object before writing, so the caller's Word and the row
        // agree.
        word.setCreated(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        values.put("map_id", dictionaryId);
        values.put("parent_id", parentWordId);
        values.put("text", word.getText());
        values.put("lang", word.getLang());
        values.put("transcription", word.getTranscription());
        values.put("level", word.getLevel());
        values.put("created", word.getCreated());
        // The row id from insert is written back to the word, so callers such as addWords can then
        // use it as a parent id.
        word.setId((int) getWritableDatabase().insert("words", null, values));
    }

    public void deleteWord(Word word) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The same id fills both placeholders: one matches the word's own row, the other the
            // rows of its translations if it is a headword.
            String[] ids = args(word.getId(), word.getId());
            // Results go first, while the word rows that their subquery reads still exist.
            db.delete("results", "word_id IN (SELECT id FROM words WHERE id = ? OR parent_id = ?)", ids);
            db.delete("words", "id = ? OR parent_id = ?", ids);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void copyWords(List<Word> words, Dictionary target) {
        SQLiteDatabase db = getWritableDatabase();
        // Copies columns inside SQLite. The new rows get the target map, a given parent, level 0
        // and the current time.
        String copySql = "INSERT INTO words (map_id, parent_id, text, lang, transcription, level, created)"
                + " SELECT ?, ?, text, lang, transcription, 0, ? FROM words";
        // Matches headwords only, so passing a translation copies nothing.
        SQLiteStatement copyHeadword = db.compileStatement(copySql + " WHERE id = ? AND parent_id = 0");
        SQLiteStatement copyTranslations = db.compileStatement(copySql + " WHERE parent_id = ? ORDER BY id");
        long now = System.currentTimeMillis();
        db.beginTransaction();
        try {
            for (Word word : words) {
                // The copy becomes a headword in the target map, with parent 0.
                copyHeadword.bindAllArgsAsStrings(args(target.getId(), 0, now, word.getId()));
                long copyId = copyHeadword.executeInsert();
                // Translations are copied only when the headword copy returned a positive row id,
                // and they are placed under the copy.
                if (copyId > 0) {
                    copyTranslations.bindAllArgsAsStrings(args(target.getId(), copyId, now, word.getId()));
                    // One INSERT ... SELECT copies all of the source's translations at once, in id
                    // order.
                    copyTranslations.executeInsert();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The statements are closed after the transaction ends, whether or not it succeeded.
            copyHeadword.close();
            copyTranslations.close();
        }
    }

    public void moveWords(List<Word> words, Dictionary target) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Word word : words) {
                // Only the listed rows and their results change map. Their translations keep their
                // map_id, and getWords still finds them through parent_id.
                db.update("words", mapIdValues(target.getId()), "id = ?", args(word.getId()));
                db.update("results", mapIdValues(target.getId()), "word_id = ?", args(word.getId()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- Exercises ----

    public List<Exercise> getExercises(Dictionary dictionary) {
        // Opens the database for writing because missing exercise rows are created here.
        SQLiteDatabase db = getWritableDatabase();
        Map<Exercise.Type, Exercise> stored = new HashMap<>();
        try (Cursor c = db.query("exercises", null, "map_id = ?", args(dictionary.getId()), null, null, "id")) {
            while (c.moveToNext()) {
                // Type names are stored with name() and read back with valueOf, which throws on a
                // name that is not in the enum.
                Exercise.Type type = Exercise.Type.valueOf(stringOf(c, "type"));
                stored.put(type, new Exercise(intOf(c, "id"), type, intOf(c, "enabled") == 1));
            }
        }
        List<Exercise> exercises = new ArrayList<>();
        // Walks every type in declaration order, so the result holds one entry per type in that
        // order. A type without a row gets a new enabled row, so the first call for a new map
        // inserts one row per type.
        for (Exercise.Type type : Exercise.Type.values()) {
            Exercise exercise = stored.get(type);
            if (exercise == null) {
                ContentValues values = mapIdValues(dictionary.getId());
                values.put("type", type.name());
                values.put("enabled", 1);
                exercise = new Exercise((int) db.insert("exercises", null, values), type, true);
            }
            exercises.add(exercise);
        }
        return exercises;
    }

    public void updateExercise(Exercise exercise) {
        ContentValues values = new ContentValues();
        values.put("enabled", exercise.isEnabled() ? 1 : 0);
        getWritableDatabase().update("exercises", values, "id = ?", args(exercise.getId()));
    }

    // ---- Quiz ----

    public List getOptions(Word word, int dictionaryId) {
        List<Word> options = new ArrayList<>();
        // The word's first translation is the correct option; a word without translations gets no
        // correct option.
        if (!word.getTranslations().isEmpty()) {
            options.add(word.getTranslations().get(0));
        }
        List<Word> others = getWords(dictionaryId);
        Collections.shuffle(others);
        for (Word other : others) {
            // Stops at four options: the correct one plus up to three distractors.
            if (options.size() == 4) {
                break;
            }
            // A distractor is the first translation of another headword in the map. The word must
            // not accept it as correct, and its text must not already be among the options. The
            // earlier shuffle makes the picks random.
            if (other.getId() != word.getId() && !other.getTranslations().isEmpty()
                    && !word.isCorrectAnswer(other.getTranslations().get(0).getText())
                    && !hasText(options, other.getTranslations().get(0).getText())) {
                options.add(other.getTranslations().get(0));
            }
        }
        // Shuffled again so the correct option's position varies. Fewer than four options come
        // back when the map lacks enough distinct words.
        Collections.shuffle(options);
        return options;
    }

    public void recordResult(Word word, int result) {
        insertResult(word, result);
        // Only result 1 raises the level, capped at MAX_LEVEL: level 5 becomes 6 and level 6 stays
        // 6. Other results are only recorded.
        if (result == 1) {
            setLevel(word, Math.min(MAX_LEVEL, word.getLevel() + 1));
        }
    }

    public void markWrong(Word word) {
        insertResult(word, 0);
        // The level drops by one but never below 0, so 0 stays 0.
        setLevel(word, Math.max(0, word.getLevel() - 1));
    }

    public void setLearned(Word word, boolean learned) {
        // Sets the level outright to 6 or 0 without recording a result.
        setLevel(word, learned ? MAX_LEVEL : 0);
    }

    public boolean isUnlocked(int dictionaryId, String color) {
        // Requires four headwords, the number of options getOptions aims for.
        return countHeadwords(dictionaryId) >= 4;
    }

    public boolean isCompleted(int dictionaryId, String color) {
        // Counts the headwords that have no correct result yet.
        long unanswered = DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT COUNT(*) FROM words w WHERE w.map_id = ? AND w.parent_id = 0 AND NOT EXISTS"
                        + " (SELECT 1 FROM results r WHERE r.word_id = w.id AND r.result = 1)", args(dictionaryId));
        // An empty map is never completed. Any other map is completed once every headword has at
        // least one result of 1.
        return countHeadwords(dictionaryId) > 0 && unanswered == 0;
    }

    // ---- Helpers ----

    private static boolean hasText(List<Word> words, String text) {
        for (Word word : words) {
            // Compares using the word's own isCorrectWord rule rather than plain equality.
            if (word.isCorrectWord(text)) {
                return true;
            }
        }
        return false;
    }

    private long countHeadwords(int dictionaryId) {
        return DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT COUNT(*) FROM words WHERE map_id = ? AND parent_id = 0", args(dictionaryId));
    }

    private void insertResult(Word word, int result) {
        // Takes map_id from the word's row at insert time; if no row has this id, nothing is
        // inserted.
        getWritableDatabase().execSQL("INSERT INTO results (word_id, map_id, result, created)"
                + " SELECT id, map_id, ?, ? FROM words WHERE id = ?",
                new Object[]{result, System.currentTimeMillis(), word.getId()});
    }

    private void setLevel(Word word, int level) {
        // Updates both the object and its row, so callers holding the Word see the new level.
        word.setLevel(level);
        ContentValues values = new ContentValues();
        values.put("level", level);
        getWritableDatabase().update("words", values, "id = ?", args(word.getId()));
    }

    private static ContentValues mapValues(Dictionary dictionary) {
        ContentValues values = new ContentValues();
        values.put("name", dictionary.getName());
        values.put("color", dictionary.getColor());
        values.put("image", dictionary.getImage());
        return values;
    }

    private static ContentValues mapIdValues(int dictionaryId) {
        ContentValues values = new ContentValues();
        values.put("map_id", dictionaryId);
        return values;
    }

    /**
     * Reads the word_count column, so the cursor must come from MAP_COUNT_QUERY.
     */
    private static Dictionary readMap(Cursor c) {
        Dictionary dictionary = new Dictionary(intOf(c, "id"), stringOf(c, "name"), stringOf(c, "color"),
                stringOf(c, "image"));
        dictionary.setWordCount(intOf(c, "word_count"));
        return dictionary;
    }

    private static Word readWord(Cursor c) {
        Word word = new Word(stringOf(c, "text"), intOf(c, "lang"));
        word.setId(intOf(c, "id"));
        word.setTranscription(stringOf(c, "transcription"));
        word.setLevel(intOf(c, "level"));
        word.setCreated(c.getLong(c.getColumnIndexOrThrow("created")));
        return word;
    }

    private static int intOf(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    private static String stringOf(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /**
     * Turns ids into the string arguments that SQLite's query methods take; int ids widen to long.
     */
    private static String[] args(long... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }
}
