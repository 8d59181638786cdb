/*
 * The sticker is drawn through mMatrix, which maps bitmap pixels to view pixels; it is first set
 * when the view gets a size while a bitmap is present, and after that only touches change it. Each
 * touch event recomputes the on-screen corners. ACTION_DOWN picks a mode by hit test, and later
 * moves apply a translation, or a scale and rotation about the sticker's centre. The listener is
 * told of delete taps, of a sticker brought to the top, and through onEdit of a touch on a sticker
 * not in edit mode.
 */
package com.syneno.stylishmanphotosuit.code.tshview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker over the whole container: one finger drags it, two fingers or the bottom-right handle
 * scale and rotate it, and in edit mode a frame shows with a delete control at its top-left.
 */
public class tshStickerView extends View {
    /**
     * Measured in view pixels; a touch counts as on a handle within 1.5 times this radius, which
     * is 36 pixels.
     */
    private static final float HANDLE_RADIUS = 24;
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    private boolean isInEdit;
    private boolean enabled = true;
    private boolean placed;
    /**
     * 0 is idle, 1 a one-finger drag, 2 the corner handle, and 3 a two-finger scale and rotate.
     */
    private int mode;
    private float lastX, lastY, lastDistance, lastAngle;
    private OperationListener operationListener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(tshStickerView stickerView);

        void onTop(tshStickerView stickerView);
    }

    public tshStickerView(Context context) {
        super(context);
        mPaint.setStrokeWidth(3);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    // A disabled sticker leaves edit mode and takes no more touches.
    public void setenable(boolean enabled) {
        this.enabled = enabled;
        setInEdit(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Placement happens once, so later size changes keep the user's edits.
        if (!placed && mBitmap != null && w > 0) {
            // Example: a 900 by 1200 view and a 600 by 400 bitmap give scale 0.5, a 300 by 200
            // sticker, and a translation of (300, 500) that centres it.
            float scale = w / 3f / mBitmap.getWidth();
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
            placed = true;
        }
    }

    // Corners of the sticker on screen: top-left, top-right, bottom-right, bottom-left.
    private float[] corners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, null);
        if (isInEdit) {
            float[] c = corners();
            mPaint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last edge from the bottom-left corner back to the top-left
                // corner.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], mPaint);
            }
            mPaint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], HANDLE_RADIUS, mPaint);
            mPaint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], HANDLE_RADIUS, mPaint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= HANDLE_RADIUS * 1.5;
    }

    private boolean inside(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back through the inverse matrix tests it against the bitmap's own
        // rectangle, so rotation and scale are taken into account.
        mMatrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        // The midpoint of the top-left to bottom-right diagonal is the sticker's centre under any
        // scale, rotation or move, and it serves as the pivot for scaling and rotating.
        float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete control is checked first, so it wins where it overlaps the handle or
                // the sticker.
                if (isInEdit && near(x, y, c[0], c[1])) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (isInEdit && near(x, y, c[4], c[5])) {
                    mode = 2;
                    lastDistance = (float) Math.hypot(x - cx, y - cy);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
                } else if (inside(x, y)) {
                    mode = 1;
                    bringToFront();
                    if (operationListener != null) {
                        operationListener.onTop(this);
                        if (!isInEdit) {
                            operationListener.onEdit(this);
                        }
                    }
                } else {
                    // Returning false on ACTION_DOWN means this view gets no more events of the
                    // gesture, so the touch can reach a sticker underneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pointers 0 and 1 give the starting distance and angle, whatever mode the first
                // finger started.
                mode = 3;
                lastDistance = spacing(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    mMatrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == 2) {
                    float distance = (float) Math.hypot(x - cx, y - cy);
                    float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
                    // Example: moving the handle from 100 to 150 pixels from the centre scales by
                    // 1.5, and moving it from 30 to 45 degrees rotates by 15 degrees.
                    mMatrix.postScale(distance / lastDistance, distance / lastDistance, cx, cy);
                    mMatrix.postRotate(angle - lastAngle, cx, cy);
                    lastDistance = distance;
                    lastAngle = angle;
                } else if (mode == 3 && event.getPointerCount() > 1) {
                    float distance = spacing(event);
                    float angle = angle(event);
                    mMatrix.postScale(distance / lastDistance, distance / lastDistance, cx, cy);
                    mMatrix.postRotate(angle - lastAngle, cx, cy);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting either of two fingers resets the mode, so the remaining finger does not
                // drag until a new ACTION_DOWN.
                mode = 0;
                break;
        }
        // Kept from every event, including ACTION_DOWN, so the first drag step is measured from
        // the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
