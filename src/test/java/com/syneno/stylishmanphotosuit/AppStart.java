/*
 * Serves stubs/apps.tsv and stubs/icons on a local port and points the two more-apps URL
 * properties at it before the main screen starts. The launch then waits until the app list has
 * loaded and the grid has an adapter. It draws the decor view into a PNG, prints every visible
 * text, and prints those of any open dialog too. Finally it stops the server.
 */
package com.syneno.stylishmanphotosuit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import moreapps.MoreAppsServer;

// The README's start command, not a test: starts the stand-in more-apps server, then the app from
// its manifest, and shows the main screen (its texts printed, a screenshot in target/).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MoreAppsServer server = new MoreAppsServer(new File("stubs/apps.tsv"), new File("stubs/icons"));
        // Port 0 lets the server take any free port; the number it returns becomes part of the
        // base URL.
        String base = "http://localhost:" + server.start(0);
        System.setProperty("moreapps.frontapp.url", base + "/api/all/frontapp");
        System.setProperty("moreapps.applist.url", base + "/api/all/applist/15");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // appnames is static and can survive from an earlier run in the same JVM. Clearing it
        // makes the wait below depend on this launch's own load.
        MoreApps.appnames = null;
        final Activity main = MainScreenTest.launch();
        // await gives up after about 10 seconds (500 rounds of 20 ms) and then fails.
        MainScreenTest.await(() -> MoreApps.appnames != null && ((GridView) main.findViewById(R.id.gvAppList)).getAdapter() != null);
        View root = main.getWindow().getDecorView();
        // The decor view has already been laid out here. A zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        // FileOutputStream does not create directories, so target/ must already exist.
        shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/main-screen.png"));
        System.out.println("Started " + main.getClass().getName() + " in " + main.getApplication().getClass().getName());
        printTexts(root);
        // getLatestDialog can return one that was already dismissed, hence the isShowing check.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("Dialog:");
            printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        server.stop();
    }

    /**
     * Depth-first walk. A TextView, Button included, is printed only if it and all its ancestors
     * are visible. Hidden groups are still walked, but their children fail isShown.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
