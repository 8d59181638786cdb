/*
 * Launches the launcher activity that the manifest names and checks the rating dialog, the
 * permission gate on the gallery picker, double Back to exit, and how the rating choice persists
 * in the senddata preferences across launches. It also holds helpers the other tests share:
 * launch, a looper-driving await, offline, and a grant that reports all three permissions back to
 * the activity under request code 124.
 */
package com.syneno.stylishmanphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The main screen started from the manifest, its permission gate, rating dialog and Back.
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * grantPermissions sends one result per entry, in this order.
     */
    static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    // Starts the launcher activity that the manifest names, the way Android does.
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity from the manifest, so a change of the start screen
        // there is followed here.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // Runs the main looper until the condition holds, for replies that come from other threads.
    static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so a condition that already holds returns at
        // once. After 500 rounds of idle plus 20 ms, about 10 seconds, the assertion below fails.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // Null active network info reads as no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void grantPermissions(Activity activity) {
        shadowOf(activity.getApplication()).grantPermissions(PERMS);
        // Granting in the shadow does not tell the activity, so its callback is called by hand. 0
        // is PackageManager.PERMISSION_GRANTED for each of the three.
        activity.onRequestPermissionsResult(124, PERMS, new int[]{0, 0, 0});
    }

    @Test
    public void mainScreenGatesPickersAsksForRatingAndLeavesOnSecondBack() throws Exception {
        offline();
        Activity activity = launch();
        assertTrue(activity.getApplication() instanceof tshliveGlobal);
        SharedPreferences prefs = activity.getSharedPreferences("senddata", Context.MODE_PRIVATE);

        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertEquals("Love Photo Suit?", ((TextView) rating.findViewById(R.id.title1)).getText().toString());
        rating.findViewById(R.id.btnCancel).performClick();
        // Cancel stores NO under RATING.
        assertEquals("NO", prefs.getString("RATING", ""));

        assertEquals("NO", prefs.getString("PERMISSIONS", ""));
        // The launch itself already asked for the permissions with code 124.
        assertEquals(124, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.gallery_icon).performClick();
        // Without permissions the gallery click starts nothing and leaves PERMISSIONS at NO.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("NO", prefs.getString("PERMISSIONS", ""));
        grantPermissions(activity);
        assertEquals("YES", prefs.getString("PERMISSIONS", ""));
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.gallery_icon).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The first Back only warns and keeps the screen.
        assertEquals("Please Click BACK Again to Exit", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Cancel stored NO, so the dialog returns; Rate stores YES and opens the store page.
        Activity second = launch();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.btnRate).performClick();
        assertEquals("YES", prefs.getString("RATING", ""));
        assertEquals(Intent.ACTION_VIEW, shadowOf(second).getNextStartedActivity().getAction());
        // Cleared so the check below shows whether the third launch opens any dialog.
        ShadowDialog.reset();
        launch();
        // After YES, no rating dialog appears at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
