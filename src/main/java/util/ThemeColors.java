/*
 * Resolves a colour resource ID to its ARGB value through ContextCompat for the given context.
 */
package util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads colour resources.
 */
public class ThemeColors {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
