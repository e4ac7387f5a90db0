/*
 * Stand-in for Google Mobile Ads' interstitial, which is not served here; the ad service is not
 * rebuilt. It never has an ad loaded, so show() is never reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Always false, even after loadAd, unlike the real one.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
