/*
 * Starts whatever activity the manifest names as the launcher, the way the home screen would. It
 * then paints that activity's window, and every dialog still showing, into one bitmap that is
 * written out as a PNG. The activity is fully set up and the main looper idled before drawing, so
 * dialogs shown from posted work are included.
 */
package prime.nnkhire.mytextwallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity in Robolectric as Android's launcher would
 * and writes a PNG of its window, with any dialog over it. Not part of the test run; README.md
 * gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The class comes from the package manager's launch intent, read from the manifest rather
        // than named here; with no launcher entry the intent is null and this line fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the create, start and resume steps, and the launch intent is passed so that
        // the activity sees what a real launch would give it.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a view with zero width or height would
        // make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        decor.draw(canvas);
        // The shadow also keeps dialogs that were already dismissed, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View dialogDecor = dialog.getWindow().getDecorView();
                // The colour is painted over everything drawn so far before each dialog, so
                // stacked dialogs each get their own layer.
                canvas.drawColor(0x99000000);
                canvas.save();
                // Offsets by half the spare space on each axis to centre the dialog: for example,
                // a 1080-wide screen and an 800-wide dialog give an offset of 140.
                canvas.translate((screen.getWidth() - dialogDecor.getWidth()) / 2f,
                        (screen.getHeight() - dialogDecor.getHeight()) / 2f);
                dialogDecor.draw(canvas);
                // restore drops the translation, so the next dialog is centred from the origin
                // again.
                canvas.restore();
            }
        }
        // The relative path resolves against the working directory, so the target folder must
        // exist there or opening the stream fails.
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + launcher.getSimpleName() + ": " + png);
    }
}
