/*
 * Moves a view by the screen-space change of one finger and, with two or more fingers, scales it
 * by the change in distance between pointers 0 and 1 and rotates it by the change in their angle.
 * Each event is compared with the readings kept from the event before.
 */
package com.myandroid.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on with one finger, and scales and rotates it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY, lastSpan, lastAngle;
    private boolean dragging;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // ACTION_POINTER_UP falls to the last branch, which zeroes lastSpan and stops dragging
        // until the next ACTION_DOWN.
        if (event.getPointerCount() > 1 && action != MotionEvent.ACTION_POINTER_UP) {
            dragging = false;
            float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
            float span = (float) Math.hypot(dx, dy);
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            // A zero lastSpan means there is no earlier two-finger reading, so the first reading
            // only records span and angle.
            if (action == MotionEvent.ACTION_MOVE && lastSpan > 0) {
                view.setScaleX(view.getScaleX() * span / lastSpan);
                view.setScaleY(view.getScaleY() * span / lastSpan);
                view.setRotation(view.getRotation() + angle - lastAngle);
            }
            lastSpan = span;
            lastAngle = angle;
        } else if (action == MotionEvent.ACTION_MOVE && dragging) {
            // Raw screen coordinates are used because local ones shift as the view itself moves.
            view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
            view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
        } else {
            dragging = action == MotionEvent.ACTION_DOWN;
            lastSpan = 0;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
