// Stand-in for the AdMob SDK: same API surface the app uses, but it never serves an ad.
package com.google.android.gms.ads;

/** Receives full-screen ad events; all callbacks do nothing by default. */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
