/*
 * Checks downloading an online song from a search row's popup and from the player's download
 * button, each with a confirm dialog before the enqueue. It reads the requests Robolectric's
 * DownloadManager records, the toasts, and the notification posted when a completion broadcast
 * arrives; host, search, row and grantStorage come from OnlineSongs. Without storage permission
 * the search screen offers the app's settings and the player asks for permissions instead.
 */
package com.lanreren.freemusicdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import com.lanreren.freemusicdownloader.MYActivity.Activity_MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends OnlineSongs {
    /**
     * The expected request URL; the space in the title appears as %20.
     */
    static final String ROCK = "http://songserver.example/FreeLanreRen/image/Rock%20Anthem.mp3";

    /** Chooses Download in the row's popup menu. */
    void popupDownload(Mysechmusiactiti screen, String title) {
        // The row's details icon opens the popup that holds Download.
        host.choose(row(screen, title).findViewById(R.id.iv_details), R.id.download);
    }

    /** Checks the confirm dialog for the title and presses its Download. */
    void confirm(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals("Are you sure you want to download this Song ?", shadowOf(dialog).getMessage().toString());
        // Pressing the positive button runs the app's download step; settling lets its toast and
        // enqueue happen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    DownloadManager manager() {
        return (DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    ShadowDownloadManager downloads() {
        return shadowOf(manager());
    }

    File target(String title) {
        // Where the app is expected to save a song: a folder under external storage, with the
        // title plus .mp3 as file name.
        return new File(Environment.getExternalStorageDirectory(), "Free Music Downloader/" + title + ".mp3");
    }

    @Test
    public void popupDownloadEnqueuesTheSongAndItsFinishNotifies() throws Exception {
        grantStorage();
        // Robolectric numbers downloads from 0, the device from 1 (0 is "no id" to the receiver).
        manager().enqueue(new DownloadManager.Request(Uri.parse("http://other.example/a.mp3")));
        popupDownload(search("Rock"), "Rock Anthem");
        confirm("Rock Anthem");

        assertEquals("Download Start", ShadowToast.getTextOfLatestToast());
        // Two requests: the placeholder enqueued above and the song's, which therefore has id 1.
        assertEquals(2, downloads().getRequestCount());
        long id = 1;
        DownloadManager.Request request = downloads().getRequest(id);
        assertEquals(Uri.parse(ROCK), shadowOf(request).getUri());
        assertEquals(target("Rock Anthem").getPath(), shadowOf(request).getDestination().getPath());

        NotificationManager notifications =
                (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent finished = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // A failed status must post no notification; the same broadcast is sent again once the
        // status is successful.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        host.app.sendBroadcast(finished);
        host.settle();
        // The notification id is the download id cast to int.
        assertNull(shadowOf(notifications).getNotification((int) id));

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        host.app.sendBroadcast(finished);
        host.settle();
        Notification done = shadowOf(notifications).getNotification((int) id);
        assertEquals("Rock Anthem.mp3", shadowOf(done).getContentTitle().toString());
        assertEquals("Download completed", shadowOf(done).getContentText().toString());
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerDownloadButtonEnqueuesThePlayingOnlineSong() throws Exception {
        grantStorage();
        // Tapping the row opens the player on that online song.
        row(search("Rock"), "rocky road").performClick();
        host.settle();
        Activity_MusicPlayer player = (Activity_MusicPlayer) host.top();
        // The download button shows for an online song.
        assertEquals(View.VISIBLE, player.findViewById(R.id.download_song).getVisibility());
        player.findViewById(R.id.download_song).performClick();
        confirm("rocky road");

        assertEquals(1, downloads().getRequestCount());
        // Nothing was enqueued before, so this request has Robolectric's id 0.
        assertEquals(Uri.parse("http://songserver.example/FreeLanreRen/image/rocky%20road.mp3"),
                shadowOf(downloads().getRequest(0)).getUri());
    }

    @Test
    public void anExistingFileIsNotDownloadedAgain() throws Exception {
        grantStorage();
        // An empty file at the target path is enough for the app to refuse; the confirm dialog
        // still comes first.
        target("Rock Anthem").getParentFile().mkdirs();
        target("Rock Anthem").createNewFile();
        popupDownload(search("Rock"), "Rock Anthem");
        confirm("Rock Anthem");

        assertEquals("File Already Exists", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void withoutPermissionsSearchOffersSettingsAndThePlayerAsksForThem() throws Exception {
        // No grantStorage here, so storage permission is missing.
        Mysechmusiactiti screen = search("Rock");
        popupDownload(screen, "Rock Anthem");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Required Permissions", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        // The settings intent is implicit, so the host kept it in outside rather than starting it.
        Intent settings = host.outside.get(host.outside.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's package, so settings opens its details page.
        assertEquals(Uri.parse("package:com.lanreren.freemusicdownloader"), settings.getData());

        row(screen, "Rock Anthem").performClick();
        host.settle();
        Activity_MusicPlayer player = (Activity_MusicPlayer) host.top();
        player.findViewById(R.id.download_song).performClick();
        // Write then read, in this order, since assertArrayEquals compares by position.
        assertArrayEquals(new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(player).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, downloads().getRequestCount());
    }
}
