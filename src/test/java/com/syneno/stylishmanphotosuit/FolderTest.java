package com.syneno.stylishmanphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ImageView;

import com.syneno.stylishmanphotosuit.code.tshfolder.tshfoldActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

// The saved-images folder screen, its share and delete. Legacy graphics here:
// the native BitmapFactory.decodeFile creates a missing file, so it would bring a deleted one back.
@RunWith(RobolectricTestRunner.class)
public class FolderTest {
    private File folder;

    static void empty(File folder) {
        // mkdirs comes first because listFiles returns null for a missing directory, and the loop
        // would then throw. Only files directly inside are removed.
        folder.mkdirs();
        for (File f : folder.listFiles()) {
            f.delete();
        }
    }

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File("/sdcard/" + RuntimeEnvironment.getApplication().getString(R.string.app_name));
        empty(folder);
    }

    private void save(String name, int color) throws Exception {
        // 60 by 40 pixels, so the zoom check can recognise the image by its width.
        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private Activity open() {
        return Robolectric.buildActivity(tshfoldActivity.class).setup().visible().get();
    }

    private Dialog zoom(Activity folderScreen, int position) {
        GridView grid = folderScreen.findViewById(R.id.img_gridview);
        // Gets the item view from the adapter and clicks it at that position. The position is also
        // passed as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareSendsTheZoomedImage() throws Exception {
        save("20260101_100000.jpg", Color.BLUE);
        Activity screen = open();
        Dialog zoom = zoom(screen, 0);
        Bitmap shown = ((BitmapDrawable) ((ImageView) zoom.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        // The zoom shows the stored image at its full 60-pixel width.
        assertEquals(60, shown.getWidth());
        zoom.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through a media-store Uri, not a file Uri.
        assertTrue(stream.toString().startsWith("content://media/"));

        // A media store that refuses the copy: nothing is shared, and the user is told.
        Robolectric.setupContentProvider(SuitEditorTest.Media.class, MediaStore.AUTHORITY);
        zoom.findViewById(R.id.img_share).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.error_sdcard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridListsSavedImagesAndDeleteAfterConfirmingRemovesOne() throws Exception {
        save("20260101_100000.jpg", Color.BLUE);
        save("20260101_110000.jpg", Color.GREEN);
        Activity screen = open();
        GridView grid = screen.findViewById(R.id.img_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        assertFalse(screen.findViewById(R.id.ll_nofav).isShown());

        zoom(screen, 0).findViewById(R.id.img_delete).performClick();
        // Delete asks first, in an AlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button keeps both files.
        assertEquals(2, folder.listFiles().length);

        zoom(screen, 0).findViewById(R.id.img_delete).performClick();
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work after confirming before the files are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, folder.listFiles().length);
        // The screen finishes and starts itself again. The restarted one lists only the remaining
        // file.
        assertTrue(screen.isFinishing());
        Activity reopened = Robolectric.buildActivity(tshfoldActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(1, ((GridView) reopened.findViewById(R.id.img_gridview)).getAdapter().getCount());
    }

    @Test
    public void noSavedImageShowsTheEmptyMessage() throws Exception {
        Activity screen = open();
        // Nothing saved: the empty layout is shown and the grid has no items.
        assertTrue(screen.findViewById(R.id.ll_nofav).isShown());
        assertEquals(0, ((GridView) screen.findViewById(R.id.img_gridview)).getAdapter().getCount());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Unmounted storage shows the same layout even though the folder exists.
        assertTrue(open().findViewById(R.id.ll_nofav).isShown());

        // A file where the folder should be: nothing to list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder.delete();
        // Puts an empty file where the folder should be.
        new FileOutputStream(folder).close();
        screen = open();
        // Removed again right after opening. Otherwise mkdirs in the next test's empty() fails,
        // listFiles returns null and the loop throws.
        folder.delete();
        assertTrue(screen.findViewById(R.id.ll_nofav).isShown());
    }
}
