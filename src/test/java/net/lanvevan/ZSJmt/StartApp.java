/*
 * Starts the local app server, push server and WiiAuth service, then the application, under
 * Robolectric. It opens the launcher activity, or the class given in the activity property, with
 * extras from the extras property. waitForNext lets each screen work and returns the activity it
 * starts, and the loop opens that one in turn until none follows. The last screen's visible texts
 * are then printed through printTexts, and its decor view is drawn into a PNG.
 */
package net.lanvevan.ZSJmt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.lanvevan.pushserver.PushServer;
import net.lanvevan.server.JmtServer;
import net.lanvevan.server.WiiAuthServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, with Robolectric as the host: starts the stand-in servers (app server, push server, WiiAuth
 * service), the application and the launcher activity named in the manifest, or the activity given with
 * -Dactivity=<class> (extras with -Dextras=key=value,key=value), follows the activities it opens, prints the last
 * screen's visible texts and saves a screenshot under target/screens/. See README.md.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The servers are started before any activity, so the first screen's requests have
        // something to answer them.
        JmtServer.start();
        PushServer.start();
        WiiAuthServer.start();
        // An empty default means the launcher intent from the manifest is used.
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            if (intent == null) {
                // Returns without failing, so a run on a manifest without a launcher ends with
                // this hint only.
                System.out.println("No launcher activity in the manifest yet: name one with -Dactivity=<class>");
                return;
            }
            name = intent.getComponent().getClassName();
        } else {
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        }
        // An empty extras property splits into one empty string, which the check below skips.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips entries with no '=' or an empty key; "a=b=c" gives key "a" with the
            // value "b=c", since only the first '=' splits.
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Each started activity is built and set up in its own right, and the loop stops at the
        // first screen that starts nothing within about five seconds.
        for (Intent next = waitForNext(activity); next != null; next = waitForNext(activity)) {
            name = next.getComponent().getClassName();
            type = (Class<? extends Activity>) Class.forName(name);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + name + ":");
        printTexts(root);
        File out = new File("target/screens/" + type.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        // An unmeasured decor view has zero size, so the bitmap falls back to 1080 by 1920 in that
        // case.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080, height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // draw() renders the view tree into the bitmap; this test class runs with native graphics.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** Lets the screen work for up to five seconds; returns the activity it opens, if any. */
    private static Intent waitForNext(Activity activity) throws Exception {
        // 50 rounds with a 100 ms sleep each give the screen about five seconds in all.
        for (int i = 0; i < 50; i++) {
            // Runs the tasks posted to the main looper, such as network answers, before checking
            // for a started activity.
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component are passed over, since the caller needs a class name to
            // build the next activity.
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in order, so texts print depth-first as they appear in the view
            // tree.
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
