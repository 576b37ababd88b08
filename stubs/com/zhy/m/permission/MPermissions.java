/* Replacement for MPermissions (com.zhy.m.permission, not served by any registry), written from
 * this app's callers: results go to the activity's generated $$PermissionProxy. */
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.List;

public class MPermissions {

    /**
     * Grants at once when every permission is held; else asks the user for the missing ones.
     */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> denied = Utils.findDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            proxy(activity).grant(activity, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                proxy(activity).denied(activity, requestCode);
                return;
            }
        }
        proxy(activity).grant(activity, requestCode);
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Activity> proxy(Activity activity) {
        try {
            return (PermissionProxy<Activity>) Class.forName(activity.getClass().getName() + "$$PermissionProxy").newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no PermissionProxy for " + activity.getClass().getName(), e);
        }
    }
}
