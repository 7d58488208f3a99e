/*
 * Every call builds a fresh treatment object. Corners are cut for family value 1 and rounded
 * otherwise, and edges are always the plain straight kind.
 */
package ui.shape;

/** Creates the treatments of a shape; the corner families are those of the cornerFamily attribute. */
public final class ShapeFactory {
    static final int CORNER_FAMILY_CUT = 1;

    public static CornerTreatment createCornerTreatment() {
        return new RoundedCornerTreatment();
    }

    /** A cut corner for the cut family, otherwise the default rounded one. */
    public static CornerTreatment createCornerTreatment(int cornerFamily) {
        // Any value other than 1 falls back to the rounded default, including unknown families.
        return cornerFamily == CORNER_FAMILY_CUT ? new CutCornerTreatment() : createCornerTreatment();
    }

    public static EdgeTreatment createEdgeTreatment() {
        return new EdgeTreatment();
    }
}
