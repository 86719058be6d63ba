/*
 * Checks the search screen against the song server. Tapping a genre lists the songs whose names
 * contain it whatever their case, keeping server order, and stores each song's server URL. A genre
 * matching none lists every song. A server error replaces the spinner with a message. With no
 * active network a toast and a dialog appear, and the dialog's OK closes the screen.
 */
package com.lanreren.freemusicdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends OnlineSongs {

    @Test
    public void tappingAGenreListsTheServerSongsContainingItsName() throws Exception {
        Mysechmusiactiti screen = search("Rock");

        // "Rock" matches both "Rock Anthem" and "rocky road", so matching ignores case, and the
        // titles drop .mp3.
        assertEquals(Arrays.asList("Rock Anthem", "rocky road"), titles(screen));
        assertEquals("http://songserver.example/FreeLanreRen/image/Rock%20Anthem.mp3",
                Mysechmusiactiti.searchResults.get(0).path);
        assertEquals("http://songserver.example/FreeLanreRen/image/rocky%20road.mp3",
                Mysechmusiactiti.searchResults.get(1).path);
    }

    @Test
    public void aNameMatchingNoSongListsEverySong() throws Exception {
        Mysechmusiactiti screen = search("Pop");

        assertEquals(Arrays.asList("Calm Piano", "Rock Anthem", "rocky road"), titles(screen));
    }

    @Test
    public void aServerErrorShowsAMessageInsteadOfTheSpinner() throws Exception {
        server.removeContext("/");
        // The default handler is swapped for one that answers every request with status 500.
        server.createContext("/", exchange -> {
            // A length of -1 sends the 500 with no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        tapText(host.top().getWindow().getDecorView(), "Rock");
        host.settle();
        final Mysechmusiactiti screen = (Mysechmusiactiti) host.top();
        // The spinner is hidden once loading ends, and the wait needs that before the message can
        // be read.
        host.waitFor(() -> screen.findViewById(R.id.prog).getVisibility() == View.GONE);
        assertEquals("Songs could not be loaded", ((TextView) screen.findViewById(R.id.tx)).getText().toString());
    }

    @Test
    public void offlineItToastsAndItsDialogOkClosesTheScreen() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app sees as being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapText(host.top().getWindow().getDecorView(), "Rock");
        host.settle();
        Mysechmusiactiti screen = (Mysechmusiactiti) host.top();

        assertEquals("No Internet connection!", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        // The dialog's positive button is taken as its OK.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(screen.isFinishing());
    }
}
