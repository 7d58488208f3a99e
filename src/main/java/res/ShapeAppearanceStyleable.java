package res;

import com.google.android.material.R;

/** The shape appearance styleables of the Material library, under the names the shape model reads. */
public final class ShapeAppearanceStyleable {
    public static final int[] SHAPE_APPEARANCE = R.styleable.ShapeAppearance;
    public static final int CORNER_FAMILY = R.styleable.ShapeAppearance_cornerFamily;
    public static final int CORNER_FAMILY_TOP_LEFT = R.styleable.ShapeAppearance_cornerFamilyTopLeft;
    public static final int CORNER_FAMILY_TOP_RIGHT = R.styleable.ShapeAppearance_cornerFamilyTopRight;
    public static final int CORNER_FAMILY_BOTTOM_RIGHT = R.styleable.ShapeAppearance_cornerFamilyBottomRight;
    public static final int CORNER_FAMILY_BOTTOM_LEFT = R.styleable.ShapeAppearance_cornerFamilyBottomLeft;
    public static final int CORNER_SIZE = R.styleable.ShapeAppearance_cornerSize;
    public static final int CORNER_SIZE_TOP_LEFT = R.styleable.ShapeAppearance_cornerSizeTopLeft;
    public static final int CORNER_SIZE_TOP_RIGHT = R.styleable.ShapeAppearance_cornerSizeTopRight;
    public static final int CORNER_SIZE_BOTTOM_RIGHT = R.styleable.ShapeAppearance_cornerSizeBottomRight;
    public static final int CORNER_SIZE_BOTTOM_LEFT = R.styleable.ShapeAppearance_cornerSizeBottomLeft;

    public static final int[] SHAPE_APPEARANCE_ATTRS = R.styleable.MaterialShape;
    public static final int SHAPE_APPEARANCE_ATTR = R.styleable.MaterialShape_shapeAppearance;
    public static final int SHAPE_APPEARANCE_OVERLAY_ATTR = R.styleable.MaterialShape_shapeAppearanceOverlay;
}
