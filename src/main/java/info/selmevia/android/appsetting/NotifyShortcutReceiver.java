package info.selmevia.android.appsetting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

public class NotifyShortcutReceiver extends BroadcastReceiver {

    // try closing the current activity
    private void closeCurrentActivity() {
        try {
            Activity currentActivity = App.getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A restart happens only when no monitor instance exists. Cancelling the indicator first
     * avoids leaving a stale one beside the new service.
     */
    private void startMonitorIfNeeded(Context context) {
        // Need to ensure the service is running
        if (App.trafficMonitor == null) {

            // Stop before starting
            TrafficMonitorService.cancelIndicator(context);

            // restart
            Intent sIntent = new Intent();
            sIntent.setClass(context, TrafficMonitorService.class);
            TrafficMonitorService.startServiceCompat(context, sIntent);
        }
    }

    // persist the indicator state
    private void saveIndicatorState(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("bindicator", TrafficMonitorService.isIndicatorEnabled);
        // commit() writes synchronously, so the new state is on disk before monitoring restarts
        // and reads it.
        editor.commit();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("appsetting", "Notifyshortcut");

        // Preferences are loaded first so the indicator flag and time-range checks reflect the
        // stored settings rather than stale static values.
        TrafficMonitorService.loadPreferences(context);
        startMonitorIfNeeded(context);
        boolean isTimeRangeActive = TrafficMonitorService.isTimeRangeActive();
        boolean isInTimeRange = TrafficMonitorService.isInTimeRange();

        // Check indicator state
        if (TrafficMonitorService.isIndicatorEnabled) {
            // indicator is on, turn it off
            TrafficMonitorService.isIndicatorEnabled = false;
            saveIndicatorState(context);

            // restart the monitoring
            TrafficMonitorService.restartMonitoring(false, context);

            // The previous toast is cancelled so that repeated taps replace the message instead of
            // queueing toasts.
            if (TrafficMonitorService.infoToast != null) {
                TrafficMonitorService.infoToast.cancel();
            }
            TrafficMonitorService.infoToast = Toast.makeText(context, context.getString(R.string.indicator_off), Toast.LENGTH_SHORT);
            TrafficMonitorService.infoToast.show();

            // restore to default profile
            boolean isOkToRestore = true;
            // The default profile is restored unless a time range is active and the current time
            // is outside it.
            if (isTimeRangeActive && !isInTimeRange) {
                // if in time range is active && current time is not in the time range provided
                // should not restore default profile
                isOkToRestore = false;
            }
            if (!isOkToRestore) {
                // Do nothing
            } else {
                // Restore to default profile
                TrafficMonitorService.applyDefaultProfileForRestore();
            }

            // Any open activity of this app is closed after the toggle, whichever way it went.
            closeCurrentActivity();

        } else {
            // indicator is off, turn it on
            TrafficMonitorService.isIndicatorEnabled = true;
            saveIndicatorState(context);

            // restart the monitoring
            TrafficMonitorService.restartMonitoring(false, context);
            // Stopping first means starting never runs on top of an existing monitor.
            TrafficMonitorService.restartMonitoring(true, context);

            if (TrafficMonitorService.infoToast != null) {
                TrafficMonitorService.infoToast.cancel();
            }
            String message = context.getString(R.string.indicator_on);
            // Warns that the indicator is on but will not take effect until the time range begins.
            if (isTimeRangeActive && !isInTimeRange) {
                message = context.getString(R.string.indicator_on_but_not_in_time_range);
            }
            TrafficMonitorService.infoToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            TrafficMonitorService.infoToast.show();

            closeCurrentActivity();
        }
    }
}
