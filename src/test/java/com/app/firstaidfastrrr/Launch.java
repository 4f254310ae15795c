/*
 * Boots the app under Robolectric against a StandInServer started with the app's
 * encryptor_password string. It launches either the manifest's launcher activity or the class
 * named by the activity system property, then runs the main looper for about three seconds so
 * background work can post its results. It prints the title and the visible view tree of the
 * content area and of every showing dialog, reports any activity the launched one started and
 * whether it is finishing, and draws the screen with the dialogs on top into a PNG. The server is
 * stopped in a finally block, so a launch that throws still releases it.
 */
package com.app.firstaidfastrrr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.squareup.picasso.PicassoProvider;

import stubserver.StandInServer;

/**
 * Not a test: starts the app. Runs the stand-in server, starts the launcher from the manifest (or,
 * with -Dactivity=<fully qualified class>, that activity directly) under Robolectric, prints the
 * screen and any dialog showing, and saves target/launch.png.
 * Run with: mvn -q test -Dtest=Launch (no surefire pattern matches the name, so mvn test skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The server is started before any activity exists, so requests made during start-up
        // already get answers, and it is given the same password string the app reads from its
        // resources.
        StandInServer server = StandInServer.start(app.getString(R.string.encryptor_password));
        Robolectric.setupContentProvider(PicassoProvider.class); // the system makes the manifest's provider; Robolectric doesn't
        try {
            String name = System.getProperty("activity");
            Intent intent;
            // An unset or empty property falls back to the launcher, which requires the manifest
            // to declare a launcher activity for this package.
            if (name == null || name.isEmpty()) {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                name = intent.getComponent().getClassName();
            } else {
                intent = new Intent().setClassName(app, name);
            }
            System.out.println("launching " + name);
            // asSubclass makes a class that is not an Activity fail before Robolectric builds it,
            // and setup drives the activity through its start-up lifecycle.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().visible().get();
            // background tasks answer through the main looper
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }

            View root = activity.getWindow().getDecorView();
            System.out.println("title: " + activity.getTitle());
            // Only the content view is dumped, not the window decoration; dialogs have their own
            // windows, so they are dumped from their own decor views.
            dump(root.findViewById(android.R.id.content), "");
            List<View> dialogs = new ArrayList<>();
            // The shown-dialogs list can still hold dialogs shown earlier, so only the ones still
            // showing are printed and drawn.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("dialog:");
                    dump(dialog.getWindow().getDecorView(), "  ");
                    dialogs.add(dialog.getWindow().getDecorView());
                }
            }
            // The started intent is only read and reported here, for example a splash screen
            // handing off to the next screen; that activity is never built.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("started " + next.getComponent().getClassName());
            }
            if (activity.isFinishing()) {
                System.out.println("finishing");
            }

            // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode on the
            // class is what lets draw render real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            for (View dialog : dialogs) { // drawn centred over the screen
                canvas.save();
                // For example, a 1080-wide root and a 900-wide dialog give an x offset of (1080 -
                // 900) / 2 = 90; save and restore keep each translation from adding to the next
                // dialog's.
                canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
                dialog.draw(canvas);
                canvas.restore();
            }
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/launch.png " + root.getWidth() + "x" + root.getHeight());
        } finally {
            server.stop();
        }
    }

    /**
     * Prints one line per visible view, depth first, each child indented two spaces more than its
     * parent; a GONE view and everything under it are skipped, while INVISIBLE views still print.
     * A line shows the class name, then the id as #entry name, or as the raw number when the
     * resource can't be found (as with generated ids), then the text in quotes for any TextView,
     * which includes Buttons and EditTexts.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
