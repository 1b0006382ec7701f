package unnamed;

import android.graphics.Rect;

class EdgeAlignTopBottom extends BoundsAdjuster {
    private Edge edges;

    /**
     * Constructor.
     */
    EdgeAlignTopBottom(Edge edges) {
        super(null, edges);
        this.edges = edges;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void updateBounds(float viewAngleX, float viewAngleY, float bitmapWidth, Rect screenBounds, float depthMultiplier) {
        // Get the base coordinates
        edges.layout(viewAngleX, viewAngleY, screenBounds, depthMultiplier, bitmapWidth);

        float lineLeft = Edge.LEFT.getValue();
        float lineTop = Edge.TOP.getValue();
        float lineRight = Edge.RIGHT.getValue();
        float lineBottom = Edge.BOTTOM.getValue();

        float lineHeight = lineBottom - lineTop;

        float padding = LayoutMath.horizontalSpan(lineLeft, lineRight, bitmapWidth);
        float fullPadding = padding - lineHeight;
        float paddingPerSide = fullPadding/2;
        // Spread the height difference evenly over both sides
        lineTop -= paddingPerSide;
        lineBottom += paddingPerSide;

        Edge.TOP.setValue(lineTop);
        Edge.BOTTOM.setValue(lineBottom);

        // Correction 1: Top edge runs outside available screen coordinates; shift the bottom edge by its overflow
        if (Edge.TOP.isOutside(screenBounds, depthMultiplier)) {
            if (!edges.isWithin(Edge.TOP, screenBounds, bitmapWidth)) {
                Edge.BOTTOM.shift(-Edge.TOP.getOverflow(screenBounds));
                edges.clampTo(bitmapWidth);
            }
        }

        // Correction 2: Bottom edge runs outside available screen coordinates; shift the top edge by its overflow
        if (Edge.BOTTOM.isOutside(screenBounds, depthMultiplier)) {
            if (!edges.isWithin(Edge.BOTTOM, screenBounds, bitmapWidth)) {
                Edge.TOP.shift(-Edge.BOTTOM.getOverflow(screenBounds));
                edges.clampTo(bitmapWidth);
            }
        }
    }
}
