/*
 * Permission checks shared by the start screen, the permission list and the settings helpers:
 * whether the app may write system settings, and whether a set of runtime permissions is granted.
 */
package info.selmevia.android.appsetting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class PermissionHelper {

    /**
     * Before Android 6 the install-time WRITE_SETTINGS permission is enough; from 6 on the user
     * grants it on the system's "modify system settings" screen.
     */
    public static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.System.canWrite(context);
    }

    /**
     * True only when every listed permission is granted; no permissions listed gives true.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
