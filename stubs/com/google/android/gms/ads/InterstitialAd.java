/*
 * Stand-in for the Google Mobile Ads SDK's interstitial (play-services-ads is not served here, and an
 * ad network is a service that is not rebuilt): an "ad" loads at once and, when shown, only logs that
 * it was shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i("InterstitialAd", "Interstitial shown: " + adUnitId);
    }
}
