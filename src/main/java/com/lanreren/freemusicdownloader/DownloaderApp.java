/*
 * An Application subclass that stores itself in the static appContext at start-up. It then
 * registers one DownloadReceiver for download-complete broadcasts, which other code reaches
 * through getDownloadReceiver().
 */
package com.lanreren.freemusicdownloader;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;

public final class DownloaderApp extends Application {

    public static Context appContext;

    @Override
    public final void onCreate() {
        super.onCreate();

        appContext = this;
        // Ensures the receiver is created and registered once per application instance.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            this.downloadReceiver = new DownloadReceiver(this);
            registerReceiver(downloadReceiver, intentFilter);
            this.receiverRegistered = true;
        }
    }

    @Override
    protected final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private DownloadReceiver downloadReceiver;
    private boolean receiverRegistered;

    /**
     * Returns null until onCreate has run.
     */
    public final synchronized DownloadReceiver getDownloadReceiver() {
        return downloadReceiver;
    }
}
