/*
 * Entry screen that opens WallpaperCreatorActivity in one of two ways: with the URI of an image
 * picked in the system document picker, or with a height and width entered in a size dialog.
 * onCreate must run first, since it applies the saved night mode, loads or hides the banner by
 * ad-free status, registers the picker launcher, initializes mobile ads and shows the EULA dialog.
 * The options menu shows an About dialog, stores and reapplies a theme choice, or shares a store
 * link. Leaving takes two back presses within two seconds.
 */
package prime.nnkhire.mytextwallpaper;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import app.wallpaper.AppUtils;
import ui.EulaDialog;

public class FirstActivity extends AppCompatActivity {
    /**
     * Set by a first back press and cleared by a delayed task 2000 ms later; while true, the next
     * back press exits.
     */
    private boolean backPressedOnce = false;
    private SharedPreferences themePrefs;
    /**
     * Null until onCreate registers it, so the image button works only after creation.
     */
    private ActivityResultLauncher<Intent> imagePickerLauncher;
    private SharedPreferences adDataPrefs;
    private SharedPreferences.Editor adDataEditor;
    private AdView bannerAd;
    /**
     * Built once in onCreate and reused each time updateBannerVisibility loads the banner.
     */
    private AdRequest adRequest;

    /**
     * When checked, fill the fields with the screen height/width and disable editing.
     * Otherwise, enable editing.
     */
    private void updateSizeFields(EditText etCustomImageHeight, EditText etCustomImageWidth, CompoundButton compoundButton, boolean isChecked) {
        // The screen size is taken at the moment the box is checked, so a later rotation does not
        // refresh the fields.
        if (isChecked) {
            etCustomImageHeight.setText(String.valueOf(getScreenHeight()));
            etCustomImageWidth.setText(String.valueOf(getScreenWidth()));
            etCustomImageHeight.setFocusable(false);
            etCustomImageHeight.setClickable(false);
            etCustomImageWidth.setFocusable(false);
            etCustomImageWidth.setClickable(false);
        } else {
            // setFocusable(false) also clears focusable-in-touch-mode, so that flag is restored
            // here as well, or the fields could not be edited by touch.
            etCustomImageHeight.setFocusable(true);
            etCustomImageHeight.setFocusableInTouchMode(true);
            etCustomImageHeight.setClickable(true);
            etCustomImageWidth.setFocusable(true);
            etCustomImageWidth.setFocusableInTouchMode(true);
            etCustomImageWidth.setClickable(true);
        }
    }

    /**
     * Validate size before saving to intent
     */
    private void onSizeConfirmed(EditText etCustomImageHeight, EditText etCustomImageWidth, AlertDialog dialog, View v) {
        try {
            // Both values are trimmed, then parsed; blank or non-numeric text throws and is caught
            // below. For example, " 1920 " parses to 1920.
            int height = Integer.parseInt(etCustomImageHeight.getText().toString().trim());
            int width = Integer.parseInt(etCustomImageWidth.getText().toString().trim());

            // Both limits are checked before returning, so each oversize field gets its own error
            // at once. For example, height 10000 with width 1080 marks only the height and then
            // returns.
            if (height > 9999) {
                etCustomImageHeight.setError("Image height cannot be more than 9999 pixels.");
            }
            if (width > 9999) {
                etCustomImageWidth.setError("Image width cannot be more than 9999 pixels.");
            }
            if (height > 9999 || width > 9999) {
                return;
            }

            // The size goes to the editor as int extras under WallpaperHeight and WallpaperWidth.
            // The dialog is dismissed only on this path, so it stays open while input is invalid.
            Intent intent = new Intent(FirstActivity.this, WallpaperCreatorActivity.class);
            intent.putExtra("WallpaperHeight", height);
            intent.putExtra("WallpaperWidth", width);
            startActivity(intent);
            dialog.dismiss();
        } catch (NumberFormatException e) {
            // If the height fails to parse, the width is never read, yet both fields get an error.
            etCustomImageHeight.setError("Please specify the image height in number of pixels.");
            etCustomImageWidth.setError("Please specify the image width in number of pixels.");
        }
    }

    /**
     * As a field initializer, this exists before onCreate passes it to registerForActivityResult.
     */
    private final ActivityResultCallback<ActivityResult> imagePickedCallback = result -> this.onImagePicked(result);

    private void onImagePicked(ActivityResult result) {
        // A cancelled pick starts nothing; on success the picked document URI is passed as the
        // BackgroundImageUri extra.
        if (result.getResultCode() == RESULT_OK) {
            Intent intent = new Intent(FirstActivity.this, WallpaperCreatorActivity.class);
            intent.putExtra("BackgroundImageUri", result.getData().getData());
            startActivity(intent);
        }
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
        Log.i("FirstActivity", "onCreate: MobileAds initialized.");
    }

