// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
        // Nothing loads; no listener callback is invoked.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
