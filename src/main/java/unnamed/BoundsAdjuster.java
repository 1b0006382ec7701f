/*
 * Subclasses work on the four Edge constants, whose values form the one crop window that all
 * adjusters share.
 */
package unnamed;

import android.graphics.Rect;

/**
 * Keeps a crop window at a fixed aspect ratio while one of its edges is dragged: horizontalEdge
 * (TOP or BOTTOM) or verticalEdge (LEFT or RIGHT), the other being null.
 */
abstract class BoundsAdjuster {

    BoundsAdjuster(Edge horizontalEdge, Edge verticalEdge) {
    }

    /**
     * Moves the dragged edge to (x, y), sets the other sides for aspectRatio and keeps the window
     * inside bounds; margin is the distance within which an edge snaps onto the bounds.
     */
    abstract void updateBounds(float x, float y, float aspectRatio, Rect bounds, float margin);
}
