/*
 * Runs the app's start under Robolectric and reports the screen it settles on. A StubServer is
 * started, and the string its start returns is set as the slh.server property. StartActivity is
 * then built, and each activity it starts is built in turn from its intent until one starts
 * nothing. That last screen's visible texts are printed by a recursive walk of its views, and its
 * decor view is drawn into a bitmap saved as a PNG. The server is stopped in a finally block, even
 * when a step throws.
 */
package com.fendevel.diary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welrera.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start under Robolectric, the app's host here (not a test: run it with
 * {@code mvn test -Dtest=Launcher}). It starts the stand-in servers from stubs/, points the app at
 * them, launches the manifest's launcher activity, follows the activity that it starts, prints the
 * texts on that screen and writes a PNG of it to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        // The property is set before any activity is built.
        System.setProperty("slh.server", server.start());
        try {
            Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null) {
                // Each hop builds the class named by the intent's component with that same intent,
                // so its extras reach the next screen.
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                next = shadowOf(activity).getNextStartedActivity();
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            print(root);
            // NATIVE graphics mode lets draw produce real pixels; the bitmap has the decor view's
            // laid-out width and height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/launcher.png");
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // A view that is not visible skips its whole subtree, so texts under a GONE or INVISIBLE
        // parent are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            // An empty EditText prints its hint in brackets; an empty field hinted "name" prints
            // [name].
            if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
