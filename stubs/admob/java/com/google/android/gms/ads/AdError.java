// Stand-in for the AdMob SDK: same API surface the app uses, but it never serves an ad.
package com.google.android.gms.ads;

/** An error with a code and a message. */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
