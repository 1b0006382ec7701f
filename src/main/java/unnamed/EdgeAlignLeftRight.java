package unnamed;

import android.graphics.Rect;

class EdgeAlignLeftRight extends BoundsAdjuster {
    private Edge edges;

    /**
     * Constructor.
     */
    EdgeAlignLeftRight(Edge edges) {
        super(edges, null);
        this.edges = edges;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void updateBounds(float viewAngleX, float viewAngleY, float bitmapWidth, Rect screenBounds, float depthMultiplier) {
        edges.layout(viewAngleX, viewAngleY, screenBounds, depthMultiplier, bitmapWidth);

        float lineLeft = Edge.LEFT.getValue();
        float lineTop = Edge.TOP.getValue();
        float lineRight = Edge.RIGHT.getValue();
        float lineBottom = Edge.BOTTOM.getValue();

        float lineWidth = lineRight - lineLeft;

        float padding = LayoutMath.verticalSpan(lineTop, lineBottom, bitmapWidth);
        float fullPadding = padding - lineWidth;
        float paddingPerSide = fullPadding/2;
        // Spread the width difference evenly over both sides
        lineLeft -= paddingPerSide;
        lineRight += paddingPerSide;

        Edge.LEFT.setValue(lineLeft);
        Edge.RIGHT.setValue(lineRight);

        // Correction 1: If the left edge is outside the screen bounds, shift the right edge by the left edge's overflow
        if (Edge.LEFT.isOutside(screenBounds, depthMultiplier)) {
            if (!edges.isWithin(Edge.LEFT, screenBounds, bitmapWidth)) {
                Edge.RIGHT.shift(-Edge.LEFT.getOverflow(screenBounds));
                edges.clampTo(bitmapWidth);
            }
        }

        // Correction 2: If the right edge is outside the screen bounds, shift the left edge by the right edge's overflow
        if (Edge.RIGHT.isOutside(screenBounds, depthMultiplier) ) {
            if ((!edges.isWithin(Edge.RIGHT, screenBounds, bitmapWidth))) {
                Edge.LEFT.shift(-Edge.RIGHT.getOverflow(screenBounds));
                edges.clampTo(bitmapWidth);
            }
        }
    }

}
