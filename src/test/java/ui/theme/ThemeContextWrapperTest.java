/*
 * Checks that ThemeContextWrapper wraps a context in the overlay named by materialThemeOverlay,
 * lets a view's android:theme win over that overlay, and returns the context untouched when there
 * is nothing to apply or it is already wrapped.
 */
package ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeContextWrapperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Resolves colorSurface through the context's theme, giving 0 if unresolved; recycling in
     * finally returns the TypedArray even when getColor throws.
     */
    private static int surfaceColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] {R.attr.colorSurface});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    @Test
    public void wrapsInTheOverlayWithTheViewThemeOverIt() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark")
                .build();
        Context dark = ThemeContextWrapper.createThemedContext(context, attrs, 0, 0);
        assertNotSame(context, dark);
        // The wrapper's theme resource is exactly the overlay, so colorSurface resolves to the
        // dark surface colour.
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, ((ContextThemeWrapper) dark).getThemeResId());
        assertEquals(context.getColor(R.color.design_dark_default_color_surface), surfaceColor(dark));
        // Wrapping a context that already carries the overlay gives back the same instance rather
        // than nesting another wrapper.
        assertSame(dark, ThemeContextWrapper.createThemedContext(dark, attrs, 0, 0));

        AttributeSet themed = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.MaterialComponents.Light")
                .build();
        // With android:theme set as well, the light surface colour wins over the dark overlay.
        Context light = ThemeContextWrapper.createThemedContext(context, themed, 0, 0);
        assertEquals(context.getColor(R.color.design_default_color_surface), surfaceColor(light));
    }

    @Test
    public void withoutAnOverlayTheContextIsKept() {
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        assertSame(context, ThemeContextWrapper.createThemedContext(context, attrs, 0, 0));
    }
}
