/*
 * A rounded corner that may carry a pixel size; the no-argument constructor stores -1, meaning
 * none.
 */
package ui.shape;

/** A rounded corner. */
public class RoundedCornerTreatment extends CornerTreatment {
    /** The corner size in pixels, or -1 when the treatment carries none. */
    final float radius;

    public RoundedCornerTreatment() {
        this(-1f);
    }

    public RoundedCornerTreatment(float radius) {
        this.radius = radius;
    }
}
