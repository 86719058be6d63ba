/*
 * Opens the settings screen from the main menu before each test and checks that the download
 * folder path is shown. The feedback row must hand an email intent, wrapped in a chooser, to
 * another app; the share row sends a plain-text store link. The toolbar's home item finishes the
 * screen. Intents are read from the host's outside list.
 */
package com.lanreren.freemusicdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * A new host for each test, since JUnit makes a new test instance per method.
     */
    AppHost host = new AppHost();
    Myserigactitiy settings;

    @Before
    public void openSettingsFromTheMainMenu() {
        shadowOf(host.launch(Mymainacitiy.class)).clickMenuItem(R.id.settings);
        host.settle();
        settings = (Myserigactitiy) host.top();
        assertTrue(host.texts().contains("/storage/emulated/0/Free Music Downloader"));
    }

    @Test
    public void feedbackOpensAnEmailChooserWithTheDeviceDetails() {
        settings.findViewById(R.id.ll_feedback).performClick();
        host.settle();
        // Only the first intent in host.outside is checked, so the click must send the chooser
        // before anything else.
        Intent chooser = host.outside.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send Email", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the email intent inside it as its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{settings.getString(R.string.deoper_emasdfil)},
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject joins the app name and 1.0 with no space between.
        assertEquals("Free Music Downloader1.0", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only one line of the device details is checked, since the sizes depend on the display.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Display Width :"));
    }

    @Test
    public void shareSendsTheAppLinkAndHomeClosesTheScreen() {
        settings.findViewById(R.id.ll_share).performClick();
        host.settle();
        Intent share = host.outside.get(0);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Hey check out my app at: https://play.google.com/store/apps/details?id="
                + settings.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
