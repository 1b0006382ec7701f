/*
 * Handles a drag of one edge. The edge is laid out at the touch point, then LEFT and RIGHT move
 * apart or together by equal amounts so the width matches the height at the ratio. Any overflow
 * past bounds slides the window back and resets the dragged edge for the ratio.
 */
package unnamed;

import android.graphics.Rect;

class EdgeAlignLeftRight extends BoundsAdjuster {
    private Edge edge;

    /**
     * Constructor.
     */
    EdgeAlignLeftRight(Edge edge) {
        super(edge, null);
        this.edge = edge;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void updateBounds(float x, float y, float aspectRatio, Rect bounds, float margin) {
        edge.layout(x, y, bounds, margin, aspectRatio);

        float lineLeft = Edge.LEFT.getValue();
        float lineTop = Edge.TOP.getValue();
        float lineRight = Edge.RIGHT.getValue();
        float lineBottom = Edge.BOTTOM.getValue();

        float lineWidth = lineRight - lineLeft;

        float targetWidth = LayoutMath.verticalSpan(lineTop, lineBottom, aspectRatio);
        // TOP 0 and BOTTOM 200 at ratio 1.5 give a target of 300; from LEFT 100 and RIGHT 350,
        // each side moves 25, to 75 and 375.
        float difference = targetWidth - lineWidth;
        float differencePerSide = difference/2;
        // Spread the width difference evenly over both sides
        lineLeft -= differencePerSide;
        lineRight += differencePerSide;

        Edge.LEFT.setValue(lineLeft);
        Edge.RIGHT.setValue(lineRight);

        // Correction 1: If the left edge is outside the screen bounds, shift the right edge by the left edge's overflow
        if (Edge.LEFT.isOutside(bounds, margin)) {
            if (!edge.isWithin(Edge.LEFT, bounds, aspectRatio)) {
                // LEFT at -20 returns -20 and goes to 0 while RIGHT moves 20 to the right; clampTo
                // then resets the dragged edge for the ratio.
                Edge.RIGHT.shift(-Edge.LEFT.getOverflow(bounds));
                edge.clampTo(aspectRatio);
            }
        }

        // Correction 2: If the right edge is outside the screen bounds, shift the left edge by the right edge's overflow
        if (Edge.RIGHT.isOutside(bounds, margin) ) {
            if (!edge.isWithin(Edge.RIGHT, bounds, aspectRatio)) {
                Edge.LEFT.shift(-Edge.RIGHT.getOverflow(bounds));
                edge.clampTo(aspectRatio);
            }
        }
    }

}
