// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK): empty callbacks, never called by the stand-ins.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
