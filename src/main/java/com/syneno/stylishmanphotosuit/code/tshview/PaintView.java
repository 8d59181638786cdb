/*
 * Shows a bitmap that can be panned, pinch-zoomed and rotated, or erased by finger strokes, with a
 * contrast color filter. The constructor copies the given image onto a screen-sized working
 * bitmap, and onDraw always paints that working bitmap rather than the original. The flag set
 * through seterase sends each touch to one of two branches. The move branch updates position,
 * scale and angle. The erase branch maps the finger into bitmap coordinates and clears a stroke
 * into the working bitmap. onDraw rebuilds the transform only outside erase mode, so erasing works
 * against the view as it was last left.
 */
package com.syneno.stylishmanphotosuit.code.tshview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syneno.stylishmanphotosuit.code.tshview.p000a.TouchManager;
import com.syneno.stylishmanphotosuit.code.tshview.p000a.Vector2D;

/**
 * Custom view for paint
 *
 */
public class PaintView extends View implements View.OnTouchListener {
    private static final String TAG = "PaintView";
    /**
     * Erase point in bitmap coordinates; -100,-100 marks that no erase touch has happened yet, and
     * onDraw then draws without the transform. After that only onTouch assigns them.
     */
    int eraseX = -100, eraseY = -100;
    private int _xDelta, _yDelta;
    private boolean isTouched = false;
    Paint paint = new Paint();
    Paint paint1 = new Paint();

    /**
     * Erase stroke width in screen pixels; onTouch divides it by scale to get the stroke width in
     * bitmap space.
     */
    private int cursor_size = 60;
    private int count;
    Path drawPath = new Path();
    Path drawPath1 = new Path();

    private boolean iserase = false;

    private Matrix transform = new Matrix();// bitmap transform
    private Vector2D position = new Vector2D();
    private float scale = 1.0f;
    private float angle = 0.0f;
    private TouchManager touchManager = new TouchManager(2);
    private boolean isInitialized = false;

    private Vector2D vca = null;
    private Vector2D vcb = null;
    private Vector2D vpa = null;
    private Vector2D vpb = null;

    boolean eares_it = false;
    ViewGroup _root;

    private float contrast = 1.0F;
    private float brightness = 1.0F;

    private final int swidth, sheight;
    /**
     * Screen-sized copy of the image that erase strokes clear through canvas_old; it is the only
     * bitmap onDraw paints.
     */
    Bitmap Transparent;
    Bitmap Bitmap2;
    Canvas canvas_old;

    private Bitmap bitmap;
    /**
     * Size of the passed image, used to center it for rotation and scaling and to offset the erase
     * coordinates.
     */
    private final int width, height;

    public PaintView(Context context, Bitmap bit2, ViewGroup root) {
        super(context);
        this._root = root;

        setFocusable(true);
        setFocusableInTouchMode(true);

        setOnTouchListener(this);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        swidth = dm.widthPixels;
        sheight = dm.heightPixels;

        Transparent = Bitmap.createBitmap(swidth, sheight, Bitmap.Config.ARGB_8888);
        this.Bitmap2 = bit2;
        canvas_old = new Canvas();
        canvas_old.setBitmap(Transparent);

        // This runs before the CLEAR mode is set on paint below, so the image is copied normally
        // rather than cleared.
        canvas_old.drawBitmap(Bitmap2, 0, 0, paint);

        // Starting at the image center makes the transform built in onDraw the identity at scale 1
        // and angle 0: for a 400x600 image, translating by -200,-300 and then by 200,300 cancels
        // out.
        position.set(bit2.getWidth() / 2, bit2.getHeight() / 2);

        invalidate();

        this.contrast = 1;
        this.brightness = 1;

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);

        paint1.setStyle(Paint.Style.STROKE);
        paint1.setColor(Color.BLACK);

        paint1.setStrokeJoin(Paint.Join.ROUND);
        paint1.setStrokeCap(Paint.Cap.ROUND);

        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint1.setAntiAlias(true);

