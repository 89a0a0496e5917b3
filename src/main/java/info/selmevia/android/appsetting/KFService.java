/*
 * Base Service whose static helpers are shared with subclasses. They report screen state through a
 * lazily cached PowerManager, orientation from the display dimensions and the top activity of the
 * running task. Typed preference readers work over the static prefs field, which must be assigned
 * before any reader is called. onBind returns null, so binding is not supported.
 */
package info.selmevia.android.appsetting;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.List;

public class KFService extends Service {

    public static SharedPreferences prefs;
    protected static PowerManager powerManager;


    protected static boolean isScreenOn(Context context) {
        // The PowerManager is looked up once and reused on later calls, whatever context is
        // passed.
        if (KFService.powerManager == null) {
            KFService.powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
        }

        return KFService.powerManager.isScreenOn();
    }

    protected static int getOrientation(Context context) {
        int orientation = Configuration.ORIENTATION_PORTRAIT;

        // Landscape only when width is strictly greater than height. For example, 1920x1080 gives
        // landscape, while 1080x1920 or a square display gives portrait.
        if (context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        return orientation;
    }

    protected static String getTopActivityName(Context context) {
        String activityName = "";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            // Asks for at most one task. A SecurityException or no task yields an empty string;
            // otherwise the result has the form package/class.
            List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            activityName = componentInfo.getPackageName() + "/" + componentInfo.getClassName();
        } catch (SecurityException | IndexOutOfBoundsException se) {
        }
        return activityName;
    }

    protected static boolean getBooleanPref(String key, boolean defaultValue){
        try{
            return KFService.prefs.getBoolean(key, defaultValue);
        }catch(Exception e){
            // getBoolean throws when the key holds a value of another type. The catch replaces
            // that value with the default and commits it synchronously, so later reads of the key
            // succeed.
            Editor editor = KFService.prefs.edit();
            editor.putBoolean(key, defaultValue);
            editor.commit();
            return defaultValue;
        }
    }

    protected static int getIntPref(String key, int defaultValue){
        try{
            return KFService.prefs.getInt(key, defaultValue);
        }catch(Exception e){
            // For example, a key stored as a string and read with getIntPref(key, 5) returns 5 and
            // is rewritten as the int 5.
            Editor editor = KFService.prefs.edit();
            editor.putInt(key, defaultValue);
            editor.commit();
            return defaultValue;
        }
    }

    protected static long getLongPref(String key, long defaultValue){
        try{
            return KFService.prefs.getLong(key, defaultValue);
        } catch(Exception e){
            Editor editor = KFService.prefs.edit();
            editor.putLong(key, defaultValue);
            editor.commit();
            return defaultValue;
        }
    }

    protected static String getStringPref(String key, String defaultValue){
        try{
            return KFService.prefs.getString(key, defaultValue);
        } catch(Exception e){
            Editor editor = KFService.prefs.edit();
            editor.putString(key, defaultValue);
            editor.commit();
            return defaultValue;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

}
