/*
 * Exercises My Music, its search filter, delete, share and the player's favorite heart against a
 * fake MediaStore provider of three songs, then the favorites list on the main screen. setUp gives
 * each test a fresh AppHost, registers the provider, inserts the songs with real empty files under
 * external storage and launches the main screen. The title sort puts Alpha, Beta and Bravo at rows
 * 0, 1 and 2.
 */
package com.lanreren.freemusicdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreren.freemusicdownloader.MYActivity.Activity_MusicPlayer;
import com.lanreren.freemusicdownloader.Myserive.PlayerState;
import com.lanreren.freemusicdownloader.config.AppConfig;
import com.lanreren.freemusicdownloader.database.FavoritesDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My Music and the favorites, on a MediaStore of three songs. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {

    /** The device's MediaStore: one in-memory audio table. */
    public static class Media extends ContentProvider {
        /**
         * create(null) gives an in-memory database that lives as long as this provider.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override public boolean onCreate() {
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title, artist, album, album_id,"
                    + " artist_id, track, duration, _data, is_music)");
            return true;
        }
        /**
         * The Uri is ignored; projection, selection and sort order go straight to SQLite, so the
         * app's is_music selection and title order run as written.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return db.query("audio", p, s, a, null, null, o);
        }
        /**
         * Delete works on the table, while insert and update change nothing.
         */
        @Override public int delete(Uri u, String s, String[] a) { return db.delete("audio", s, a); }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    AppHost host;
    Media media;
    Mymainacitiy main;

    @Before
    public void setUp() throws Exception {
        // The host comes first, since its constructor resets the static state the screens share.
        host = new AppHost();
        // Registered under MediaStore.AUTHORITY so the resolver's queries on the external audio
        // URI reach this provider.
        media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Durations of 65000, 125000 and 3000 ms show as 01:05, 02:05 and 00:03.
        song(1, "Alpha", "Ann", 65000);
        song(2, "Beta", "Bob", 125000);
        song(3, "Bravo", "Cid", 3000);
        main = host.launch(Mymainacitiy.class);
    }

    private void song(long id, String title, String artist, int millis) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        // Every row gets album 'Album', album_id 7, artist_id 1, track 1 and is_music 1, so all
        // three pass the music selection and share album art 7.
        media.db.execSQL("INSERT INTO audio VALUES (?,?,?,'Album',7,1,1,?,?,1)",
                new Object[]{id, title, artist, millis, file.getPath()});
    }

    private MyMusicActivity openMyMusic() {
        // Granting before the menu click makes onCreate load the songs at once instead of asking.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(main).clickMenuItem(R.id.my_music);
        // 100 ms of looper time lets posted work such as layout run.
        host.advance(100);
        return (MyMusicActivity) host.top();
    }

    private RecyclerView list(int id) {
        return (RecyclerView) host.top().findViewById(id);
    }

    private void type(String text) {
        ((EditText) host.top().findViewById(R.id.et_search)).setText(text);
        // Setting the text fires the watcher, and the filter's result is published on the main
        // looper, hence the advance.
        host.advance(100);
    }

    private void popup(int row, int item) {
        host.choose(list(R.id.rv_music).findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.iv_details), item);
        host.advance(100);
    }

    private List<String> titles(int listId, int textId) {
        List<String> titles = new ArrayList<>();
        RecyclerView rv = list(listId);
        // Reads a view holder for every adapter position; a position with no laid-out row would
        // give null.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(textId))
                    .getText().toString());
        }
        return titles;
    }

    private void tap(int listId, int row) {
        list(listId).findViewHolderForAdapterPosition(row).itemView.performClick();
        host.settle();
    }

    private Cursor favorites() {
        // Opens the app's Favorites database file read-only, to see exactly what was stored.
        return SQLiteDatabase.openDatabase(host.app.getDatabasePath("Favorites").getPath(), null,
                SQLiteDatabase.OPEN_READONLY).rawQuery("SELECT SongId, SongTitle, SongDur FROM Favorites", null);
    }

    private int heart() {
        ImageView fav = (ImageView) host.top().findViewById(R.id.iv_fav);
        fav.performClick();
        // The drawable's source resource id tells which heart icon the click left showing.
        return shadowOf(fav.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myMusicAsksForStorageThenListsFiltersAndPlaysFromTheTappedRow() {
        shadowOf(main).clickMenuItem(R.id.my_music);
        host.settle();
        MyMusicActivity music = (MyMusicActivity) host.top();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(music).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric does not answer the request, so the grant is recorded and the callback
        // called by hand.
        music.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        host.advance(100);
        assertTrue(host.texts().containsAll(Arrays.asList("My Music", "Alpha", "Ann", "01:05",
                "Beta", "Bob", "02:05", "Bravo", "Cid", "00:03")));

        // B keeps Beta and Bravo; Alpha and Ann have no b.
        type("B");
        assertEquals(Arrays.asList("Beta", "Bravo"), titles(R.id.rv_music, R.id.tv_songname));
        tap(R.id.rv_music, 1);
        assertTrue(host.top() instanceof Activity_MusicPlayer);
        assertEquals("Bravo", PlayerState.currentSong.title);
        assertEquals("content://media/external/audio/albumart/7", PlayerState.currentSong.img);
        // The tapped row's song plays, and the playlist is the filtered two, not all three.
        assertEquals(2, PlayerState.playlist.size());
    }

    @Test
    public void deleteOfAFilteredRowRemovesThatSongEverywhere() {
        openMyMusic();
        // br is lowercase yet keeps Bravo, leaving it as row 0.
        type("br");
        popup(0, R.id.popupDelete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bravo", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.advance(100);

        Cursor left = media.db.rawQuery("SELECT title FROM audio ORDER BY title", null);
        assertEquals(2, left.getCount());
        left.moveToFirst();
        assertEquals("Alpha", left.getString(0));
        left.moveToNext();
        assertEquals("Beta", left.getString(0));
        // The row's file is gone while another song's file stays.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/Bravo.mp3").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Music/Alpha.mp3").exists());
        type("");
        // Clearing the filter shows the deleted song is gone from the full list too.
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(R.id.rv_music, R.id.tv_songname));
    }

    @Test
    public void shareSendsTheRowsFileThroughTheFileProvider() {
        openMyMusic();
        popup(1, R.id.popupShare);
        Intent chooser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a content URI from the app's file provider, not the file path.
        assertEquals("content://com.lanreren.freemusicdownloader.provider/external/Music/Beta.mp3",
                String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void playerHeartAddsTheLocalSongToFavoritesAndRemovesIt() {
        openMyMusic();
        tap(R.id.rv_music, 1);
        assertEquals(R.drawable.ic_favorite_like, heart());
        Cursor row = favorites();
        assertTrue(row.moveToFirst());
        assertEquals(2, row.getLong(0));
        assertEquals("Beta", row.getString(1));
        // SongDur holds seconds, 125000 ms giving 125.
        assertEquals(125, row.getInt(2));
        assertEquals(1, AppConfig.favoritesChanged);
        FavoritesDbHelper helper = new FavoritesDbHelper(host.app, "Favorites");
        helper.querySongs(0, null);
        assertEquals(1, helper.querySongs(0, null).size()); // a second query of one helper

        // A second click removes the favorite and restores the plain icon.
        assertEquals(R.drawable.ic_favorite, heart());
        assertFalse(favorites().moveToFirst());
    }

    @Test
    public void favoritesListReloadsNewestFirstOnReturnAndPlaysATappedFavorite() throws Exception {
        openMyMusic();
        tap(R.id.rv_music, 0);
        heart();
        // Next moves the player from Alpha to Beta, the next row of the same list.
        host.top().findViewById(R.id.fpv_next_button).performClick();
        host.settle();
        heart();
        // Finishing every other screen leaves the main screen on top.
        for (Activity activity : host.activities) {
            if (activity != main) {
                activity.finish();
            }
        }
        // The list has to reload by itself after this pause and resume, as the hearts set the
        // favorites flag.
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnResume(main);
        // waitFor, since the loader fills the list on a background thread.
        host.waitFor(() -> list(R.id.rv_fav).getAdapter() != null
                && list(R.id.rv_fav).getAdapter().getItemCount() == 2);
        host.advance(100);
        assertEquals(Arrays.asList("Beta", "Alpha"), titles(R.id.rv_fav, R.id.textView));

        tap(R.id.rv_fav, 1);
        assertTrue(host.top() instanceof Activity_MusicPlayer);
        // Row 1 of the favorites is Alpha, and playing it from there leaves playFlag at 0.
        assertEquals("Alpha", PlayerState.currentSong.title);
        assertEquals(0, AppConfig.playFlag);
    }
}
