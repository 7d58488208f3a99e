/*
 * Implementations turn a shape's bounds into one corner size in pixels.
 */
package ui.shape;

import android.graphics.RectF;

/** The size of a corner, resolved against the bounds of the shape. */
public interface CornerSize {
    float getCornerSize(RectF bounds);
}
