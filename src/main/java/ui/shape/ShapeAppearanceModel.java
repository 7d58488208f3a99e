package ui.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;

import com.google.android.material.R;

/** Class to create an immutable shape appearance model. Use the {@link Builder} class to create one.
 *
 * <p>This class lets you define the different shapes and sizes of the corners of a shape
 * appearance, as well as the treatments of its edges. */
public class ShapeAppearanceModel {

  /**
   * Relative size with fraction 0.5. Corner sizes are shared by reference between models and
   * builders, so one instance can serve many shapes.
   */
  public static final CornerSize RELATIVE_HALF_SIZE = new RelativeCornerSize(0.5f);

  /**
   * Package-private and assigned only in the constructors. The model stays immutable only while
   * nothing else in the package writes these fields.
   */
  CornerTreatment topLeftCorner;
  CornerTreatment topRightCorner;
  CornerTreatment bottomRightCorner;
  CornerTreatment bottomLeftCorner;

  CornerSize topLeftCornerSize;
  CornerSize topRightCornerSize;
  CornerSize bottomRightCornerSize;
  CornerSize bottomLeftCornerSize;

  EdgeTreatment topEdge;
  EdgeTreatment rightEdge;
  EdgeTreatment bottomEdge;
  EdgeTreatment leftEdge;

  /**
   * Creates a new, default shape appearance model.
   *
   * <p>The model initially has corner sizes set to 0. Use the {@link Builder} class to set a
   * different corner type or corner size. */
  public ShapeAppearanceModel() {
    topLeftCorner = ShapeFactory.createCornerTreatment();
    topRightCorner = ShapeFactory.createCornerTreatment();
    bottomRightCorner = ShapeFactory.createCornerTreatment();
    bottomLeftCorner = ShapeFactory.createCornerTreatment();

    topLeftCornerSize = new AbsoluteCornerSize(0);
    topRightCornerSize = new AbsoluteCornerSize(0);
    bottomRightCornerSize = new AbsoluteCornerSize(0);
    bottomLeftCornerSize = new AbsoluteCornerSize(0);

    topEdge = ShapeFactory.createEdgeTreatment();
    rightEdge = ShapeFactory.createEdgeTreatment();
    bottomEdge = ShapeFactory.createEdgeTreatment();
    leftEdge = ShapeFactory.createEdgeTreatment();
  }

