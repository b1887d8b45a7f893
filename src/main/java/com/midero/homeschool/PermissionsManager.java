package com.midero.homeschool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the J5 screens: checks, and asks for those not granted yet (the answer
 * comes to the activity's onRequestPermissionsResult).
 */
public class PermissionsManager {
    /** What the J5 app asks for when its main screen opens. */
    private static final String[] ALL_NEED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestAllNeedPermissions(Activity activity) {
        requestNeedPermissions(activity, ALL_NEED_PERMISSIONS, 0);
    }

    public static void requestNeedPermissions(Activity activity, String permission) {
        requestNeedPermissions(activity, new String[]{permission}, 0);
    }

    /**
     * Asks only for those of the permissions not granted yet; when all are, the activity hears at
     * once that they are granted, as Android answers such a request.
     */
    public static void requestNeedPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> need = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(activity, permission)) {
                need.add(permission);
            }
        }
        if (!need.isEmpty()) {
            ActivityCompat.requestPermissions(activity, need.toArray(new String[0]), requestCode);
        } else {
            int[] granted = new int[permissions.length]; // all PERMISSION_GRANTED (0)
            activity.onRequestPermissionsResult(requestCode, permissions, granted);
        }
    }
}
