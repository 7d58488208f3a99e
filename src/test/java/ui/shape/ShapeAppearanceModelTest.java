/*
 * Checks ShapeAppearanceModel built from a style with an optional overlay, from view attributes
 * and from defaults, and that each change returns a new model. isRoundRect is expected true while
 * all corners are rounded with one size, and false once a size differs or a corner is cut.
 */
package ui.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShapeAppearanceModelTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Width 100, height 40; every corner size in these tests resolves against this one rectangle.
     */
    private final RectF bounds = new RectF(0, 0, 100, 40);

    /**
     * Overlay 0 builds from the base test style alone.
     */
    private static ShapeAppearanceModel fromStyle(Context context, int overlay) {
        return ShapeAppearanceModel.builderFromStyle(context, R.style.ShapeAppearance_MaterialComponents_Test, overlay).build();
    }

    @Test
    public void styleGivesFamilyAndSizeAndPerCornerValuesWin() {
        ShapeAppearanceModel model = fromStyle(context, 0);
        assertTrue(model.getTopLeftCorner() instanceof RoundedCornerTreatment);
        assertEquals(10f, model.getBottomRightCornerSize().getCornerSize(bounds), 0f);
        assertTrue(model.isRoundRect(bounds));

        // Only the top-right size changes, from the style's 10 to 20, so the corners no longer
        // match.
        ShapeAppearanceModel overlaid = fromStyle(context, R.style.ShapeAppearanceOverlay_TopRightDifferentCornerSize);
        assertEquals(20f, overlaid.getTopRightCornerSize().getCornerSize(bounds), 0f);
        assertEquals(10f, overlaid.getTopLeftCornerSize().getCornerSize(bounds), 0f);
        assertFalse(overlaid.isRoundRect(bounds));

        // One cut corner is enough, even with the rest rounded.
        ShapeAppearanceModel cut = fromStyle(context, R.style.ShapeAppearanceOverlay_TopLeftCut);
        assertTrue(cut.getTopLeftCorner() instanceof CutCornerTreatment);
        assertTrue(cut.getTopRightCorner() instanceof RoundedCornerTreatment);
        assertFalse(cut.isRoundRect(bounds));
    }

    @Test
    public void viewAttributesNameTheStyleAndARelativeOverlay() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shapeAppearance, "@style/ShapeAppearance.MaterialComponents.Test")
                .addAttribute(R.attr.shapeAppearanceOverlay, "@style/ShapeAppearanceOverlay.MaterialComponents.Chip")
                .build();
        // The overlay attribute applies over the style attribute: top-left moves from the style's
        // 10 to 20, and bottom-left to RELATIVE_HALF_SIZE resolved on these bounds.
        ShapeAppearanceModel model = ShapeAppearanceModel.builderFromAttributes(context, attrs, 0, 0).build();
        assertEquals(20f, model.getTopLeftCornerSize().getCornerSize(bounds), 0f);
        assertEquals(ShapeAppearanceModel.RELATIVE_HALF_SIZE.getCornerSize(bounds),
                model.getBottomLeftCornerSize().getCornerSize(bounds), 0f);
    }

    @Test
    public void defaultsAreRoundAndChangesMakeNewModels() {
        ShapeAppearanceModel model = new ShapeAppearanceModel();
        assertTrue(model.isRoundRect(bounds));
        assertEquals(0f, model.getTopLeftCornerSize().getCornerSize(bounds), 0f);

        // The copy reads 6 while model keeps its 0.
        ShapeAppearanceModel sized = model.withCornerSize(6f);
        assertEquals(6f, sized.getBottomRightCornerSize().getCornerSize(bounds), 0f);
        assertEquals(0f, model.getBottomRightCornerSize().getCornerSize(bounds), 0f);
        // Each size goes through the lambda: 6 is doubled to an absolute 12, and all corners stay
        // equal.
        ShapeAppearanceModel doubled = sized.transform(size -> new AbsoluteCornerSize(2 * size.getCornerSize(bounds)));
        assertEquals(12f, doubled.getTopRightCornerSize().getCornerSize(bounds), 0f);
        assertTrue(doubled.isRoundRect(bounds));

        // A cut treatment given a size also sets that corner's size to 3, unlike the other 12s.
        ShapeAppearanceModel cut = doubled.toBuilder().setBottomLeftCorner(new CutCornerTreatment(3f)).build();
        assertEquals(3f, cut.getBottomLeftCornerSize().getCornerSize(bounds), 0f);
        assertFalse(cut.isRoundRect(bounds));
    }
}
