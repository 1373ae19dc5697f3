/*
 * Starts the launcher, waits for the screen it asks to open and starts that screen, waits until it
 * shows more than four texts, prints them, then draws its window into a PNG file.
 */
package com.sina.weibochaohua;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sina.weibochaohua.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): opens the launcher with the stand-in server running, follows it to
 * the frame it opens, prints the texts on the screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the main loop for up to 10 s until the launcher asks for its next screen.
        Intent next = AppRun.nextStarted();
        Activity frame = AppRun.start(next);
        // The result of until is not checked: after 10 s the texts are printed as they stand.
        AppRun.until(() -> AppRun.texts(frame.getWindow().getDecorView()).size() > 4);
        View root = frame.getWindow().getDecorView();
        System.out.println("screen: " + frame.getClass().getName());
        for (String text : AppRun.texts(root)) {
            System.out.println("  " + text);
        }
        // Math.max keeps each side at least 1 px, since createBitmap rejects a width or height of
        // 0, as a window not yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }
}
