/*
 * Pairs a nullable Bitmap with a Filter, which starts as a new Filter.
 */
package com.syneno.stylishmanphotosuit.code.tshfilter;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class tshThumbnailItem {
    public Bitmap image = null;
    public Filter filter = new Filter();
}
