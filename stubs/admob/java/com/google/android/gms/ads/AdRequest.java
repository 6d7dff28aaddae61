// Stand-in for the AdMob SDK: same API surface the app uses, but it never serves an ad.
package com.google.android.gms.ads;

/** An ad request; carries nothing in this stand-in. */
public class AdRequest {

    /** Builds an {@link AdRequest}. */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
