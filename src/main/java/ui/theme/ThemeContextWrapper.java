package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeContextWrapper {

    /**
     * Order matters: readThemeStyleId reads android:theme at index 0 and the app:theme value at
     * index 1.
     */
    private static final int[] themeAttrs = {
            android.R.attr.theme,
            androidx.appcompat.R.attr.theme,
    };
    private static final int[] styleAttrs = {
            R.attr.materialThemeOverlay,
    };

    /**
     * Returns the android:theme resource when set, otherwise the app:theme one, and 0
     * when neither is set.
     */
    private static int readThemeStyleId(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
        int themeId = ta.getResourceId(0, 0);
        int baseThemeId = ta.getResourceId(1, 0);
        ta.recycle();

        if (themeId == 0) {
            themeId = baseThemeId;
        }
        return themeId;
    }

    private static int readStyleId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Passing defStyleAttr and defStyleRes lets the overlay come from the view's default style
        // as well as from its XML attributes.
        TypedArray ta = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int styleId = ta.getResourceId(0, 0);
        ta.recycle();

        return styleId;
    }


    // Wraps the context in the overlay style unless it is already wrapped with the same one.
    public static Context createThemedContext(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int styleId = readStyleId(ctx, attrs, defStyleAttr, defStyleRes);
        boolean contextHasOverlay = false;
        if (ctx instanceof ContextThemeWrapper) {
            ContextThemeWrapper themeCtx = (ContextThemeWrapper) ctx;
            // A wrapper already built from this overlay is returned as is, so the same overlay is
            // not stacked twice.
            if (themeCtx.getThemeResId() == styleId) {
                contextHasOverlay = true;
            }
        }

        if (styleId != 0 && !contextHasOverlay) {
            Context newCtx = new ContextThemeWrapper(ctx, styleId);

            // The theme is read from the caller's attributes and applied with force after the
            // overlay, so its values win over the overlay's.
            int themeStyleId = readThemeStyleId(ctx, attrs);
            if (themeStyleId != 0) {
                newCtx.getTheme().applyStyle(themeStyleId, true);
            }
            return newCtx;
        } else {
            return ctx;
        }
    }
}
