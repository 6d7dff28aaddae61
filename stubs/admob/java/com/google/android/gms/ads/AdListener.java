// Stand-in for the AdMob SDK: same API surface the app uses, but it never serves an ad.
package com.google.android.gms.ads;

/** Receives banner ad events; all callbacks do nothing by default. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }
}
