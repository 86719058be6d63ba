/*
 * A splash screen that starts crash reporting, shows its layout and begins loading the shared
 * interstitial ad. After 3000 ms it opens Mymainacitiy and finishes, so back navigation does not
 * return to the splash.
 */
package com.lanreren.freemusicdownloader;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class Mysplshactiy extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.actiy_spash);
        // Starting the load here gives the ad time to be ready before later calls to
        // showInterstitial.
        InterstitialAdHelper.loadInterstitial(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        new Handler().postDelayed(new Runnable() {

            public final void run() {
                Mysplshactiy.this.startActivity(new Intent(Mysplshactiy.this, Mymainacitiy.class));
                // Finishing removes the splash from the back stack once the next screen is
                // started.
                finish();
            }
        }, 3000);
    }
}
