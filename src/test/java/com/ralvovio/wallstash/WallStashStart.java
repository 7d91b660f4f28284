package com.ralvovio.wallstash;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start under its host here, Robolectric; not a test (it asserts nothing and the test
 * run leaves it out). It starts the launcher, SplashScreen, on the sample data in stubs/, runs the
 * main looper until the app asks for the next activity, starts that one with the app's intent,
 * and draws each screen to target/screens/. The README's start command serves the sample images
 * on 127.0.0.1:8000 and runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallStashStart {

    @Test
    public void start() throws Exception {
        if (System.getProperty("firebase.database.file") == null) {
            System.setProperty("firebase.database.file", "stubs/database.json");
        }
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        draw(splash, "splash");
        Fixtures.runUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            draw(splash, "splash-waiting");
            return;
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        run(3000);
        draw(main, "main");
    }

    /** Runs the main looper for about this many milliseconds, as the device would. */
    private static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void draw(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("WallStash: " + activity.getClass().getSimpleName() + " drawn to " + file);
    }
}
