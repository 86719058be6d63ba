/*
 * Builds and posts the player notification as an AsyncTask. doInBackground loads the artwork
 * bitmap from a content URI or over HTTP, and onPostExecute on the main thread builds two
 * RemoteViews, a big one and a small one. Their buttons carry PendingIntents whose action strings
 * My_MusicPlaerSice.onStartCommand switches on. The toggle's icon and action come from
 * My_MusicPlaerSice.playbackState at the time of posting, so the service must publish its state
 * before executing this task. It ends by making the service foreground with id 1127 and refreshing
 * Activity_MusicPlayer.
 */
package com.lanreren.freemusicdownloader.Myserive;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.RemoteViews;

import com.lanreren.freemusicdownloader.MYActivity.Activity_MusicPlayer;
import com.lanreren.freemusicdownloader.MyMusicActivity;
import com.lanreren.freemusicdownloader.Mymainacitiy;
import com.lanreren.freemusicdownloader.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

// Loads the artwork and shows the player notification
public final class NotificationArtTask extends AsyncTask {

    String channelId="my_channel_id_02";
    private Context context;
    private String songTitle;
    private String artistName;
    private String artworkUrl;
    /**
     * The service that is put in the foreground with the built notification.
     */
    My_MusicPlaerSice service;
    /**
     * Static and replaced on each post, so it always matches the state read by the most recent
     * onPostExecute.
     */
    static PendingIntent toggleIntent;
    /**
     * The service passes itself as both the context and the service.
     */
    public NotificationArtTask(Context context, String songTitle, String artistName, String artworkUrl, My_MusicPlaerSice service) {
        this.context = context;
        this.songTitle = songTitle;
        this.artistName = artistName;
        this.artworkUrl = artworkUrl;
        this.service = service;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs on a worker thread; the Bitmap or null it returns is handed to onPostExecute on the
        // main thread.
        return loadArtwork();
    }

