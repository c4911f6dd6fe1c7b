/*
 * Starts the app on a new phone and reads back its first screen. describe walks the window's view
 * tree depth first and prints each visible text view with its hint. The test then checks the
 * button text and the mobile hint and renders the window into a PNG. The screen is fixed at 360 by
 * 640 dp at xhdpi, which at twice density is 720 by 1280 pixels.
 */
package com.sydalix.bledoorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): runs the launcher, prints what its screen shows and saves a picture
 * of it as target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {

    @Test
    public void launcherShowsTheNewAccountForm() throws Exception {
        AccountDetail screen = new Phone().launch();
        View root = screen.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        describe(root, shown);
        System.out.print("Launcher screen:\n" + shown);
        assertEquals("Create account", ((TextView) screen.findViewById(R.id.bt_account)).getText().toString());
        assertTrue(shown.toString().contains("hint: Mobile number"));

        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "launcher.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void describe(View view, StringBuilder shown) {
        // An invisible or gone view is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons and edit texts are text views too, so a field with no text and the hint
            // "Mobile number" prints as its class name, a colon and " (hint: Mobile number)".
            shown.append(view.getClass().getSimpleName()).append(": ").append(text.getText());
            if (text.getHint() != null) {
                shown.append(" (hint: ").append(text.getHint()).append(")");
            }
            shown.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
