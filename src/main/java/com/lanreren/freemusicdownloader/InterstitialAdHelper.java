/*
 * Keeps one interstitial ad in a static field and loads it again each time it closes or fails to
 * load. loadInterstitial must have been called first, as the splash screen does, or
 * showInterstitial finds nothing to show.
 */
package com.lanreren.freemusicdownloader;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public final class InterstitialAdHelper {
    public static InterstitialAd interstitialAd;

    public static void loadInterstitial(final Context context) {

        // Each call replaces the previous ad object with a new one for the same ad unit.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(
                R.string.inter_ad));
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load triggers another load right away, with no delay or limit on
                // retries.
                loadInterstitial(context);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Loading again after the ad closes keeps one ready for the next call to
                // showInterstitial.
                loadInterstitial(context);
            }
        });

    }

    public static int shownCount = 0, loadedCount = 0;

    public static void showInterstitial() {

        // Returns early when the draw is 1 out of 0–3, so roughly one call in four never tries to
        // show.
        if (new Random().nextInt(4) == 1) return;

        if (interstitialAd != null) {
            // A loaded ad is shown; an unloaded one is skipped silently rather than waited for.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }
}