    /**
     * A banner is loaded only once the ad-free period has expired; otherwise INVISIBLE hides it
     * but keeps its layout space.
     */
    private void updateBannerVisibility() {
        if (AppUtils.isAdFreeExpired(this, adDataPrefs))
            bannerAd.loadAd(adRequest);
        else
            bannerAd.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps the stored THEME_MODE (0, 1 or 2, as written by the theme menu) to a night mode. A
     * missing key counts as 0, and any other value leaves the current mode unchanged.
     */
    void applyThemeMode() {
        final int AUTO_BATTERY = 0;
        final int LIGHT = 1;
        final int DARK = 2;
        switch (themePrefs.getInt("THEME_MODE", AUTO_BATTERY)) {
            case AUTO_BATTERY:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case LIGHT:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case DARK:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
        }
    }

    public int getScreenHeight() {
        Point point = new Point();
        // getRealSize gives the full display size in pixels without subtracting system bars, in
        // the current orientation; a 1080x2400 portrait screen returns y = 2400.
        this.getWindowManager()
                .getDefaultDisplay()
                .getRealSize(point);
        return point.y;
    }

    public int getScreenWidth() {
        Point point = new Point();
        // Same measurement as getScreenHeight, returning the x size instead.
        this.getWindowManager()
                .getDefaultDisplay()
                .getRealSize(point);
        return point.x;
    }

    public void createImageBackgroundWallpaperInvoked(View view) {
        // Opens the system picker for any openable image; the result reaches onImagePicked through
        // the launcher registered in onCreate.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        imagePickerLauncher.launch(intent);
    }

    public void createSolidBackgroundWallpaperInvoked(View view) {
        // Inflate
        View viewInflated = getLayoutInflater().inflate(R.layout.dialog_take_wallpaper_size, null);
        // Objects in the inflated layout
        CheckBox cbUseDefaultImageSize = viewInflated.findViewById(R.id.cbUseDefaultImageSize);
        LinearLayout llCustomImageSize = viewInflated.findViewById(R.id.llCustomImageSize);
        EditText etCustomImageHeight = viewInflated.findViewById(R.id.etCustomImageHeight);
        EditText etCustomImageWidth = viewInflated.findViewById(R.id.etCustomImageWidth);
        Button bConfirmImageSize = viewInflated.findViewById(R.id.bConfirmImageSize);
        // Alert dialog builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                .setTitle("Review image size of wallpaper")
                .setView(viewInflated);
        // The dialog has no built-in buttons; it is kept so that the confirm button in the layout
        // can dismiss it after validation.
        final AlertDialog dialog = alertDialogBuilder.show();

        // Listeners
        cbUseDefaultImageSize.setOnCheckedChangeListener((compoundButton, isChecked) -> this.updateSizeFields(etCustomImageHeight, etCustomImageWidth, compoundButton, isChecked));
        // The listener is set first so this call fills the fields with the screen size, which
        // works only if the box starts unchecked, since no change means no callback.
        cbUseDefaultImageSize.setChecked(true);
        bConfirmImageSize.setOnClickListener(v -> this.onSizeConfirmed(etCustomImageHeight, etCustomImageWidth, dialog, v));
    }

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            // Reached only when a second press comes while the flag is still set.
            super.onBackPressed();
            finish();
        } else {
            Toast.makeText(this, "Quickly press 'BACK' again to exit.", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
        }
        // Each press schedules its own reset 2000 ms later on the current thread's looper, which
        // gives the two-second window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        // Get user theme pref
        themePrefs = getSharedPreferences("theme_prefs", MODE_PRIVATE);
        // Must follow the themePrefs assignment, because applyThemeMode reads it.
        applyThemeMode();

        adDataPrefs = getSharedPreferences("mtw_ad_data", MODE_PRIVATE);
        adDataEditor = adDataPrefs.edit();

        bannerAd = findViewById(R.id.banner_ad_menu);
        adRequest = new AdRequest.Builder().build();
        // Depends on adDataPrefs, bannerAd and adRequest, all set just above.
        updateBannerVisibility();

        // The Activity Result API requires registration during creation, before the activity is
        // started, so this cannot be moved into the click handler.
        imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), imagePickedCallback);

        // Initialize mobile ads
        MobileAds.initialize(this, initializationStatus -> onAdsInitialized(initializationStatus));

        new EulaDialog(this, getString(R.string.whatsnew)).showEula();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // About dialog; its positive button opens the developer's store page with ACTION_VIEW.
            case R.id.action_settings: {
                new AlertDialog.Builder(this)
                        .setIcon(R.mipmap.ic_launcher)
                        .setCancelable(true)
                        .setTitle("About")
                        .setMessage(this.getString(R.string.app_name) + " v5.0(14)\n" + "An app by Jordan Avery")
                        .setPositiveButton("More apps", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Okay", null)
                        .show();
                return true;
            }
            case R.id.menu_toggle_theme:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.toggle_theme)
                        .setItems(R.array.theme_options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The picked row index is stored as THEME_MODE, so the order of
                                // theme_options must match the 0, 1 and 2 used by applyThemeMode.
                                SharedPreferences.Editor editor = themePrefs.edit();
                                switch (which) {
                                    case 0: // Follow the system setting
                                        editor.putInt("THEME_MODE", 0);
                                        break;
                                    case 1: // Manual, with light mode
                                        editor.putInt("THEME_MODE", 1);
                                        break;
                                    case 2: // Manual, with dark mode
                                        editor.putInt("THEME_MODE", 2);
                                        break;
                                }
                                // apply() updates the in-memory preferences at once and writes to
                                // disk later, so applyThemeMode below already reads the new value.
                                editor.apply();
                                applyThemeMode();
                            }
                        })
                        .show();
                // Unlike the other cases, this breaks and returns the superclass result instead of
                // true.
                break;
            case R.id.share_app: {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "Create custom text wallpapers using MyText Wallpaper\n" +
                        "https://play.google.com/store/apps/details?id=APP_ID");
                // Wrapping the send intent in a chooser lets the user pick the receiving app each
                // time.
                startActivity(Intent.createChooser(intent, "Share via..."));
                return true;
            }
        }

        // Items not matched above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
