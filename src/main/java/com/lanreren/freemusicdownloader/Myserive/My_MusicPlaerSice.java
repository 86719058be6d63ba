/*
 * Runs a background service that owns one MediaPlayer and one MediaSessionCompat, both held in
 * static fields. It sends commands from notification intents, media buttons and PlayerState
 * Handler messages through the session's transport controls into MediaSessionCallback. That
 * callback reads and writes the shared PlayerState fields (playlist, currentIndex, paused, repeat,
 * shuffle) and loads the chosen song's path into the player with prepareAsync. It then publishes a
 * PlaybackStateCompat and starts NotificationArtTask to post the foreground notification. While a
 * song is loaded, a Timer drives ProgressHandler every 100 ms, which forwards position data to
 * PlayerState.progressHandler. onCreate must run before any command, because it builds the
 * session, controller, player, timer and the PlayerState handlers.
 */
package com.lanreren.freemusicdownloader.Myserive;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.lanreren.freemusicdownloader.MYActivity.Activity_MusicPlayer;
import com.lanreren.freemusicdownloader.config.AppConfig;
import com.lanreren.freemusicdownloader.models.SongItem;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class My_MusicPlaerSice extends Service implements  MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener




{
    //Audio
    private AudioManager audioManager;

    //Media session
    public static MediaSessionCompat mediaSession;
    /**
     * Built from the session's own token, so the intents and Handler messages handled here reach
     * mediaCallback by the same path as external media controls.
     */
    private MediaControllerCompat mediaController;


    /**
     * Each time onPlay loads a song, it schedules another ProgressTimerTask on this timer at a
     * fixed 100 ms period.
     */
    public static Timer progressTimer;
    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class, so
     * ProgressTimerTask's messages from the Timer thread are handled there.
     */
    public static Handler progressHandler = new ProgressHandler();


    public static MediaPlayer mediaPlayer;

    /**
     * The last state published to the session; onPause, onRewind and onFastForward test it, and
     * NotificationArtTask reads it to choose the toggle icon and action.
     */
    public static PlaybackStateCompat playbackState;


    private Binder binder = new LocalBinder();
    private MediaSessionCompat.Callback mediaCallback = new MediaSessionCallback();

    /**
     * Works only after onCreate has assigned mediaSession; before that the static field is null.
     */
    public static MediaSessionCompat.Token getSessionToken() {

        return mediaSession.getSessionToken();
    }

    /**
     * Position in milliseconds last seen by ProgressHandler; onPlay sets it back to 0 when it
     * loads a new song.
     */
    private static long lastPosition;


    /**
     * Starts playback and publishes the playing state with the same action mask that onPause uses.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        mediaPlayer.start();
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PLAYING);
        stateBuilder.setActions(3132L);
        playbackState = stateBuilder.build();
        mediaSession.setPlaybackState(playbackState);
    }

    /**
     * Publishes the none state and then resets the player to idle, so it needs a new data source
     * before it can play again.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_NONE);
        stateBuilder.setActions(3132L);
        playbackState = stateBuilder.build();
        mediaSession.setPlaybackState(playbackState);
        mediaPlayer.reset();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;

    }

    /**
     * Declares no methods, so a bound client receives only the IBinder; the player itself is
     * reached through the static fields.
     */
    public final class LocalBinder extends Binder {

    }
    /**
     * Order matters: the session must exist before the controller is built from its token. The state
     * none is published before any command arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        playbackState = new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_NONE)
                .build();

        // The ComponentName names this service as the session's media button receiver.
        mediaSession = new MediaSessionCompat(this, "mmFM",
                new ComponentName(getApplicationContext(), My_MusicPlaerSice.class));

         mediaSession.setCallback(mediaCallback);

         mediaSession.setActive(true);
         // These flags make the session deliver media buttons and transport controls to
         // mediaCallback, which was set just above.
         mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
         mediaSession.setPlaybackState(playbackState);


        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // A single player is kept for the life of the service; onPlay resets and reuses it for
        // each song.
        mediaPlayer = new MediaPlayer();
        try {
            // If this throws RemoteException, the error is only logged.
            mediaController = new MediaControllerCompat(this, mediaSession.getSessionToken());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        progressTimer = new Timer();

        // Track end goes to MediaSessionCallback.onSkipToNext(), which picks the next index and loads it.
        // Buffering past 20% starts playback unless paused.
        mediaPlayer.setOnCompletionListener(new CompletionListener());
        mediaPlayer.setOnBufferingUpdateListener(new BufferingListener());

        // Handler(Callback) binds to the looper of the thread running onCreate, so messages posted
        // to these handlers from anywhere are handled on that thread and then passed to the
        // transport controls.
        PlayerState.playHandler = new Handler(new PlayCallback());
        PlayerState.playPauseHandler = new Handler(new PlayPauseCallback());
      }

    /**
     * Set to 1 only while stop_service pauses playback. onPause() reads it to skip rebuilding the
     * notification, then clears it to 0.
     */
    public  int stopRequested = 0;

    @Override
    public void onDestroy() {
        // The player and session are released, then System.exit(0) ends the whole process, which
        // also clears every static field here and in PlayerState.
        super.onDestroy();
        mediaPlayer.release();
        mediaSession.release();
        System.exit(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Active state and flags are set again on each start command, and MediaButtonReceiver
        // handles any media-button intent before the custom actions below are matched.
        mediaSession.setActive(true);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        MediaButtonReceiver.handleIntent(mediaSession, intent);
        // play, pause, next, prev and stop_service are the actions NotificationArtTask puts on its
        // PendingIntents; a null intent or action skips the switch.
        if ((intent != null) && (intent.getAction() != null)) {
            switch (intent.getAction()) {
                case "play":
                    mediaController.getTransportControls().play();
                    break;
                case "next":
                    mediaController.getTransportControls().skipToNext();
                    break;
                case "prev":
                    mediaController.getTransportControls().skipToPrevious();
                    break;
                case "fastForward":
                    mediaController.getTransportControls().fastForward();
                    break;
                case "rewind":
                    mediaController.getTransportControls().rewind();
                    break;
                case "pause":
                    mediaController.getTransportControls().pause();
                    break;

                case "stop_service":
                {

                    // When something is playing, stopRequested is set so that the onPause this
                    // triggers only refreshes the player screen and does not call startForeground
                    // again through a new notification.
                    if(!PlayerState.paused)
                    {
                        stopRequested = 1;
                        mediaController.getTransportControls().pause();
                    }
                    // cancelAll removes every notification from this app, and stopForeground(true)
                    // also removes the foreground one.
                    NotificationManagerCompat.from(this).cancelAll();
                    stopForeground(true);
                    break;
                }
                default:
                    // There is no default
            }
        }
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public boolean stopService(Intent name) {
        // Notifications are cleared before the superclass stops the named service.
        NotificationManagerCompat.from(this).cancelAll();
        return super.stopService(name);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 1127 is the id NotificationArtTask passes to startForeground, so removing the task
        // clears the player notification without stopping the service here.
        notificationManager.cancel(1127);
    }


    /**
     * Runs once per timer tick and reads the player only while it is playing, so paused ticks send
     * nothing.
     */
    static final class ProgressHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                long duration = 0;
                long position = 0;

                try {
                    duration = mediaPlayer.getDuration();
                    long[] dataArray = new long[3];

                    if (duration > 0){
                        position = mediaPlayer.getCurrentPosition();
                        // Multiplying before dividing keeps integer division from truncating:
                        // position 45000 with duration 180000 gives 4500000/180000 = 25, while
                        // 45000/180000 would give 0.
                        long percent = 100 * position / duration;
                        dataArray[0] = position;
                        // The array holds position in milliseconds, duration in whole seconds and
                        // percent; the example above sends {45000, 180, 25}.
                        dataArray[1] = duration / 1000;
                        dataArray[2] = percent;

                        // Save last position
                        lastPosition = position;

                        PlayerState.progressHandler.sendMessage(PlayerState.progressHandler.obtainMessage(0, dataArray));
                    } else {
                        // When the duration is 0 or negative, {0, 0, 0} is sent instead.
                        duration = 0;
                        position = 0;

                        dataArray[0] = position;
                        dataArray[1] = duration;
                        dataArray[2] = position;

                        // Save last position
                        lastPosition = 0;

                        // Any exception thrown in this block, including one from a null
                        // PlayerState.progressHandler, is swallowed and that tick is skipped.
                        PlayerState.progressHandler.sendMessage(PlayerState.progressHandler.obtainMessage(0, dataArray));
                    }
                }catch(Exception e )
                {
                }
            }
        }
    }

    /**
     * Runs on the Timer's thread; it only posts a message, so the player is read on
     * progressHandler's looper.
     */
    final public static class ProgressTimerTask extends TimerTask {

        @Override
        public final void run() {
            progressHandler.sendEmptyMessage(0);
        }

    }

    final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

        @Override
        public final void onBufferingUpdate(MediaPlayer mp, int percent) {
            // A value strictly above 20 is needed: 21 starts the player, 20 does not. Each later
            // update above 20 calls start again unless PlayerState.paused is set.
            if (percent > 20){
                if (!PlayerState.paused)
                    mp.start();
            }
        }

    }

    final class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public final void onCompletion(MediaPlayer mp) {
            // Calls the callback directly instead of going through the controller, so the next
            // song is chosen and loaded from inside the player's completion callback.
            mediaCallback.onSkipToNext();
        }
    }

    final class PlayCallback implements Handler.Callback {

        @Override
        public final boolean handleMessage(Message msg) {
            try {
                mediaController.getTransportControls().play();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets Handler.handleMessage run after this callback.
            return false;
        }

    }

    final class PlayPauseCallback implements Handler.Callback {

        @Override
        public final boolean handleMessage(Message msg) {
            try {
                // PlayerState.paused is read as the state to move to: true sends pause and false
                // sends play.
                if (PlayerState.paused)
                    mediaController.getTransportControls().pause();
                else
                    mediaController.getTransportControls().play();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    /**
     * Keeps PlayerState and playbackState in step with the player.
     */
    final class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public final void onPlay() {

            // paused is cleared first, so BufferingListener may start the player once the new song
            // buffers.
            PlayerState.paused = false;
            try {

                // Resume branch: the last published state is paused and one of the playlist
                // conditions holds. currentSong is compared by reference with the entry at
                // currentIndex, so a skip that changed currentIndex falls through to a reload.
                if (playbackState.getState() == PlaybackStateCompat.STATE_PAUSED && (PlayerState.playlist.size() < PlayerState.currentIndex || PlayerState.currentSong == PlayerState.playlist.get(PlayerState.currentIndex))) {
                    mediaPlayer.start();

                } else if(PlayerState.currentIndex < PlayerState.playlist.size()){

                    // Loads the song at currentIndex only when that index is within the playlist.
                    PlayerState.currentSong = PlayerState.playlist.get(PlayerState.currentIndex);
                    SongItem data = PlayerState.currentSong;
                    if (data != null) {
                        String path = data.path;

                        // Reset player
                        mediaPlayer.reset();

                        // Set song datasource + prepare
                        try {
                            mediaPlayer.setDataSource(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        mediaPlayer.setOnInfoListener(new InfoListener());
                        mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener());

                        // prepareAsync returns at once. When preparing ends,
                        // StartOnPreparedListener seeks to 0 and SeekCompleteListener then starts
                        // playback.
                        mediaPlayer.prepareAsync();
                        lastPosition = 0;

                        mediaPlayer.setOnPreparedListener(new StartOnPreparedListener());

                        progressTimer.scheduleAtFixedRate(new ProgressTimerTask(), 0, 100);

                    }

                 }

                // Update playback state
                PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PLAYING);
                stateBuilder.setActions(3194L);
                playbackState = stateBuilder.build();
                // The state is published before NotificationArtTask runs, because that task reads
                // playbackState to pick the pause icon and the pause action.
                mediaSession.setPlaybackState(playbackState);
                 SongItem m = PlayerState.currentSong;
                // With notificationSetting 0 the notification is posted, which also makes the
                // service foreground; any other value leaves the foreground state and removes the
                // notification.
                if (AppConfig.notificationSetting == 0) {
                    new NotificationArtTask(My_MusicPlaerSice.this, m.title, m.artist, m.img, My_MusicPlaerSice.this).execute();
                } else {
                    My_MusicPlaerSice.this.stopForeground(true);
                }


            } catch(Exception e){

            }
        }

        /**
         * Seeks to the start so that playback begins from onSeekComplete and not directly on
         * prepare.
         */
        final class StartOnPreparedListener implements MediaPlayer.OnPreparedListener {

            @Override
            public final void onPrepared(MediaPlayer mp) { mp.seekTo(0); }

        }

        final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

            @Override
            public final void onSeekComplete(MediaPlayer mp) { mp.start(); }

        }

        final class InfoListener implements MediaPlayer.OnInfoListener {

            /**
             * Returning false reports the info event as not handled.
             */
            @Override
            public final boolean onInfo(MediaPlayer mp, int what, int extra) { return false; }

        }


        /**
         * With repeat set, currentIndex is left unchanged whether shuffle is on or off, so onPlay
         * is asked for the same entry again.
         */
        @Override
        public final void onSkipToNext() {


            // Only skip if there are songs in the playlist
            if (PlayerState.playlist.size() > 0){
                // Default behaviour
                if (!PlayerState.repeat && !PlayerState.shuffle){
                    // Without repeat or shuffle the index wraps: with 5 songs, index 4 goes to 0.
                    if (PlayerState.currentIndex < PlayerState.playlist.size() - 1)
                        PlayerState.currentIndex++;
                    else
                        PlayerState.currentIndex = 0;
                }
                // Shuffle behaviour
                else if (!PlayerState.repeat && PlayerState.shuffle){
                    // Any index within 0..size-1. It may land on the current track again.
                    PlayerState.currentIndex = (int)(Math.random() * PlayerState.playlist.size());
                }
                // Repeat behaviour
                else if (PlayerState.repeat && PlayerState.shuffle)
                    PlayerState.currentIndex = PlayerState.currentIndex;

                // Called directly, so the song is loaded at once with whatever state is published
                // at this point.
                onPlay();
            }
        }

        @Override
        public final void onSkipToPrevious() {
            if (PlayerState.playlist.size() > 0){
                // Ignores shuffle and repeat and wraps backwards: with 5 songs, index 0 goes to 4.
                if (PlayerState.currentIndex > 0)
                    PlayerState.currentIndex--;
                else
                    PlayerState.currentIndex = PlayerState.playlist.size() - 1;
                onPlay();

            }
        }

        @Override
        public final void onPause() {
            // Only pause if playing
            if (playbackState.getState() != PlaybackStateCompat.STATE_PLAYING)
                return;

            // The guard above makes a second pause a no-op, because the state is already paused.
            mediaPlayer.pause();

            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PAUSED);
            stateBuilder.setActions(3132L);
            playbackState = stateBuilder.build();

            mediaSession.setPlaybackState(playbackState);

            PlayerState.paused = true;
            // stopRequested is cleared in both branches, so it affects only the one pause started
            // by stop_service.
            if(stopRequested!=1){
               Activity_MusicPlayer.refreshPlayer();
               SongItem m = PlayerState.currentSong;
                if (AppConfig.notificationSetting == 0) {
                    new NotificationArtTask(My_MusicPlaerSice.this, m.title, m.artist, m.img, My_MusicPlaerSice.this).execute();
                } else {
                    My_MusicPlaerSice.this.stopForeground(true);
                }
                stopRequested = 0;
            }
            else {
                Activity_MusicPlayer.refreshPlayer();
                stopRequested = 0;
            }
        }

        @Override
        public final void onRewind() {
            if (playbackState.getState() != PlaybackStateCompat.STATE_PLAYING)
                return;

            // Works only while playing and jumps back 10 s: 25000 ms becomes 15000 ms.
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 10 * 1000);
        }

        @Override
        public final void onFastForward() {
            if (playbackState.getState() != PlaybackStateCompat.STATE_PLAYING)
                return;

            // Works only while playing and jumps forward 10 s: 25000 ms becomes 35000 ms.
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 10 * 1000);
        }

        @Override
        public final void onSeekTo(long position) {
            // position is taken in seconds, matching the seconds duration that ProgressHandler
            // sends: 90 becomes 90000 ms.
            mediaPlayer.seekTo((int) (position * 1000));
        }




    }

}
