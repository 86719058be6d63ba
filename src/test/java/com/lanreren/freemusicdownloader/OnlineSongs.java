/*
 * Gives each subclass test a running song server and the app's main screen. Three empty song files
 * go into a temporary folder, SongServer serves that folder on a free port, and the JVM's HTTP
 * proxy is pointed at that port, so plain-HTTP requests made through Java's URL connections end
 * there whatever host they name. Every MediaPlayer source reports a 180 s length, so positions and
 * times are predictable. The helpers reach search results by tapping a genre, then read the
 * laid-out rows by their song-name text. The server stops after each test.
 */
package com.lanreren.freemusicdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import songserver.SongServer;

/** The song server on a folder of three songs, the main screen, and the taps that reach search results. */
abstract class OnlineSongs {
    static final String[] SONGS = {"Calm Piano.mp3", "Rock Anthem.mp3", "rocky road.mp3"};
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    HttpServer server;
    AppHost host;

    @Before
    public void startServerAndMainScreen() throws Exception {
        for (String name : SONGS) {
            // Created empty: the media info provider set below, not the file, gives each song its
            // length.
            folder.newFile(name);
        }
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        server = SongServer.start(folder.getRoot(), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Any data source gets 180000 ms of length and no preparation delay, so 03:00 is the
        // expected duration text.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource ds) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        host = new AppHost();
        host.launch(Mymainacitiy.class);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Taps the genre on the main screen and waits for the search screen's rows. */
    Mysechmusiactiti search(String genre) throws Exception {
        tapText(host.top().getWindow().getDecorView(), genre);
        host.settle();
        final Mysechmusiactiti screen = (Mysechmusiactiti) host.top();
        // Waiting for the adapter keeps row and titles from reading the list before its rows
        // exist.
        host.waitFor(() -> rows(screen).getAdapter() != null);
        return screen;
    }

    static RecyclerView rows(Mysechmusiactiti screen) {
        return (RecyclerView) screen.findViewById(R.id.rv_genre);
    }

    /** The row of the search results that shows the title. */
    static View row(Mysechmusiactiti screen, String title) {
        RecyclerView list = rows(screen);
        // Only the children currently attached are searched, so the title must be among the rows
        // laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_songname)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static List<String> titles(Mysechmusiactiti screen) {
        List<String> titles = new ArrayList<String>();
        RecyclerView list = rows(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_songname)).getText().toString());
        }
        return titles;
    }

    /** Clicks the nearest view that listens for clicks around the text shown. */
    static void tapText(View root, String text) {
        List<View> found = new ArrayList<View>();
        // The raw cast is needed because findViewsWithText takes an ArrayList<View>, and found is
        // one.
        root.findViewsWithText((ArrayList<View>) (List) found, text, View.FIND_VIEWS_WITH_TEXT);
        // This throws if no view shows the text, and the first match wins when several views show
        // it.
        View view = found.get(0);
        // The text usually sits in a child of the clickable view, so this climbs parents until one
        // has a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    void grantStorage() {
        shadowOf(host.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
