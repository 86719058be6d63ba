/*
 * Reads one song, from either the MediaStore or a SQLite table, into a SongItem. Callers set the
 * public fields before calling loadSong: the query arguments, plus contentUri for the MediaStore,
 * or the database, table name and column names for SQLite. loadSong reads only the first row,
 * copies it into the single currentSong object, appends that object to the songs list and returns
 * it. Every call therefore returns the same instance, overwritten by the latest row found.
 */
package com.lanreren.freemusicdownloader.database;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.lanreren.freemusicdownloader.models.SongItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for querying a song and information about it from the MediaStore
 * or from a SQLite table.
 */
public final class SongQuery {

    /**
     * useMediaStore starts false, so the SQLite path is taken until a caller sets it.
     */
    public SongQuery( Context context) {
        this.context = context;
    }

    /**
     * Nothing is reset between calls, so a query that finds no row returns whatever the previous
     * call left in currentSong.
     */
    public final SongItem loadSong() {

        if (useMediaStore) {
            // The MediaStore is read only when READ_EXTERNAL_STORAGE is granted; otherwise nothing
            // is queried and no error is raised.
            if (ContextCompat
                    .checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                cursor = context.getContentResolver()
                        .query(contentUri, projection, selection, selectionArgs, sortOrder);

                // Only the first row is read; any later rows are ignored.
                if (cursor != null && cursor.moveToFirst()) {
                    // Indexes come from the MediaStore column names, so a projection that leaves
                    // one out makes getColumnIndex return -1.
                    int idIndex = cursor.getColumnIndex
                            (MediaStore.Audio.Media._ID);

                    int titleIndex = cursor.getColumnIndex
                            (MediaStore.Audio.Media.TITLE);

                    int artistIndex = cursor.getColumnIndex
                            (MediaStore.Audio.Media.ARTIST);

                    int albumIndex = cursor.getColumnIndex
                            (MediaStore.Audio.Media.ALBUM);

                    int albumIdIndex = cursor.getColumnIndex
                            (MediaStore.Audio.Media.ALBUM_ID);

                    int pathIndex = cursor.getColumnIndex
                            (MediaStore.Audio.Media.DATA);

                    int durIndex = cursor.getColumnIndex
                            (MediaStore.Audio.Media.DURATION);


                    long songId = cursor.getLong(idIndex);

                    String songTitle = cursor.getString(titleIndex);

                    String artistName = cursor.getString(artistIndex);

                    String albumName = cursor.getString(albumIndex);

                    long albumId = cursor.getLong(albumIdIndex);

                    String path = cursor.getString(pathIndex);

                    int dur = cursor.getInt(durIndex);

                    // The shared currentSong object is overwritten rather than replaced.
                    currentSong.album=albumName;
                    currentSong.path=path;
                    currentSong.artist=artistName;
                    currentSong.id=songId;
                    currentSong.albumId=(int) albumId;
                    currentSong.title=songTitle;
                    // MediaStore durations are in milliseconds, and integer division keeps whole
                    // seconds: 215999 becomes 215.
                    currentSong.duration=dur/1000;
                    // Adds the shared object, so repeated calls add the same instance again.
                    songs.add(currentSong);
                    
                }
                if (cursor != null) cursor.close();
            }
        } else {

            // Uses the caller's database and table name, plus groupBy, having and limit, which the
            // MediaStore path does not use.
            cursor = database.query(tableName, projection,
                    selection, selectionArgs, groupBy, having, sortOrder, limit);

            if (cursor != null && cursor.moveToFirst()) {
                // Indexes come from the caller-supplied column names instead of MediaStore
                // constants.
                int idIndex = cursor.getColumnIndex
                        (idColumn);

                int titleIndex = cursor.getColumnIndex
                        (titleColumn);

                int artistIndex = cursor.getColumnIndex
                        (artistColumn);

                int albumIndex = cursor.getColumnIndex
                        (albumColumn);

                int albumIdIndex = cursor.getColumnIndex
                        (albumIdColumn);

                int pathIndex = cursor.getColumnIndex
                        (pathColumn);

                int durIndex = cursor.getColumnIndex
                        (durationColumn);

                long songId = cursor.getLong(idIndex);

                String songTitle = cursor.getString(titleIndex);

                String artistName = cursor.getString(artistIndex);

                String albumName = cursor.getString(albumIndex);

                long albumId = cursor.getLong(albumIdIndex);

                String path = cursor.getString(pathIndex);

                int dur = cursor.getInt(durIndex);

                currentSong.album=albumName;
                currentSong.path=path;
                currentSong.artist=artistName;
                currentSong.id=songId;
                currentSong.albumId=(int) albumId;
                currentSong.title=songTitle;
                // Divided by 1000 as in the MediaStore branch, truncating toward zero.
                currentSong.duration=dur/1000;
                songs.add(currentSong);

            }
            if (cursor != null) cursor.close();
        }
        // Returns the shared instance whether or not a row was found.
        return currentSong;
        }


    /**
     * Whether to query the {@link android.content.ContentResolver} instead of the
     * {@link SQLiteDatabase}. When false, the caller sets the database, table and column names.
     */
    public boolean useMediaStore;

    /**
     * The projection.
     */
    public String[] projection;

    /**
     * The selection.
     */
    public String selection;

    /**
     * The selection arguments.
     */
    public String[] selectionArgs;

    /**
     * The sort order.
     */
    public String sortOrder;

    /**
     * The returned cursor.
     */
    private Cursor cursor;

    /**
     * The current song.
     */
    private SongItem currentSong = new SongItem();

    /**
     * Songs loaded so far.
     */
    private List<SongItem> songs = new ArrayList<SongItem>();

    /**
     * The {@link Context}.
     */
    Context context;


    /**
     * The Uri.
     */
    public Uri contentUri;

    /**
     * The SQLite database instance.
     */
    public SQLiteDatabase database;

    /**
     * The table name.
     */
    public String tableName;

    /**
     * The SQL ID column.
     */
    public String idColumn;

    /**
     * The SQL duration column.
     */
    public String durationColumn;

    /**
     * The SQL path column.
     */
    public String pathColumn;
    /**
     * The SQL artist column.
     */
    public String artistColumn;

    /**
     * The SQL album column.
     */
    public String albumColumn;

    /**
     * The SQL album id column.
     */
    public String albumIdColumn;

    /**
     * The SQL group column.
     */
    public String groupBy;
    /**
     * The SQL "having" column.
     */
    public String having;

    /**
     * The SQL limit.
     */
    public String limit;

    /**
     * The SQL extra column.
     */
    public String extraColumn;

    /**
     * The SQL title column.
     */
    public String titleColumn;
}
