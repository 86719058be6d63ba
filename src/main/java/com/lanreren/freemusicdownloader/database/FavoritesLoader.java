/*
 * Loads favourite songs off the main thread. It reads up to limit rows from the Favorites table,
 * or every row when limit is 0 or less, newest first because AUTOINCREMENT ids grow with each
 * insert, then closes the helper.
 */
package com.lanreren.freemusicdownloader.database;

import android.content.Context;

import com.lanreren.freemusicdownloader.models.SongItem;

import java.util.List;

public final class FavoritesLoader extends ResultLoader {

    private FavoritesDbHelper favoritesDb;
    private int limit;
    private String sortOrder = FavoritesDbHelper.idColumn + " DESC";

    public FavoritesLoader(final Context context, final int limit) {
        super(context);
        favoritesDb = new FavoritesDbHelper(context, "Favorites");
        this.limit = limit;
    }

    @Override
    public final Object loadInBackground() {

        List<SongItem> songs = favoritesDb.querySongs(limit, sortOrder);

        favoritesDb.close();

        return songs;
    }
}
