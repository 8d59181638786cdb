/*
 * Takes a photo from the gallery or the camera into the crop screen that the main screen starts.
 * The crop's result is fed back by hand, and the test checks that the suit editor opens with a 512
 * by 512 blue picture in tshCommanUtil.img_cut. Every test starts from a fresh launch with storage
 * mounted, no network, all three permissions granted and img_cut cleared. The helpers pull the
 * main screen's started intents in order, so each step must consume exactly the intent the
 * previous one left.
 */
package com.syneno.stylishmanphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.syneno.stylishmanphotosuit.code.tshCommanUtil;
import com.syneno.stylishmanphotosuit.code.tshIntStorageContPro;
import com.syneno.stylishmanphotosuit.code.tshcrop.tshCropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

// Gallery and camera through the crop screen into the suit editor.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFlowTest {
    private Activity main;

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Without a network, the launch has no more-apps reply to wait on.
        MainScreenTest.offline();
        // Granted before launch; without them the gallery click starts nothing (see
        // MainScreenTest).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainScreenTest.PERMS);
        main = MainScreenTest.launch();
        // Discards whatever the launch started, so the next intent read is the picker's.
        shadowOf(main).clearNextStartedActivities();
        // img_cut is static and survives between tests, so an old picture could otherwise pass the
        // checks.
        tshCommanUtil.img_cut = null;
    }

    /**
     * Writes a solid-blue JPEG and closes the stream. Callers give it a file or a content-provider
     * stream. JPEG rounding is why the later pixel check allows a margin rather than exact blue.
     */
    static void writePhoto(OutputStream out, int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    // Runs the crop screen that the main screen opened and hands its result back.
    private Activity crop(boolean save) {
        Intent cropIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(tshCropImage.class.getName(), cropIntent.getComponent().getClassName());
        // The main screen must ask for a 512-pixel output width.
        assertEquals(512, cropIntent.getIntExtra("outputX", 0));
        // setup runs create, start and resume with the main screen's own intent, so the crop
        // screen reads its extras.
        Activity crop = Robolectric.buildActivity(tshCropImage.class, cropIntent).setup().get();
        crop.findViewById(save ? R.id.save : R.id.discard).performClick();
        assertTrue(crop.isFinishing());
        // Hands the crop's result code and data back to the main screen as if the crop had
        // returned; that triggers the editor launch or the error toast.
        shadowOf(main).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return crop;
    }

    private void assertSuitEditorOpensWith512Picture() {
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(tshFirst_activity.class.getName(), editor.getComponent().getClassName());
        assertEquals(512, tshCommanUtil.img_cut.getWidth());
        assertEquals(512, tshCommanUtil.img_cut.getHeight());
        // The centre of a 512 by 512 picture. Blue above 240 and red below 16 allow for JPEG
        // rounding.
        int pixel = tshCommanUtil.img_cut.getPixel(256, 256);
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16);
    }

    @Test
    public void galleryPickIsCroppedIntoTheSuitEditor() throws Exception {
        File picked = File.createTempFile("picked", ".jpg");
        // The source size differs from 512 in both directions, so the 512 by 512 check shows the
        // crop resized it.
        writePhoto(new FileOutputStream(picked), 800, 600);
        main.findViewById(R.id.gallery_icon).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(true);
        assertSuitEditorOpensWith512Picture();
    }

    @Test
    public void cameraPhotoWrittenThroughTheProviderIsCroppedIntoTheSuitEditor() throws Exception {
        // Unmounted storage before a fresh launch makes the camera target the app's content
        // provider, as asserted below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        main = MainScreenTest.launch();
        main.findViewById(R.id.camera_icon).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(tshIntStorageContPro.CONTENT_URI, output);
        // Writes the photo to the EXTRA_OUTPUT Uri, where the camera app would put it.
        writePhoto(main.getContentResolver().openOutputStream(output), 640, 480);
        // No data intent: the main screen has to find the photo at the Uri it supplied.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        crop(true);
        assertSuitEditorOpensWith512Picture();
    }

    @Test
    public void cancelledPickOrCropOrUnreadableImageShowsInvalidAndStays() throws Exception {
        main.findViewById(R.id.gallery_icon).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick shows the toast and starts nothing.
        assertEquals("Invalid image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        File picked = File.createTempFile("picked", ".jpg");
        writePhoto(new FileOutputStream(picked), 300, 300);
        // Reuses the pick intent to deliver a real image, so a crop screen is started this time.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Cleared so the toast checked next comes from the discarded crop, not from the earlier
        // cancel.
        ShadowToast.reset();
        crop(false);
        assertEquals("Invalid image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        File broken = File.createTempFile("broken", ".jpg");
        // An empty file cannot be decoded, so the crop screen finishes during setup with
        // RESULT_CANCELED.
        Activity unreadable = Robolectric.buildActivity(tshCropImage.class,
                new Intent().putExtra("image-path", broken.getPath())).setup().get();
        assertTrue(unreadable.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unreadable).getResultCode());
    }
}
