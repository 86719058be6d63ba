/*
 * Keeps favourite songs in a SQLite table and reads them back as SongItem objects. The name passed
 * in names both the database file and the table, and the schema version is 2. querySongs,
 * containsSong and removeSong each open the database, run one query or delete, and close it in a
 * finally block, leaving the handle in the public database field.
 */
package com.lanreren.freemusicdownloader.database;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.lanreren.freemusicdownloader.models.SongItem;

import java.util.ArrayList;
import java.util.List;

public final class FavoritesDbHelper extends SQLiteOpenHelper {

    /**
     * Column names used both in the CREATE statement and to read and match rows.
     */
    public static String songIdColumn = "SongId";
    public static String titleColumn = "SongTitle";
    public static String artistColumn = "SongArtist";
    public static String albumColumn = "SongAlbum";
    public static String albumIdColumn = "SongAlbumId";
    public static String pathColumn = "SongPath";
    public static String durationColumn = "SongDur";

    /**
     * Row key; FavoritesLoader sorts on it.
     */
    static String idColumn = "_id";

    public SQLiteDatabase database;
    public String tableName;

    private List<SongItem> songs;
    private boolean shouldCreate;

    public FavoritesDbHelper(final Context context, final String name) {
        super(context, name, null, 2);
        // The same string names the database file and the table and is concatenated into SQL, so
        // it must be a valid table name.
        tableName = name;
        shouldCreate = true;
        songs = new ArrayList<>();
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        // songIdColumn is UNIQUE, so a song id fills at most one row; IF NOT EXISTS leaves an
        // existing table alone.
        db.execSQL(shouldCreate ? "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + songIdColumn + " INTEGER UNIQUE,"
                + titleColumn + " TEXT,"
                + artistColumn + " TEXT,"
                + albumColumn + " TEXT,"
                + albumIdColumn + " INTEGER,"
                + durationColumn + " INTEGER,"
                + pathColumn + " TEXT "
                + ")" : tableName);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // An upgrade drops the table, so stored favourites are lost before an empty table is
        // recreated.
        db.execSQL("DROP TABLE IF EXISTS "+tableName);
        onCreate(db);
    }

    public final List<SongItem> querySongs(final int numSongs, final String sortOrder) {
        database = getReadableDatabase();
        // A new list each call, so a result handed out earlier is neither repeated nor changed.
        songs = new ArrayList<>();

        try {
            // Get the database and run the query
            Cursor c;
            // A positive numSongs becomes the LIMIT; zero or a negative value returns every row.
            if(numSongs > 0) {
                c = database.query(tableName, null, null,
                        null, null, null, sortOrder, String.valueOf(numSongs));
            } else {
                c = database.query(tableName, null, null,
                        null, null, null, sortOrder);
            }

            // A null cursor or an empty table leaves the list empty.
            if (c != null && c.moveToFirst()) {

                int idIndex = c.getColumnIndex(songIdColumn);
                int titleIndex = c.getColumnIndex(titleColumn);
                int artistIndex = c.getColumnIndex(artistColumn);
                int albumIndex = c.getColumnIndex(albumColumn);
                int albumIdIndex = c.getColumnIndex(albumIdColumn);
                int pathIndex = c.getColumnIndex(pathColumn);
                int durIndex = c.getColumnIndex(durationColumn);

                do {

                    long songId = c.getLong(idIndex);

                    String songTitle = c.getString(titleIndex);

                    String artistName = c.getString(artistIndex);

                    String albumName = c.getString(albumIndex);

                    long albumId = c.getLong(albumIdIndex);

                    String path = c.getString(pathIndex);

                    int dur = c.getInt(durIndex);

                    SongItem song = new SongItem();
                    song.album=albumName;
                    song.path=path;
                    song.artist=artistName;
                    song.id=songId;
                    song.albumId=(int) albumId;
                    song.img=String.valueOf(ContentUris
                            .withAppendedId(Uri
                                            .parse("content://media/external/audio/albumart"),
                                    albumId));
                    song.title=songTitle;
                    song.duration=dur;

                    songs.add(song);
                }
                while (c.moveToNext()) ;
            }
            if (c != null) c.close();
        } finally {
            // In finally, so the connection is released even if the query throws.
            database.close();
        }

        return songs;
    }

    public final boolean containsSong(final long id) {
        database = getReadableDatabase();
        boolean validate = false;

        try {
            Cursor cursor = database.query(tableName, null,
                    songIdColumn + "= ?", new String[]{String.valueOf(id)}, null, null, null, "1");

            if (cursor != null && cursor.moveToFirst())
            {
                validate = true;
            }
            if (cursor != null) cursor.close();
        } finally {
            database.close();
        }
        return validate;
    }

    public final void removeSong(final long id) {
        database = getWritableDatabase();
        try {
            // Deleting an id that is not stored changes nothing.
            database.delete(tableName, songIdColumn + "= ?", new String[]{String.valueOf(id)});
        } finally {
            database.close();
        }
    }
}
