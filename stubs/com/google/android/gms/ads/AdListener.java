/*
 * Stand-in for Google Mobile Ads' ad listener, which is not served here; the ad service is not
 * rebuilt, so the stand-in ads never call it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
