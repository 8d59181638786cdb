/*
 * update must be called with every MotionEvent. It packs the pointers still down into slots 0..n-1
 * in pointer-index order and clears the remaining slots, so slot numbers are not pointer ids. A
 * previous point is kept only when the same pointer id held the same slot at the event before.
 */
package com.syneno.stylishmanphotosuit.code.tshview.p000a;

import android.view.MotionEvent;

/**
 * Tracks up to maxNumberOfTouchPoints pointers: each one's current point, and its point at the
 * event before (the current one again when it has just gone down).
 */
public class TouchManager {
    private final int maxNumberOfTouchPoints;
    private final Vector2D[] points;
    private final Vector2D[] previousPoints;
    private final int[] ids;

    public TouchManager(int maxNumberOfTouchPoints) {
        this.maxNumberOfTouchPoints = maxNumberOfTouchPoints;
        points = new Vector2D[maxNumberOfTouchPoints];
        previousPoints = new Vector2D[maxNumberOfTouchPoints];
        ids = new int[maxNumberOfTouchPoints];
    }

    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        // -2 marks the end of the whole gesture, which skips the loop and clears every slot; for
        // ACTION_POINTER_UP the value is the leaving pointer's index, so that pointer is dropped
        // from this event on.
        int up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? -2
                : action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int n = 0;
        for (int i = 0; up != -2 && i < event.getPointerCount() && n < maxNumberOfTouchPoints; i++) {
            if (i == up) {
                continue;
            }
            int id = event.getPointerId(i);
            // Example: ids 0 and 1 sit in slots 0 and 1. When id 0 lifts, id 1 moves to slot 0;
            // the ids differ, so its previous point is reset and its delta starts at zero.
            previousPoints[n] = points[n] != null && ids[n] == id ? points[n] : null;
            points[n] = new Vector2D(event.getX(i), event.getY(i));
            ids[n++] = id;
        }
        for (; n < maxNumberOfTouchPoints; n++) {
            points[n] = null;
            previousPoints[n] = null;
        }
    }

    public int getPressCount() {
        int count = 0;
        for (Vector2D point : points) {
            if (point != null) {
                count++;
            }
        }
        return count;
    }

    public Vector2D getPoint(int index) {
        return points[index];
    }

    public Vector2D getPreviousPoint(int index) {
        // A null previous point means the pointer is new to its slot, so the current point is
        // returned and moveDelta and getPreviousVector see no movement.
        return previousPoints[index] != null ? previousPoints[index] : points[index];
    }

    public Vector2D moveDelta(int index) {
        Vector2D previous = getPreviousPoint(index);
        // index must be below getPressCount, since empty slots hold null.
        return new Vector2D(points[index].getX() - previous.getX(), points[index].getY() - previous.getY());
    }

    public Vector2D getVector(int indexA, int indexB) {
        return new Vector2D(points[indexB].getX() - points[indexA].getX(), points[indexB].getY() - points[indexA].getY());
    }

    public Vector2D getPreviousVector(int indexA, int indexB) {
        Vector2D a = getPreviousPoint(indexA);
        Vector2D b = getPreviousPoint(indexB);
        return new Vector2D(b.getX() - a.getX(), b.getY() - a.getY());
    }
}
