package util;

/**
 * The hint of the translation exercise: the part of the answer typed right so far, and its next letter.
 */
public class HintBuilder {

    /** Keeps the typed letters that match the answer's start (ignoring case) and adds the answer's next letter. */
    public static String buildHint(String typed, String answer) {
        int right = 0;
        while (right < typed.length() && right < answer.length()
                && Character.toLowerCase(typed.charAt(right)) == Character.toLowerCase(answer.charAt(right))) {
            right++;
        }
        return answer.substring(0, Math.min(right + 1, answer.length()));
    }
}