  /**
   * Takes the builder's current references. Builder setters replace fields rather than mutate
   * them, so later builder calls do not reach this model.
   */
  private ShapeAppearanceModel(@NonNull Builder builder) {
    topLeftCorner = builder.topLeftCorner;
    topRightCorner = builder.topRightCorner;
    bottomRightCorner = builder.bottomRightCorner;
    bottomLeftCorner = builder.bottomLeftCorner;

    topLeftCornerSize = builder.topLeftCornerSize;
    topRightCornerSize = builder.topRightCornerSize;
    bottomRightCornerSize = builder.bottomRightCornerSize;
    bottomLeftCornerSize = builder.bottomLeftCornerSize;

    topEdge = builder.topEdge;
    rightEdge = builder.rightEdge;
    bottomEdge = builder.bottomEdge;
    leftEdge = builder.leftEdge;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * With no size attribute in either style, corners default to an absolute size of 0.
   */
  public static Builder builderFromStyle(Context context, int defaultStyleResId,int shapeAppearanceOverlayResId) {
    return builderWithCornerSize(
            context,
            defaultStyleResId,
            shapeAppearanceOverlayResId,
            0);
  }

  private static Builder builderWithCornerSize(
          Context context, int defaultStyleResId, int shapeAppearanceOverlayResId, int cornerSize) {
    CornerSize size = new AbsoluteCornerSize(cornerSize);
    return loadBuilder(
            context,
            defaultStyleResId,
            shapeAppearanceOverlayResId,
            size);
  }

  @NonNull
  private static Builder loadBuilder(
          @NonNull Context context,
          int defaultStyleResId,
          int shapeAppearanceOverlayResId,
          @NonNull CornerSize defaultCornerSize) {

    int cornerFamily;
    CornerSize cornerSizeTopLeft;
    CornerSize cornerSizeTopRight;
    CornerSize cornerSizeBottomRight;
    CornerSize cornerSizeBottomLeft;

    // The base style becomes the theme of a wrapper context and the overlay is read against it.
    // Overlay values win and the base style supplies the rest. With no overlay, only the base
    // style is read.
    if (shapeAppearanceOverlayResId != 0) {
      context = new ContextThemeWrapper(context, defaultStyleResId);
      defaultStyleResId = shapeAppearanceOverlayResId;
    }
    TypedArray a =
            context.obtainStyledAttributes(defaultStyleResId, R.styleable.ShapeAppearance);
    try {
      // Per-corner family falls back to the shared family, then to 0. For example, a shared family
      // of 1 and only a top-left family of 0 gives top-left 0 and the other three corners 1.
      cornerFamily = a.getInt(R.styleable.ShapeAppearance_cornerFamily, 0);
      int cornerFamilyTopLeft = a.getInt(R.styleable.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
      int cornerFamilyTopRight = a.getInt(R.styleable.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
      int cornerFamilyBottomRight = a.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
      int cornerFamilyBottomLeft = a.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);

      // Sizes cascade the same way: per-corner, then the shared size, then the caller's default.
      CornerSize cornerSize = readCornerSize(a, R.styleable.ShapeAppearance_cornerSize, defaultCornerSize);
      cornerSizeTopLeft = readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeTopLeft, cornerSize);
      cornerSizeTopRight = readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeTopRight, cornerSize);
      cornerSizeBottomRight = readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeBottomRight, cornerSize);
      cornerSizeBottomLeft = readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeBottomLeft, cornerSize);
      // Each setter creates the treatment first and then sets the size, so the size read from the
      // style always wins over any radius the treatment carries.
      return new Builder()
              .setTopLeftCorner(cornerFamilyTopLeft, cornerSizeTopLeft)
              .setTopRightCorner(cornerFamilyTopRight, cornerSizeTopRight)
              .setBottomRightCorner(cornerFamilyBottomRight, cornerSizeBottomRight)
              .setBottomLeftCorner(cornerFamilyBottomLeft, cornerSizeBottomLeft);
    }finally {
      // Recycled in finally so the array is released even if reading an attribute throws.
      a.recycle();
    }
  }

  public static Builder builderFromAttributes(
          Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    return builderFromAttributesWithDefault(context, attrs, defStyleAttr, defStyleRes, 0);
  }

  /**
   * The int default is taken as pixels and wrapped in an absolute size.
   */
  public static Builder builderFromAttributesWithDefault(
          Context context,
          AttributeSet attrs,
          int defStyleAttr,
          int defStyleRes,
          int defaultCornerSize) {
    CornerSize cornerSize = new AbsoluteCornerSize(defaultCornerSize);
    return builderFromAttributesWithSize(context, attrs, defStyleAttr, defStyleRes, cornerSize);
  }

  @NonNull
  public static Builder builderFromAttributesWithSize(
          @NonNull Context context,
          AttributeSet attrs,
          int defStyleAttr,
          int defStyleRes,
          @NonNull CornerSize defaultCornerSize) {
    TypedArray a =
            context.obtainStyledAttributes(
                    attrs, R.styleable.MaterialShape, defStyleAttr, defStyleRes);
    // Both ids are 0 when the attribute is not set. An overlay id of 0 means only the base style
    // is read.
    int shapeAppearanceResId = a.getResourceId(R.styleable.MaterialShape_shapeAppearance, 0);
    int shapeAppearanceOverlayResId =
            a.getResourceId(R.styleable.MaterialShape_shapeAppearanceOverlay, 0);
    // Recycled before loadBuilder, which obtains and recycles its own array.
    a.recycle();

    return loadBuilder(
            context,
            shapeAppearanceResId,
            shapeAppearanceOverlayResId,
            defaultCornerSize);
  }

  @NonNull
  private static CornerSize readCornerSize(
          @NonNull TypedArray a, int attributeId, @NonNull CornerSize defaultValue) {
    // An absent attribute, or one of any type other than dimension or fraction, yields the
    // caller's default.
    TypedValue value = a.peekValue(attributeId);
    if (value == null) {
      return defaultValue;
    }

    if (value.type == TypedValue.TYPE_DIMENSION) {
      // Converted to whole pixels using the current density, e.g. 8dp at density 2.0 gives 16.
      return new AbsoluteCornerSize(
              TypedValue.complexToDimensionPixelSize(
                      value.data, a.getResources().getDisplayMetrics()));
    } else if (value.type == TypedValue.TYPE_FRACTION) {
      // Bases of 1 give the raw fraction, so "50%" becomes 0.5.
      return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
    }

    return defaultValue;
  }

  /**
   * Get the {@link EdgeTreatment} used on the bottom part of the shape.
   */
  public EdgeTreatment getBottomEdge() {
    return bottomEdge;
  }

  /**
   * Get the {@link CornerTreatment} used in the bottom left corner of the shape.
   */
  public CornerTreatment getBottomLeftCorner() {
    return bottomLeftCorner;
  }

  /**
   * Get the currently applied corner size to the bottom left corner of the shape.
   */
  public CornerSize getBottomLeftCornerSize() {
    return bottomLeftCornerSize;
  }

  /**
   * Get the {@link CornerTreatment} used in the bottom right corner of the shape.
   */
  public CornerTreatment getBottomRightCorner() {
    return bottomRightCorner;
  }

  /**
   * Get the currently applied corner size to the bottom right corner of the shape.
   */
  public CornerSize getBottomRightCornerSize() {
    return bottomRightCornerSize;
  }

  /**
   * Get the {@link EdgeTreatment} used in the left part of the shape.
   */
  public EdgeTreatment getLeftEdge() {
    return leftEdge;
  }

  /**
   * Get the {@link EdgeTreatment} used in the right part of the shape.
   */
  public EdgeTreatment getRightEdge() {
    return rightEdge;
  }

  /**
   * Get the {@link EdgeTreatment} used in the top part of the shape.
   */
  public EdgeTreatment getTopEdge() {
    return topEdge;
  }

  /**
   * Get the {@link CornerTreatment} used in the top left corner of the shape.
   */
  public CornerTreatment getTopLeftCorner() {
    return topLeftCorner;
  }

  /**
   * Get the currently applied corner size to the top left corner of the shape.
   */
  public CornerSize getTopLeftCornerSize() {
    return topLeftCornerSize;
  }

  /**
   * Get the {@link CornerTreatment} used in the top right corner of the shape.
   */
  public CornerTreatment getTopRightCorner() {
    return topRightCorner;
  }

  /**
   * Get the currently applied corner size to the top right corner of the shape.
   */
  public CornerSize getTopRightCornerSize() {
    return topRightCornerSize;
  }

  /** Indicates whether the shape appearance model has rounded corners. */
  public boolean isRoundRect(RectF bounds) {
    // Exact class match: a subclass of EdgeTreatment makes this false.
    boolean hasSameEdgeTreatments =
        leftEdge.getClass().equals(EdgeTreatment.class)
            && rightEdge.getClass().equals(EdgeTreatment.class)
            && topEdge.getClass().equals(EdgeTreatment.class)
            && bottomEdge.getClass().equals(EdgeTreatment.class);

    // Sizes are resolved against these bounds and compared with float ==. An absolute and a
    // relative size can therefore match for some bounds and not for others.
    float cornerSize = topLeftCornerSize.getCornerSize(bounds);
    boolean hasSameCornerSize =
        topRightCornerSize.getCornerSize(bounds) == cornerSize
            && bottomLeftCornerSize.getCornerSize(bounds) == cornerSize
            && bottomRightCornerSize.getCornerSize(bounds) == cornerSize;

    // instanceof accepts subclasses of RoundedCornerTreatment, unlike the edge check.
    boolean hasSameCornerTreatments =
        topRightCorner instanceof RoundedCornerTreatment
            && topLeftCorner instanceof RoundedCornerTreatment
            && bottomRightCorner instanceof RoundedCornerTreatment
            && bottomLeftCorner instanceof RoundedCornerTreatment;

    // All-zero sizes still count, so a plain rectangle with default edges and rounded treatments
    // returns true.
    return hasSameEdgeTreatments && hasSameCornerSize && hasSameCornerTreatments;
  }

  /** Returns a {@link ShapeAppearanceModel.Builder} with model attributes copied from this model. */
  public Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Returns an instance of shape appearance model with all corner sizes set to the given float. */
  public ShapeAppearanceModel withCornerSize(float cornerSize) {
    // Returns a new model and leaves this one unchanged. The float is taken as pixels.
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /** Returns an instance of shape appearance model with all corner sizes set to the given size. */
  public ShapeAppearanceModel withCornerSize(@NonNull CornerSize cornerSize) {
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /** Returns an instance of shape appearance model with corner sizes transformed by operator. */
  public ShapeAppearanceModel transform(@NonNull CornerSizeUnaryOperator op) {
    // Treatments and edges carry over unchanged. op is applied once per corner, in the order
    // top-left, top-right, bottom-left, bottom-right.
    return toBuilder()
        .setTopLeftCornerSize(op.apply(getTopLeftCornerSize()))
        .setTopRightCornerSize(op.apply(getTopRightCornerSize()))
        .setBottomLeftCornerSize(op.apply(getBottomLeftCornerSize()))
        .setBottomRightCornerSize(op.apply(getBottomRightCornerSize()))
        .build();
  }

  /** Corner size unary operator. */
  public interface CornerSizeUnaryOperator {
    @NonNull
    CornerSize apply(@NonNull CornerSize cornerSize);
  }

  /**
   * A builder class that can be used to create an immutable shape appearance model. The builder
   * lets you define the treatments and sizes of all of the corners and the treatments of all of
   * the edges.
   */
  public static final class Builder {
    /**
     * Defaults match the public no-arg model constructor: factory treatments and size 0.
     */
    private CornerTreatment topLeftCorner;
    private CornerTreatment topRightCorner;
    private CornerTreatment bottomRightCorner;
    private CornerTreatment bottomLeftCorner;

    private CornerSize topLeftCornerSize;
    private CornerSize topRightCornerSize;
    private CornerSize bottomRightCornerSize;
    private CornerSize bottomLeftCornerSize;

    private EdgeTreatment topEdge;
    private EdgeTreatment rightEdge;
    private EdgeTreatment bottomEdge;
    private EdgeTreatment leftEdge;

    /** Builder all treatments and sizes initially the same as {@link #ShapeAppearanceModel()}. */
    public Builder() {
      topLeftCorner = ShapeFactory.createCornerTreatment();
      topRightCorner = ShapeFactory.createCornerTreatment();
      bottomRightCorner = ShapeFactory.createCornerTreatment();
      bottomLeftCorner = ShapeFactory.createCornerTreatment();

      topLeftCornerSize = new AbsoluteCornerSize(0);
      topRightCornerSize = new AbsoluteCornerSize(0);
      bottomRightCornerSize = new AbsoluteCornerSize(0);
      bottomLeftCornerSize = new AbsoluteCornerSize(0);

      topEdge = ShapeFactory.createEdgeTreatment();
      rightEdge = ShapeFactory.createEdgeTreatment();
      bottomEdge = ShapeFactory.createEdgeTreatment();
      leftEdge = ShapeFactory.createEdgeTreatment();
    }

    /** Builder all treatments and sizes initially the same as {@param other}. */
    public Builder(ShapeAppearanceModel other) {
      // Copies references, so the new builder and the source model share treatment and size
      // objects.
      topLeftCorner = other.topLeftCorner;
      topRightCorner = other.topRightCorner;
      bottomRightCorner = other.bottomRightCorner;
      bottomLeftCorner = other.bottomLeftCorner;

      topLeftCornerSize = other.topLeftCornerSize;
      topRightCornerSize = other.topRightCornerSize;
      bottomRightCornerSize = other.bottomRightCornerSize;
      bottomLeftCornerSize = other.bottomLeftCornerSize;

      topEdge = other.topEdge;
      rightEdge = other.rightEdge;
      bottomEdge = other.bottomEdge;
      leftEdge = other.leftEdge;
    }

    /**
     * Reads the radius carried by rounded or cut treatments. -1 marks "no size", and callers then
     * keep the current size. A real radius of exactly -1 is handled as "no size" too.
     */
    private static float actualCornerSize(@NonNull CornerTreatment cornerTreatment) {
      if (cornerTreatment instanceof RoundedCornerTreatment) {
        return ((RoundedCornerTreatment) cornerTreatment).radius;
      } else if (cornerTreatment instanceof CutCornerTreatment) {
        return ((CutCornerTreatment) cornerTreatment).radius;
      }
      return -1f;
    }

    /** Sets the size of the top left corner of the shape in pixels. */
    @NonNull
    public Builder setTopLeftCornerSize(float topLeftCornerSize) {
      this.topLeftCornerSize = new AbsoluteCornerSize(topLeftCornerSize);
      return this;
    }

    /** Sets the corner size of the top left corner to the given value. */
    @NonNull
    public Builder setTopLeftCornerSize(@NonNull CornerSize topLeftCornerSize) {
      this.topLeftCornerSize = topLeftCornerSize;
      return this;
    }

    /**
     * Specifies the corner family and corner size of the top right corner.
     */
    @NonNull
    public Builder setTopRightCorner(int cornerFamily, @NonNull CornerSize topRightCornerSize) {
      // Order matters: the treatment may set the size from its radius, and the explicit size then
      // overrides it.
      return setTopRightCorner(ShapeFactory.createCornerTreatment(cornerFamily))
          .setTopRightCornerSize(topRightCornerSize);
    }

    /**
     * Sets the corner treatment of the top right corner. A RoundedCornerTreatment or
     * CutCornerTreatment also sets the corner size.
     */
    @NonNull
    public Builder setTopRightCorner(@NonNull CornerTreatment topRightCorner) {
      // Also replaces the corner size when the treatment carries a radius. To keep a chosen size,
      // set it after this call.
      this.topRightCorner = topRightCorner;
      float topRightCornerSize = Builder.actualCornerSize(topRightCorner);
      return topRightCornerSize != -1 ? setTopRightCornerSize(topRightCornerSize) : this;
    }

    /** Sets the size of the top right corner of the shape in pixels. */
    @NonNull
    public Builder setTopRightCornerSize(float topRightCornerSize) {
      this.topRightCornerSize = new AbsoluteCornerSize(topRightCornerSize);
      return this;
    }

    /** Sets the corner size of the top right corner to the given value. */
    @NonNull
    public Builder setTopRightCornerSize(@NonNull CornerSize topRightCornerSize) {
      this.topRightCornerSize = topRightCornerSize;
      return this;
    }

    /**
     * Builds the shape appearance model.
     */
    @NonNull
    public ShapeAppearanceModel build() {
      // The builder can still be used afterwards. Later setter calls replace builder fields and do
      // not change models already built.
      return new ShapeAppearanceModel(this);
    }

    /** Specifies the size to use on the top left, top right, bottom right, and bottom left corners. */
    @NonNull
    public Builder setAllCornerSizes(float cornerSize) {
      // Each corner gets its own AbsoluteCornerSize with the same pixel value.
      return setTopLeftCornerSize(cornerSize)
              .setTopRightCornerSize(cornerSize)
              .setBottomRightCornerSize(cornerSize)
              .setBottomLeftCornerSize(cornerSize);
    }

    /** Specifies the size to use on the top left, top right, bottom right, and bottom left corners. */
    @NonNull
    public Builder setAllCornerSizes(@NonNull CornerSize cornerSize) {
      // All four corners share this one instance.
      return setTopLeftCornerSize(cornerSize)
              .setTopRightCornerSize(cornerSize)
              .setBottomRightCornerSize(cornerSize)
              .setBottomLeftCornerSize(cornerSize);
    }

    /**
     * Specifies the corner family and corner size of the bottom left corner.
     */
    @NonNull
    public Builder setBottomLeftCorner(int cornerFamily, @NonNull CornerSize bottomLeftCornerSize) {
      return setBottomLeftCorner(ShapeFactory.createCornerTreatment(cornerFamily))
          .setBottomLeftCornerSize(bottomLeftCornerSize);
    }

    /**
     * Sets the corner treatment of the bottom left corner. A RoundedCornerTreatment or
     * CutCornerTreatment also sets the corner size.
     */
    @NonNull
    public Builder setBottomLeftCorner(CornerTreatment bottomLeftCorner) {
      // As with the other corners, a rounded or cut treatment also overwrites the bottom-left
      // size.
      this.bottomLeftCorner = bottomLeftCorner;
      float bottomLeftCornerSize = Builder.actualCornerSize(bottomLeftCorner);
      return bottomLeftCornerSize != -1 ? setBottomLeftCornerSize(bottomLeftCornerSize) : this;
    }

    /** Sets the size of the bottom left corner of the shape in pixels. */
    @NonNull
    public Builder setBottomLeftCornerSize(float bottomLeftCornerSize) {
      this.bottomLeftCornerSize = new AbsoluteCornerSize(bottomLeftCornerSize);
      return this;
    }

    /** Sets the corner size of the bottom left corner to the given value. */
    @NonNull
    public Builder setBottomLeftCornerSize(@NonNull CornerSize bottomLeftCornerSize) {
      this.bottomLeftCornerSize = bottomLeftCornerSize;
      return this;
    }

    /**
     * Specifies the corner family and corner size of the bottom right corner.
     */
    @NonNull
    public Builder setBottomRightCorner(
        int cornerFamily, @NonNull CornerSize bottomRightCornerSize) {
      return setBottomRightCorner(ShapeFactory.createCornerTreatment(cornerFamily))
          .setBottomRightCornerSize(bottomRightCornerSize);
    }

    /**
     * Sets the corner treatment of the bottom right corner. A RoundedCornerTreatment or
     * CutCornerTreatment also sets the corner size.
     */
    @NonNull
    public Builder setBottomRightCorner(@NonNull CornerTreatment bottomRightCorner) {
      // A rounded or cut treatment also overwrites the bottom-right size. Set the size afterwards
      // to override it.
      this.bottomRightCorner = bottomRightCorner;
      float bottomRightCornerSize = Builder.actualCornerSize(bottomRightCorner);
      return bottomRightCornerSize != -1 ? setBottomRightCornerSize(bottomRightCornerSize) : this;
    }

    /** Sets the size of the bottom right corner of the shape in pixels. */
    @NonNull
    public Builder setBottomRightCornerSize(float bottomRightCornerSize) {
      this.bottomRightCornerSize = new AbsoluteCornerSize(bottomRightCornerSize);
      return this;
    }

    /** Sets the corner size of the bottom right corner to the given value. */
    @NonNull
    public Builder setBottomRightCornerSize(@NonNull CornerSize bottomRightCornerSize) {
      this.bottomRightCornerSize = bottomRightCornerSize;
      return this;
    }

    /**
     * Specifies the corner family and corner size of the top left corner.
     */
    @NonNull
    public Builder setTopLeftCorner(int cornerFamily, @NonNull CornerSize topLeftCornerSize) {
      return setTopLeftCorner(ShapeFactory.createCornerTreatment(cornerFamily))
          .setTopLeftCornerSize(topLeftCornerSize);
    }

    /**
     * Sets the corner treatment of the top left corner. A RoundedCornerTreatment or
     * CutCornerTreatment also sets the corner size.
     */
    @NonNull
    public Builder setTopLeftCorner(@NonNull CornerTreatment topLeftCorner) {
      // A rounded or cut treatment also overwrites the top-left size.
      this.topLeftCorner = topLeftCorner;
      float topLeftCornerSize = Builder.actualCornerSize(topLeftCorner);
      return topLeftCornerSize != -1 ? setTopLeftCornerSize(topLeftCornerSize) : this;
    }

  }
}
