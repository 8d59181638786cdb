/*
 * Items are added through addThumb. processThumbs then scales each image to a 72 dp square, runs
 * it through its filter and returns the list of processed items. clearThumbs starts both lists
 * afresh.
 */
package com.syneno.stylishmanphotosuit.code.tshfilter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the thumbnail items, then gives each its image scaled to a thumbnail and run through
 * its filter.
 */
public class tshThumbnailsManager {
    private static List<tshThumbnailItem> filterThumbs = new ArrayList<tshThumbnailItem>();
    private static List<tshThumbnailItem> processedThumbs = new ArrayList<tshThumbnailItem>();

    public static void addThumb(tshThumbnailItem thumbnailItem) {
        filterThumbs.add(thumbnailItem);
    }

    public static List<tshThumbnailItem> processThumbs(Context context) {
        // Example: density 2 gives 144 pixel thumbnails; scaling to a square ignores the source
        // aspect ratio.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        for (tshThumbnailItem thumb : filterThumbs) {
            thumb.image = thumb.filter.processFilter(Bitmap.createScaledBitmap(thumb.image, size, size, false));
            processedThumbs.add(thumb);
        }
        return processedThumbs;
    }

    public static void clearThumbs() {
        // New lists are made rather than emptied, so a list returned earlier by processThumbs is
        // left as it was.
        filterThumbs = new ArrayList<tshThumbnailItem>();
        processedThumbs = new ArrayList<tshThumbnailItem>();
    }
}
