/*
 * Stand-in for the Google Mobile Ads interstitial (an ad service, not rebuilt here). loadAd gets a
 * blank ad that isLoaded then reports; show closes it at once and calls onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    static final String TAG = "InterstitialAd";

    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads at once and calls no listener; the real ad loads asynchronously and reports onAdLoaded
     * or onAdFailedToLoad.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
        Log.d(TAG, "loaded a blank ad for " + adUnitId);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.d(TAG, "shown and closed");
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
