/*
 * Holds one crop window as four enum constants, each carrying a coordinate in shared static state,
 * so every adjuster sees and changes the same window. A drag first calls layout on the dragged
 * edge. The adjuster then moves the other edges, and isOutside, getOverflow and clampTo slide the
 * window back inside bounds and restore its ratio.
 */
package unnamed;

import android.graphics.Rect;

/**
 * The four edges of a crop window, each holding its coordinate.
 */
enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float value;

    float getValue() {
        return value;
    }

    void setValue(float value) {
        this.value = value;
    }

    void shift(float distance) {
        value += distance;
    }

    /** Whether this edge lies past its side of bounds, or nearer to it than margin. */
    boolean isOutside(Rect bounds, float margin) {
        // LEFT at 12, with bounds.left 0 and margin 20, counts as outside, since 12 - 0 < 20;
        // margin 0 flags only an edge past its bound.
        return isLeading() ? value - boundOf(bounds) < margin : boundOf(bounds) - value < margin;
    }

    /**
     * Pulls this edge back onto its side of bounds and returns how far it ran past it, as the
     * coordinate it had less the bound's: shifting the opposite edge by minus that slides the window.
     */
    float getOverflow(Rect bounds) {
        // LEFT at -30 with bounds.left 0 returns -30 and moves LEFT to 0; shifting RIGHT by 30
        // then keeps the width.
        float overflow = value - boundOf(bounds);
        value = boundOf(bounds);
        return overflow;
    }

    /**
     * Moves this, the dragged edge, to x (LEFT, RIGHT) or y (TOP, BOTTOM): snapped onto the bounds
     * within margin of them, never past them nor past the opposite edge, and never so far that the
     * span the ratio asks for across the window outgrows the bounds.
     */
    void layout(float x, float y, Rect bounds, float margin, float ratio) {
        boolean horizontal = this == LEFT || this == RIGHT;
        float position = horizontal ? x : y;
        float bound = boundOf(bounds);
        // The span the full other side of bounds allows at ratio: bounds 600 tall at ratio 0.5 cap
        // the width at 300.
        float longest = horizontal ? bounds.height() * ratio : bounds.width() / ratio;
        float opposite = opposite().value;
        if (Math.abs(position - bound) < margin) {
            position = bound;
        }
        if (isLeading()) {
            // Example: LEFT, with RIGHT at 400, bounds.left 0 and longest 300, dragged to x 50,
            // stops at 100, so the window is no wider than 300.
            value = Math.min(Math.max(position, Math.max(bound, opposite - longest)), opposite);
        } else {
            value = Math.max(Math.min(position, Math.min(bound, opposite + longest)), opposite);
        }
    }

    /** Whether side lies within bounds, so that the window this dragged edge laid out at ratio needs no slide. */
    boolean isWithin(Edge side, Rect bounds, float ratio) {
        // Uses no margin, so an edge lying exactly on its bound counts as within.
        return !side.isOutside(bounds, 0);
    }

    /** Moves this, the dragged edge, so that the window is at the ratio again. */
    void clampTo(float ratio) {
        switch (this) {
            case LEFT:
                // With TOP 0, BOTTOM 200 and ratio 1.5, RIGHT at 400 puts LEFT at 100.
                value = RIGHT.value - LayoutMath.verticalSpan(TOP.value, BOTTOM.value, ratio);
                break;
            case RIGHT:
                value = LEFT.value + LayoutMath.verticalSpan(TOP.value, BOTTOM.value, ratio);
                break;
            case TOP:
                value = BOTTOM.value - LayoutMath.horizontalSpan(LEFT.value, RIGHT.value, ratio);
                break;
            default:
                value = TOP.value + LayoutMath.horizontalSpan(LEFT.value, RIGHT.value, ratio);
        }
    }

    /** LEFT and TOP lie at the low end of their axis. */
    private boolean isLeading() {
        return this == LEFT || this == TOP;
    }

    private Edge opposite() {
        // Relies on the declared order LEFT, TOP, RIGHT, BOTTOM: adding two pairs LEFT with RIGHT
        // and TOP with BOTTOM, so reordering the constants breaks it.
        return values()[(ordinal() + 2) % 4];
    }

    private float boundOf(Rect bounds) {
        switch (this) {
            case LEFT:
                return bounds.left;
            case TOP:
                return bounds.top;
            case RIGHT:
                return bounds.right;
            default:
                return bounds.bottom;
        }
    }
}
