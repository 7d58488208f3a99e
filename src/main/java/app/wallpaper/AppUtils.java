/*
 * Static helpers for two-digit hex colour text, for loading a picture from a content Uri upright,
 * and for checking a stored expiry time. toHexString and hexToByte convert between an int and hex
 * text, with hexDigitValue reading each digit. loadUprightBitmap decodes the image, reads its EXIF
 * orientation from a second stream and rotates the result through rotateBitmap. isAdFreeExpired
 * reads a date string from SharedPreferences, parses it through parseDate and compares it with the
 * current time. The class keeps no state, so its methods can be called in any order.
 */
package app.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import prime.nnkhire.mytextwallpaper.R;

public class AppUtils {


    /**
     * Maps one hex digit of either case to 0–15. A space maps to 0 so that hexToByte's left
     * padding reads as a zero high digit, and any other character gives -1.
     */
    private static int hexDigitValue(char c) {
        switch (c) {
            case '0':
                return 0;
            case '1':
                return 1;
            case '2':
                return 2;
            case '3':
                return 3;
            case '4':
                return 4;
            case '5':
                return 5;
            case '6':
                return 6;
            case '7':
                return 7;
            case '8':
                return 8;
            case '9':
                return 9;
            case 'A':
            case 'a':
                return 10;
            case 'B':
            case 'b':
                return 11;
            case 'C':
            case 'c':
                return 12;
            case 'D':
            case 'd':
                return 13;
            case 'E':
            case 'e':
                return 14;
            case 'F':
            case 'f':
                return 15;
            case ' ':
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Builds the text by repeated division by 16, collecting remainder digits least significant
     * first. Example: 171 gives remainder 11 ('B') with quotient 10, then remainder 10 ('A') with
     * quotient 0, so "BA" is collected and reversed to "AB". For inputs 0 to 255 the result is two
     * upper-case digits.
     */
    public static String toHexString(int colorValue) {

        String hexVals = "";
        // initialize hexadecimal total
        int total = colorValue;
        // initialize reminder and rounded quotient
        int reminder;
        int quotient;

        // A do-while runs the body once even for 0, so zero still yields the digit "0".
        do
        {
            quotient = total / 16;
            reminder = total % 16;
            // convert base 10 digits into Hex digits
            if(reminder <= 9)
            {
                hexVals = hexVals + reminder;
            }
            else if(reminder == 10)
            {
                hexVals = hexVals + 'A';
            }
            else if(reminder == 11)
            {
                hexVals = hexVals + 'B';
            }
            else if(reminder == 12)
            {
                hexVals = hexVals + 'C';
            }
            else if(reminder == 13)
            {
                hexVals = hexVals + 'D';
            }
            else if(reminder == 14)
            {
                hexVals = hexVals + 'E';
            }
            else if(reminder == 15)
            {
                hexVals = hexVals + 'F';
            }
            total = quotient; // divide current total with 16
        }
        while(quotient != 0);
        // "0" becomes "00", a single digit such as "5" becomes "05", and two collected digits are
        // put back in most-significant-first order.
        if(hexVals.equals("0")) hexVals="00";
        else if(hexVals.length()==1) hexVals="0"+hexVals;
        else if(hexVals.length()==2) {
            // digits were collected least significant first
            StringBuilder hexReversedString = new StringBuilder(hexVals);
            hexVals = new String(hexReversedString.reverse());
        }
        return hexVals;
    }

    /**
     * Returns high*16 + low from the first two characters, the inverse of toHexString for
     * two-digit text. Example: "AB" gives 10*16 + 11 = 171.
     */
    public static int hexToByte(String hex){
        // A one-character string gets a leading space, which hexDigitValue reads as 0, so "F"
        // gives 15.
        if(hex.length()==1) hex = " "+hex;
        // An empty string throws StringIndexOutOfBoundsException here, and characters past the
        // second are never read.
        char c1 = hex.charAt(1);
        char c2 = hex.charAt(0);
        int v1 = hexDigitValue(c1);
        int v2 = hexDigitValue(c2);
        return v1 + v2*16;
    }

    /**
     * Throws IOException if either stream fails to open or read, or if the content does not
     * decode.
     */
    public static Bitmap loadUprightBitmap(Uri uri, Context context) throws IOException {
        Bitmap bitmap;
        androidx.exifinterface.media.ExifInterface exifInterface;
        int tempExifOrientation;
        BitmapFactory.Options options;

        options = new BitmapFactory.Options();
        options.inMutable = true;


        //Load bitmap from current resolver

        // Each stream is closed on every path. Content that is no picture decodes to null.
        try (InputStream imageStream = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(imageStream);
            // Turning the null into an IOException lets callers treat bad content and I/O errors
            // alike. The catch below logs it and rethrows it.
            if (bitmap == null) throw new IOException("no picture in " + uri);
            Log.i("AppUtils", "correctOrientation: bitmap loaded "+bitmap.toString());
        }catch (IOException io){
            Log.e("AppUtils", "correctOrientation: failed "+io );
            throw io;
        }

        //load its exifData

        try (InputStream imageStream = context.getContentResolver().openInputStream(uri)) {
            // A fresh stream is needed because decodeStream has already read through the first
            // one.
            exifInterface = new androidx.exifinterface.media.ExifInterface(imageStream);
            Log.i("AppUtils", "correctOrientation: Exif data found in the selected image.");
        }catch (IOException io){
            Log.e("AppUtils", "correctOrientation: failed "+io );
            throw io;
        }

        //check its exiforientation and rotate accordingly
        tempExifOrientation = exifInterface.getAttributeInt(
                androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION,
                androidx.exifinterface.media.ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations change the bitmap. Mirrored or transposed orientations,
        // and a missing tag read as ORIENTATION_NORMAL, return the decoded bitmap unchanged.
        switch (tempExifOrientation){
            case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_90:
                Log.i("AppUtils", "correctOrientation: Rotate 90 ,was "+tempExifOrientation);
                bitmap = rotateBitmap(bitmap,90);
                break;

            case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_180:
                Log.i("AppUtils", "correctOrientation: Rotate 180 ,was "+tempExifOrientation);
                bitmap = rotateBitmap(bitmap,180);
                break;

            case androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_270:
                Log.i("AppUtils", "correctOrientation: Rotate 270 ,was "+tempExifOrientation);
                bitmap = rotateBitmap(bitmap,270);
                break;
        }

        //return the rotated bitmap
        Log.i("AppUtils", "correctOrientation: successfully returned");
        return bitmap;

    }

    /**
     * Returns true once the current time is after the stored expiry, parsed with the pattern in
     * R.string.std_date_time_format. When the key is absent, a fixed default string is parsed
     * instead.
     */
    public static boolean isAdFreeExpired(Context context, SharedPreferences sharedPreferences) {


        boolean result = false;
        try {
            Date expiryDate = AppUtils.parseDate(
                    sharedPreferences.getString("adfree_expires_date","01-01-2018_12:00:00"),
                    context.getString(R.string.std_date_time_format)
            );
            // If the stored text does not match the pattern, parseDate returns null and
            // after(null) throws NullPointerException, which lands in the catch.
            result = Calendar.getInstance().getTime().after(expiryDate);

            sharedPreferences.edit().apply();
        } catch (Exception e) {
            // Any failure reports not expired and shows a short toast.
            result =    false;
            Toast.makeText(context, "Failed to load ads. :-(", Toast.LENGTH_SHORT).show();
        }
        return result;
    }




    /**
     * Returns a new bitmap rotated by the given degrees with filtering on. For 90 or 270 the width
     * and height swap.
     */
    private static Bitmap rotateBitmap(Bitmap bmp, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }



    /**
     * Returns null for a null source and also for text that does not parse, because this overload
     * of SimpleDateFormat.parse signals failure with null rather than an exception. Text after a
     * matching prefix is ignored.
     */
    public static Date parseDate(String source, String pattern) {
        return source == null ? null : new SimpleDateFormat(pattern).parse(source, new ParsePosition(0));
    }
}
