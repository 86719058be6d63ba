package com.lanreren.freemusicdownloader.models;

/**
 * One song, from the song server, the MediaStore or the Favorites table. duration is in seconds.
 */
public final class SongItem {
    public long id;
    public String title;
    public String artist;
    public String album;
    public int albumId;
    public String img;
    public String path;
    public int duration;
}
