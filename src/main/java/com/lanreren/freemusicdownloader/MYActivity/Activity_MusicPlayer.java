/*
 * Drives the song player screen from shared static state: it reads the current song, playlist,
 * index and the paused, shuffle and repeat flags from PlayerState, changes them on button taps,
 * and then posts empty messages to PlayerState.playHandler or playPauseHandler so the playback
 * side acts on the new values. Progress comes back the other way through ProgressHandler, which
 * onCreate stores in PlayerState.progressHandler, and each message updates the time labels and the
 * seek bar. The views and favoriteManager are static so that the static refreshPlayer can redraw
 * the latest instance of the screen, and they are null until onCreate has run. AppConfig.playFlag
 * selects between the download button (value 1) and the favorite button. A native ad is loaded
 * into a placeholder whose size scales with screen height, and an interstitial is sometimes shown
 * on creation.
 */
package com.lanreren.freemusicdownloader.MYActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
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
import com.lanreren.freemusicdownloader.DownloadReceiver;
import com.lanreren.freemusicdownloader.InterstitialAdHelper;
import com.lanreren.freemusicdownloader.Mymainacitiy;
import com.lanreren.freemusicdownloader.Myserive.My_MusicPlaerSice;
import com.lanreren.freemusicdownloader.Myserive.PlayerState;
import com.lanreren.freemusicdownloader.R;
import com.lanreren.freemusicdownloader.config.AppConfig;
import com.lanreren.freemusicdownloader.database.FavoritesDbHelper;
import com.lanreren.freemusicdownloader.database.FavoritesManager;
import com.lanreren.freemusicdownloader.models.SongItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;
import java.util.Random;

public class Activity_MusicPlayer extends Activity {
    /**
     * Shown by the next and previous buttons when playFlag is 1, and dismissed by ProgressHandler
     * once a progress message reports position 0.
     */
    public static ProgressDialog progressDialog;
    /**
     * Assigned near the end of onCreate, after the first updateSongInfo and updatePlayPauseButtons
     * calls; refreshPlayer treats null here as a sign that the screen has not been set up yet.
     */
    static FavoritesManager favoriteManager;
    /**
     * The static view fields from here down are assigned in onCreate and read by the static update
     * methods, so they always point at the views of the most recently created instance.
     */
    static ImageView playButton;
    static ImageView pauseButton;
    static ImageView trackImage;
    static Context appContext;
    static ImageView downloadButton;
    static ImageView favoriteButton;
    static TextView albumArtistView;
    static TextView nowPlayingView;
    /**
     * Set to 1 just before storage permissions are requested; onResume then skips its button
     * refresh once and resets the field to 0.
     */
    public static int downloadPending;
    ImageView shuffleButton;
    ImageView repeatButton;
    ImageView previousButton;
    ImageView nextButton;
    TextView bufferTimeView;
    TextView durationView;
    SeekBar progressBar;
    NotificationManager notificationManager;
    private int screenWidth = 0;
    /**
     * Height in pixels, used to scale the ad container and the ad media views against a 1280-pixel
     * reference height.
     */
    int screenHeight = 0;

