package ui.shape;

/** How an edge of a shape is drawn; this plain treatment draws a straight edge. */
public class EdgeTreatment {
}
