/*
 * Converts a crop window's height to its width and back, for a width-over-height ratio.
 */
package unnamed;

/**
 * Spans of a crop window kept at an aspect ratio (width / height).
 */
class LayoutMath {

    /** The width that goes with the height between top and bottom. */
    static float verticalSpan(float top, float bottom, float ratio) {
        // A height of 200 at ratio 1.5 gives 300; horizontalSpan turns 300 back into 200.
        return (bottom - top) * ratio;
    }

    /** The height that goes with the width between left and right. */
    static float horizontalSpan(float left, float right, float ratio) {
        return (right - left) / ratio;
    }
}
