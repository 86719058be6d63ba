/*
 * Drives playback end to end through the app. Most tests search "Pop", which matches no song, so
 * every song is listed. They tap a row and wait until the service's static MediaPlayer plays. They
 * then press player-screen buttons, notification views, the seek bar or session transport
 * controls, and check which server URL the player was given, its position, the button tints and
 * PlayerState. Async tasks run inline, and each press settles the host so posted work finishes
 * before the asserts. A last test measures the flow layout that wraps the player's buttons.
 */
package com.lanreren.freemusicdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanreren.freemusicdownloader.MYActivity.Activity_MusicPlayer;
import com.lanreren.freemusicdownloader.Myserive.My_MusicPlaerSice;
import com.lanreren.freemusicdownloader.Myserive.PlayerState;
import com.lanreren.freemusicdownloader.Myvieww.My_Floayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends OnlineSongs {
    /**
     * The last notification that notification() returned, kept so that the next call waits for a
     * newer one.
     */
    Notification shown;

    @Before
    public void artTaskRunsAtOnce() {
        // The notification's art task finishes before the player screen opens, as it does on a
        // device when there is no art to load.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Main screen → "Pop" (no match: all three songs) → tap a row: returns the player screen. */
    Activity_MusicPlayer playFromSearch(String row) throws Exception {
        row(search("Pop"), row).performClick();
        // The player screen is read only once the MediaPlayer is playing, so the tap has reached
        // the service.
        host.waitFor(() -> My_MusicPlaerSice.mediaPlayer.isPlaying());
        return (Activity_MusicPlayer) host.top();
    }

    static PorterDuffColorFilter tint(Activity activity, int color) {
        // Built the same way the expected tint is, so assertEquals can compare it with an
        // ImageView's color filter.
        return new PorterDuffColorFilter(activity.getResources().getColor(color), PorterDuff.Mode.SRC_IN);
    }

    void press(Activity activity, int id) {
        press(activity.getWindow().getDecorView(), id);
    }

    void press(View root, int id) {
        root.findViewById(id).performClick();
        // Settling after the click lets posted work run before the caller asserts.
        host.settle();
    }

    /** The song whose server URL the MediaPlayer was given. */
    String playing() {
        DataSource source = shadowOf(My_MusicPlaerSice.mediaPlayer).getDataSource();
        for (String song : SONGS) {
            // Spaces are escaped as %20, which is how the server URLs are checked in SearchTest.
            String url = "http://songserver.example/FreeLanreRen/image/" + song.replace(" ", "%20");
            if (DataSource.toDataSource(url).equals(source)) {
                return song;
            }
        }
        // With no match, the source's own text is returned so a failed assertion shows what was
        // really played.
        return String.valueOf(source);
    }

    @Test
    public void searchResultPlaysItsUrlOnThePlayerScreen() throws Exception {
        Activity_MusicPlayer player = playFromSearch("rocky road");
        assertEquals("rocky road.mp3", playing());
        host.advance(30000);
        // The screen shows the file name still URL-escaped, 30 s elapsed, and 180000 ms as 03:00.
        host.waitFor(() -> host.texts().containsAll(Arrays.asList("rocky%20road.mp3", "00:30", "03:00")));
        // On a 0–100 bar, 30000 * 100 / 180000 = 16.67, which is kept as 16.
        assertEquals(16, ((SeekBar) player.findViewById(R.id.fvp_progress_bar)).getProgress());
    }

    @Test
    public void nextAndPreviousWrapAndRepeatKeepsTheSong() throws Exception {
        Activity_MusicPlayer player = playFromSearch("rocky road"); // the last of three
        // Next from the last of three wraps round to the first song.
        press(player, R.id.fpv_next_button);
        assertEquals("Calm Piano.mp3", playing());
        press(player, R.id.fpv_previous_button);
        assertEquals("rocky road.mp3", playing());

        ImageView shuffle = player.findViewById(R.id.fpv_shuffle_button);
        ImageView repeat = player.findViewById(R.id.fpv_repeat_button);
        press(player, R.id.fpv_repeat_button);
        // With repeat on, next keeps the current song instead of moving on.
        press(player, R.id.fpv_next_button); // repeat: the same song again
        assertEquals("rocky road.mp3", playing());
        press(player, R.id.fpv_shuffle_button);
        // With shuffle and repeat both on, both buttons are tinted black.
        assertEquals(Arrays.asList(tint(player, R.color.black), tint(player, R.color.black)),
                Arrays.asList(shuffle.getColorFilter(), repeat.getColorFilter()));
        press(player, R.id.fpv_shuffle_button);
        press(player, R.id.fpv_repeat_button);
        // Pressing each button again turns it off, and both go back to gray.
        assertEquals(Arrays.asList(tint(player, R.color.Gray), tint(player, R.color.Gray)),
                Arrays.asList(shuffle.getColorFilter(), repeat.getColorFilter()));
    }

    @Test
    public void pauseThenPlayResumesTheSameTrack() throws Exception {
        Activity_MusicPlayer player = playFromSearch("rocky road");
        host.advance(10000);
        press(player, R.id.fpv_pause_button);
        int at = My_MusicPlaerSice.mediaPlayer.getCurrentPosition();
        assertFalse(My_MusicPlaerSice.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.fpv_play_button).getVisibility());
        // Five seconds pass while paused, and the position must not move with them.
        host.advance(5000);
        press(player, R.id.fpv_play_button);
        assertTrue(My_MusicPlaerSice.mediaPlayer.isPlaying());
        assertTrue(at >= 10000);
        // Resumed where it paused (screen frames move the clock a little meanwhile).
        assertEquals(at, My_MusicPlaerSice.mediaPlayer.getCurrentPosition(), 1000);
        assertEquals(View.VISIBLE, player.findViewById(R.id.fpv_pause_button).getVisibility());
    }

    @Test
    public void seekBarSeeksToItsShareOfTheDuration() throws Exception {
        Activity_MusicPlayer player = playFromSearch("rocky road");
        SeekBar bar = player.findViewById(R.id.fvp_progress_bar);
        bar.setProgress(50);
        // setProgress alone does not seek; the seek happens when the listener's stop-tracking call
        // is made by hand.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        host.settle();
        // 50 of 100 is half of 180000 ms, which is 90000, allowed 1 s of drift.
        assertEquals(90000, My_MusicPlaerSice.mediaPlayer.getCurrentPosition(), 1000);
    }

    @Test
    public void notificationButtonsCommandTheServiceAndATrackEndPlaysTheNext() throws Exception {
        playFromSearch("rocky road");
        View big = notification();
        // The notification title is the song name without its .mp3 ending.
        assertEquals("rocky road", ((TextView) big.findViewById(R.id.title)).getText().toString());
        press(big, R.id.next);
        assertEquals("Calm Piano.mp3", playing());

        press(notification(), R.id.toggle);
        assertFalse(My_MusicPlaerSice.mediaPlayer.isPlaying());
        press(notification(), R.id.toggle);
        assertTrue(My_MusicPlaerSice.mediaPlayer.isPlaying());

        // 181000 ms runs past Calm Piano's 180000, so its completion plays the next song in the
        // list, Rock Anthem.
        host.advance(181000);
        assertEquals("Rock Anthem.mp3", playing());

        // Remove stops playback and leaves no notification posted.
        press(notification(), R.id.action_remove);
        assertFalse(My_MusicPlaerSice.mediaPlayer.isPlaying());
        assertTrue(shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    /** The big view of the notification the service posts next (its art task runs apart). */
    View notification() throws Exception {
        Service service = host.services.get(My_MusicPlaerSice.class.getName());
        // The comparison is by identity, so this waits for a newly posted notification, not for
        // one with different content.
        host.waitFor(() -> shadowOf(service).getLastForegroundNotification() != shown);
        shown = shadowOf(service).getLastForegroundNotification();
        // Inflates the RemoteViews into a throwaway parent so its child views can be found and
        // clicked.
        return shown.bigContentView.apply(host.app, new FrameLayout(host.app));
    }

    @Test
    public void shuffleReachesTheWholeOfALongPlaylist() throws Exception {
        for (int i = 0; i < 900; i++) {
            // 900 more files make 903 songs in the list that the search returns.
            folder.newFile(String.format("Song %03d.mp3", i));
        }
        Activity_MusicPlayer player = playFromSearch("Calm Piano");
        press(player, R.id.fpv_shuffle_button);
        // Each path has ten tries, and it fails when all ten of its picks stay below index 100 of
        // 903.
        int[] highest = new int[3]; // next, previous, the service's skip to next
        for (int i = 0; i < 10; i++) {
            press(player, R.id.fpv_next_button);
            highest[0] = Math.max(highest[0], PlayerState.currentIndex);
            press(player, R.id.fpv_previous_button);
            highest[1] = Math.max(highest[1], PlayerState.currentIndex);
            // Through the session controller this reaches the service's callback, as a media
            // button or notification would.
            Mymainacitiy.playerController.getTransportControls().skipToNext();
            host.settle();
            highest[2] = Math.max(highest[2], PlayerState.currentIndex);
        }
        for (int index : highest) {
            assertTrue(index >= 100);
        }
    }

    @Test
    public void aLaterSearchLeavesThePlayingListAlone() throws Exception {
        playFromSearch("rocky road"); // the last of three
        // Closing every screen but the main one lets the next search start from the main screen.
        for (Activity activity : host.activities) {
            if (!(activity instanceof Mymainacitiy)) {
                activity.finish();
            }
        }
        search("Rock");
        // The search for Rock lists two songs, but the playing list keeps its three.
        assertEquals(3, PlayerState.playlist.size());
        Mymainacitiy.playerController.getTransportControls().skipToNext();
        host.settle();
        // Skipping from rocky road wraps to Calm Piano, which is in the old list and not in the
        // new search.
        assertEquals("Calm Piano.mp3", playing());
    }

    @Test
    public void controlsWrapOntoCenteredSpacedLines() {
        // Opened directly with no song, only to get the control buttons in their flow layout.
        Activity_MusicPlayer player = host.launch(Activity_MusicPlayer.class);
        View shuffle = player.findViewById(R.id.fpv_shuffle_button);
        View previous = player.findViewById(R.id.fpv_previous_button);
        View play = player.findViewById(R.id.fpv_play_button);
        View flow = (My_Floayout) shuffle.getParent();
        flow.measure(MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Two 48 px buttons plus 8 px between them take 104 of 150 px; the 46 px left over is
        // split, so lefts are 23 and 23 + 56 = 79. A third button would need 160 px, so it wraps
        // to top 48 + 8 = 56.
        flow.layout(0, 0, 150, flow.getMeasuredHeight());
        // 48 px buttons, 8 px apart (item width) and 8 px between lines, lines centred: 2 + 2 + 1.
        assertEquals(Arrays.asList(23, 0, 79, 0, 23, 56, 3 * 48 + 2 * 8), Arrays.asList(shuffle.getLeft(),
                shuffle.getTop(), previous.getLeft(), previous.getTop(), play.getLeft(), play.getTop(),
                flow.getMeasuredHeight()));

        // Right to left, the same lines are mirrored.
        My_Floayout mirrored = new My_Floayout(host.app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.flowRtl, "true").addAttribute(R.attr.flowGravity, "center_horizontal")
                .addAttribute(R.attr.flowItemWidth, "8").build());
        for (int i = 0; i < 3; i++) {
            mirrored.addView(new View(host.app), new ViewGroup.MarginLayoutParams(48, 48));
        }
        mirrored.measure(MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mirrored.layout(0, 0, 150, mirrored.getMeasuredHeight());
        // Mirrored, the first child takes the right slot (79) and the second the left (23), and
        // the third sits alone and centred at (150 − 48) / 2 = 51.
        assertEquals(Arrays.asList(79, 23, 51), Arrays.asList(mirrored.getChildAt(0).getLeft(),
                mirrored.getChildAt(1).getLeft(), mirrored.getChildAt(2).getLeft()));
    }
}
