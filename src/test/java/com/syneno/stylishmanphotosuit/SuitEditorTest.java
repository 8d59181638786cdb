/*
 * Before each test, tshFirst_activity is launched visible on a 480x800 dp screen with
 * tshCommanUtil.img_cut set to a 512x512 red bitmap. Tests send it touches built by touch(),
 * clicks and seek bar changes. They then draw the paint view, the first child of rootview, into a
 * bitmap and probe pixels: alpha 0 where the picture was erased or moved away, and red where it
 * still lies. Native graphics mode makes those draws produce real pixels. Media answers the
 * gallery lookup in the controls test with the path of one saved picture.
 */
package com.syneno.stylishmanphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syneno.stylishmanphotosuit.code.tshCommanUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

// The suit editor's erase, move and zoom, and its controls.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class SuitEditorTest {
    private Activity editor;

    // The gallery's media provider: one picture, with its file in the DATA column.
    public static class Media extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single row has one value, so the caller's projection must name exactly one
            // column, because MatrixCursor rejects a row of the wrong length.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Makes one finger per x,y pair, with ids 0, 1 and so on in order; for example,
     * touch(ACTION_MOVE, 150, 200, 250, 200) gives two pointers at (150,200) and (250,200). An odd
     * last value is dropped. Times, meta and button state, device, edge flags, source and flags
     * are all 0, and both precisions are 1.
     */
    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // The picture's red, through the editor's colour matrix (which adds a brightness of 1).
    static void assertRed(int pixel) {
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 250 && Color.green(pixel) < 8 && Color.alpha(pixel) == 255);
    }

    static Bitmap render(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private View paintView() {
        return ((ViewGroup) editor.findViewById(R.id.rootview)).getChildAt(0);
    }

    private void drag(View view, float x1, float y1, float x2, float y2) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x1, y1));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x2, y2));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x2, y2));
    }

    @Before
    public void start() {
        // Set before the activity is built, giving every test the same red picture to look for.
        tshCommanUtil.img_cut = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        tshCommanUtil.img_cut.eraseColor(Color.RED);
        editor = Robolectric.buildActivity(tshFirst_activity.class).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        render(paintView());
    }

    @Test
    public void erasingClearsPixelsUnderTheFingerAsWideAsTheCursor() {
        // ll_move switches to erasing, which must show the cursor size bar.
        editor.findViewById(R.id.ll_move).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.relSeekBarcursor).getVisibility());
        assertRed(render(paintView()).getPixel(120, 100));
        // The first stroke, at y=100, uses the starting cursor width; the second, at y=300, comes
        // after the bar is set to 10.
        drag(paintView(), 40, 100, 200, 100);
        ((SeekBar) editor.findViewById(R.id.seekBar_cursor)).setProgress(10);
        drag(paintView(), 40, 300, 200, 300);
        Bitmap shown = render(paintView());
        // Probes 20 px below each stroke: y=120 is cleared under the first stroke but y=320 is red
        // under the second, so the starting cursor reaches past 20 px and progress 10 does not.
        // y=200, between the strokes, stays red.
        assertEquals(0, Color.alpha(shown.getPixel(120, 120)));
        assertRed(shown.getPixel(120, 320));
        assertEquals(0, Color.alpha(shown.getPixel(120, 300)));
        assertRed(shown.getPixel(120, 200));
    }

    @Test
    public void oneFingerMovesAndTwoFingersZoomThePicture() {
        View paint = paintView();
        // A one-finger drag of (60,60) shifts the picture, which must leave (30,30) clear and
        // (200,200) covered.
        drag(paint, 100, 100, 160, 160);
        Bitmap moved = render(paint);
        assertEquals(0, Color.alpha(moved.getPixel(30, 30)));
        assertRed(moved.getPixel(200, 200));

        paint.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // Pointer index 1 goes down at (300,200), 200 px from the first finger. The move brings
        // the fingers to 100 px apart about the same centre (200,200), which halves the picture.
        paint.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 200));
        paint.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 200, 250, 200));
        Bitmap zoomed = render(paint);
        assertEquals(0, Color.alpha(zoomed.getPixel(100, 100)));
        assertRed(zoomed.getPixel(250, 250));
    }

    @Test
    public void erasingAfterATurnClearsUnderTheFinger() {
        View paint = paintView();
        // Two fingers 200 px apart on a horizontal line through (256,256) turn to a vertical line
        // with the same centre and spacing: a quarter turn with no zoom or move.
        paint.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 156, 256));
        paint.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 156, 256, 356, 256));
        paint.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 256, 156, 256, 356));
        render(paint);
        editor.findViewById(R.id.ll_move).performClick();
        // After the turn, erasing along y=100 must clear (100,100) in screen space while (100,200)
        // keeps its red.
        drag(paint, 40, 100, 160, 100);
        Bitmap shown = render(paint);
        assertEquals(0, Color.alpha(shown.getPixel(100, 100)));
        assertRed(shown.getPixel(100, 200));
    }

    @Test
    public void aSliderCountsOneAdEventADragNotEachStep() {
        // adsCount is static and shared between tests, so it is set to 0 here.
        tshFirst_activity.adsCount = 0;
        SeekBar contrast = editor.findViewById(R.id.sb_contrast);
        // Three progress changes made in code count nothing; one touch down and up on the bar then
        // counts exactly one.
        for (int progress = 110; progress <= 130; progress += 10) {
            contrast.setProgress(progress);
        }
        assertEquals(0, tshFirst_activity.adsCount);
        contrast.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        contrast.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
        assertEquals(1, tshFirst_activity.adsCount);
    }

    @Test
    public void controlsSetOpacityContrastSuitBackgroundsResetAndDone() throws Exception {
        ((SeekBar) editor.findViewById(R.id.sb_opacity)).setProgress(50);
        // Opacity progress 50 must give rootview half alpha, and contrast progress 50 must bring
        // red to about 128, within 2.
        assertEquals(0.5f, editor.findViewById(R.id.rootview).getAlpha(), 0.01f);
        ((SeekBar) editor.findViewById(R.id.sb_contrast)).setProgress(50);
        assertEquals(128, Color.red(render(paintView()).getPixel(10, 10)), 2);

        editor.findViewById(R.id.iv_suit5).performClick();
        ImageView overlay = editor.findViewById(R.id.img_overlay);
        assertEquals(R.drawable.tshuni5, shadowOf(overlay.getDrawable()).getCreatedFromResId());
        editor.findViewById(R.id.btnBack3).performClick();
        View all = editor.findViewById(R.id.relAllDraw);
        assertEquals(R.drawable.tshback3, shadowOf(all.getBackground()).getCreatedFromResId());

        File picture = File.createTempFile("background", ".png");
        // A 40x30 picture, so the width of 40 checked below shows the background came from this
        // file.
        Bitmap green = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        green.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        Media.path = picture.getPath();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        editor.findViewById(R.id.btnBackGallery).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // The result is delivered against the chooser intent that the click started, as if a
        // gallery image had been picked.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals(40, ((BitmapDrawable) all.getBackground()).getBitmap().getWidth());

        // The same drag as in the move test clears (30,30); reset must then restore full alpha and
        // the red at that point.
        drag(paintView(), 100, 100, 160, 160);
        editor.findViewById(R.id.iv_reset).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1f, editor.findViewById(R.id.rootview).getAlpha(), 0f);
        render(paintView());
        assertRed(render(paintView()).getPixel(30, 30));

        // Done must store a final_bitmap as wide as relAllDraw, with a non-zero height and a drawn
        // pixel at (30,30), and must open tshfinal_Activity.
        editor.findViewById(R.id.iv_done).performClick();
        assertEquals(all.getWidth(), tshCommanUtil.final_bitmap.getWidth());
        assertNotEquals(0, tshCommanUtil.final_bitmap.getHeight());
        assertEquals(tshfinal_Activity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tshCommanUtil.final_bitmap.getPixel(30, 30) != 0);
    }
}
