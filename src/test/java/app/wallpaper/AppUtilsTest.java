/*
 * Checks AppUtils helpers: two-digit hex conversion, date parsing with the app's stored pattern,
 * the ad-free expiry check against shared preferences, and bitmap loading that follows the EXIF
 * orientation. The bitmap tests use native graphics so that real JPEG files can be encoded and
 * decoded in a temporary folder.
 */
package app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;

import prime.nnkhire.mytextwallpaper.R;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void hexRoundTrips() {
        // toHexString pads to two upper-case digits: 5 gives 05, and 171 = 10 × 16 + 11 gives AB.
        assertEquals("00", AppUtils.toHexString(0));
        assertEquals("05", AppUtils.toHexString(5));
        assertEquals("AB", AppUtils.toHexString(171));
        // hexToByte reads either letter case and accepts a single digit, and its result compares
        // equal to 171 rather than to a negative byte value.
        assertEquals(171, AppUtils.hexToByte("AB"));
        assertEquals(171, AppUtils.hexToByte("ab"));
        assertEquals(15, AppUtils.hexToByte("F"));
    }

    @Test
    public void parseDateReadsTheStoredFormatAndGivesNullForBadText() {
        Context context = RuntimeEnvironment.getApplication();
        // The pattern comes from the app's resources, so the test follows whatever format the app
        // stores.
        String pattern = context.getString(R.string.std_date_time_format);
        Calendar parsed = Calendar.getInstance();
        parsed.setTime(AppUtils.parseDate("01-01-2018_12:00:00", pattern));
        assertEquals(2018, parsed.get(Calendar.YEAR));
        assertEquals(12, parsed.get(Calendar.HOUR_OF_DAY));
        // Text that does not match the pattern, and null, both give null instead of throwing.
        assertNull(AppUtils.parseDate("soon", pattern));
        assertNull(AppUtils.parseDate(null, pattern));
    }

    @Test
    public void adFreePeriodEndsAtTheStoredDate() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("mtw_ad_data", Context.MODE_PRIVATE);
        // When no date is stored, the ad-free period counts as expired.
        assertTrue(AppUtils.isAdFreeExpired(context, prefs));
        prefs.edit().putString("adfree_expires_date", "01-01-2999_12:00:00").commit();
        // A stored date far in the future keeps the period running.
        assertFalse(AppUtils.isAdFreeExpired(context, prefs));
        prefs.edit().putString("adfree_expires_date", "never").commit();
        assertFalse(AppUtils.isAdFreeExpired(context, prefs));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadUprightBitmapTurnsARotatedPicture() throws Exception {
        File picture = folder.newFile("rotated.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The JPEG holds the 40 × 20 pixels unrotated; only the EXIF tag written next says to
            // turn them by 90 degrees.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(picture.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap upright = AppUtils.loadUprightBitmap(Uri.fromFile(picture), RuntimeEnvironment.getApplication());
        // Turning by 90 degrees swaps the sides, so the loaded bitmap is 20 wide and 40 tall.
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadUprightBitmapRefusesWhatIsNoPicture() throws Exception {
        File text = folder.newFile("notes.jpg");
        // Text bytes under a .jpg name cannot be decoded, and loadUprightBitmap reports this as
        // IOException rather than returning null.
        Files.write(text.toPath(), "not a picture".getBytes());
        assertThrows(IOException.class, () -> AppUtils.loadUprightBitmap(Uri.fromFile(text), RuntimeEnvironment.getApplication()));
    }
}
