// Stand-in for the ads SDK: an ad loads at once; show counts in shown and closes it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public static int shown;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        shown++;
        listener.onAdClosed();
    }
}
