package util;

import android.content.Context;

import database.AppDatabase;
import model.Exercise;
import model.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The words of one exercise on a map: each call of getCurrentWord() gives the next word, in a shuffled
 * round over the map's words; a word that is answered wrongly is put back to come again later.
 */
public class QuizSession {

    private final Context context;
    private final int dictionaryId;
    private final boolean allWords;
    private final LinkedList<Word> queue = new LinkedList<>();
    private Word current;

    /**
     * allWords: every word of the map is asked; otherwise the words not learned yet (level below 6),
     * or all of them once every word is learned.
     */
    public QuizSession(Context context, Exercise.Type type, int dictionaryId, boolean allWords) {
        this.context = context;
        this.dictionaryId = dictionaryId;
        this.allWords = allWords;
    }

    public Word getCurrentWord() {
        if (queue.isEmpty()) {
            queue.addAll(nextRound());
        }
        current = queue.poll();
        return current;
    }

    /** Puts the current word back, a few words later (at the end when fewer words wait). */
    public void requeueWord() {
        queue.add(Math.min(3, queue.size()), current);
    }

    /** The language that the auto-play buttons refer to: the user's own, the search language. */
    public Object getCurrentLanguage() {
        return AppUtils.getInstance(context).getLanguageIndex();
    }

    /** The writing and speaking exercises: they open only once every word of the map has been answered right. */
    public static boolean requiresCompletion(Exercise.Type type) {
        return type == Exercise.Type.WORD_WRITE_TRANS || type == Exercise.Type.WORD_WRITE
                || type == Exercise.Type.LISTEN_WRITE || type == Exercise.Type.LISTEN_WRITE_TRANS
                || type == Exercise.Type.LISTEN_REPEAT;
    }

    private List<Word> nextRound() {
        List<Word> words = AppDatabase.getInstance(context).getWords(dictionaryId);
        List<Word> round = new ArrayList<>();
        for (Word word : words) {
            if (allWords || word.getLevel() < 6) {
                round.add(word);
            }
        }
        if (round.isEmpty()) {
            round.addAll(words);
        }
        Collections.shuffle(round);
        return round;
    }
}
