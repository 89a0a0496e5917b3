package info.selmevia.android.appsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// Brings the indicator notification back when it is dismissed while the indicator is enabled.
public class OnGoingDismissReceiver extends BroadcastReceiver {

    /**
     * The flag defaults to false when nothing is stored. A null context leaves the static flag
     * unchanged.
     */
    private void loadIndicatorState(Context context) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            TrafficMonitorService.isIndicatorEnabled = prefs.getBoolean("bindicator", false);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Show the notification only if the user has enabled traffic indicator
        // And the user does not request indicator hiding
        try {
            // Acts only while the monitor runs and on Android 14+, where users can dismiss ongoing
            // notifications.
            if (TrafficMonitorService.isRunning && AppSettingsUtils.isAndroid14OrLater()) {

                // The flag is reloaded because this broadcast may arrive in a process whose static
                // state was not restored.
                loadIndicatorState(context);
                // See if user wants "off" or "on"
                if (TrafficMonitorService.stopRequested) {
                    // do nothing
                } else {
                    if (TrafficMonitorService.isIndicatorEnabled) {
                        // indicator is enabled, bring the notification back
                        TrafficMonitorService.updateIndicatorNotification(true, context);
                    } else {
                        // indicator is disabled, don't bring it back
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
