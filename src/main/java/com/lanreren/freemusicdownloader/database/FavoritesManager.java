/*
 * Checks whether a song id is a favourite and removes favourites, closing the Favorites helper
 * after each call. It also builds a SongQuery set to read from the MediaStore and exposes it
 * publicly.
 */
package com.lanreren.freemusicdownloader.database;

import android.content.Context;

public final class FavoritesManager {

    public FavoritesDbHelper favoritesDb;
    public SongQuery songQuery;
    private Context context;

    public FavoritesManager(final Context context) {
        this.context = context;
        songQuery = new SongQuery(context);
        favoritesDb = new FavoritesDbHelper(context, "Favorites");
        songQuery.useMediaStore = true;
    }

    public final boolean isFavorite(final long songId) {

        boolean validate = favoritesDb.containsSong(songId);
        favoritesDb.close();
        return validate;
    }

    public final void removeFavorite(final long songid) {

        favoritesDb.removeSong(songid);
        favoritesDb.close();
    }
}
