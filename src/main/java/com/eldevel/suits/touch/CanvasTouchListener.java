/*
 * Moves the touched view with one finger by adding raw-screen deltas to its translation. With two
 * fingers it scales the view uniformly, relative to the scale and finger distance at the moment
 * the second finger went down. Every event is consumed.
 */
package com.eldevel.suits.touch;

import android.view.MotionEvent;
import android.view.View;

/** One finger drags the view, two fingers pinch-scale it. */
public class CanvasTouchListener implements View.OnTouchListener {
    private float lastX, lastY, startDistance, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they stay steady while the view moves under
                // the finger; view-local ones would shift with each translation.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startDistance > 0) {
                        // Example: fingers 100 pixels apart at start scale 1 that spread to 150
                        // give scale 1.5. A start distance of 0, from two fingers on one spot,
                        // skips scaling instead of dividing by zero.
                        float scale = startScale * distance(event) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        // Distance between the first two pointers, in view-local coordinates.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
