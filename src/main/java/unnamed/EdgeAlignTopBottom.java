/*
 * After one edge is dragged, resizes the crop box vertically so its height matches the height
 * LayoutMath.horizontalSpan derives from the current left, right and aspectRatio, then pulls it
 * back inside the bounds. All four edge positions are shared static state on Edge, so the dragged
 * edge must be laid out before the others are read, and each overflow correction reads the values
 * written by the steps before it.
 */
package unnamed;

import android.graphics.Rect;

class EdgeAlignTopBottom extends BoundsAdjuster {
    private Edge edge;

    /**
     * Constructor.
     */
    EdgeAlignTopBottom(Edge edge) {
        super(null, edge);
        this.edge = edge;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void updateBounds(float x, float y, float aspectRatio, Rect bounds, float margin) {
        // Get the base coordinates
        edge.layout(x, y, bounds, margin, aspectRatio);

        float lineLeft = Edge.LEFT.getValue();
        float lineTop = Edge.TOP.getValue();
        float lineRight = Edge.RIGHT.getValue();
        float lineBottom = Edge.BOTTOM.getValue();

        float lineHeight = lineBottom - lineTop;

        float targetHeight = LayoutMath.horizontalSpan(lineLeft, lineRight, aspectRatio);
        float difference = targetHeight - lineHeight;
        // Half goes to each side so the box stays centred vertically; for a 100-high box whose
        // target is 120, top moves up by 10 and bottom down by 10.
        float differencePerSide = difference/2;
        // Spread the height difference evenly over both sides
        lineTop -= differencePerSide;
        lineBottom += differencePerSide;

        Edge.TOP.setValue(lineTop);
        Edge.BOTTOM.setValue(lineBottom);

        // Correction 1: Top edge runs outside available screen coordinates; shift the bottom edge by its overflow
        if (Edge.TOP.isOutside(bounds, margin)) {
            // Only acts when the dragged edge cannot stay within bounds at this ratio; the
            // opposite edge absorbs the overflow and clampTo then re-fits the dragged edge to
            // aspectRatio.
            if (!edge.isWithin(Edge.TOP, bounds, aspectRatio)) {
                Edge.BOTTOM.shift(-Edge.TOP.getOverflow(bounds));
                edge.clampTo(aspectRatio);
            }
        }

        // Correction 2: Bottom edge runs outside available screen coordinates; shift the top edge by its overflow
        if (Edge.BOTTOM.isOutside(bounds, margin)) {
            if (!edge.isWithin(Edge.BOTTOM, bounds, aspectRatio)) {
                Edge.TOP.shift(-Edge.BOTTOM.getOverflow(bounds));
                edge.clampTo(aspectRatio);
            }
        }
    }
}
