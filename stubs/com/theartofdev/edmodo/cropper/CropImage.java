// Stand-in for the image cropper library's crop screen, which is not served: a plain Activity.
// Nothing in the app starts the two requests that open it.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;

public class CropImage extends Activity {
}
