/*
 * Runs as a screen with no UI of its own: onCreate calls launchService and then finishes at once.
 * launchService resets the stored "exit" preference and then uses isReady to choose what opens
 * next. If every grant is present, it starts TrafficMonitorService marked as user-started.
 * Otherwise it opens PermissionCheckActivity so the missing grants can be given. isReady is public
 * and static, so other code can ask the same question without this activity.
 */
package info.selmevia.android.appsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Invisible activity that starts TrafficMonitorService, or opens the permission check when permissions are missing.
 */
public class StartActivity extends Activity {

    public static StartActivity instance;
    public static boolean exitRequested = false;
    private SharedPreferences prefs;

    /**
     * Returns false when usage-stats access, write-settings or overlay permission is missing, or
     * when NLService's listener is off on Android 8 and later. A null context or a feature not
     * enabled by default counts as ready. Any exception while checking counts as not ready.
     */
    public static boolean isReady(Context context) {
        try {
            if (context == null) return true;
            if (!AppSettingsUtils.isEnabledByDefault()) return true;
            boolean overlay = TrafficMonitorService.canDrawOverlays(context);
            boolean notificationListener = NLService.isListenerEnabled(context);
            boolean usageStats = AppSettingsUtils.hasUsageStatsAccess(context);
            boolean writeSettings = PermissionHelper.canWriteSettings(context);
            if (!usageStats) return false;
            if (!writeSettings) return false;
            if (!overlay) return false;
            if (AppSettingsUtils.isAndroid8OrLater() && !notificationListener) return false;
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    private void launchService(){
        exitRequested = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("exit", false);
        // commit writes the false value synchronously, so it is stored before the service is
        // started below.
        editor.commit();

        if (isReady(StartActivity.this)) {
            Intent serviceIntent = new Intent();
            serviceIntent.putExtra("startbyuser", true);
            serviceIntent.setClass(StartActivity.this, TrafficMonitorService.class);
            TrafficMonitorService.startServiceCompat(StartActivity.this, serviceIntent);
        } else {
            Intent intentCheckPermissionActivity = new Intent();
            intentCheckPermissionActivity.setClass(StartActivity.this, PermissionCheckActivity.class);
            startActivity(intentCheckPermissionActivity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchService();
        // Runs right after launchService, so the activity closes as soon as it has dispatched the
        // service or the permission screen.
        finish();
    }

}
