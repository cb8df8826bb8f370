package com.alvalin.http.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class FilePermissionChecker {

    /**
     * Asks for storage access (large responses are handed over as files) when it isn't granted.
     */
    public static void requireFilePermission(Activity activity) {
        // Runtime permissions exist from API 23; below that nothing is asked. Only write access is
        // checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }
}
