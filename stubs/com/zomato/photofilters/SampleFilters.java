// Working replacement for the photofilters library's sample filters: five different colour changes
// built on the replacement Filter.
package com.zomato.photofilters;

import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;

public class SampleFilters {

    private static Filter filter(ColorMatrix... subFilters) {
        Filter filter = new Filter();
        for (ColorMatrix subFilter : subFilters) {
            filter.addSubFilter(subFilter);
        }
        return filter;
    }

    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix m = new ColorMatrix();
        m.setScale(r, g, b, 1);
        return m;
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(s);
        return m;
    }

    // Warm and bright.
    public static Filter getStarLitFilter() {
        return filter(scale(1.3f, 1.15f, 0.9f));
    }

    // Blue tint.
    public static Filter getBlueMessFilter() {
        return filter(scale(0.8f, 0.9f, 1.4f));
    }

    // Strong colours.
    public static Filter getAweStruckVibeFilter() {
        return filter(saturation(1.8f));
    }

    // Green tint.
    public static Filter getLimeStutterFilter() {
        return filter(scale(0.9f, 1.35f, 0.75f));
    }

    // Pale and dark.
    public static Filter getNightWhisperFilter() {
        return filter(saturation(0.3f), scale(0.75f, 0.75f, 0.8f));
    }
}
