/*
 * Builds tshfinal_Activity visible over a 400 by 400 red final_bitmap and drives its tools with
 * real clicks and touch events. The tools are emoji stickers added to relForSave, the text dialog
 * with its style spinner and colour picker, the filter thumbnails, reset, and share and save into
 * the folder screen. The main looper is idled after setup and after actions that post work, so
 * layout and posted tasks have settled before views are read. relForSave is the container whose
 * children are the stickers and the text frame.
 */
package com.syneno.stylishmanphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syneno.stylishmanphotosuit.code.tshCommanUtil;
import com.syneno.stylishmanphotosuit.code.tshfolder.tshfoldActivity;
import com.syneno.stylishmanphotosuit.code.tshview.tshStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

// Stickers, text, filters and save in the final editor.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalEditorTest {
    private Activity editor;
    private ViewGroup forSave;

    @Before
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // final_bitmap is static and must be set before the activity is built, since reset later
        // brings back this very bitmap.
        tshCommanUtil.final_bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        tshCommanUtil.final_bitmap.eraseColor(Color.RED);
        editor = Robolectric.buildActivity(tshfinal_Activity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        forSave = editor.findViewById(R.id.relForSave);
    }

    private tshStickerView addEmoji(int id) {
        // The emoji bar is opened only if it is gone. Either way it must be visible before a
        // sticker is picked.
        if (editor.findViewById(R.id.hvemoji).getVisibility() == View.GONE) {
            editor.findViewById(R.id.ivemoji).performClick();
        }
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hvemoji).getVisibility());
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A new sticker is added as the last child of relForSave.
        return (tshStickerView) forSave.getChildAt(forSave.getChildCount() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(SuitEditorTest.touch(action, x, y));
    }

    @Test
    public void emojiStickersMoveComeForwardAndDelete() {
        tshStickerView first = addEmoji(R.id.viv3);
        // top is where the picture's top edge lies if it is w/3 tall and centred vertically. For
        // example, w = 300 and height = 200 give top = (200 - 100) / 2 = 50.
        float w = first.getWidth(), top = (first.getHeight() - w / 3) / 2;
        touch(first, MotionEvent.ACTION_DOWN, w / 2, first.getHeight() / 2f);
        // Drags the first sticker 60 pixels right.
        touch(first, MotionEvent.ACTION_MOVE, w / 2 + 60, first.getHeight() / 2f);
        touch(first, MotionEvent.ACTION_UP, w / 2 + 60, first.getHeight() / 2f);

        tshStickerView second = addEmoji(R.id.viv4);
        assertSame(second, forSave.getChildAt(forSave.getChildCount() - 1));
        // A touch where only the moved sticker lies passes the one on top and brings it forward.
        forSave.dispatchTouchEvent(SuitEditorTest.touch(MotionEvent.ACTION_DOWN, w / 2 + w / 6 + 50, first.getHeight() / 2f));
        // With the picture w/3 wide and centred, the second sticker's picture ends at 2w/3. The
        // moved first one ends at 2w/3 + 60, so x = 2w/3 + 50 hits only the first. For w = 300
        // that is 250, between 200 and 260.
        forSave.dispatchTouchEvent(SuitEditorTest.touch(MotionEvent.ACTION_UP, w / 2 + w / 6 + 50, first.getHeight() / 2f));
        assertSame(first, forSave.getChildAt(forSave.getChildCount() - 1));

        // Its delete control sits at its moved top-left corner.
        touch(first, MotionEvent.ACTION_DOWN, w / 3 + 60, top);
        // The touch at the moved left edge w/3 + 60 (160 for w = 300) removes the first sticker
        // from the container. The second one stays.
        assertEquals(-1, forSave.indexOfChild(first));
        assertTrue(forSave.indexOfChild(second) >= 0);
    }

    @Test
    public void textDialogPlacesTypedTextInPickedColourAndFont() {
        editor.findViewById(R.id.ivtext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_view)).setText("Hello");
        ((Spinner) dialog.findViewById(R.id.spinner_text_style)).setSelection(2);
        // Spinner position 2 is chosen first, and the check below shows it reaches tshliveGlobal.
        dialog.findViewById(R.id.ibtn_color_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // In the picker's layout, child 0 is the colour field, touched at a third of its width and
        // height, and child 2 is the button clicked next.
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        View field = layout.getChildAt(0);
        field.dispatchTouchEvent(SuitEditorTest.touch(MotionEvent.ACTION_DOWN, field.getWidth() / 3f, field.getHeight() / 3f));
        layout.getChildAt(2).performClick();
        // The chosen style lives on the application object, so the next text dialog starts from
        // it.
        assertEquals(2, ((tshliveGlobal) editor.getApplication()).getPosition());
        dialog.findViewById(R.id.btn_ok).performClick();

        TextView label = (TextView) ((ViewGroup) editor.findViewById(R.id.frame_txt)).getChildAt(0);
        assertEquals("Hello", label.getText().toString());
        // The touched point of the colour field gives pure green.
        assertEquals(Color.GREEN, label.getCurrentTextColor());
        // Style 2 applies a typeface other than the default.
        assertNotEquals(android.graphics.Typeface.DEFAULT, label.getTypeface());

        editor.findViewById(R.id.ivtext).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.et_view)).setText("Other");
        // Cancel discards the new text and leaves the placed label as it was.
        again.findViewById(R.id.btn_cancel).performClick();
        assertEquals("Hello", label.getText().toString());
    }

    @Test
    public void thumbnailsShowFiltersAndATapFiltersThePicture() {
        RecyclerView thumbs = editor.findViewById(R.id.thumbnails);
        // Six filter thumbnails are listed.
        assertEquals(6, thumbs.getAdapter().getItemCount());
        thumbs.getChildAt(2).performClick();
        Bitmap filtered = ((BitmapDrawable) editor.findViewById(R.id.relAllDraw).getBackground()).getBitmap();
        // The filtered picture is 640 wide, although the input bitmap is 400.
        assertEquals(640, filtered.getWidth());
        int pixel = filtered.getPixel(10, 10);
        // The third filter lowers red from 255 to about 204, within 1.
        assertEquals(204, Color.red(pixel), 1);
        thumbs.getChildAt(0).performClick();
        // The first thumbnail gives back full red.
        assertEquals(255, Color.red(((BitmapDrawable) editor.findViewById(R.id.relAllDraw).getBackground()).getBitmap().getPixel(10, 10)));
    }

    @Test
    public void resetRemovesStickersTextAndFilter() {
        addEmoji(R.id.viv1);
        RecyclerView thumbs = editor.findViewById(R.id.thumbnails);
        thumbs.getChildAt(3).performClick();
        editor.findViewById(R.id.ivreset).performClick();
        // Only the text frame is left after reset; the sticker is gone.
        assertEquals(1, forSave.getChildCount());
        assertEquals(R.id.frame_txt, forSave.getChildAt(0).getId());
        // The background is the original final_bitmap object again.
        assertSame(tshCommanUtil.final_bitmap, ((BitmapDrawable) editor.findViewById(R.id.relAllDraw).getBackground()).getBitmap());
    }

    @Test
    public void saveWritesTheScreenAsJpegAndOpensTheFolder() {
        File folder = new File("/sdcard/" + editor.getString(R.string.app_name));
        // Emptied first so that exactly one new file is counted after save.
        FolderTest.empty(folder);
        // Share also opens the folder screen.
        editor.findViewById(R.id.imgChShare).performClick();
        assertEquals(tshfoldActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        View all = editor.findViewById(R.id.relAllDraw);
        editor.findViewById(R.id.imgChSave).performClick();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // Name of eight digits, an underscore, six digits and .jpg.
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
        Bitmap decoded = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved JPEG has the size of relAllDraw, so the whole drawing area is captured.
        assertEquals(all.getWidth(), decoded.getWidth());
        assertEquals(all.getHeight(), decoded.getHeight());
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        assertEquals(tshfoldActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The editor finishes after handing over to the folder screen.
        assertTrue(editor.isFinishing());
    }
}
