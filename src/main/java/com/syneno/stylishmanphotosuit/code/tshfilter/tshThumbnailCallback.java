/*
 * Callback interface that receives the Filter of a clicked thumbnail.
 */
package com.syneno.stylishmanphotosuit.code.tshfilter;

import com.zomato.photofilters.imageprocessors.Filter;

public interface tshThumbnailCallback {
    void onThumbnailClick(Filter filter);
}
