/*
 * Checks and requests runtime permissions through the support library. The caller forwards its own
 * permission result to onRequestPermissionsResult, which does nothing unless every entry was
 * granted. It then reflectively calls each receiver's @AfterPermissionGranted method whose value
 * equals the request code. A denial or an empty result calls nothing.
 */
package easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;

/**
 * Asks for runtime permissions and, once all of a request are granted, runs the receivers'
 * methods marked @AfterPermissionGranted with that request code.
 */
public class EasyPermissions {

    public static boolean hasPermissions(Context context, String... perms) {
        // An empty perms list returns true, because nothing is checked.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // The rationale would be shown before asking again; this asks at once.
    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(host, perms, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        // Android delivers an empty result when the request is interrupted; that counts as nothing
        // granted.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            // A single denial stops everything, so no receiver method runs for a partial grant.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        for (Object receiver : receivers) {
            // getDeclaredMethods sees the receiver class's own methods, private ones included, but
            // not inherited ones. Several matching methods in one class all run.
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
                if (ann != null && ann.value() == requestCode) {
                    try {
                        method.setAccessible(true);
                        // invoke passes no arguments, so a marked method must take none.
                        method.invoke(receiver);
                    } catch (Exception e) {
                        // Any failure is rethrown unchecked with the method's name, including an
                        // exception thrown inside the method (wrapped by reflection).
                        throw new RuntimeException("Cannot run @AfterPermissionGranted method " + method.getName(), e);
                    }
                }
            }
        }
    }
}