    @Override
    public void onResume() {
        super.onResume();


        // The visibility refresh is skipped when no song is loaded, and also on the one resume
        // that follows a permission request.
        if (PlayerState.currentSong != null && downloadPending == 0) {

            if (AppConfig.playFlag == 1) {
                downloadButton.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.GONE);
                // Only the download mode redraws the song info here; in favorite mode just the
                // button visibility changes.
                refreshPlayer();

            } else {
                downloadButton.setVisibility(View.GONE);
                favoriteButton.setVisibility(View.VISIBLE);


            }


        }
        // Cleared whether or not the block above ran, so the skip lasts for a single resume.
        downloadPending = 0;


    }

    /**
     * Numerator of the container height ratio; it is divided by 1280 when the ad container height
     * is computed below.
     */
    final int bannerHeightRatio = 400;
    FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.play_music);


        Random random = new Random();
        // nextInt(3) yields 0, 1 or 2, so the interstitial is requested on about one screen
        // opening in three.
        int i = random.nextInt(3);
        if (i == 1) {
            InterstitialAdHelper.showInterstitial();

        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        adContainer = findViewById(R.id.hybridads);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 1920-pixel screen gives 1920 *
        // 400 / 1280 = 600 pixels for the ad area.
        lp.height = (screenHeight * bannerHeightRatio) / 1280;


        // The builder is given the string resource stored under admob_app_id as its ad unit id.
        AdLoader.Builder builder = new
                AdLoader.Builder(this, getResources().getString(R.string.admob_app_id));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        // Once an ad arrives, the container's placeholder background is cleared so
                        // only the ad view shows.
                        findViewById(R.id.hybridads).setBackgroundColor(Color.TRANSPARENT);
                        FrameLayout frameLayout =
                                findViewById(R.id.fl_adplaceholder);
                        frameLayout.setVisibility(View.VISIBLE);
                        // Inflated without a parent; it is attached to the placeholder only at the
                        // end of this callback, after all assets are filled in.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_native_admob, null);

                        VideoController vc = unifiedNativeAd.getVideoController();

                        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                            @Override
                            public void onVideoEnd() {
                                super.onVideoEnd();
                            }
                        });

                        MediaView mediaView = adView.findViewById(R.id.ad_media);
                        ImageView mainImageView = adView.findViewById(R.id.ad_image);
                        // Media and image heights scale the same way as the container; a
                        // 1920-pixel screen gives 1920 * 160 / 1280 = 240 pixels.
                        int adMediaHeight = (screenHeight * 160) / 1280;
                        LinearLayout.LayoutParams mediaLp = (LinearLayout.LayoutParams) mediaView.getLayoutParams();
                        mediaLp.height = adMediaHeight;
                        LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) mainImageView.getLayoutParams();
                        imageLp.height = adMediaHeight;


                        // Exactly one of the two media views stays visible and is registered with
                        // the ad view: the MediaView for video ads, otherwise the ImageView filled
                        // with the first image.
                        if (vc.hasVideoContent()) {
                            adView.setMediaView(mediaView);
                            mainImageView.setVisibility(View.GONE);
                        } else {
                            adView.setImageView(mainImageView);
                            mediaView.setVisibility(View.GONE);
                            List<NativeAd.Image> images = unifiedNativeAd.getImages();
                            // Guards against ads with no images, in which case the image view
                            // stays empty.
                            if (images.size() > 0)
                                mainImageView.setImageDrawable(images.get(0).getDrawable());
                        }

                        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

                        // Icon and advertiser are optional assets, so each view is hidden when its
                        // value is null and shown again otherwise.
                        if (unifiedNativeAd.getIcon() == null) {
                            adView.getIconView().setVisibility(View.GONE);
                        } else {
                            ((ImageView) adView.getIconView()).setImageDrawable(
                                    unifiedNativeAd.getIcon().getDrawable());
                            adView.getIconView().setVisibility(View.VISIBLE);
                        }

                        if (unifiedNativeAd.getAdvertiser() == null) {
                            adView.getAdvertiserView().setVisibility(View.GONE);
                        } else {
                            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                            adView.getAdvertiserView().setVisibility(View.VISIBLE);
                        }
                        // Called after every asset view has been registered and filled, so the ad
                        // view is bound to the ad with its complete layout.
                        adView.setNativeAd(unifiedNativeAd);
                        // Clearing first means a later ad load replaces the earlier ad instead of
                        // stacking another view beside it.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        builder.withAdListener(adListener);

        // Video ads start without sound.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

        }).build();


        // Starts the asynchronous load; the listener above runs when an ad has arrived.
        adLoader.loadAd(new AdRequest.Builder().build());


        nowPlayingView = findViewById(R.id.textNowPlaying);
        downloadButton = findViewById(R.id.download_song);
        favoriteButton = findViewById(R.id.iv_fav);
        // Kept statically for Picasso in updateSongInfo, which has no instance of its own.
        appContext = this;
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Placeholder text when nothing is loaded; updateSongInfo replaces it once a song is
        // present.
        if (PlayerState.currentSong == null) {

            nowPlayingView.setText("No Song Play");
        }
        // Indeterminate spinner, shown during track changes in download mode and dismissed when
        // ProgressHandler sees position 0.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        // Same choice as in onResume: download mode shows only the download button, any other mode
        // only the favorite button.
        if (AppConfig.playFlag == 1) {
            downloadButton.setVisibility(View.VISIBLE);
            favoriteButton.setVisibility(View.GONE);

        } else {
            downloadButton.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.VISIBLE);

        }


        trackImage = findViewById(R.id.fpv_track_image);
        previousButton = findViewById(R.id.fpv_previous_button);
        pauseButton = findViewById(R.id.fpv_pause_button);
        nextButton = findViewById(R.id.fpv_next_button);
        playButton = findViewById(R.id.fpv_play_button);
        shuffleButton = findViewById(R.id.fpv_shuffle_button);
        repeatButton = findViewById(R.id.fpv_repeat_button);

        albumArtistView = findViewById(R.id.textAlbumArtist);
        progressBar = findViewById(R.id.fvp_progress_bar);
        bufferTimeView = findViewById(R.id.textBufferDuration);
        durationView = findViewById(R.id.textDuration);


        // Selecting the views lets text that is set to marquee ellipsizing scroll without needing
        // focus.
        nowPlayingView.setSelected(true);
        albumArtistView.setSelected(true);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value passed to seekTo is the bar percentage applied to the song length, in
                // the same unit as that length.
                if (PlayerState.currentSong != null) {
                    SongItem item = PlayerState.currentSong;
                    if (item != null && Mymainacitiy.playerController != null) {
                        // A zero stored duration falls back to the media player's length, which is
                        // in milliseconds and is divided by 1000 to get seconds; with progress 50
                        // and 240 seconds, seekTo receives 50 * 240 / 100 = 120.
                        if (item.duration == 0) {
                            int dur = (My_MusicPlaerSice.mediaPlayer.getDuration() / 1000);
                            Mymainacitiy.playerController.getTransportControls().seekTo(((long) seekBar.getProgress() * dur) / 100L);
                        } else {

                            // With a stored duration of 200 and progress 25, the target is 25 *
                            // 200 / 100 = 50, computed in long arithmetic.
                            Mymainacitiy.playerController.getTransportControls().seekTo(((long) seekBar.getProgress() * item.duration) / 100L);
                        }

                    } else if (Mymainacitiy.playerController != null) {

                        Mymainacitiy.playerController.getTransportControls().seekTo(0L);
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (PlayerState.currentSong != null) {
                    SongItem item = PlayerState.currentSong;

                    if (item != null) {
                        // The label shows the time matching the bar position, with the same
                        // fallback as seeking: progress 25 on a 200-second song shows 00:50.
                        if (item.duration == 0) {
                            int dur = My_MusicPlaerSice.mediaPlayer.getDuration();
                            dur = dur / 1000;
                            bufferTimeView.setText(formatSeconds(((long) progress * dur) / 100L));
                        } else {
                            bufferTimeView.setText(formatSeconds(((long) progress * item.duration) / 100L));

                        }

                    } else {

                        bufferTimeView.setText(formatSeconds(0));
                    }

                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored until a song has been loaded.
                if (PlayerState.currentSong != null) {
                    // In download mode the spinner covers the gap until the new track reports
                    // position 0.
                    if (AppConfig.playFlag == 1) {

                        progressDialog.show();
                    }
                    if (PlayerState.playlist.size() > 0) {

                        // Without repeat or shuffle the index steps back and wraps around: with
                        // five songs, index 0 becomes 4.
                        if (!PlayerState.repeat && !PlayerState.shuffle) {

                            if (PlayerState.currentIndex > 0) {
                                PlayerState.currentIndex--;
                            } else {
                                PlayerState.currentIndex = PlayerState.playlist.size() - 1;
                            }
                        } else if (!PlayerState.repeat
                                && PlayerState.shuffle) {

                            // Any index below the playlist size, the current one included.
                            PlayerState.currentIndex = (int) (Math.random() *
                                    PlayerState.playlist.size());
                        } else if (PlayerState.repeat) {
                        }

                        // The message carries no arguments, so whatever handles it sees only the
                        // shared PlayerState fields, including the index just chosen; with repeat
                        // set the index is left as it was.
                        if (PlayerState.playHandler != null) {
                            Message msg = PlayerState.playHandler.obtainMessage();
                            PlayerState.playHandler.sendMessage(msg);
                        }
                    }
                    // Cleared so the play and pause buttons show the playing state on the next
                    // redraw.
                    PlayerState.paused = false;


                }

            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (PlayerState.currentSong != null) {

                    // Pause and play send the same empty message to playPauseHandler, so the
                    // paused flag set first is the only thing that tells them apart.
                    PlayerState.paused = true;

                    if (PlayerState.playPauseHandler != null) {
                        Message msg = PlayerState.playPauseHandler.obtainMessage();
                        PlayerState.playPauseHandler.sendMessage(msg);
                    }
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PlayerState.currentSong != null) {


                    // Same message as the pause button, but with paused cleared beforehand.
                    PlayerState.paused = false;

                    if (PlayerState.playPauseHandler != null) {
                        Message msg = PlayerState.playPauseHandler.obtainMessage();
                        PlayerState.playPauseHandler.sendMessage(msg);
                    }
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PlayerState.currentSong != null) {
                    if (AppConfig.playFlag == 1) {
                        progressDialog.show();
                    }
                    if (PlayerState.playlist.size() > 0) {


                        // Forward stepping wraps to the start: with five songs, index 4 becomes 0.
                        if (!PlayerState.repeat && !PlayerState.shuffle) {

                            if (PlayerState.currentIndex < PlayerState.playlist.size() - 1) {
                                PlayerState.currentIndex++;
                            } else {
                                PlayerState.currentIndex = 0;
                            }
                        } else if (!PlayerState.repeat
                                && PlayerState.shuffle) {

                            // The index here has the same range as in the previous button.
                            PlayerState.currentIndex = (int) (Math.random() *
                                    PlayerState.playlist.size());
                        } else if (PlayerState.repeat) {
                        }
                        // As with the previous button, the new index travels only through
                        // PlayerState.
                        if (PlayerState.playHandler != null) {
                            Message msg = PlayerState.playHandler.obtainMessage();
                            PlayerState.playHandler.sendMessage(msg);
                        }
                    }
                    PlayerState.paused = false;


                }

            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PlayerState.currentSong != null) {


                    // Flips the shared flag that the next and previous buttons read, and tints the
                    // icon black when it is on and gray when it is off.
                    if (!PlayerState.shuffle) {
                        PlayerState.shuffle = true;
                        shuffleButton.setColorFilter(getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                    } else {
                        PlayerState.shuffle = false;

                        shuffleButton.setColorFilter(getResources().getColor(R.color.Gray), android.graphics.PorterDuff.Mode.SRC_IN);

                    }


                }
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PlayerState.currentSong != null) {


                    // Flips the shared repeat flag; while it is set, next and previous leave the
                    // index unchanged and shuffle is ignored.
                    if (!PlayerState.repeat) {
                        PlayerState.repeat = true;
                        repeatButton.setColorFilter(getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
                    } else {
                        PlayerState.repeat = false;

                        repeatButton.setColorFilter(getResources().getColor(R.color.Gray), android.graphics.PorterDuff.Mode.SRC_IN);

                    }


                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (PlayerState.currentSong != null) {
                    int readPermission = ContextCompat.checkSelfPermission(Activity_MusicPlayer.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    int writePermission = ContextCompat.checkSelfPermission(Activity_MusicPlayer.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Both read and write storage must be granted before the confirmation dialog
                    // is offered; otherwise permissions are requested instead.
                    if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {

                        // Captured as final so the dialog callback downloads the song that was
                        // current when the tap happened, even if playback moves on.
                        final SongItem item = PlayerState.currentSong;
                        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_MusicPlayer.this);


                        builder.setMessage("Are you sure you want to download this Song ?");

                        builder.setTitle(item.title);
                        builder.setPositiveButton(
                                "Download",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The download helper is built with the main activity's
                                        // instance and is given this screen as a second argument.
                                        new DownloadReceiver(Mymainacitiy.instance).download(item,
                                                Activity_MusicPlayer.this);
                                        dialog.cancel();


                                    }
                                });
                        builder.setNegativeButton("Cancle",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();

                        alert.show();


                    } else {

                        // Marks the permission dialog so the next onResume leaves the buttons
                        // alone.
                        downloadPending = 1;
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Activity_MusicPlayer.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            ActivityCompat.shouldShowRequestPermissionRationale(Activity_MusicPlayer.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                        // Request code 1; the download itself does not start here, so the user
                        // taps again once permission is granted.
                        ActivityCompat.requestPermissions(Activity_MusicPlayer.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                                }, 1);

                    }


                }
            }
        });


        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PlayerState.currentSong != null) {
                    // Signals elsewhere in the app that the favorites list has changed, whether
                    // the song is being added or removed.
                    AppConfig.favoritesChanged = 1;
                    SongItem item = PlayerState.currentSong;
                    // A song already in favorites is removed; otherwise its full record is looked
                    // up and stored.
                    if (favoriteManager.isFavorite(item.id)) {
                        favoriteManager.removeFavorite(item.id);
                        favoriteButton.setImageResource(R.drawable.ic_favorite);
                    } else {

                        // Column names of the media store audio table, used to build the full song
                        // record for the favorites row.
                        String[] projection = {"_id", "title", "artist", "album", "album_id", "artist_id", "track", "duration", "_data"};
                        // The lookup and insert happen only when the query is set to use the media
                        // store, while the icon below switches to the liked state in both cases.
                        if (favoriteManager.songQuery.useMediaStore) {
                            // Look the song up in the media store by its id
                            favoriteManager.songQuery.contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            favoriteManager.songQuery.sortOrder = "title";
                            favoriteManager.songQuery.selectionArgs = new String[]{String.valueOf(item.id)};
                            favoriteManager.songQuery.selection = "_id= ?";
                            favoriteManager.songQuery.projection = projection;
                            // A song missing from the media store leaves the favorites table
                            // untouched.
                            if (favoriteManager.songQuery.loadSong() != null) {
                                FavoritesDbHelper helper = favoriteManager.favoritesDb;
                                SongItem song = favoriteManager.songQuery.loadSong();
                                // The writable database is stored on the helper and closed in the
                                // finally block, so the connection is released even if the insert
                                // throws.
                                helper.database = helper.getWritableDatabase();
                                try {
                                    SQLiteDatabase db = helper.database;
                                    ContentValues values = new ContentValues();
                                    values.put(FavoritesDbHelper.songIdColumn, song.id);
                                    values.put(FavoritesDbHelper.titleColumn, song.title);
                                    values.put(FavoritesDbHelper.artistColumn, song.artist);
                                    values.put(FavoritesDbHelper.albumColumn, song.album);
                                    values.put(FavoritesDbHelper.albumIdColumn, song.albumId);
                                    values.put(FavoritesDbHelper.durationColumn, song.duration);
                                    values.put(FavoritesDbHelper.pathColumn, song.path);
                                    // With CONFLICT_IGNORE, a row that breaks a table constraint
                                    // is skipped without an exception.
                                    db.insertWithOnConflict(helper.tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                } finally {
                                    helper.database.close();
                                }
                                favoriteManager.favoritesDb.close();
                            }
                        }
                        favoriteButton.setImageResource(R.drawable.ic_favorite_like);
                    }
                }
            }
        });

        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorAccent),
                android.graphics.PorterDuff.Mode.SRC_IN);

        // Created while onCreate runs on the main thread, so its messages are handled on that
        // thread and may update views directly.
        PlayerState.progressHandler = new ProgressHandler();

        // Order matters: updateFavoriteIcon reads favoriteManager, so it has to run after the
        // manager is created on the line before it.
        updateSongInfo();
        updatePlayPauseButtons();
        favoriteManager = new FavoritesManager(this);
        updateFavoriteIcon();


    }


    @SuppressLint("HandlerLeak")
    final class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            long[] vals = (long[]) message.obj;
            bufferTimeView.setText(formatMillis(vals[0]));
            durationView.setText(formatSeconds(vals[1]));
            progressBar.setProgress((int) vals[2]);


            // Position 0 is taken as the start of a track, so the screen is redrawn in download
            // mode and the spinner from next or previous is closed.
            if (vals[2] == 0) {
                if (AppConfig.playFlag == 1) {

                    refreshPlayer();
                }
                progressDialog.dismiss();

            }
        }
    }

    /**
     * Requires favoriteManager to be set; it is called only after onCreate creates it, or through
     * refreshPlayer, which checks for null first.
     */
    private static void updateFavoriteIcon() {

        if (PlayerState.currentSong != null) {
            SongItem item = PlayerState.currentSong;
            if (favoriteManager.isFavorite(item.id)) {
                if (favoriteButton != null)
                    favoriteButton.setImageResource(R.drawable.ic_favorite_like);
            } else {
                if (favoriteButton != null)
                    favoriteButton.setImageResource(R.drawable.ic_favorite);
            }
        }
    }

    /**
     * Redraws the title, artist, artwork, play and pause state, and favorite icon from
     * PlayerState, so the playback side can update the screen after a change.
     */
    public static void refreshPlayer() {
        // The service may call this before the player screen was first created.
        if (favoriteManager == null)
            return;
        updateSongInfo();
        updatePlayPauseButtons();
        updateFavoriteIcon();
    }

    /**
     * Turns a count of seconds into mm:ss, adding hours only when there is at least one: 3725
     * gives hr 1, min 2, sec 5, which is 1:02:05, and 75 gives 01:15.
     */
    public static String formatSeconds(long time) {
        String timeStr = null;
        long hour = 60 * 60;
        long hr = time / hour;
        long min = (time / 60)%60;
        long sec = time % 60;
        String secStr;
        // Minutes and seconds are padded to two digits; hours are not padded.
        if (sec < 10) {
            secStr = "0" + sec;
        } else {
            secStr = sec + "";
        }
        String minStr;
        if (min < 10) {
            minStr = "0" + min;
        } else {
            minStr = min + "";
        }
        if (hr > 0) {
            timeStr = hr + ":" + minStr + ":" + secStr;
        } else {
            timeStr = minStr + ":" + secStr;
        }
        return timeStr;
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Exactly one of the two buttons is visible: play while paused, pause while playing. With no
     * song loaded, both are left as they are.
     */
    private static void updatePlayPauseButtons() {

        if (PlayerState.currentSong != null) {

            if (PlayerState.paused) {
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows title and artist when both are present, and otherwise falls back to the file name from
     * the song's path; artwork is then loaded from item.img.
     */
    private static void updateSongInfo() {
        try {
            if (PlayerState.currentSong != null) {
                SongItem item = PlayerState.currentSong;
                // A song missing either its title or its artist is shown by its file name alone,
                // and the artist label keeps its previous text.
                if (item != null && item.title != null && item.artist != null) {
                    nowPlayingView.setText(item.title);
                    if (item.artist != null)
                        albumArtistView.setText(item.artist);
                    else
                        albumArtistView.setText("");

                } else {
                    // A null path makes the File constructor throw NullPointerException, which
                    // the catch below absorbs.
                    File file = new File(item.path);
                    nowPlayingView.setText(file.getName());
                }
                // fit() scales the image to the measured size of the track image view.
                Picasso.with(appContext).load(item.img).fit().into(trackImage, null);
            }

        } catch (Exception e) {
            // Any failure is logged and ignored, so the labels keep whatever text they had before.
            e.printStackTrace();
        }
    }

    /**
     * Same layout as formatSeconds, but for milliseconds, with any remainder below a full second
     * dropped: 3725000 gives 1:02:05 and 61500 gives 01:01.
     */
    public static String formatMillis(long time) {
        String timeStr = null;
        long hour = 60 * 60 * 1000;
        long hr = time / hour;
        long min = (time / 60000) % 60;
        long sec = (time / 1000) % 60;
        String secStr;
        if (sec < 10) {
            secStr = "0" + sec;
        } else {
            secStr = sec + "";
        }
        String minStr;
        if (min < 10) {
            minStr = "0" + min;
        } else {
            minStr = min + "";
        }
        if (hr > 0) {
            timeStr = hr + ":" + minStr + ":" + secStr;
        } else {
            timeStr = minStr + ":" + secStr;
        }
        return timeStr;
    }

}
