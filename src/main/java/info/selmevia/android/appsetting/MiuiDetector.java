/*
 * Tells whether the device runs Xiaomi's MIUI. MIUI sets the system property
 * ro.miui.ui.version.name (e.g. "V12"); it is read through the hidden android.os.SystemProperties
 * class by reflection, since apps cannot call it directly.
 */
package info.selmevia.android.appsetting;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class MiuiDetector {

    /**
     * A missing property, or any failure to read it, gives false.
     */
    public static boolean isMiui() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            String versionName = (String) get.invoke(null, "ro.miui.ui.version.name", "");
            return !TextUtils.isEmpty(versionName);
        } catch (Exception ex) {
            return false;
        }
    }
}
