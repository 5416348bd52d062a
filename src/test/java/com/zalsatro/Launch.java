/*
 * Runs as a single test that shows the app's first screen without a device. The base URL is
 * written to the shared preferences before any activity is built. The launcher class comes from
 * the package manager's launch intent, and the decor view is drawn into a bitmap with native
 * graphics at a fixed 360x640dp xhdpi size. The printed texts come from a depth-first walk of the
 * view tree.
 */
package com.zalsatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import studyserver.StudyServer;

/**
 * The start command (see README): starts the study server stand-in on 127.0.0.1, points the
 * app's BaseURL setting at it, starts the app under Robolectric from the manifest's launcher
 * entry, saves the screen to target/screen.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StudyServer server = StudyServer.start(0);
        // commit() writes synchronously, so the setting is in place before the activity is built
        // and reads it.
        context.getSharedPreferences("MATPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("BaseURL", server.baseUrl()).commit();
        System.out.println("Study server stand-in at " + server.baseUrl());

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Read from the launch intent, so the test follows whatever activity the manifest marks as
        // launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Drains posted startup work so that layout is done and the decor view has a size before
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The bitmap matches the laid-out decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Started " + launcher.getSimpleName() + "; screen saved to " + png.getAbsolutePath());
        print(root);
    }

    private static void print(View view) {
        // Hidden views and everything under them are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ImageButton) {
            // Image buttons have no text, so their content description stands in for them, with a
            // note when disabled.
            System.out.println("[" + view.getContentDescription() + (view.isEnabled() ? "]" : "] (disabled)"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
