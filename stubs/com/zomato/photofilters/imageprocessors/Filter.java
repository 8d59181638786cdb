// Working replacement for the photofilters library's Filter, which is not served: its sub-filters
// are colour matrices applied in Java to each pixel (the library's native code does not exist here).
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import java.util.ArrayList;
import java.util.List;

public class Filter {
    private final List<ColorMatrix> subFilters = new ArrayList<ColorMatrix>();

    public void addSubFilter(ColorMatrix subFilter) {
        subFilters.add(subFilter);
    }

    // No sub-filters gives the picture back as it is; otherwise a filtered copy.
    public Bitmap processFilter(Bitmap inputImage) {
        if (subFilters.isEmpty()) {
            return inputImage;
        }
        int w = inputImage.getWidth(), h = inputImage.getHeight();
        int[] pixels = new int[w * h];
        inputImage.getPixels(pixels, 0, w, 0, 0, w, h);
        for (ColorMatrix subFilter : subFilters) {
            float[] m = subFilter.getArray();
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int a = p >>> 24, r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                pixels[i] = (clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]) << 24)
                        | (clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]) << 16)
                        | (clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]) << 8)
                        | clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }
}
