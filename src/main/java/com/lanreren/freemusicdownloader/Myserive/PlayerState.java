/*
 * Holds playback state in static fields shared by the service, its notification task and other
 * code: the playlist, the current index and song, the mode flags and the Handlers that carry
 * messages.
 */
package com.lanreren.freemusicdownloader.Myserive;

import android.os.Handler;

import com.lanreren.freemusicdownloader.models.SongItem;

import java.util.ArrayList;
import java.util.List;

public final class PlayerState {

    // Service
    public static Handler progressHandler = null;

    // Player
    public static Handler playHandler = null;
    public static Handler playPauseHandler = null;

    // Player State
    public static List<SongItem> playlist = new ArrayList<SongItem>();
    public static int currentIndex = 0;
    public static SongItem currentSong = null;
    public static boolean repeat = false;
    public static boolean shuffle = false;
    /**
     * Starts true, so a stop_service that arrives before any play does not pause.
     */
    public static boolean paused = true;
}
