/*
 * Builds the main screen: a two-column grid over the genres array, a list over the moods array
 * and, on a fresh start, the favorites fragment. It then starts and binds My_MusicPlaerSice. When
 * the binding connects, the static playerController is built from the service's static session
 * token, and it is cleared again on disconnect.
 */
package com.lanreren.freemusicdownloader;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.lanreren.freemusicdownloader.Myserive.My_MusicPlaerSice;
import com.lanreren.freemusicdownloader.adapters.ImageGridAdapter;
import com.lanreren.freemusicdownloader.adapters.ImageListAdapter;
import com.lanreren.freemusicdownloader.models.NameCount;

/**
 * Main screen: the genre grid, the mood list and the favorites. It starts and binds the player
 * service, and plays through its session once bound.
 */
public class Mymainacitiy extends AppCompatActivity {
    /**
     * Set in onCreate from getApplication, so it is null until a main screen has been created.
     */
    public static DownloaderApp instance;
    public static int playFlag;
    public static MediaControllerCompat playerController;

    /**
     * The second value of each entry is a drawable id, passed in as the count.
     */
    static final NameCount[] genres = {
            new NameCount("Pop", R.drawable.genre_pop),
            new NameCount("Rock", R.drawable.genre_rock),
            new NameCount("Jazz", R.drawable.genre_jazz),
            new NameCount("Dance", R.drawable.genre_dance)};
    static final NameCount[] moods = {
            new NameCount("Love", R.drawable.list_love),
            new NameCount("Party", R.drawable.list_party),
            new NameCount("Relax", R.drawable.list_relax)};

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The token is read from a static of the service class, not from the binder handed
                // in here.
                playerController = new MediaControllerCompat(Mymainacitiy.this,
                        My_MusicPlaerSice.getSessionToken());
            } catch (RemoteException e) {
                // On failure the controller keeps its previous value.
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerController = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiy_main);
        instance = (DownloaderApp) getApplication();

        RecyclerView grid = findViewById(R.id.rv_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        grid.setAdapter(new ImageGridAdapter(this, genres));
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ImageListAdapter(this, moods));
        // After a recreation the fragment manager restores the fragment itself; replacing again
        // would throw the restored one away for a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_favorites, new Myfvoutite()).commit();
        }

        Intent intent = new Intent(this, My_MusicPlaerSice.class);
        // Starting before binding keeps the service running after onDestroy unbinds; a bind alone
        // would end with its last client.
        startService(intent);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.my_music) {
            startActivity(new Intent(this, MyMusicActivity.class));
            return true;
        } else if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, Myserigactitiy.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy releases this activity's connection while the started
        // service keeps running.
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
