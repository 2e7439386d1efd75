/*
 * Sets up the update server and mounted external storage before the launch, so both exist for
 * anything the start asks of them. It then launches the engine from the package's own launch
 * intent. The main looper is pumped for a while so background work can post back, after which a
 * recursive walk prints the visible text. Finally the decor view is drawn into an ARGB bitmap, and
 * NATIVE graphics mode makes that drawing real pixels.
 */
package com.jalvirex.android.trade_bz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvirex.android.app_engine.engine.AppEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stub.update.UpdateServer;

/**
 * The README's start: the launcher started as Android starts it (its launch intent), with the
 * update server running; prints the texts on screen and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        com.sun.net.httpserver.HttpServer server = UpdateServer.start(18765, Files.createTempDirectory("packages").toFile());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            AppEngine engine = Robolectric.buildActivity(AppEngine.class, launch).setup().get();
            // Twenty rounds of a 100 ms sleep followed by a looper drain give background threads
            // about two seconds; each idle runs whatever they posted back to the main thread.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = engine.getWindow().getDecorView();
            print(root);
            // The bitmap takes the laid-out decor size; a width or height of 0 would make
            // createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative target directory must already exist, since FileOutputStream does not
            // create it; PNG is lossless, so the quality value 100 has no effect.
            try (FileOutputStream out = new FileOutputStream(new File("target", "screenshot.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            // stop(0) closes the listener at once, which frees port 18765 for other tests that
            // bind it.
            server.stop(0);
        }
    }

    /**
     * Depth-first walk. A TextView that is shown prints its text and ends that branch, and buttons
     * and edit fields print too because they are TextViews. A hidden TextView prints nothing. Any
     * other ViewGroup is walked child by child in index order.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