        this.bitmap = bit2;
        width = bit2.getWidth();
        height = bit2.getHeight();

    }

    @SuppressWarnings("deprecation")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float a = contrast;

        // 4x5 color matrix: red, green and blue are each multiplied by contrast, and brightness is
        // added as an offset on the 0-255 scale; with contrast 1.5, a red of 100 becomes 151.
        float mat[] = {a, 0, 0, 0, brightness, 0, a, 0, 0, brightness, 0, 0, a, 0, brightness, 0, 0, 0, 1, 0};

        if (iserase) {
            // No erase touch has happened yet, so the working bitmap is drawn unfiltered at the
            // origin.
            if (eraseX == -100 && eraseY == -100) {
                canvas.drawBitmap(Transparent, 0, 0, null);

            } else {
                Paint paint = new Paint();

                paint.setColorFilter(new ColorMatrixColorFilter(mat));

                // transform still holds the matrix built in the last non-erase draw, since this
                // branch does not rebuild it.
                canvas.drawBitmap(Transparent, transform, paint);

            }
            // drawPath1 holds the current stroke in screen coordinates and is emptied when the
            // finger lifts.
            canvas.drawPath(drawPath1, paint1);
        } else if (isInitialized) {
            /*
             * Draw bitmap
             */
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(mat));

            transform.reset();
            // Moves the image center to the origin, so rotation and scaling happen about the
            // center before the image is moved to position.
            transform.postTranslate(-width / 2.0f, -height / 2.0f);
            transform.postRotate(getDegreesFromRadians(this.angle));
            transform.postScale(this.scale, this.scale);
            transform.postTranslate(position.getX(), position.getY());

            canvas.drawBitmap(Transparent, this.transform, paint);

        } else {

            // The first draw is untransformed; the transformed branch is used from the next redraw
            // on.
            canvas.drawBitmap(Transparent, 0, 0, null);
            isInitialized = true;

        }
    }

    private static float getDegreesFromRadians(float radians) {
        return (float) (radians * 180.0 / Math.PI);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {

        if (iserase) {
            isTouched = true;

            eraseX = (int) ev.getX();
            eraseY = (int) ev.getY();

            // map the touch point into bitmap coordinates: undo the move, the zoom and the rotation
            float dx = (eraseX - position.getX()) / this.scale, dy = (eraseY - position.getY()) / this.scale;
            double cos = Math.cos(this.angle), sin = Math.sin(this.angle);
            // Example: position 200,300, scale 2, angle 0, image 400x600 and a touch at 300,300
            // give dx 50 and dy 0, so the erase point is 250,300.
            eraseX = (int) (dx * cos + dy * sin) + bitmap.getWidth() / 2;
            eraseY = (int) (dy * cos - dx * sin) + bitmap.getHeight() / 2;

            // Dividing by scale keeps the cleared stroke as wide on screen as the cursor: a size
            // of 60 at scale 2 clears 30 bitmap pixels.
            paint.setStrokeWidth(cursor_size / this.scale);
            paint1.setStrokeWidth(cursor_size);

            switch (ev.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    drawPath.moveTo(eraseX, eraseY);
                    drawPath1.moveTo((int) ev.getX(), (int) ev.getY());
                    canvas_old.drawPath(drawPath, paint);
                    break;

                case MotionEvent.ACTION_MOVE:
                    drawPath.lineTo(eraseX, eraseY);
                    drawPath1.lineTo((int) ev.getX(), (int) ev.getY());

                    // The whole stroke so far is redrawn on each move; clearing pixels that are
                    // already cleared changes nothing.
                    canvas_old.drawPath(drawPath, paint);
                    break;

                case MotionEvent.ACTION_UP:
                    drawPath.lineTo(eraseX, eraseY);
                    drawPath1.lineTo((int) ev.getX(), (int) ev.getY());

                    this.eares_it = true;

                    canvas_old.drawPath(drawPath, paint);

                    // Emptying both paths makes the next touch start a new stroke instead of
                    // joining it to this one.
                    drawPath.reset();
                    drawPath1.reset();

                    count = 0;
                    break;
                default:
                    // getAction is compared unmasked, so multi-touch pointer actions and cancel
                    // land here and are reported as unhandled, with no redraw.
                    return false;
            }

            this.invalidate();
        } else {
            vca = null;
            vcb = null;
            vpa = null;
            vpb = null;
            // Any exception from touch tracking is dropped, and the event is still reported as
            // handled.
            try {

                touchManager.update(ev);

                if (touchManager.getPressCount() == 1) {

                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);

                    // With one finger the image pans: the move delta shifts the image center on
                    // screen.
                    position.add(touchManager.moveDelta(0));

                } else if (touchManager.getPressCount() == 2) {

                    vca = touchManager.getPoint(0);
                    vpa = touchManager.getPreviousPoint(0);
                    vcb = touchManager.getPoint(1);
                    vpb = touchManager.getPreviousPoint(1);

                    Vector2D vc = touchManager.getVector(0, 1);
                    Vector2D vp = touchManager.getPreviousVector(0, 1);

                    float currentDistance = vc.getLength();
                    float previousDistance = vp.getLength();

                    // The ratio of finger distances scales the image: going from 100 to 150 pixels
                    // multiplies scale by 1.5. A previous distance of zero is skipped to avoid
                    // dividing by zero.
                    if (previousDistance != 0) {
                        this.scale *= currentDistance / previousDistance;
                    }

                    float cross = Vector2D.getSignedAngleBetween(vc, vp);
                    this.angle -= cross;
                }

                this.invalidate();
            } catch (Throwable exe) {

            }
        }
        return true;
    }

    /**
     * Turning erase on makes touches clear strokes instead of moving the image; the transform
     * keeps its last value while erasing.
     */
    public void seterase(boolean iserase) {
        this.iserase = iserase;
        if (iserase == true) {
            // Alpha 0 has no visible effect on CLEAR strokes.
            this.paint.setAlpha(0);

        }
    }

    public void set_cursor_size(int size) {
        // Applies from the next erase touch, where the stroke widths are set; the size is not
        // checked.
        cursor_size = size;
    }

    public void set_contrast(int contrast) {
        // Takes a percentage: 100 gives a factor of 1.0, and 50 gives 0.5.
        this.contrast = contrast / 100.0f;
        invalidate();

    }

    public void set_reset() {

    }

}
