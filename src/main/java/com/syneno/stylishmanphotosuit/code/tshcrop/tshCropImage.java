/*
 * Decodes the file named by the intent, hands the bitmap and the aspect ratio to CropView, and on
 * save cuts CropView's rectangle out of the full-resolution bitmap. A missing or unreadable image,
 * discard, or a write error all end the screen with RESULT_CANCELED.
 */
package com.syneno.stylishmanphotosuit.code.tshcrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.stylishmanphotosuit.R;

import java.io.FileOutputStream;

/**
 * The crop screen: shows the image at "image-path" with a crop area of aspectX:aspectY that the
 * user drags into place; save writes that area, scaled to outputX by outputY when "scale" is set,
 * back over the file and returns its path as "image-path".
 */
public class tshCropImage extends Activity {
    private String mImagePath;
    private Bitmap mBitmap;
    private CropView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mImagePath = intent.getStringExtra("image-path");
        // decodeFile returns null for a file it cannot read or decode, which ends the screen
        // before any layout is shown.
        mBitmap = mImagePath == null ? null : BitmapFactory.decodeFile(mImagePath);
        if (mBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.tshcrop_image);
        mCropView = findViewById(R.id.image);
        // Missing aspect extras default to 1, which gives a square crop area.
        mCropView.setImage(mBitmap, intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1));
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
    }

    private void onSaveClicked() {
        Intent intent = getIntent();
        Rect r = mCropView.getCropRect();
        // The rectangle is in bitmap pixels, so the cut keeps full source resolution whatever the
        // on-screen size.
        Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        // Scaling needs all three extras: scale set to true and both sizes positive; otherwise the
        // crop keeps its own size.
        if (intent.getBooleanExtra("scale", false) && outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        try {
            // The source file itself is overwritten, always as JPEG at quality 90, whatever its
            // format was.
            FileOutputStream out = new FileOutputStream(mImagePath);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", mImagePath));
        finish();
    }

    /**
     * The image fitted into the view with the crop area over it; the area is the largest of its
     * aspect that fits the image, and one finger moves it within the image.
     */
    public static class CropView extends View {
        private final Paint mPaint = new Paint();
        /**
         * Maps bitmap pixels to view pixels. It is set in onDraw, and touch handling reuses the
         * value from the last draw.
         */
        private final Matrix mMatrix = new Matrix();
        /**
         * The crop area is kept in bitmap pixel coordinates, not view coordinates.
         */
        private final RectF mCrop = new RectF();
        private Bitmap mImage;
        private float mLastX, mLastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            mPaint.setColor(Color.YELLOW);
        }

        void setImage(Bitmap image, int aspectX, int aspectY) {
            mImage = image;
            // Example: an 800 by 600 image at 1:1 gives side 600 and crop (100, 0, 700, 600); at
            // 4:3 the side is 200 and the crop covers the whole image.
            float side = Math.min(image.getWidth() / (float) aspectX, image.getHeight() / (float) aspectY);
            float w = side * aspectX, h = side * aspectY;
            mCrop.set((image.getWidth() - w) / 2, (image.getHeight() - h) / 2, (image.getWidth() + w) / 2, (image.getHeight() + h) / 2);
            invalidate();
        }

        Rect getCropRect() {
            Rect r = new Rect();
            // The intersect keeps the rectangle within the bitmap bounds that createBitmap
            // requires.
            mCrop.round(r);
            r.intersect(0, 0, mImage.getWidth(), mImage.getHeight());
            return r;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // CENTER keeps the image's aspect ratio and centres it, leaving empty bars along one
            // axis.
            mMatrix.setRectToRect(new RectF(0, 0, mImage.getWidth(), mImage.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(mImage, mMatrix, null);
            RectF shown = new RectF();
            mMatrix.mapRect(shown, mCrop);
            canvas.drawRect(shown, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Screen pixels per bitmap pixel. Example: a 1000 by 500 image in a 500 by 500
                // view gives 0.5, so a 10 pixel finger move shifts the crop by 20 bitmap pixels.
                float scale = mMatrix.mapRadius(1);
                float dx = (event.getX() - mLastX) / scale, dy = (event.getY() - mLastY) / scale;
                // The delta is clamped so the area moves only until an edge meets the image edge;
                // the area's size never changes.
                dx = Math.max(-mCrop.left, Math.min(dx, mImage.getWidth() - mCrop.right));
                dy = Math.max(-mCrop.top, Math.min(dy, mImage.getHeight() - mCrop.bottom));
                mCrop.offset(dx, dy);
                invalidate();
            }
            // Updated on every event, including ACTION_DOWN, so the first move is measured from
            // where the finger went down.
            mLastX = event.getX();
            mLastY = event.getY();
            return true;
        }
    }
}
