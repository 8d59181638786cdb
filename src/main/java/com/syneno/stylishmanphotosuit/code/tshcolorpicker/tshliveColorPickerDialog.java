/*
 * Builds its layout in code. A field view draws a bitmap of colorAt values computed over its size;
 * a touch on it stores colorAt of that point in mColor and repaints the preview strip, and OK
 * passes mColor to the listener.
 */
package com.syneno.stylishmanphotosuit.code.tshcolorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syneno.stylishmanphotosuit.R;

/**
 * A colour field (hue across; white to the full colour to black down) and a preview of the colour
 * picked, which starts at the given colour; OK hands it to the listener.
 */
public class tshliveColorPickerDialog extends Dialog {
    /**
     * Shared by the field's touch handler and the OK button; it keeps initialColor until the field
     * is touched.
     */
    private int mColor;

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public tshliveColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        mColor = initialColor;
        final View preview = new View(context);
        preview.setBackgroundColor(mColor);
        View field = new View(context) {
            private Bitmap mField;

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                // One colour per pixel is computed whenever the size changes; at density 2 the 560
                // by 400 field costs 224,000 calls.
                int[] pixels = new int[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        pixels[y * w + x] = colorAt(x / (float) w, y / (float) h);
                    }
                }
                mField = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawBitmap(mField, 0, 0, null);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Touch coordinates are clamped to 0..1, so dragging past an edge keeps the edge
                // colour.
                mColor = colorAt(Math.max(0, Math.min(event.getX() / getWidth(), 1)), Math.max(0, Math.min(event.getY() / getHeight(), 1)));
                preview.setBackgroundColor(mColor);
                return true;
            }
        };
        Button ok = new Button(context);
        ok.setText(R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorSelected(mColor);
                dismiss();
            }
        });
        // The sizes below are in dp, turned into pixels by the screen density.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(field, new LinearLayout.LayoutParams((int) (280 * density), (int) (200 * density)));
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        layout.addView(ok);
        setContentView(layout);
    }

    // fx picks the hue; the top third of fy runs from white to the full colour, the rest to black.
    static int colorAt(float fx, float fy) {
        // fx 0.5 gives hue 180; capping fx at 0.999 keeps the hue below 360.
        float[] hsv = {Math.min(fx, 0.999f) * 360, 1, 1};
        // Example: fy 0.1 gives saturation 0.3 at full value, a pale tint; fy of exactly 1/3 goes
        // to the other branch and gives the full colour.
        if (fy < 1 / 3f) {
            hsv[1] = fy * 3;
        } else {
            // Example: fy 2/3 gives value 0.5 and fy 1 gives value 0, which is black, with
            // saturation kept at 1.
            hsv[2] = (1 - fy) * 1.5f;
        }
        return Color.HSVToColor(hsv);
    }
}
