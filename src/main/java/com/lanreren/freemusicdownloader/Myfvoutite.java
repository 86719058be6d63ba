/*
 * Shows the favorite songs in a RecyclerView, building a new FavoriteAdapter each time the loader
 * with id 0 delivers a list. onCreateView starts that loader, and onResume restarts it only when
 * AppConfig.favoritesChanged is 1, resetting the flag first.
 */
package com.lanreren.freemusicdownloader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreren.freemusicdownloader.adapters.FavoriteAdapter;
import com.lanreren.freemusicdownloader.config.AppConfig;
import com.lanreren.freemusicdownloader.database.FavoritesLoader;
import com.lanreren.freemusicdownloader.models.SongItem;

import java.util.List;

/**
 * The favorites list of the main screen, newest first. It reloads when the player has changed the
 * favorites.
 */
public class Myfvoutite extends Fragment implements LoaderManager.LoaderCallbacks<List<SongItem>> {
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav, container, false);
        recyclerView = view.findViewById(R.id.rv_fav);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // initLoader reuses an existing loader with id 0 after a configuration change instead of
        // querying again.
        getLoaderManager().initLoader(0, null, this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag before the restart means one change triggers one reload, however often
        // the fragment resumes afterwards.
        if (AppConfig.favoritesChanged == 1) {
            AppConfig.favoritesChanged = 0;
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public Loader<List<SongItem>> onCreateLoader(int id, Bundle args) {
        return new FavoritesLoader(getActivity(), 0);
    }

    @Override
    public void onLoadFinished(Loader<List<SongItem>> loader, List<SongItem> songs) {
        // A new adapter replaces the old one on each load, so the list shown is the latest result.
        recyclerView.setAdapter(new FavoriteAdapter(getActivity(), songs));
    }

    @Override
    public void onLoaderReset(Loader<List<SongItem>> loader) {
    }
}
