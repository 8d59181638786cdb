/*
 * Holds static bitmaps shared between screens; tshMActivity stores the cropped photo in img_cut.
 */
package com.syneno.stylishmanphotosuit.code;

import android.graphics.Bitmap;

public class tshCommanUtil {
    public static Bitmap img_cut = null;
    public static Bitmap bitErase;
    public static Bitmap final_bitmap = null;

}
