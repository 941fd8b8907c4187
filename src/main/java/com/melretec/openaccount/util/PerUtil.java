/*
 * checkPermission collects every permission not yet granted. If there are none, the callback runs
 * synchronously. Otherwise only the denied ones are requested under requestCode, and the callback
 * is not called. verifyPermissions then judges the results handed to onRequestPermissionsResult.
 */
package com.melretec.openaccount.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: success() runs at once when every permission is held, otherwise the
 * missing ones are asked for and the answer reaches the activity's onRequestPermissionsResult.
 */
public class PerUtil {

    /**
     * Has no failure method: a refusal is seen only in onRequestPermissionsResult.
     */
    public interface permissionInterface {
        void success();
    }

    public static void checkPermission(Activity activity, String[] permissions, int requestCode, permissionInterface callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.success();
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result array, as when the request is cancelled, counts as not granted; a single
        // denial among several also fails.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
