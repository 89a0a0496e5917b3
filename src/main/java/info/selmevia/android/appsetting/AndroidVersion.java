/*
 * Device checks used when choosing which system screen to open for a permission.
 */
package info.selmevia.android.appsetting;

import android.os.Build;

import java.util.Locale;

public class AndroidVersion {

    public static class BrandChecker {

        /**
         * True on Xiaomi devices running MIUI, the only system AppSettingsUtils.openPermissionSettings
         * opens an app permission editor for; there the write-settings switch sits in that editor.
         * Elsewhere (including Xiaomi's Android One models without MIUI) the standard screen is used.
         */
        public static boolean needsDirectPermissionSettings() {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null || !manufacturer.toLowerCase(Locale.US).contains("xiaomi")) {
                return false;
            }
            return MiuiDetector.isMiui();
        }
    }
}
