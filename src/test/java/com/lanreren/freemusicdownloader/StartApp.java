package com.lanreren.freemusicdownloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import songserver.SongServer;

/**
 * The README's start command, not one of the tests: starts the song server on a folder of .mp3
 * files (-Dsongs), launches the app from its launcher activity as the host does, lets 3 s pass,
 * prints the texts of the screen then on top and writes its screenshot (-Dscreenshot).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = SongServer.start(new File(System.getProperty("songs", "songs")), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            AppHost host = new AppHost();
            host.launch(Mysplshactiy.class);
            host.advance(3000);
            Activity top = host.top();
            System.out.println("Screen: " + top.getClass().getSimpleName());
            for (String text : host.texts()) {
                System.out.println("  " + text);
            }
            View decor = top.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("screenshot", "target/screenshot.png"));
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop(0);
        }
    }
}
