/*
 * A cut corner that may carry a pixel size; the no-argument constructor stores -1, meaning none.
 */
package ui.shape;

/** A cut corner. */
public class CutCornerTreatment extends CornerTreatment {
    /** The corner size in pixels, or -1 when the treatment carries none. */
    final float radius;

    public CutCornerTreatment() {
        this(-1f);
    }

    public CutCornerTreatment(float radius) {
        this.radius = radius;
    }
}
