/*
 * Provides the launch that every test shares and, as a test of its own, draws the launched window
 * into a PNG. start() has to install the media info provider before the activity is built, because
 * players created during launch read their length from it.
 */
package com.Music.mero;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.Music.mero.UserInterface.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric, its Android host, and writes the screen to target/screen.png.
 * The host's part: Robolectric's MediaPlayer decodes nothing, so it is told each song's length
 * (every song in assets/song is a 65 s tone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public static final int SONG_MS = 65000;

    public static ActivityController<MainActivity> start() {
        // Every data source gets the same info: a 65000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void screen() throws Exception {
        View screen = start().get().getWindow().getDecorView();
        // The bitmap takes its size from the laid-out decor view; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
