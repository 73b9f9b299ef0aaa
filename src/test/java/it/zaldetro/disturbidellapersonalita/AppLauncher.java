/*
 * Launches MainActivity as the home screen would, optionally with the status system property as
 * the status extra, then prints every visible non-empty text and renders the window into a PNG.
 * NATIVE graphics mode lets draw produce real pixels, and the qualifiers fix a 360 by 640 dp
 * screen at xhdpi.
 */
package it.zaldetro.disturbidellapersonalita;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a user would (see the README): mvn test -Dtest=AppLauncher [-Dstatus=relax].
 * Prints the texts on screen and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void launch() throws IOException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String status = System.getProperty("status");
        // An empty property is treated like a missing one, so -Dstatus= launches normally.
        if (status != null && !status.isEmpty())
            intent.putExtra("status", status);
        MainActivity activity = Host.start(intent).get();
        View screen = activity.getWindow().getDecorView().getRootView();
        for (String text : Host.texts(screen))
            System.out.println("[screen] " + text);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory; without a target folder there,
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] picture saved to target/screen.png");
    }
}
