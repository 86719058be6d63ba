/*
 * A settings screen that shows where songs are saved and offers two actions: a feedback email
 * carrying device details, and a share message with the store address of this package. On opening
 * it may show the shared interstitial ad. It also requests a native ad and puts it in a
 * placeholder whose height scales with the screen height. The screen size is measured in onCreate
 * before the native ad loads, and the ad callback reads it later.
 */
package com.lanreren.freemusicdownloader;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * Handles the up button in onOptionsItemSelected by closing the screen.
 */
public class Myserigactitiy extends AppCompatActivity {
    TextView pathText;
    LinearLayout feedbackLayout, shareLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiy_seing);

        ActionBar actionBar = getDelegate().getSupportActionBar();
        actionBar.setTitle("Settings");

        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_bg));

        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        pathText = findViewById(R.id.path);
        feedbackLayout = findViewById(R.id.ll_feedback);
        shareLayout = findViewById(R.id.ll_share);
        // The path is a fixed prefix plus the app name, not taken from Environment, so it names
        // the same folder as download() only where the external root is that prefix.
        String path = "/storage/emulated/0/" + getResources().getString(R.string.app_name);

        pathText.setText(path);

        // Builds a feedback email whose body includes the device name, SDK level and screen size
        // in pixels.
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                Intent emailIntent;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;
                PackageInfo packageInfo = null;
                try {
                    // Reads this app's own package entry to put its versionName in the subject.
                    packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String version = packageInfo.versionName;

                emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type steers the chooser toward email apps.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.deoper_emasdfil)});
                // The version follows the app name with no separator, e.g. "MyApp1.2".
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + version);
                emailIntent.putExtra(Intent.EXTRA_TEXT, "\n Device :" + getDeviceName() + "" + "\n" + " System Version:" + Build.VERSION.SDK_INT + "\n Display Height :" + height + "px" + "\n Display Width :" + width + "px" + "\n" + "\nHave a problem? Please share it with us and we will do our best to solve it!" + "\n");
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });

        // Shares plain text made of a store address followed by this package name.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                Intent myIntent = new Intent();
                myIntent.setAction(Intent.ACTION_SEND);
                myIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                myIntent.setType("text/plain");
                Myserigactitiy.this.startActivity(myIntent);
            }
        });
        // Subject to the helper's random skip and to whether an ad has finished loading.
        InterstitialAdHelper.showInterstitial();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        hybridAdsLayout = findViewById(R.id.hybridads);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                hybridAdsLayout.getLayoutParams();
        // The height is scaled from a 1280-pixel reference: a 1920-pixel-high screen gives 1920 ×
        // 400 / 1280 = 600 pixels, with integer division.
        layoutParams.height = (screenHeight * adHeightRatio) / 1280;
        AdLoader.Builder builder = new AdLoader.Builder(this,
                getResources().getString(R.string.admob_app_id));
        // Runs when a native ad arrives; it fills the asset views and replaces the placeholder's
        // contents.
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Clears the container's background and reveals the placeholder only once
                        // an ad is actually loaded.
                        findViewById(R.id.hybridads).setBackgroundColor(Color.TRANSPARENT);
                        FrameLayout adplaceholder = findViewById(R.id.fl_adplaceholder);
                        adplaceholder.setVisibility(View.VISIBLE);
                        UnifiedNativeAdView root = (UnifiedNativeAdView)
                                getLayoutInflater().inflate(R.layout.ad_native_admob, null);
                        VideoController vc = unifiedNativeAd.getVideoController();
                        vc.setVideoLifecycleCallbacks(
                                new VideoController.VideoLifecycleCallbacks() {
                                    public void onVideoEnd() {
                                        super.onVideoEnd();
                                    }
                                });
                        MediaView mediaView = root.findViewById(R.id.ad_media);
                        ImageView mainImageView = root.findViewById(R.id.ad_image);
                        // Media and image share one height, 160 on the 1280 reference; a
                        // 1920-pixel screen gives 240 pixels.
                        int adHeight = (screenHeight * 160) / 1280;
                        LinearLayout.LayoutParams mediaParams = (LinearLayout.LayoutParams)
                                mediaView.getLayoutParams();
                        mediaParams.height = adHeight;
                        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams)
                                mainImageView.getLayoutParams();
                        imageParams.height = adHeight;
                        // A video ad uses the MediaView and hides the image view; otherwise the
                        // first image, if any, fills the image view and the MediaView is hidden.
                        if (vc.hasVideoContent()) {
                            root.setMediaView(mediaView);
                            mainImageView.setVisibility(View.GONE);
                        } else {
                            root.setImageView(mainImageView);
                            mediaView.setVisibility(View.GONE);
                            List<NativeAd.Image> images = unifiedNativeAd.getImages();
                            if (images.size() > 0) {
                                mainImageView.setImageDrawable(images.get(0).getDrawable());
                            }
                        }
                        // Asset views are registered on the ad view before setNativeAd so they are
                        // tied to this ad.
                        root.setHeadlineView(root.findViewById(R.id.ad_headline));
                        root.setCallToActionView(root.findViewById(R.id.ad_call_to_action));
                        root.setIconView(root.findViewById(R.id.ad_app_icon));
                        root.setAdvertiserView(root.findViewById(R.id.ad_advertiser));
                        ((TextView) root.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                        ((Button) root.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                        // The icon and advertiser are optional in an ad, so a null value hides the
                        // matching view instead of leaving it empty.
                        if (unifiedNativeAd.getIcon() == null) {
                            root.getIconView().setVisibility(View.GONE);
                        } else {
                            ((ImageView) root.getIconView()).setImageDrawable(
                                    unifiedNativeAd.getIcon().getDrawable());
                            root.getIconView().setVisibility(View.VISIBLE);
                        }
                        if (unifiedNativeAd.getAdvertiser() == null) {
                            root.getAdvertiserView().setVisibility(View.GONE);
                        } else {
                            ((TextView) root.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                            root.getAdvertiserView().setVisibility(View.VISIBLE);
                        }
                        root.setNativeAd(unifiedNativeAd);
                        // Clearing first means a later ad replaces an earlier one instead of
                        // stacking.
                        adplaceholder.removeAllViews();
                        adplaceholder.addView(root);
                    }
                });
        // A load failure does nothing, so the placeholder keeps whatever the layout set.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        // Video in the native ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

        }).build().loadAd(new AdRequest.Builder()
                .build());
    }

    /**
     * Filled in onCreate before the ad request, so the load callback sees real sizes.
     */
    private int screenWidth = 0;
    int screenHeight = 0;
    FrameLayout hybridAdsLayout;
    /**
     * Pixel height of the ad container on the 1280-pixel reference screen.
     */
    final int adHeightRatio = 400;

    /**
     * Avoids repeating the maker: a model "Pixel 3" from "Google" gives "GOOGLE Pixel 3", while a
     * model that already starts with the manufacturer string (case-sensitive) is returned alone in
     * upper case.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model.toUpperCase();
        } else {
            return manufacturer.toUpperCase() + " " + model;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow closes this screen; the item is still passed to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
