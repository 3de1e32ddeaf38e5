/*
 * Reports whether the app may use shared storage. On Android 11 (R) and later it asks Environment
 * whether the app is an external storage manager for a folder under /sdcard/Example-Studio. On
 * older releases both the read and write runtime permissions must be granted. hasStoragePermission
 * only checks, while ensureStoragePermission also requests the missing permissions, so a true
 * result may only come on a later call.
 */
package app.backup;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

public abstract class StoragePermissions {
    /**
     * Requested together so that one system prompt covers both.
     */
    private static String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    public static boolean hasStoragePermission(Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The folder name is a string resource appended to the fixed prefix.
            File root = new File("/sdcard/Example-Studio/" + activity.getString(2131820741));
            if(Environment.isExternalStorageManager(root)) {
                return true;
            }
            return false;
        } else if(ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean ensureStoragePermission(Activity activity) {
        // Both checks run before the SDK branch, though
        // only older versions use them.
        int writeAccess = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        int readAccess = ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File root = new File("/sdcard/Example-Studio/" + activity.getString(2131820741));
            if(!Environment.isExternalStorageManager(root)) {
                return false;
            }
            return true;
        } else if(writeAccess == PackageManager.PERMISSION_GRANTED && readAccess == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // Request code 2 identifies the answer in the activity's onRequestPermissionsResult.
            // The request is asynchronous, so this call still returns false.
            ActivityCompat.requestPermissions(
					activity, 
					permissions, 
					2);
            return false;
        }
    }
}
