/*
 * Checks the launcher delay: at 2.9 s the splash screen is still on top, and at 3.0 s the main
 * screen is showing its genre texts.
 */
package com.lanreren.freemusicdownloader;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheMainScreenWithItsGenresAfterThreeSeconds() {
        AppHost host = new AppHost();
        host.launch(Mysplshactiy.class);
        host.advance(2900);
        assertTrue(host.top() instanceof Mysplshactiy);

        host.advance(100);
        assertTrue(host.top() instanceof Mymainacitiy);
        assertTrue(host.texts().containsAll(Arrays.asList("Genres", "Pop", "Rock", "Love")));
    }
}
