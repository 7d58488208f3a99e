/*
 * Drives the launcher activity through Robolectric. It checks the first-run licence and welcome
 * dialogs, the wallpaper-size dialog, the picture picker, the menu actions and the double-back
 * exit. Each test builds a fresh activity, and most go through startPastEula so that the first-run
 * dialogs are out of the way. Every click idles the main looper afterwards, so dialogs and started
 * intents are ready to inspect. Night mode is static, so it is reset after each test.
 */
package prime.nnkhire.mytextwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * Night mode set through AppCompatDelegate outlives the activity, so without this reset a
     * theme chosen in one test would carry into the next.
     */
    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Runs the full create, start and resume sequence and returns the live activity; with no
     * stored acceptance, the licence dialog is already showing when it returns.
     */
    private static FirstActivity start() {
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    /** Starts the app and accepts the EULA, then leaves the welcome note. */
    private static FirstActivity startPastEula() {
        FirstActivity activity = start();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        return activity;
    }

    /**
     * Reaches a direct child of the layout's root view under the content frame. Index 0 is the
     * size-dialog button and index 1 the picture picker, so reordering the layout breaks these
     * tests.
     */
    private static View button(Activity activity, int index) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    /**
     * performClick only runs the listener; idling the main looper afterwards lets posted work,
     * such as showing a dialog or queuing an intent, finish before the test looks.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsEulaThenWelcomeAndLoadsBanner() {
        FirstActivity activity = start();
        // Right after start, the latest alert dialog is the licence dialog.
        android.app.AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("MyText Wallpaper v 5.0", shadowOf(eula).getTitle().toString());
        // The banner text and the log line under the activity's tag show that ad setup ran during
        // start, before any dialog was answered.
        assertEquals("Ad requested", ((TextView) activity.findViewById(R.id.banner_ad_menu)).getText().toString());
        assertTrue(ShadowLog.getLogsForTag("FirstActivity").get(0).msg.contains("MobileAds initialized"));

        // Accepting stores the appeula14 flag, and that flag is what keeps the licence from
        // showing again.
        click(eula.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("appeula14", false));
        android.app.AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Welcome to MyText Wallpaper", shadowOf(welcome).getTitle().toString());
        assertTrue(shadowOf(welcome).getMessage().toString().startsWith(
                "Thank you for installing v5.0 (14) \n" + activity.getString(R.string.whatsnew)));
        click(welcome.getButton(DialogInterface.BUTTON_POSITIVE));

        // A second launch within the same test sees the stored flag, so no new alert dialog
        // appears and the latest one is still the welcome note.
        start();
        assertSame(welcome, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void acceptAfterAnUpdateShowsTheChangelog() {
        // Setting isUpdated before the launch makes acceptance lead to the changelog note instead
        // of the welcome note.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("isUpdated", true).commit();
        FirstActivity activity = start();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        android.app.AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Updated to v5.0 (14) ", shadowOf(note).getTitle().toString());
        assertEquals(activity.getString(R.string.whatsnew), shadowOf(note).getMessage().toString());
    }

    @Test
    public void cancellingTheEulaClosesTheApp() {
        FirstActivity activity = start();
        // Declining the licence finishes the activity straight away.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedThemeAndAdFreeDateApplyAtStart() {
        // Theme mode 1 maps to MODE_NIGHT_NO. An expiry date far in the future keeps the ad-free
        // period running, so the banner is hidden and never filled.
        RuntimeEnvironment.getApplication().getSharedPreferences("theme_prefs", 0).edit().putInt("THEME_MODE", 1).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("mtw_ad_data", 0).edit()
                .putString("adfree_expires_date", "01-01-2999_12:00:00").commit();
        TextView banner = startPastEula().findViewById(R.id.banner_ad_menu);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals("", banner.getText().toString());
    }

    @Test
    public void sizeDialogChecksTheNumbersThenOpensTheEditor() {
        FirstActivity activity = startPastEula();
        click(button(activity, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText height = dialog.findViewById(R.id.etCustomImageHeight);
        EditText width = dialog.findViewById(R.id.etCustomImageWidth);
        assertTrue(dialog.isShowing());
        // The size fields start with the screen's height and width, and they stay unfocusable
        // while the default-size box is ticked; unticking it makes them editable.
        assertEquals(String.valueOf(activity.getScreenHeight()), height.getText().toString());
        assertEquals(String.valueOf(activity.getScreenWidth()), width.getText().toString());
        assertFalse(height.isFocusable());
        ((CheckBox) dialog.findViewById(R.id.cbUseDefaultImageSize)).setChecked(false);
        assertTrue(height.isFocusable());

        View confirm = dialog.findViewById(R.id.bConfirmImageSize);
        // Text that is not a number leaves an error on a field, and the dialog stays open.
        height.setText("tall");
        click(confirm);
        assertEquals("Please specify the image width in number of pixels.", width.getError().toString());
        // 10000 is above the 9999-pixel limit, so the dialog stays open and no activity is
        // started.
        height.setText("10000");
        width.setText("200");
        click(confirm);
        assertEquals("Image height cannot be more than 9999 pixels.", height.getError().toString());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 300 by 200 passes both checks, so the editor is started with both numbers as int extras
        // and the dialog closes.
        height.setText("300");
        click(confirm);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperCreatorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(300, editor.getIntExtra("WallpaperHeight", 0));
        assertEquals(200, editor.getIntExtra("WallpaperWidth", 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pickedPictureOpensTheEditor() {
        FirstActivity activity = startPastEula();
        click(button(activity, 1));
        // The picker asks for any image through the document picker and expects a result back.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picture = Uri.parse("content://media/picture/1");
        // receiveResult feeds the content Uri back as if the picker had returned it, and the
        // activity passes it on unchanged as a Parcelable extra.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperCreatorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picture, editor.getParcelableExtra("BackgroundImageUri"));
    }

    @Test
    public void menuShowsAboutTogglesThemeAndSharesTheApp() {
        FirstActivity activity = startPastEula();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("MyText Wallpaper v5.0(14)\nAn app by Jordan Avery",
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        // The about dialog's positive button opens a view intent.
        click(about.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity).clickMenuItem(R.id.menu_toggle_theme);
        AlertDialog themes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(about, themes);
        ListView choices = themes.getListView();
        // performItemClick with position and id 2 picks the third theme entry, which is stored as
        // 2 and maps to MODE_NIGHT_YES.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        assertEquals(2, activity.getSharedPreferences("theme_prefs", 0).getInt("THEME_MODE", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        shadowOf(activity).clickMenuItem(R.id.share_app);
        // Sharing goes through a chooser whose EXTRA_INTENT carries a plain-text send.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        FirstActivity activity = startPastEula();
        // The first back press only shows the warning toast.
        activity.onBackPressed();
        assertEquals("Quickly press 'BACK' again to exit.", ShadowToast.getTextOfLatestToast());
        // Moving the clock 2100 ms forward lets the two-second window lapse, so the next press
        // only warns again instead of leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // This press comes within two seconds of the previous one, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
