/*
 * Lists the audio rows the MediaStore marks as music, sorted by title, once read-storage
 * permission is held, and narrows them through the adapter's filter as the search box changes.
 * onCreate either loads at once or requests the permission, and onRequestPermissionsResult loads
 * after a grant. loadSongs builds the static songs list and a fresh MusicAdapter over it.
 * playSongs writes the chosen list and index into the static PlayerState, signals its playHandler,
 * then opens Activity_MusicPlayer.
 */
package com.lanreren.freemusicdownloader;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.lanreren.freemusicdownloader.MYActivity.Activity_MusicPlayer;
import com.lanreren.freemusicdownloader.Myserive.PlayerState;
import com.lanreren.freemusicdownloader.adapters.MusicAdapter;
import com.lanreren.freemusicdownloader.models.SongItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's songs from the MediaStore, filtered as the user types.
 */
public class MyMusicActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this activity; loadSongs swaps in a new list rather than clearing the
     * old one.
     */
    public static ArrayList<SongItem> songs = new ArrayList<SongItem>();
    /** 1 while a local song plays, 0 for an online one. */
    public static int playFlag;
    RecyclerView recyclerView;
    MusicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiy_mymusic);
        getSupportActionBar().setTitle("My Music");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.rv_music);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after loadSongs, so typing before the permission is
                // granted, or after a denial, changes nothing.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadSongs();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read and the request code is not checked; after a denial the
        // list stays without an adapter.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadSongs();
        }
    }

    private void loadSongs() {
        songs = new ArrayList<SongItem>();
        // A null projection reads every column. The selection keeps rows whose is_music value is
        // non-zero, and sorting by TITLE sets the order the user sees.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // With a null cursor the list stays empty, yet an adapter is still attached below.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SongItem song = new SongItem();
                song.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                song.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                song.artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                song.album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                song.albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                song.path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                // MediaStore gives milliseconds and integer division truncates, so 125000 becomes
                // 125 and 65999 becomes 65.
                song.duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)) / 1000;
                song.img = String.valueOf(ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"), song.albumId));
                songs.add(song);
            }
            cursor.close();
        }
        adapter = new MusicAdapter(this, this, songs);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Seconds as "mm:ss", e.g. 65 gives "01:05".
     */
    public static String formatDuration(int seconds) {
        // Locale.US keeps ASCII digits whatever the device locale; 125 splits into 2 and 5, giving
        // 02:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Hands the list and start position to the player service and opens the player.
     */
    public void playSongs(List<SongItem> list, int position) {
        // These are set before the message is queued, so the handler, which runs later on its
        // looper, finds the new list, index and unpaused state.
        PlayerState.playlist = list;
        PlayerState.paused = false;
        PlayerState.currentIndex = position;
        PlayerState.playHandler.sendMessage(PlayerState.playHandler.obtainMessage());
        startActivity(new Intent(this, Activity_MusicPlayer.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen, but the item still goes on to the superclass, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