    @TargetApi(16)
    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);

        // A null context means nothing is posted and the player screen is not refreshed.
        if (context != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            RemoteViews mBigContentRemoteView = new RemoteViews(context.getPackageName(), R.layout.widddddget);

            //for small contentview
            RemoteViews mContentRemoteView = new RemoteViews(context.getPackageName(), R.layout.small_nification);

            final Intent openIntent = new Intent(context, Mymainacitiy.class);
            openIntent.putExtra("noti", 1);
            openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT replaces the extras of any matching PendingIntent, so the noti
            // extra is always present.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);



            // Uses the channel id that is created below on Android O and later.
            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, "my_channel_id_01");

            mNotifyBuilder.setAutoCancel(true);
            mNotifyBuilder.setCustomBigContentView(mBigContentRemoteView);
            mNotifyBuilder.setContent(mContentRemoteView);


            mBigContentRemoteView.setOnClickPendingIntent(R.id.item_view, pendingIntent);
            mContentRemoteView.setOnClickPendingIntent(R.id.small_item_view, pendingIntent);

            mBigContentRemoteView.setTextViewText(R.id.title, songTitle);
            mBigContentRemoteView.setTextViewText(R.id.artist, artistName);

            mContentRemoteView.setTextViewText(R.id.small_title, songTitle);
            mContentRemoteView.setTextViewText(R.id.small_artist, artistName);


            // Playing shows a pause button that sends "pause" and keeps the notification ongoing;
            // any other state shows a play button that sends "play" and lets it be dismissed.
            if (My_MusicPlaerSice.playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {

                mNotifyBuilder.setSmallIcon(R.drawable.pause_icon);
                mBigContentRemoteView.setImageViewResource(R.id.toggle, R.drawable.pause_icon);
                mContentRemoteView.setImageViewResource(R.id.small_toggle, R.drawable.pause_icon);
                // All service PendingIntents here use request code 0; they stay distinct because
                // their intents differ in action, which PendingIntent matching compares.
                toggleIntent = PendingIntent.getService(context, 0,
                        new Intent(context, My_MusicPlaerSice.class).setAction("pause"), 0);

                mNotifyBuilder.setOngoing(true);

            } else {

                mNotifyBuilder.setSmallIcon(R.drawable.play_icon);
                mBigContentRemoteView.setImageViewResource(R.id.toggle, R.drawable.play_icon);
                mContentRemoteView.setImageViewResource(R.id.small_toggle, R.drawable.play_icon);
                toggleIntent = PendingIntent.getService(context, 0,
                        new Intent(context, My_MusicPlaerSice.class).setAction("play"), 0);

                mNotifyBuilder.setOngoing(false);

            }
            // A null result, from a failed load or a stream that is not an image, falls back to
            // the bundled ic_noti_music icon.
            if (result != null) {
                mBigContentRemoteView.setImageViewBitmap(R.id.artwork, (Bitmap) result);
                mContentRemoteView.setImageViewBitmap(R.id.small_artwork, (Bitmap) result);
            } else {
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.ic_noti_music);
                mBigContentRemoteView.setImageViewBitmap(R.id.artwork, largeIcon);
                mContentRemoteView.setImageViewBitmap(R.id.small_artwork, largeIcon);
            }

            PendingIntent nextIntent = PendingIntent.getService(context, 0,
                    new Intent(context, My_MusicPlaerSice.class).setAction("next"), 0);
            PendingIntent prevIntent = PendingIntent.getService(context, 0,
                    new Intent(context, My_MusicPlaerSice.class).setAction("prev"), 0);
            // Sends stop_service to the service; it is attached only to the big view's remove
            // button, and the small view has no stop control.
            PendingIntent stopIntent = PendingIntent.getService(context, 0,
                    new Intent(context, My_MusicPlaerSice.class).setAction("stop_service"), 0);




            mBigContentRemoteView.setOnClickPendingIntent(R.id.toggle, toggleIntent);
            mBigContentRemoteView.setOnClickPendingIntent(R.id.next, nextIntent);
            mBigContentRemoteView.setOnClickPendingIntent(R.id.prev, prevIntent);
            mBigContentRemoteView.setOnClickPendingIntent(R.id.action_remove, stopIntent);

            mContentRemoteView.setOnClickPendingIntent(R.id.small_toggle, toggleIntent);
            mContentRemoteView.setOnClickPendingIntent(R.id.small_next, nextIntent);
            mContentRemoteView.setOnClickPendingIntent(R.id.small_prev, prevIntent);

            // Notification channel, needed from Android O on
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "My Notifications";
                int importance = NotificationManager.IMPORTANCE_MAX;
                // Creating a channel with an id that already exists does not fail, so this runs on
                // every post.
                NotificationChannel mChannel = new NotificationChannel("my_channel_id_01", name, importance);

                notificationManager.createNotificationChannel(mChannel);
            }

            // Reusing id 1127 replaces the current notification; onTaskRemoved cancels the same
            // id.
            service.startForeground(1127, mNotifyBuilder.build());

            // Called after posting so the player screen shows the state the notification now
            // reflects.
            Activity_MusicPlayer.refreshPlayer();

        }
    }

    /**
     * When MyMusicActivity.playFlag is 1, artworkUrl is treated as a content URI and read through the
     * ContentResolver; otherwise it is fetched over HTTP. Returns null for a null URL, a missing
     * file, a bad URL or an IO error.
     */
    private Bitmap loadArtwork() {
        if (artworkUrl != null) {


            // Selects the loading path from a static flag in MyMusicActivity, not from the form of
            // the string.
            if(MyMusicActivity.playFlag == 1) {
                Uri uri = Uri.parse(artworkUrl);
                ContentResolver contentResolver = context.getContentResolver();

                try {
                    InputStream inputStream = contentResolver.openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // The stream is closed only after decoding succeeds; an IOException returns
                    // null from the catch.
                    inputStream.close();
                    return bitmap;
                } catch (IOException e) {
                    return null;
                }
            }
            else {

                Bitmap bitmap = null;
                try {
                    URL url = new URL(artworkUrl);

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();

                    // decodeStream returns null when the data is not an image, so a successful
                    // download can still yield null.
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return bitmap;
            }

            }



        // Reached only when artworkUrl is null.
        return null;
    }
}
