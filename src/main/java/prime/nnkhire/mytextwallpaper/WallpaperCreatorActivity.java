/*
 * Builds a text wallpaper: the user edits text, position, alignment, colors and font through
 * dialogs, and each confirmed dialog calls startRendering, which draws the result into
 * processedBitmap on a worker thread and posts showPreview to the main thread through mainHandler.
 * The background is either a solid color, sized from intent extras, or an image that onCreate
 * loads on a worker thread and whose size then becomes the wallpaper size. Unsaved changes are
 * detected by comparing savedBitmap with processedBitmap by reference. The first save gets a Uri
 * from the system document picker through saveLauncher, and later saves, sharing and set-as reuse
 * that saveUri. Back either needs a second press within two seconds or offers to save first.
 */
package prime.nnkhire.mytextwallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.wallpaper.AppUtils;
import app.wallpaper.WallpaperResources;
import ui.FontAdapter;
import ui.ImageSpinnerAdapter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class WallpaperCreatorActivity extends AppCompatActivity
{
	/**
	 * Tag for every Log call in this activity.
	 */
	private static final String logTag = WallpaperCreatorActivity.class.getSimpleName();

	private Button saveButton;
	private Button shareButton;
	private Button setAsButton;
	private Button formatTextButton;
	private Button formatColorsButton;
	private Button formatFontButton;
	private Button topLeftButton;
	private Button topCenterButton;
	private Button topRightButton;
	private Button centerLeftButton;
	private Button centerButton;
	private Button centerRightButton;
	private Button bottomLeftButton;
	private Button bottomCenterButton;
	private Button bottomRightButton;
	private FloatingActionButton alignLeftButton;
	private FloatingActionButton alignCenterButton;
	private FloatingActionButton alignRightButton;
	/**
	 * Registered in onCreate with saveCallback; launching it opens the document picker whose
	 * result arrives in saveCallback.
	 */
	private ActivityResultLauncher<Intent> saveLauncher;
	/**
	 * The three inflaters all come from getLayoutInflater in onCreate and are used by the text,
	 * colors and font dialogs respectively.
	 */
	private LayoutInflater layoutInflater;
	private LayoutInflater colorsInflater;
	private LayoutInflater fontInflater;
	private ImageView previewImage;
	/**
	 * Bound to the main looper. Worker threads post preview updates and load completion through it
	 * because views may only be touched on the main thread.
	 */
	private Handler mainHandler;

	private Uri backgroundUri; // Can be null
	/**
	 * Stays null until the first picker result. Once set, saveWallpaper writes straight to it, and
	 * shareImage and setAsWallpaper hand it to other apps.
	 */
	private Uri saveUri; // Uri of the image given by the save window.
	private LinearLayout container;

	/**
	 * Set by the first back press when nothing is unsaved, and cleared 2000 ms later by
	 * resetBackPressedFlag.
	 */
	private boolean backPressedOnce = false;

	/**
	 * Preferences file read by AppUtils.isAdFreeExpired to decide whether the ad banner is loaded.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private SimpleDateFormat dateFormat;
	private AdView adView;
	private AdRequest adRequest;

	/**
	 * Canvas size in pixels: taken from the extras (defaults 1920 high, 1080 wide) for a solid
	 * background, or from the loaded image otherwise. Both stay 0 until one of those paths sets
	 * them.
	 */
	private int wallpaperHeight;
	private int wallpaperWidth;

	// bitmap which is rendered with text and other changes and is to be saved in local memory.
	private Bitmap processedBitmap = null;

	// bitmap which is already rendered with text and other changes and has been saved in local memory.
	private Bitmap savedBitmap = null;

	// bitmap when background is an uploaded image.
	private Bitmap backgroundBitmap = null;

	/**
	 * Placeholder text rendered until the user confirms the text dialog.
	 */
	private String text = "Enter text by clicking the \"TEXT\" button above";

	/**
	 * Multiplied by display density when rendering; for example 20 at density 2.0 becomes a 40 px
	 * text size.
	 */
	private int fontSize = 20;
	private int backColor = Color.argb(255, 0, 0, 0);
	/**
	 * Catalog index matching backColor; in getColorFromCatalog index 31 maps to the black entry,
	 * which matches the opaque black default above.
	 */
	private int backColorIndex = 31;
	private int fontColor = Color.argb(255, 255, 255, 255);
	/**
	 * Index 32 maps to the white entry in getColorFromCatalog, matching the opaque white fontColor
	 * default.
	 */
	private int fontColorIndex = 32;

	/**
	 * ARGB parts of the last applied custom colors. They preset the seek bars of the custom color
	 * dialog and change only when Apply is pressed there.
	 */
	private int backAlpha = 255;
	private int backRed = 0;
	private int backGreen = 0;
	private int backBlue = 0;
	private int fontAlpha = 255;
	private int fontRed = 255;
	private int fontGreen = 255;
	private int fontBlue = 255;
	/**
	 * Kept in step with alignment by the three align handlers; showFormatTextDialog reads it to
	 * re-select the matching button.
	 */
	private int alignMode = 1; // 0 : align left; 1 : align center; 2 : align right
	private Alignment alignment = Alignment.ALIGN_CENTER;
	/**
	 * Recomputed from the gravity fields on every render; -1 only until the first render.
	 */
	private float xPosition = -1; // 0-based. left-most pixel is zero.
	private float yPosition = -1; // 0-based. top-most pixel is zero
	private int verticalGravity = 0; // -1 : BOTTOM; 0 : CENTER; +1: TOP;
	private int horizontalGravity = 0; // -1 : LEFT; 0 : CENTER; +1: RIGHT;
	private Typeface typeface = Typeface.DEFAULT;
	/**
	 * Position in the font spinner: 0 means Typeface.DEFAULT, and any other position p loads
	 * fontResIds[p - 1].
	 */
	private int fontFamilyIndex = 0;

	private ImageSpinnerAdapter colorAdapter;
	private FontAdapter fontAdapter;

	private View colorsDialogView;
	private CustomSpinner fontColorSpinner;
	private CustomSpinner backColorSpinner;
	/**
	 * When set, the next onItemSelected call of that spinner is swallowed. This keeps the
	 * setSelection calls made when the colors dialog opens from re-picking a color, or from
	 * reopening the custom color dialog when the stored index is the custom one.
	 */
	private boolean skipFontColorEvent;
	private boolean skipBackColorEvent;

	/**
	 * Last color returned by getColorFromCatalog; it is also that method's fallback when neither
	 * target flag is set.
	 */
	private int selectedColor;
	private View customColorView;

	private View formatTextView;
	private EditText textEditText;

	private View fontDialogView;
	private EditText fontSizeEditText;
	private CustomSpinner fontFamilySpinner;

	/**
	 * Top-left is vertical 1 with horizontal -1. resetPositionButtons runs before this button is
	 * highlighted, so only one of the nine shows as selected.
	 */
	private void onTopLeftClicked(View startedBy)
	{
		verticalGravity = 1;
		horizontalGravity = -1;
		resetPositionButtons();
		topLeftButton.setBackgroundResource(R.drawable.button_text_position_selected);
	}

	/**
	 * Same pattern as the other position handlers: store the gravity pair, clear all highlights,
	 * mark this button.
	 */
	private void onTopCenterClicked(View startedBy)
	{
		verticalGravity = 1;
		horizontalGravity = 0;
		resetPositionButtons();
		topCenterButton.setBackgroundResource(R.drawable.button_text_position_selected);
	}

	/**
	 * Callback invoked once the save window returns a result.
	 */
	private final ActivityResultCallback<ActivityResult> saveCallback = new ActivityResultCallback<ActivityResult>()
	{
		@Override
		public void onActivityResult(ActivityResult result)
		{
			// Only RESULT_OK proceeds. A cancelled picker leaves saveUri null, so the next save
			// asks for a location again.
			if (result.getResultCode() == RESULT_OK)
			{
				// getData() method returns us the Uri from the result.
				// Now the rendered image can be saved to this Uri.
				saveUri = result.getData().getData();
				// Writes right away, so the first save finishes as soon as the picker returns.
				saveBitmapToWallpaperUri();
			}
		}
	};

	/**
	 * Saves {@link #processedBitmap} to {@link #saveUri}.
	 */
	private void saveBitmapToWallpaperUri()
	{
		// "wt" truncates, so a smaller image leaves none of the old bytes behind. Both are closed
		// even when writing fails.
		try (ParcelFileDescriptor parcelFileDescriptor =
				getContentResolver().openFileDescriptor(saveUri, "wt");
			// New file output stream to the file behind saveUri.
			FileOutputStream fileOutputStream =
				new FileOutputStream(parcelFileDescriptor.getFileDescriptor()))
		{
			// Write our bitmap to the file output stream. Make quality =100 so we don't lose quality.
			// The format in which we want to save the image
			processedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			// Pushes buffered bytes to the descriptor before the try-with-resources block closes
			// both.
			fileOutputStream.flush();

			// Sharing the reference is what lets saveWallpaper and onBackPressed see no unsaved
			// changes. It is reached only if compress and flush threw nothing.
			savedBitmap = processedBitmap;

			Toast.makeText(this, "Changes to the image are saved.", Toast.LENGTH_SHORT).show();
		}
		catch (FileNotFoundException e)
		{
			// Failures are only logged; savedBitmap keeps its old value, so the image still counts
			// as unsaved.
			Log.e(logTag, "saveBitmapToWallpaperUri: FileNotFoundException occurred.\n" + e);
		}
		catch (IOException e)
		{
			Log.e(logTag, "saveBitmapToWallpaperUri: IOException occurred.\n" + e);
		}
	}

	/**
	 * Posted 2000 ms after each back press that finds no unsaved changes.
	 */
	private void resetBackPressedFlag()
	{
		backPressedOnce = false;
	}

	private void onSaveClicked(View startedBy)
	{
		// The click view is not used; all save logic lives in saveWallpaper.
		saveWallpaper();
	}

	/**
	 * When the save button is pressed.
	 */
	private void saveWallpaper()
	{
		try
		{
			// Reference comparison. Each render assigns a new bitmap, so any render after a save
			// makes them differ. Before the first render both are null, which also counts as
			// nothing to save.
			if (savedBitmap == processedBitmap)
			{
				Toast.makeText(this, "There are no unsaved changes.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// First save: the picker result arrives later in saveCallback, so this method
				// returns before anything has been written.
				if (saveUri == null)
				{
					// Let the user pick where the image should be saved.
					Intent saveIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
					// Gonna open a file.
					saveIntent.addCategory(Intent.CATEGORY_OPENABLE);
					// Matches the JPEG format that saveBitmapToWallpaperUri compresses to.
					saveIntent.setType("image/jpeg");
					// Suggested file name shown in the picker; the user can change it.
					saveIntent.putExtra(Intent.EXTRA_TITLE, "filename");
					saveLauncher.launch(saveIntent);
				}
				else
				{
					saveBitmapToWallpaperUri();
				}
			}
		}
		catch (Exception e)
		{
			Toast.makeText(this, "Failed to save the image. :-(", Toast.LENGTH_LONG).show();
			Log.e(logTag, "performSaveCurrentWallpaper: Exception: " + e);
		}
	}

	private void onShareClicked(View startedBy)
	{
		shareImage();
	}

	/**
	 * When the share button is pressed.
	 */
	private void shareImage()
	{
		// Without a saved Uri there is nothing to share yet, so this only starts the save flow,
		// and sharing needs another tap once a location is chosen.
		if (saveUri == null)
		{
			Toast.makeText(this, "Please save the image first before sharing.", Toast.LENGTH_SHORT).show();
			saveWallpaper();
		}
		else
		{
			// Writes pending changes to saveUri first, so the shared file matches the preview;
			// with no pending changes it only shows the toast.
			saveWallpaper();
			try
			{
				// intent to share the wallpaper using providers.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				// The picker's content Uri is passed as the stream for the receiving app.
				shareIntent.putExtra(Intent.EXTRA_STREAM, saveUri);
				startActivity(Intent.createChooser(shareIntent, "Share image"));
			}
			catch (Exception e)
			{
				Toast.makeText(this, "Failed to share the image.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * When the set as wallpaper button is pressed.
	 */
	private void setAsWallpaper()
	{
		// Same gate as shareImage: the first tap only starts the save flow.
		if (saveUri == null)
		{
			Toast.makeText(this, "Please save the image first before setting it as wallpaper.", Toast.LENGTH_SHORT).show();
			saveWallpaper();
		}
		else
		{
			saveWallpaper();
			try
			{
				// intent to set the image as wallpaper using providers.
				Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
				shareIntent.setDataAndType(saveUri, "image/*");
				shareIntent.putExtra("mimeType", "image/*");
				// Lets the chosen app read the document behind saveUri.
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(shareIntent, "Set as"));
			}
			catch (Exception e)
			{
				Toast.makeText(this, "Failed to set the image as wallpaper.", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void onSetAsClicked(View startedBy)
	{
		setAsWallpaper();
	}

	/**
	 * alignment places lines inside the layout box, which is separate from where the box sits
	 * (gravity). ALIGN_NORMAL is left for left-to-right text. The selected button gets the primary
	 * color background and a white icon, and the other two are reset.
	 */
	private void onAlignLeftClicked(View startedBy)
	{
		alignMode = 0;
		alignment = Alignment.ALIGN_NORMAL;
		alignLeftButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		alignCenterButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		alignRightButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		alignLeftButton.setImageResource(R.drawable.ic_format_align_left_white);
		alignCenterButton.setImageResource(R.drawable.ic_format_align_center);
		alignRightButton.setImageResource(R.drawable.ic_format_align_right);
	}

	private void onAlignCenterClicked(View startedBy)
	{
		alignMode = 1;
		alignment = Alignment.ALIGN_CENTER;
		alignLeftButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		alignCenterButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		alignRightButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		alignLeftButton.setImageResource(R.drawable.ic_format_align_left);
		alignCenterButton.setImageResource(R.drawable.ic_format_align_center_white);
		alignRightButton.setImageResource(R.drawable.ic_format_align_right);
	}

	/**
	 * ALIGN_OPPOSITE is right alignment for left-to-right text.
	 */
	private void onAlignRightClicked(View startedBy)
	{
		alignMode = 2;
		alignment = Alignment.ALIGN_OPPOSITE;
		alignLeftButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		alignCenterButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		alignRightButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		alignLeftButton.setImageResource(R.drawable.ic_format_align_left);
		alignCenterButton.setImageResource(R.drawable.ic_format_align_center);
		alignRightButton.setImageResource(R.drawable.ic_format_align_right_white);
	}

	/**
	 * Inflates a fresh view on every open and rebinds the button fields to it, so
	 * resetPositionButtons and the highlights act on the dialog currently shown.
	 */
	private void showFormatTextDialog(View startedBy)
	{
		formatTextView = layoutInflater.inflate(R.layout.dialog_format_text, null);
		textEditText = formatTextView.findViewById(R.id.etText);
		topLeftButton = formatTextView.findViewById(R.id.bTopLeft);
		topCenterButton = formatTextView.findViewById(R.id.bTopCenter);
		topRightButton = formatTextView.findViewById(R.id.bTopRight);
		centerLeftButton = formatTextView.findViewById(R.id.bCenterLeft);
		centerButton = formatTextView.findViewById(R.id.bCenter);
		centerRightButton = formatTextView.findViewById(R.id.bCenterRight);
		bottomLeftButton = formatTextView.findViewById(R.id.bBottomLeft);
		bottomCenterButton = formatTextView.findViewById(R.id.bBottomCenter);
		bottomRightButton = formatTextView.findViewById(R.id.bBottomRight);
		alignLeftButton = formatTextView.findViewById(R.id.fab_align_left);
		alignCenterButton = formatTextView.findViewById(R.id.fab_align_center);
		alignRightButton = formatTextView.findViewById(R.id.fab_align_right);

		alignLeftButton.setOnClickListener((View v) -> {
			onAlignLeftClicked(v);
		});

		alignCenterButton.setOnClickListener((View v) -> {
			onAlignCenterClicked(v);
		});

		alignRightButton.setOnClickListener((View v) -> {
			onAlignRightClicked(v);
		});

		topLeftButton.setOnClickListener((View v) -> {
			onTopLeftClicked(v);
		});

		topCenterButton.setOnClickListener((View v) -> {
			onTopCenterClicked(v);
		});

		topRightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View startedBy) {
				verticalGravity = 1;
				horizontalGravity = 1;
				resetPositionButtons();
				topRightButton.setBackgroundResource(R.drawable.button_text_position_selected);
			}
		});

		centerLeftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View startedBy) {
				verticalGravity = 0;
				horizontalGravity = -1;
				resetPositionButtons();
				centerLeftButton.setBackgroundResource(R.drawable.button_text_position_selected);
			}
		});

		centerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View startedBy) {
				verticalGravity = 0;
				horizontalGravity = 0;
				resetPositionButtons();
				centerButton.setBackgroundResource(R.drawable.button_text_position_selected);
			}
		});

		centerRightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View startedBy) {
				verticalGravity = 0;
				horizontalGravity = 1;
				resetPositionButtons();
				centerRightButton.setBackgroundResource(R.drawable.button_text_position_selected);
			}
		});

		bottomLeftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View startedBy) {
				verticalGravity = -1;
				horizontalGravity = -1;
				resetPositionButtons();
				bottomLeftButton.setBackgroundResource(R.drawable.button_text_position_selected);
			}
		});

		bottomCenterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View startedBy) {
				verticalGravity = -1;
				horizontalGravity = 0;
				resetPositionButtons();
				bottomCenterButton.setBackgroundResource(R.drawable.button_text_position_selected);
			}
		});

		bottomRightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View startedBy) {
				verticalGravity = -1;
				horizontalGravity = 1;
				resetPositionButtons();
				bottomRightButton.setBackgroundResource(R.drawable.button_text_position_selected);
			}
		});

		// Preloads the current text with the cursor placed at its end.
		textEditText.setText(text);
		textEditText.setSelection(text.length());

		// performClick replays the stored alignMode through the same handlers, which highlight the
		// right button and store the same values again.
		if (alignMode == 0)
		{
			alignLeftButton.performClick();
		}
		else if (alignMode == 1)
		{
			alignCenterButton.performClick();
		}
		else if (alignMode == 2)
		{
			alignRightButton.performClick();
		}

		// Restores the position highlight the same way; a gravity pair outside -1..1 matches no
		// branch and leaves every button unhighlighted.
		if ((verticalGravity == 1) && (horizontalGravity == -1))
		{
			topLeftButton.performClick();
		}
		else if ((verticalGravity == 1) && (horizontalGravity == 0))
		{
			topCenterButton.performClick();
		}
		else if ((verticalGravity == 1) && (horizontalGravity == 1))
		{
			topRightButton.performClick();
		}
		else if ((verticalGravity == 0) && (horizontalGravity == -1))
		{
			centerLeftButton.performClick();
		}
		else if ((verticalGravity == 0) && (horizontalGravity == 0))
		{
			centerButton.performClick();
		}
		else if ((verticalGravity == 0) && (horizontalGravity == 1))
		{
			centerRightButton.performClick();
		}
		else if ((verticalGravity == -1) && (horizontalGravity == -1))
		{
			bottomLeftButton.performClick();
		}
		else if ((verticalGravity == -1) && (horizontalGravity == 0))
		{
			bottomCenterButton.performClick();
		}
		else if ((verticalGravity == -1) && (horizontalGravity == 1))
		{
			bottomRightButton.performClick();
		}

		// Formatting text
		new AlertDialog.Builder(WallpaperCreatorActivity.this)
		.setTitle("Format Text")
		.setView(formatTextView)
		.setPositiveButton("Okay", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.dismiss();
				// Text changes only on Okay; Cancel drops text edits, but alignment and position
				// clicks were already stored in the fields and show on the next render.
				text = textEditText.getText().toString();
				startRendering();
				formatTextView = null;
			}
		})
		.setNegativeButton("Cancel", null)
		.show();
	}

	/**
	 * Shows a spinner that cannot be cancelled and hands drawing to a new thread;
	 * renderTextToBitmap dismisses the spinner in its finally block. Each call starts its own
	 * thread.
	 */
	private void startRendering()
	{
		// progress dialog shown while rendering the text on wallpaper
		final ProgressDialog dialog = new ProgressDialog(WallpaperCreatorActivity.this);
		dialog.setMessage("Rendering...");
		dialog.setIndeterminate(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		new Thread(() ->
				{
					renderTextToBitmap(dialog);
				}).start();

	}

	/**
	 * Renders the text and other changes to a seperate bitmap.
	 */
	private void renderTextToBitmap(final ProgressDialog dialog)
	{
		Log.i(logTag, "renderChangesToBitmap: new thread id: " + Thread.currentThread().getId());
		try
		{
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Font size is scaled by density so it keeps the same physical size across screens.
			float scaledSizeInPixels = fontSize * metrics.density;

			// temporary bitmap
			Bitmap tempBitmap;
			Canvas canvas;

			// The solid path creates a blank bitmap of the wallpaper size and fills it with
			// backColor.
			if (backgroundBitmap == null)
			{
				Log.i(logTag, "renderChangesToBitmap: Rendering image with solid background color");
				// Canvas on the wallpaper bitmap.
				tempBitmap = Bitmap.createBitmap(wallpaperWidth, wallpaperHeight, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(tempBitmap);
				canvas.drawColor(backColor);
			}
			else
			{
				Log.i(logTag, "renderChangesToBitmap: Rendering image with provided image");

				// A mutable bitmap
				tempBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
				Log.i(logTag, "renderChangesToBitmap: BACKGROUND_IMAGE_BITMAP == tempBitmap = " + (backgroundBitmap == tempBitmap));

				canvas = new Canvas(tempBitmap);
			}

			// Drawing text on canvas
			TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(fontColor);
			textPaint.setTextSize(scaledSizeInPixels);
			textPaint.setTypeface(typeface);

			// Caps the layout width at 90% of the canvas; a 1080 px canvas gives 1080 - 108 = 972.
			int maxTextWidth = canvas.getWidth() - (int) (canvas.getWidth() * 0.1f);
			Log.i(logTag, "renderChangesToBitmap: textwidth: maxTextWidth: " + maxTextWidth);
			// Lines are compared by measured pixel width, not by character count, because glyph
			// widths differ.
			String[] lines = text.split("\n");
			Log.i(logTag, "renderChangesToBitmap: textwidth: no. of lines in text: " + lines.length);
			String longestLine = "";

			// find the longest line so that its width can be calcualted.
			// longestline has to be found among all the lines so that it occupies maximum width.
			int longestLineLength = 0;
			int currentLineLength = 0;

			for (String line : lines)
			{
				// The running total is an int, so each added glyph width is truncated. It only
				// ranks the lines. If no line has any width, longestLine stays empty and the
				// layout width ends up 0.
				currentLineLength = 0;
				int textLength = line.length();
				float[] widths = new float[textLength];
				textPaint.getTextWidths(line, widths);
				for (int i = 0; i < textLength; i++)
				{
					currentLineLength += widths[i];
				}
				if (currentLineLength > longestLineLength)
				{
					longestLineLength = currentLineLength;
					longestLine = line;
				}
			}

			Log.i(logTag, "renderChangesToBitmap: textwidth: length of longest line: " + longestLineLength + " longestLine: " + longestLine);

			// final text length calculation
			// first calculating text length
			int textLen = longestLine.length();
			float[] widths = new float[textLen];
			textPaint.getTextWidths(longestLine, widths);
			float txtLn = 0;
			for (int i = 0; i < textLen; i++)
			{
				txtLn += widths[i];
			}

			// adding +1. Example 20.1 to 21. If 20.8 then 21. no change for 20.0.
			int ceil = (int) Math.round(txtLn);
			if (ceil < txtLn)
			{
				txtLn = ceil + 1;
			}
			else
			{
				txtLn = ceil;
			}
			// If final text width is greater than software-defined maximum.
			if (((int) txtLn) > maxTextWidth)
			{
				txtLn = maxTextWidth;
			}

			Log.i(logTag, "renderChangesToBitmap: textwidth: final textWidth: " + ((int) txtLn));

			// Lays out the whole text, newlines included, at the computed width with a spacing
			// multiplier of 1.0, 1.0 extra, and no font padding; its height drives vertical
			// placement.
			StaticLayout staticLayout = new StaticLayout(text, textPaint, ((int) txtLn), alignment, 1.0f, 1.0f, false);
			int textLayoutHeight = staticLayout.getHeight();

			// Example with wallpaperWidth 1080 and a 500 px layout: left gives 54, center 540 -
			// 250 = 290, right 1026 - 500 = 526. A value outside -1..1 keeps the previous
			// xPosition.
			switch (horizontalGravity)
			{
				case -1: // left gravity
					xPosition = wallpaperWidth * 0.05f; // 5% along width
					break;
				case 0: // center gravity
					// Integer arithmetic: the cast applies before the division, so a 501 px layout
					// is halved to 250.
					xPosition = (wallpaperWidth * 50 / 100) - ((int) txtLn / 2);
					break;
				case 1: // right gravity
					xPosition = (wallpaperWidth * 0.95f) - ((int) txtLn);
					break;
			}

			// Example with height 1920 and a 300 px layout: bottom gives 1824 - 300 = 1524, center
			// 960 - 150 = 810, top 96, measured from the top edge.
			switch (verticalGravity)
			{
				case -1:
					yPosition = (wallpaperHeight * 95 / 100) - (textLayoutHeight);
					break;
				case 0:
					yPosition = (wallpaperHeight * 50 / 100) - (textLayoutHeight / 2);
					break;
				case 1:
					yPosition = (wallpaperHeight * 5 / 100);
					break;
			}

			// save the canvas before translating it, and restore when the text is drawn
			canvas.save();

			// translate the canvas to position from where text should be drawn.
			canvas.translate(xPosition, yPosition);
			// this code draws the text once the translation is set.
			staticLayout.draw(canvas);
			// canvas's state is restored again.
			canvas.restore();

			// final bitmap has both the background image and text on it.
			processedBitmap = tempBitmap;
			Log.i(logTag, "renderChangesToBitmap: PROCESSED_BITMAP.getHeight(): " + processedBitmap.getHeight());

			// The bitmap is built on this worker thread but shown on the main thread, so the
			// preview goes through mainHandler.
			mainHandler.post(() ->
					{
						showPreview();
					});
		}
		catch (Exception e)
		{
			// On failure processedBitmap keeps its previous value and the finally block still
			// closes the spinner.
			Log.e(logTag, "renderChangesToBitmap: Exception occurred while rendering image.\n" + e);
			e.printStackTrace();
		}
		finally
		{
			dialog.dismiss();
		}
	}

	/**
	 * Runs on the main thread via mainHandler. Glide scales processedBitmap to fit previewImage
	 * while keeping its aspect ratio.
	 */
	private void showPreview()
	{
		Log.i(logTag, "renderChangesToBitmap: handler.post thread id: " + Thread.currentThread().getId());
		Glide.with(this)
		.load(processedBitmap)
		.fitCenter()
		.into(previewImage);
	}

	/**
	 * Both spinners share one adapter, so they list the same catalog and their positions are
	 * catalog indices.
	 */
	private void showFormatColorsDialog(View startedBy)
	{
		colorsDialogView = colorsInflater.inflate(R.layout.dialog_format_colors, null);
		fontColorSpinner = colorsDialogView.findViewById(R.id.spinner_fontColor);
		backColorSpinner = colorsDialogView.findViewById(R.id.spinner_backColor);

		backColorSpinner.setAdapter(colorAdapter);
		fontColorSpinner.setAdapter(colorAdapter);

		backColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int arrayIndex, long id) {
				if (!skipBackColorEvent)
				{
					// The flag arguments (1, 0) pick the background: they choose the fallback
					// color and the ARGB fields the custom dialog edits.
					backColor = getColorFromCatalog(arrayIndex, 1, 0);
					backColorIndex = arrayIndex;
				}
				else
				{
					skipBackColorEvent = false;
				}
			}

			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		fontColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int arrayIndex, long id) {
				if (!skipFontColorEvent)
				{
					fontColor = getColorFromCatalog(arrayIndex, 0, 1);
					fontColorIndex = arrayIndex;
				}
				else
				{
					skipFontColorEvent = false;
				}
			}

			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		// The flags must be set before setSelection, because the selection callbacks those calls
		// cause are the ones they swallow.
		skipBackColorEvent = true;
		skipFontColorEvent = true;
		fontColorSpinner.setSelection(fontColorIndex);
		backColorSpinner.setSelection(backColorIndex);

		new AlertDialog.Builder(WallpaperCreatorActivity.this)
		.setTitle("Format Color")
		.setView(colorsDialogView)
		.setPositiveButton("Okay", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.dismiss();
				// Colors were already stored by the spinner callbacks, so Okay only re-renders.
				// Closing the dialog another way keeps the picked colors for the next render.
				startRendering();
				colorsDialogView = null;
			}
		})
		.show();
	}

	private void showFormatFontDialog(View startedBy)
	{
		fontDialogView = fontInflater.inflate(R.layout.dialog_format_font, null);
		fontSizeEditText = fontDialogView.findViewById(R.id.etFontSize);
		fontFamilySpinner = fontDialogView.findViewById(R.id.spinner_fontFamily);

		fontFamilySpinner.setAdapter(fontAdapter);

		fontFamilySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> p1, View p2, int position, long p4)
			{
				// Position 0 is the system default font; any other position p loads fontResIds[p -
				// 1] as a resource font.
				typeface = (position == 0) ? Typeface.DEFAULT
				: ResourcesCompat.getFont(WallpaperCreatorActivity.this, WallpaperResources.fontResIds[position - 1]);
				fontFamilyIndex = position;
			}

			public void onNothingSelected(AdapterView<?> p1)
			{
			}
		});

		fontSizeEditText.setText(String.valueOf(fontSize));
		// No skip flag here: the callback caused by this call just stores the same typeface again.
		fontFamilySpinner.setSelection(fontFamilyIndex);

		new AlertDialog.Builder(WallpaperCreatorActivity.this)
		.setTitle("Format Font")
		.setView(fontDialogView)
		.setPositiveButton("Okay", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.dismiss();
				try
				{
					// Only non-numeric text is caught. In that case fontSize stays as it was and
					// nothing re-renders, but a typeface picked in this dialog is already stored
					// and shows on the next render.
					fontSize = Integer.parseInt(fontSizeEditText.getText().toString());
					startRendering();
				}
				catch (NumberFormatException e)
				{
					Log.e(logTag, "format font: failed while parsing font size given by user. " + e);
				}
				fontDialogView = null;
			}
		})
		.show();
	}

	/**
	 * Returns the color for the given catalog index. The last index opens
	 * a dialog for a custom color, which is applied when the dialog is confirmed.
	 */
	private int getColorFromCatalog(int arrayIndex, int onBackground, int onFont)
	{
		// Fallback order: selectedColor, then backColor when onBackground is set, then fontColor
		// when onFont is set. The fallback is returned for the custom entry and for any index
		// without a case.
		int color = selectedColor;

		if (onBackground > 0)
		{
			color = backColor;
		}

		if (onFont > 0)
		{
			color = fontColor;
		}

		int colorResId = -1;

		// The spinner position is used directly as the index here, so reordering the adapter
		// entries means reordering these cases. Each resource holds a color string parsed below.
		switch (arrayIndex)
		{
			case 0:
				colorResId = R.string.red;
				break;
			case 1:
				colorResId = R.string.fadered;
				break;
			case 2:
				colorResId = R.string.darkred;
				break;
			case 3:
				colorResId = R.string.pink;
				break;
			case 4:
				colorResId = R.string.fadepink;
				break;
			case 5:
				colorResId = R.string.darkpink;
				break;
			case 6:
				colorResId = R.string.purple;
				break;
			case 7:
				colorResId = R.string.lightblue;
				break;
			case 8:
				colorResId = R.string.fadelightblue;
				break;
			case 9:
				colorResId = R.string.darklightblue;
				break;
			case 10:
				colorResId = R.string.cyan;
				break;
			case 11:
				colorResId = R.string.fadecyan;
				break;
			case 12:
				colorResId = R.string.darkcyan;
				break;
			case 13:
				colorResId = R.string.teal;
				break;
			case 14:
				colorResId = R.string.green;
				break;
			case 15:
				colorResId = R.string.fadegreen;
				break;
			case 16:
				colorResId = R.string.darkgreen;
				break;
			case 17:
				colorResId = R.string.yellow;
				break;
			case 18:
				colorResId = R.string.fadeyellow;
				break;
			case 19:
				colorResId = R.string.orange;
				break;
			case 20:
				colorResId = R.string.darkorange;
				break;
			case 21:
				colorResId = R.string.brown;
				break;
			case 22:
				colorResId = R.string.fadebrown;
				break;
			case 23:
				colorResId = R.string.darkbrown;
				break;
			case 24:
				colorResId = R.string.grey;
				break;
			case 25:
				colorResId = R.string.fadegrey;
				break;
			case 26:
				colorResId = R.string.darkgrey;
				break;
			case 27:
				colorResId = R.string.bluegrey;
				break;
			case 28:
				colorResId = R.string.radiumred;
				break;
			case 29:
				colorResId = R.string.radiumgreen;
				break;
			case 30:
				colorResId = R.string.radiumpurple;
				break;
			case 31:
				colorResId = R.string.black;
				break;
			case 32:
				colorResId = R.string.white;
				break;
			// Custom entry: opens a dialog and returns the fallback color at once. The chosen
			// color reaches backColor or fontColor later, only when Apply is pressed.
			case 33:
				try
				{
					LayoutInflater inflater = LayoutInflater.from(WallpaperCreatorActivity.this);
					customColorView = inflater.inflate(R.layout.prompt_custom_color, null);
					final EditText customValue = customColorView.findViewById(R.id.customValue);
					final TextView colorPreview = customColorView.findViewById(R.id.tv_color_preview);
					final TextView labelAlpha = customColorView.findViewById(R.id.tv_O);
					final TextView labelRed = customColorView.findViewById(R.id.tv_R);
					final TextView labelGreen = customColorView.findViewById(R.id.tv_G);
					final TextView labelBlue = customColorView.findViewById(R.id.tv_B);
					final SeekBar alphaBar = customColorView.findViewById(R.id.sb_O);
					final SeekBar redBar = customColorView.findViewById(R.id.sb_R);
					final SeekBar greenBar = customColorView.findViewById(R.id.sb_G);
					final SeekBar blueBar = customColorView.findViewById(R.id.sb_B);

					Button referQCMButton = customColorView.findViewById(R.id.bReferQCM);

					// Opens a store listing in an external app through ACTION_VIEW.
					referQCMButton.setOnClickListener((View view) -> {
						openRatingLink(view);
					});

					// One listener serves all four bars. Any change refreshes the preview swatch,
					// the hex field (alpha, red, green, blue in that order), and the four number
					// labels.
					SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							colorPreview.setBackgroundColor(Color.argb(alphaBar.getProgress(), redBar.getProgress(),
									greenBar.getProgress(), blueBar.getProgress()));
							customValue.setText(String.format("%s%s%s%s", AppUtils.toHexString(alphaBar.getProgress()), AppUtils.toHexString(redBar.getProgress()),
									AppUtils.toHexString(greenBar.getProgress()), AppUtils.toHexString(blueBar.getProgress())));
							labelAlpha.setText("" + alphaBar.getProgress());
							labelRed.setText("" + redBar.getProgress());
							labelGreen.setText("" + greenBar.getProgress());
							labelBlue.setText("" + blueBar.getProgress());
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					};

					alphaBar.setOnSeekBarChangeListener(barListener);
					redBar.setOnSeekBarChangeListener(barListener);
					greenBar.setOnSeekBarChangeListener(barListener);
					blueBar.setOnSeekBarChangeListener(barListener);

					// Presets the bars from the stored parts of the targeted color. Each
					// setProgress that changes a bar's value fires barListener, which fills the
					// preview and hex field.
					if (onBackground > 0)
					{
						alphaBar.setProgress(backAlpha);
						redBar.setProgress(backRed);
						greenBar.setProgress(backGreen);
						blueBar.setProgress(backBlue);
					}
					else
					{
						alphaBar.setProgress(fontAlpha);
						redBar.setProgress(fontRed);
						greenBar.setProgress(fontGreen);
						blueBar.setProgress(fontBlue);
					}

					new AlertDialog.Builder(WallpaperCreatorActivity.this)
					.setTitle(R.string.custom_color)
					.setIcon(R.mipmap.custom)
					.setView(customColorView)
					.setPositiveButton("Apply",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialogInterface, int i)
							{
								// The first eight characters are read as AARRGGBB pairs;
								// characters beyond eight are ignored.
								String userColorHex = customValue.getText().toString();
								// A shorter value, an empty one included, changes nothing.
								if (userColorHex.length() >= 8)
								{
									selectedColor = Color.argb(AppUtils.hexToByte(userColorHex.substring(0, 2)), AppUtils.hexToByte(userColorHex.substring(2, 4)),
											AppUtils.hexToByte(userColorHex.substring(4, 6)), AppUtils.hexToByte(userColorHex.substring(6, 8)));

									// Both the packed color and its parts are stored, so the next
									// open of this dialog starts from the applied color.
									if (onBackground > 0)
									{
										backColor = selectedColor;
										backAlpha = AppUtils.hexToByte(userColorHex.substring(0, 2));
										backRed = AppUtils.hexToByte(userColorHex.substring(2, 4));
										backGreen = AppUtils.hexToByte(userColorHex.substring(4, 6));
										backBlue = AppUtils.hexToByte(userColorHex.substring(6, 8));
									}

									if (onFont > 0)
									{
										fontColor = selectedColor;
										fontAlpha = AppUtils.hexToByte(userColorHex.substring(0, 2));
										fontRed = AppUtils.hexToByte(userColorHex.substring(2, 4));
										fontGreen = AppUtils.hexToByte(userColorHex.substring(4, 6));
										fontBlue = AppUtils.hexToByte(userColorHex.substring(6, 8));
									}
								}
								dialogInterface.dismiss();
								customColorView = null;
							}
						})
					.show();
				}
				catch (Exception e)
				{
					Log.e(logTag, "getColorFromCatalog: Failed " + e);
				}
				break;
		}

		// -1 means no catalog entry was chosen, so the fallback color stands.
		if (colorResId != -1)
		{
			String colorHex = getString(colorResId);
			color = Color.parseColor(colorHex);
		}

		// Remembered so the next call with neither target flag falls back to this color.
		selectedColor = color;
		return color;
	}

	private void openRatingLink(View startedBy)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.quickcolormaker"));
		startActivity(intent);
	}

	/**
	 * Acts on the button fields bound by showFormatTextDialog, so it only works once that dialog
	 * has been opened.
	 */
	private void resetPositionButtons()
	{
		topLeftButton.setBackgroundResource(R.drawable.button_text_position_not_selected);
		topCenterButton.setBackgroundResource(R.drawable.button_text_position_not_selected);
		topRightButton.setBackgroundResource(R.drawable.button_text_position_not_selected);
		centerLeftButton.setBackgroundResource(R.drawable.button_text_position_not_selected);
		centerButton.setBackgroundResource(R.drawable.button_text_position_not_selected);
		centerRightButton.setBackgroundResource(R.drawable.button_text_position_not_selected);
		bottomLeftButton.setBackgroundResource(R.drawable.button_text_position_not_selected);
		bottomCenterButton.setBackgroundResource(R.drawable.button_text_position_not_selected);
		bottomRightButton.setBackgroundResource(R.drawable.button_text_position_not_selected);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Inflates the editor screen that holds the action buttons, preview image and ad banner.
		setContentView(R.layout.new_design_activity);

		Log.i(logTag, "main thread id: " + Thread.currentThread().getId());
		// LayoutInflator responsible for inflating dialog layouts.
		layoutInflater = getLayoutInflater();
		formatTextView = layoutInflater.inflate(R.layout.dialog_format_text, null);
		colorsInflater = getLayoutInflater();
		fontInflater = getLayoutInflater();

		// Getting references to UI
		saveButton = findViewById(R.id.bSave);
		shareButton = findViewById(R.id.bShare);
		setAsButton = findViewById(R.id.bSetAs);
		formatTextButton = findViewById(R.id.bFormatText);
		formatColorsButton = findViewById(R.id.bFormatColors);
		formatFontButton = findViewById(R.id.bFormatFont);
		container = findViewById(R.id.container);
		previewImage = findViewById(R.id.iv_preview);

		// Creating adapters for colors and fonts lists
		colorAdapter = new ImageSpinnerAdapter(this, WallpaperResources.colorResIds, WallpaperResources.colorNames);
		fontAdapter = new FontAdapter(this, WallpaperResources.fontResIds, WallpaperResources.fontNames);

		// assigning the intent that calls the window to save files.
		saveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), saveCallback);

		saveButton.setOnClickListener((v) -> onSaveClicked(v));
		shareButton.setOnClickListener((v) -> onShareClicked(v));
		setAsButton.setOnClickListener((v) -> onSetAsClicked(v));
		formatTextButton.setOnClickListener((v) -> showFormatTextDialog(v));
		formatColorsButton.setOnClickListener((v) -> showFormatColorsDialog(v));
		formatFontButton.setOnClickListener((v) -> showFormatFontDialog(v));

		// The editor is kept for writing to the same file.
		prefs = getSharedPreferences("mtw_ad_data", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		dateFormat = new SimpleDateFormat(getString(R.string.std_date_time_format));
		adView = findViewById(R.id.ad_banner_designer);
		adRequest = new AdRequest.Builder().build();

		// set the ad visibility
		updateAdVisibility();

		// Created before any worker thread starts, because both the render and the image load post
		// back through it.
		mainHandler = new Handler(getApplicationContext().getMainLooper());

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Loading image, please wait");
		dialog.setIndeterminate(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// Loading the bitmap
		final Bundle bundle = getIntent().getExtras();
		// The extras are required: the background Uri or the wallpaper size is read from them.
		if (bundle == null)
		{
			throw new IllegalArgumentException("WallpaperCreatorActivity invoked with null intent extras.");
		}

		// With no "BackgroundImageUri" extra, the wallpaper is a solid color with the size extras;
		// otherwise the image defines the size.
		backgroundUri = bundle.getParcelable("BackgroundImageUri");

		if (backgroundUri == null)
		{
			wallpaperHeight = bundle.getInt("WallpaperHeight", 1920);
			wallpaperWidth = bundle.getInt("WallpaperWidth", 1080);
			// startRendering shows its own spinner, so the loading spinner is closed right away.
			startRendering();
			dialog.dismiss();
		}
		else
		{
			// Decoding runs off the main thread; onBackgroundImageLoaded closes the loading
			// spinner afterwards.
			new Thread(() ->
					{
						loadBackgroundImage(dialog);
					}).start();
		}


	}

	/**
	 * Loads the background image into {@link #backgroundBitmap} from {@link #backgroundUri}.
	 */
	private void loadBackgroundImage(final ProgressDialog dialog)
	{
		Log.i(logTag, "loading image: new thread id: " + Thread.currentThread().getId());
		try
		{
			// new background image bitmap
			backgroundBitmap = AppUtils.loadUprightBitmap(backgroundUri, this);

			wallpaperHeight = backgroundBitmap.getHeight();
			wallpaperWidth = backgroundBitmap.getWidth();
		}
		catch (IOException e)
		{
			// On failure backgroundBitmap stays null and the size fields stay 0. The render that
			// follows takes the solid-color branch, Bitmap.createBitmap rejects a 0x0 size, and
			// renderTextToBitmap logs that and closes its spinner.
			Log.e(logTag, "onCreate: failed " + e);
			mainHandler.post(() -> Toast.makeText(this, "The image could not be read.", Toast.LENGTH_LONG).show());
		}

		// Posted whether or not loading succeeded, so the loading spinner is closed in both cases.
		mainHandler.post(() -> onBackgroundImageLoaded(dialog));
	}

	/**
	 * Renders the final image after
	 * {@link #backgroundBitmap} is loaded.
	 */
	private void onBackgroundImageLoaded(final ProgressDialog dialog)
	{
		// Runs on the main thread via mainHandler, after the worker has set the bitmap and size
		// fields.
		Log.i(logTag, "loading image: handler.post thread id: " + Thread.currentThread().getId());
		Log.i(logTag, "onCreate: received image " + wallpaperHeight + "x" + wallpaperWidth);
		startRendering();
		dialog.dismiss();
	}

	/**
	 * Tracks and handles the logic of [Back] button.
	 */
	@Override
	public void onBackPressed()
	{
		// Nothing unsaved: leaving takes two presses within 2000 ms.
		if (savedBitmap == processedBitmap)
		{
			if (backPressedOnce)
			{
				super.onBackPressed();
				this.finish();
			}
			else
			{
				Toast.makeText(this, "Quickly press 'BACK' again to exit.", Toast.LENGTH_SHORT).show();
				backPressedOnce = true;
			}

			// Every press posts a reset, so a second press after two seconds finds the flag
			// cleared and counts as a first press again.
			new Handler().postDelayed(() -> resetBackPressedFlag(), 2000);
		}
		else
		{
			new AlertDialog.Builder(WallpaperCreatorActivity.this)
			.setTitle("Save unsaved changes?")
			.setMessage("Save unsaved changes to the file")
			.setPositiveButton("Save", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialogInterface, int i)
				{
					saveWallpaper();
					// Leaves only once the changes are written. A first save waits for the save
					// window, and the editor stays open for its result.
					if (savedBitmap == processedBitmap)
					{
						WallpaperCreatorActivity.this.finish();
					}
				}
			})
			.setNegativeButton("Don't Save", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					// Leaves without writing; the last rendered changes are dropped.
					WallpaperCreatorActivity.this.finish();
				}
			})
			.setNeutralButton("Cancel", null)
			.show();
		}
	}

	/**
	 * Loads the banner only when AppUtils.isAdFreeExpired returns true. Otherwise the view is
	 * hidden with INVISIBLE, which keeps its space in the layout.
	 */
	private void updateAdVisibility()
	{
		if (AppUtils.isAdFreeExpired(this, prefs))
		{
			adView.loadAd(adRequest);
		}
		else
		{
			adView.setVisibility(View.INVISIBLE);
		}
	}

}
