/*
 * Starts downloads of songs through the system DownloadManager and reacts when they finish.
 * download() builds a destination of "<app name>/<title>.mp3" under the external storage root and
 * enqueues a request. It records the returned download id against the SongItem in activeDownloads.
 * When DownloaderApp has registered this receiver, onReceive gets the completion broadcast, looks
 * that id up and, if it succeeded, posts a notification and toast and drops the id from the map.
 * The static appName is set by download(), so it is only filled after the first download call.
 */
package com.lanreren.freemusicdownloader;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.Toast;

import com.lanreren.freemusicdownloader.models.SongItem;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Random;

/**
 * Registered once by DownloaderApp, so a single instance holds the download state for the whole
 * process.
 */
public final class DownloadReceiver extends BroadcastReceiver {
    /**
     * Overwritten on every broadcast with the receiving context; it holds whichever context
     * arrived last.
     */
    Context context;

    /**
     * Keeps the owning application, which creates this receiver in its onCreate.
     */
    public DownloadReceiver(DownloaderApp app) {

        this.app = app;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        this.context = context;
        if (context != null) {
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                        Object systemService = context.getSystemService(Context.DOWNLOAD_SERVICE);
                        if (systemService instanceof DownloadManager) {
                            DownloadManager downloadManager = (DownloadManager) systemService;

                            // The extra defaults to 0 when absent, and the check below treats any
                            // id of 0 or less as "no download".
                            long downloadId = intent.getLongExtra(
                                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                            if (downloadId > 0) {
                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(downloadId);
                                Cursor cursor = downloadManager.query(query);
                                // A cursor with no row (unknown id) or a status other than
                                // successful ends here, so failed downloads stay in
                                // activeDownloads.
                                if (cursor != null && cursor.moveToFirst() && cursor
                                        .getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                    // The local URI is turned into a file path and its last
                                    // segment becomes the title, e.g. ".../MyApp/Song.mp3" gives
                                    // "Song.mp3".
                                    String fileName = Uri.parse(cursor.getString(cursor
                                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)))
                                            .getPath();
                                    File file = new File(fileName);
                                    String title = file.getName();
                                    NotificationManager notificationManager = (NotificationManager)
                                            context.getSystemService(Context.NOTIFICATION_SERVICE);
                                    NotificationCompat.Builder notificationBuilder =
                                            new NotificationCompat.Builder(context, channelId).
                                                    setSmallIcon(R.drawable.ic_download);
                                    notificationBuilder.setContentTitle(title);
                                    notificationBuilder.setContentText("Download completed");
                                    // Android 8 and later need the channel to exist before notify;
                                    // it is created with the same channelId on every completion.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        int importance = NotificationManager.IMPORTANCE_MAX; //Set the importance level
                                        NotificationChannel notificationChannel = new NotificationChannel
                                                (channelId,
                                                        "My Notifications", importance);
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }
                                    // The download id, cast to int, is the notification id, so
                                    // separate downloads get separate notifications.
                                    notificationManager.notify((int) downloadId, notificationBuilder.build());
                                    Toast toast = Toast.makeText(context, "Download completed", Toast
                                            .LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.show();

                                    // Removes the entry keyed by the same id that download()
                                    // stored from enqueue().
                                    activeDownloads.remove(downloadId);
                                }
                                if (cursor != null) cursor.close();
                                return;
                            }
                            return;
                        }
                        return;
                    default:
                }
            }
        }
    }

    /**
     * Shared by the notification builder and the channel created on Android 8 and later, so both
     * must use this one value.
     */
    String channelId = "my_channel_id_02";
    /**
     * Holds songs requested while WRITE_EXTERNAL_STORAGE was not granted.
     */
    private final Queue<SongItem> pendingDownloads = new LinkedList<SongItem>();
    /**
     * Maps each DownloadManager id to its song in enqueue order; filled by download(), emptied per
     * id on successful completion.
     */
    private final Map<Long, SongItem> activeDownloads = new LinkedHashMap<Long, SongItem>();
    private final DownloaderApp app;

    /**
     * Folder name under external storage, read from the app_name resource at the start of each
     * download() call.
     */
    public static String appName;

    /**
     * Validates the request, skips titles whose file already exists, then enqueues the download
     * and records it for onReceive.
     */
    public final void download(SongItem item, Context context) {
        appName = context.getResources().getString(R.string.app_name);

        if (item != null) {
            if (context != null) {
                // Without the storage permission the song is only queued and the method returns
                // with no message to the user.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    this.pendingDownloads.add(item);
                    return;
                }
                Object systemService = context.getSystemService(Context.DOWNLOAD_SERVICE);
                if (systemService instanceof DownloadManager) {
                    // A title "Song" gives "Song.mp3", so the target becomes "<external
                    // root>/<appName>/Song.mp3"; the same path is used for the existence check and
                    // the destination.
                    String fileName = String.format("%s.mp3", item.title);
                    String relativePath = new File(appName,
                            fileName).getPath();
                    String path = Environment.getExternalStorageDirectory() + "/" + relativePath;

                    File file = new File(path);

                    // An existing file with that name stops the download; only a toast is shown.
                    if (file.exists()) {

                        Toast toast = Toast.makeText(context, "File Already Exists", Toast
                                .LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                    } else {
                        try {

                            Toast toast = Toast.makeText(context, "Download Start", Toast
                                    .LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                            // One call in three reaches showInterstitial, which itself returns
                            // early one time in four, so a loaded ad is shown for about a quarter
                            // of downloads.
                            if (new Random().nextInt(3) == 1) {
                                InterstitialAdHelper.showInterstitial();
                            }
                            DownloadManager.Request request = new DownloadManager
                                    .Request(Uri.parse(item.path));

                            // The public Downloads directory is only tested for null; the file
                            // itself goes to the app folder built below.
                            File externalStoragePublicDirectory = Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            if (externalStoragePublicDirectory != null) {

                                File folder = new File(Environment.getExternalStorageDirectory(), appName);

                                // The app folder must exist before DownloadManager writes a file
                                // into it.
                                if (!folder.exists()) {
                                    folder.mkdir();
                                }
                                // The destination is the file checked above; media scanning lets
                                // the finished mp3 appear in media apps.
                                request.setDestinationUri(Uri.fromFile(file));
                                request.allowScanningByMediaScanner();
                                DownloadManager downloadManager = (DownloadManager) systemService;
                                // enqueue returns the id that the completion broadcast later
                                // carries, so it becomes the map key.
                                activeDownloads.put(downloadManager.enqueue(request), item);
                            }

                        } catch (IllegalArgumentException e) {
                            // DownloadManager.Request throws IllegalArgumentException for URIs
                            // that are not http or https; such songs only get this toast.
                            Toast.makeText(context, "Some error!!!", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
