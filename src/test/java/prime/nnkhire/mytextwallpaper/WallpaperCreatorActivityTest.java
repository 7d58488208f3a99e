/*
 * Opens the wallpaper editor in Robolectric with native graphics, drives its format dialogs and
 * buttons, and checks the JPEG it writes. Every test opens the activity through open, which waits
 * in settle until no progress dialog shows. Every first save goes through answerSaveWindow, which
 * answers the create-document request with a temporary file and decodes the result. Colour checks
 * allow a tolerance because JPEG compression shifts colours, and text is checked by counting
 * pixels in rectangles instead of comparing exact images.
 */
package prime.nnkhire.mytextwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperCreatorActivityTest {

    /**
     * The rule creates a fresh temporary folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by answerSaveWindow and read again later, when further saves write to the same document
     * without asking.
     */
    private File saved;

    private WallpaperCreatorActivity open(Intent intent) {
        // setClass is needed because the intents built by the tests carry only extras.
        intent.setClass(RuntimeEnvironment.getApplication(), WallpaperCreatorActivity.class);
        WallpaperCreatorActivity activity = Robolectric.buildActivity(WallpaperCreatorActivity.class, intent).setup().get();
        // The activity shows a progress dialog from setup onwards, so settle is needed before
        // buttons or saved output reflect the initial state.
        settle();
        return activity;
    }

    private WallpaperCreatorActivity openSolid() {
        // Height 200 and width 300 with no background picture give a solid wallpaper, so saved
        // images come out 300 wide and 200 tall.
        return open(new Intent().putExtra("WallpaperHeight", 200).putExtra("WallpaperWidth", 300));
    }

    /** Runs the main looper until no progress dialog is up, so that the render has finished. */
    private static void settle() {
        // At most 1000 passes with 10 ms sleeps, so a render that never ends fails after roughly
        // ten seconds instead of hanging.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only ProgressDialogs that are still showing count, since the shadow also lists
            // dismissed dialogs.
            if (ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing())) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("rendering did not finish");
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns whichever dialog the click showed last.
     */
    private static AlertDialog clickForDialog(Activity activity, int buttonId) {
        click(activity.findViewById(buttonId));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Confirming a format dialog starts a new render, hence the settle.
     */
    private static void okay(Dialog dialog) {
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        settle();
    }

    /** Answers the save window that the last click opened with a new document. */
    private Bitmap answerSaveWindow(Activity activity) throws Exception {
        // getNextStartedActivityForResult consumes the queued request, so a later call sees only
        // requests started after this one.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        assertEquals("image/jpeg", request.getType());
        // TemporaryFolder.newFile refuses a name that already exists, so this helper runs at most
        // once per test; later saves are read back through saved.
        saved = folder.newFile("wallpaper.jpg");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        return BitmapFactory.decodeFile(saved.getPath());
    }

    /**
     * Here a pixel counts as bright when its red channel is above 128.
     */
    private static int brightPixels(Bitmap bitmap, int left, int top, int right, int bottom) {
        return pixels(bitmap, color -> Color.red(color) > 128, left, top, right, bottom);
    }

    /**
     * Counts matching pixels in the half-open rectangle from left and top up to, but not
     * including, right and bottom; for example 0, 80, 300, 120 covers 300 × 40 = 12000 pixels
     * across the middle of a 200-tall image.
     */
    private static int pixels(Bitmap bitmap, IntPredicate test, int left, int top, int right, int bottom) {
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                count += test.test(bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return count;
    }

    private static void assertColor(int expected, int actual) {
        // Each RGB channel may differ by at most 11 and alpha is ignored; on failure the message
        // shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    @Test
    public void solidWallpaperIsRenderedPreviewedAndSaved() throws Exception {
        WallpaperCreatorActivity activity = openSolid();
        ImageView preview = activity.findViewById(R.id.iv_preview);
        // Waits up to 500 × 10 ms for the preview image to be set.
        for (int i = 0; i < 500 && preview.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(preview.getDrawable());
        assertEquals("Ad requested", ((TextView) activity.findViewById(R.id.ad_banner_designer)).getText().toString());

        click(activity.findViewById(R.id.bSave));
        Bitmap wallpaper = answerSaveWindow(activity);
        assertEquals(300, wallpaper.getWidth());
        assertEquals(200, wallpaper.getHeight());
        // The default wallpaper has a black background, with text in the middle band that gives
        // more than 50 bright pixels.
        assertColor(Color.BLACK, wallpaper.getPixel(0, 0));
        assertTrue(brightPixels(wallpaper, 0, 80, 300, 120) > 50);

        // A second save with nothing changed only shows a toast and opens no save window.
        click(activity.findViewById(R.id.bSave));
        assertEquals("There are no unsaved changes.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void pictureBackgroundKeepsItsSizeAndPixels() throws Exception {
        File picture = folder.newFile("picture.jpg");
        // A solid red 40 × 20 picture is used as the background.
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        WallpaperCreatorActivity activity = open(new Intent().putExtra("BackgroundImageUri", Uri.fromFile(picture)));

        click(activity.findViewById(R.id.bSave));
        Bitmap wallpaper = answerSaveWindow(activity);
        // The saved wallpaper keeps the picture's own size rather than a screen size.
        assertEquals(40, wallpaper.getWidth());
        assertEquals(20, wallpaper.getHeight());
        assertColor(Color.RED, wallpaper.getPixel(0, 0));
    }

    @Test
    public void formatTextPlacesTheTextTopLeft() throws Exception {
        WallpaperCreatorActivity activity = openSolid();
        AlertDialog dialog = clickForDialog(activity, R.id.bFormatText);
        ((EditText) dialog.findViewById(R.id.etText)).setText("Hello");
        // The text is placed in the top-left position and aligned left.
        click(dialog.findViewById(R.id.bTopLeft));
        click(dialog.findViewById(R.id.fab_align_left));
        okay(dialog);

        click(activity.findViewById(R.id.bSave));
        Bitmap wallpaper = answerSaveWindow(activity);
        // Bright text appears in the top-left quarter and none in the bottom-right quarter.
        assertTrue(brightPixels(wallpaper, 0, 0, 150, 100) > 20);
        assertEquals(0, brightPixels(wallpaper, 150, 100, 300, 200));
    }

    @Test
    public void formatColorsAppliesCatalogAndCustomColors() throws Exception {
        WallpaperCreatorActivity activity = openSolid();
        AlertDialog colors = clickForDialog(activity, R.id.bFormatColors);
        CustomSpinner fontColors = colors.findViewById(R.id.spinner_fontColor);
        // The font colour list offers 34 entries.
        assertEquals(34, fontColors.getAdapter().getCount());
        fontColors.setSelection(0);

        ((CustomSpinner) colors.findViewById(R.id.spinner_backColor)).setSelection(33);
        AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText hex = custom.findViewById(R.id.customValue);
        assertEquals("FF000000", hex.getText().toString());
        ((SeekBar) custom.findViewById(R.id.sb_R)).setProgress(171);
        // Moving the red bar to 171 writes it as hex: 171 = 10 × 16 + 11, so the text becomes
        // FFAB0000 and the label reads 171.
        assertEquals("FFAB0000", hex.getText().toString());
        assertEquals("171", ((TextView) custom.findViewById(R.id.tv_R)).getText().toString());
        click(custom.findViewById(R.id.bReferQCM));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Typed hex replaces the value set by the bars, and FF00FF00 gives a green background once
        // confirmed.
        hex.setText("FF00FF00");
        click(custom.getButton(DialogInterface.BUTTON_POSITIVE));
        okay(colors);

        click(activity.findViewById(R.id.bSave));
        Bitmap wallpaper = answerSaveWindow(activity);
        assertColor(Color.GREEN, wallpaper.getPixel(0, 0));
        // The green background has red 0, so requiring red above 128 and green below 160 counts
        // only text pixels.
        assertTrue(pixels(wallpaper, color -> Color.red(color) > 128 && Color.green(color) < 160, 0, 80, 300, 120) > 50);
    }

    @Test
    public void customColorWithAShortHexChangesNothing() throws Exception {
        WallpaperCreatorActivity activity = openSolid();
        AlertDialog colors = clickForDialog(activity, R.id.bFormatColors);
        ((CustomSpinner) colors.findViewById(R.id.spinner_backColor)).setSelection(33);
        AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.customValue)).setText("FF00");
        click(custom.getButton(DialogInterface.BUTTON_POSITIVE));
        okay(colors);

        click(activity.findViewById(R.id.bSave));
        assertColor(Color.BLACK, answerSaveWindow(activity).getPixel(0, 0));
    }

    @Test
    public void formatFontOffersEveryFontAndLaterSavesOverwrite() throws Exception {
        WallpaperCreatorActivity activity = openSolid();
        click(activity.findViewById(R.id.bSave));
        // A first save gives the baseline count of bright pixels before the font changes.
        int before = brightPixels(answerSaveWindow(activity), 0, 0, 300, 200);

        AlertDialog dialog = clickForDialog(activity, R.id.bFormatFont);
        CustomSpinner fonts = dialog.findViewById(R.id.spinner_fontFamily);
        SpinnerAdapter adapter = fonts.getAdapter();
        // 53 fonts are offered, and index 52 is the last one.
        assertEquals(53, adapter.getCount());
        TextView last = (TextView) adapter.getView(52, null, fonts);
        assertEquals("Source Serif Pro - Regular", last.getText().toString());
        fonts.setSelection(52);
        ((EditText) dialog.findViewById(R.id.etFontSize)).setText("30");
        okay(dialog);

        click(activity.findViewById(R.id.bSave));
        // With a document already saved, the next save writes to it directly and opens no save
        // window; the file at saved then shows more bright pixels from the larger text.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(brightPixels(BitmapFactory.decodeFile(saved.getPath()), 0, 0, 300, 200) > before);
    }

    @Test
    public void shareAndSetAsAskForASaveFirst() throws Exception {
        WallpaperCreatorActivity activity = openSolid();
        // Setting as wallpaper before any save shows a toast and opens a save window.
        click(activity.findViewById(R.id.bSetAs));
        assertEquals("Please save the image first before setting it as wallpaper.", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Sharing before any save only gets its own toast here.
        click(activity.findViewById(R.id.bShare));
        assertEquals("Please save the image first before sharing.", ShadowToast.getTextOfLatestToast());
        // The pending save window is answered, giving a document that both actions then use.
        answerSaveWindow(activity);
        Uri document = Uri.fromFile(saved);

        click(activity.findViewById(R.id.bShare));
        // Both actions start a chooser whose EXTRA_INTENT carries the real intent: SEND with the
        // document as its stream, and ATTACH_DATA with the document as its data.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(document, share.getParcelableExtra(Intent.EXTRA_STREAM));
        click(activity.findViewById(R.id.bSetAs));
        Intent setAs = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(document, setAs.getData());
    }

    @Test
    public void backAsksToSaveUnsavedChanges() throws Exception {
        WallpaperCreatorActivity activity = openSolid();
        activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save unsaved changes to the file",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The neutral button closes the question and keeps the editor open.
        click(ask.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Choosing to save opens a save window and keeps the activity open.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(activity.isFinishing());
        answerSaveWindow(activity);
        // Once the changes are saved, the first back press leaves the activity open and the second
        // finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dontSaveLeaves() {
        WallpaperCreatorActivity activity = openSolid();
        activity.onBackPressed();
        // Declining to save finishes the activity without opening a save window.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
    }
}
