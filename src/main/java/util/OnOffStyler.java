package util;

import android.content.Context;
import android.widget.TextView;

import model.ThemeManager;

/** Placeholder until issue 7 fills it. */
public class OnOffStyler {
    public static void apply(TextView on, TextView off, String language, ThemeManager theme, Context context) {
        throw new UnsupportedOperationException("issue 7");
    }
}
