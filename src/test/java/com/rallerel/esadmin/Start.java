/*
 * Writes PNG pictures of the sign-in screen and, after signing in, of the main menu under
 * target/start. For each picture it prints the file path followed by the screen's visible texts.
 * start brings up the backend through Host and builds LoginActivity for the first picture. It then
 * signs in and waits for MainMenuFragment before taking the second. show draws the decor view into
 * a bitmap and saves it, and texts walks the view tree depth first to collect the strings.
 */
package com.rallerel.esadmin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallerel.esadmin.activity.LoginActivity;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.fragment.MainMenuFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the stand-in backend, then the launcher under Robolectric; writes a PNG of
 * the sign-in screen and, signed in, of the main menu under target/start and prints their texts.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Host.backend();
        show(Robolectric.buildActivity(LoginActivity.class).setup().get(), "login");
        MainActivity main = Host.signIn().get();
        // The main menu loads after sign-in, and waiting for MainMenuFragment in container_body
        // keeps the picture from showing an earlier screen.
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof MainMenuFragment);
        show(main, "main-menu");
    }

    private static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size. The configured 360 by 640 dp screen at xhdpi
        // uses two pixels per dp, giving 720 by 1280 pixels, and native graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start/" + name + ".png");
        // mkdirs creates target/start on first use, and try-with-resources closes the stream. PNG
        // is lossless, so the quality value 100 has no effect.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        texts(decor, texts);
        System.out.println(png + ":" + texts);
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Each text goes on its own indented line. An empty one shows its hint in brackets: an
            // empty field hinted Password prints [Password], and a field with no hint prints
            // [null].
            out.append(text.length() > 0 ? "\n  " + text : "\n  [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            // Buttons and edit fields are TextViews too, so they are printed; children follow in
            // layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
