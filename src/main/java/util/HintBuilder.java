package util;


/** Placeholder until issue 7 fills it. */
public class HintBuilder {
    public static String buildHint(String typed, String answer) {
        throw new UnsupportedOperationException("issue 7");
    }
}
