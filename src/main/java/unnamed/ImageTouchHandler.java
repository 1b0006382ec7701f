/*
 * Builds touch listeners that move and scale a view directly. Each listener keeps its own touch
 * state: the finger's point in the view at down, and the finger spacing and scale when the second
 * finger lands. Moves either translate the view so that point stays under one finger, or scale it
 * by the ratio of the spacings.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user place a view by touch: one finger drags it, two fingers pinch-zoom it.
 */
public class ImageTouchHandler {

    /** The view's touch listener; zoomEnabled switches the two-finger pinch-zoom on. */
    public View.OnTouchListener createListener(final boolean zoomEnabled) {
        return new View.OnTouchListener() {
            // The finger's point in the view's own coordinates: while the view follows the finger,
            // that point stays under it.
            private float touchX, touchY;
            private float startSpacing, startScale;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startSpacing = spacing(view, event);
                        startScale = view.getScaleX();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // The drag goes on with the finger that stays.
                        int remaining = event.getActionIndex() == 0 ? 1 : 0;
                        touchX = event.getX(remaining);
                        touchY = event.getY(remaining);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() == 1) {
                            float[] move = {event.getX() - touchX, event.getY() - touchY};
                            // The offset is in the view's own units; mapping it through the view's
                            // matrix gives parent pixels, so at scale 2 a 5-unit offset moves the
                            // view 10.
                            view.getMatrix().mapVectors(move);
                            view.setTranslationX(view.getTranslationX() + move[0]);
                            view.setTranslationY(view.getTranslationY() + move[1]);
                        } else if (zoomEnabled && startSpacing > 0) {
                            // With the fingers first 100 apart at scale 2, spreading them to 150
                            // sets scale 3.
                            float scale = startScale * spacing(view, event) / startSpacing;
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }
                        break;
                }
                // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture
                // coming to this listener.
                return true;
            }
        };
    }

    /** The distance between the first two fingers, on the screen's scale. */
    private static float spacing(View view, MotionEvent event) {
        float[] between = {event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)};
        view.getMatrix().mapVectors(between);
        return (float) Math.hypot(between[0], between[1]);
    }
}
