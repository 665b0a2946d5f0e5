/*
 * Keeps one interstitial ad, created lazily with the application context. It starts loading as
 * soon as it is created, so it may be ready the first time it is shown.
 */
package com.talravex.livechat.livetalkads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdSingleton {
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private static InterstitialAdSingleton instance;
    private final InterstitialAd interstitialAd;

    private InterstitialAdSingleton(Context context) {
        // The application context stops the ad from holding on to whichever activity first asked
        // for it.
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static InterstitialAdSingleton getInstance(Context context) {
        if (instance == null)
            instance = new InterstitialAdSingleton(context);
        return instance;
    }

    //shows the loaded ad, then loads the next one
    public void showInterstitial() {
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        // A new load starts even when nothing was shown, so a later call has a fresh ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
