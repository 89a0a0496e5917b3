/*
 * Reacts to screen on and off broadcasts, but only while TrafficMonitorService is running and the
 * "exit" preference is off. Screen on restarts monitoring with true when the indicator is enabled.
 * Any other action counts as screen off: it may apply the "default.profile.all" profile inside an
 * active time range, then restarts monitoring with false and closes ProfileListActivity.
 */
package info.selmevia.android.appsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Hashtable;

public class ScreenReceiver extends BroadcastReceiver {
	private SharedPreferences prefs = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TrafficMonitorService.isRunning == false) return;
		
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Reloads the service's preference values before the isIndicatorEnabled and time-range
		// checks below read them.
		TrafficMonitorService.loadPreferences(context);
		
		boolean exitOnBootup = prefs.getBoolean("exit", false);
		
		if (exitOnBootup == false) { 
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				Log.d("appsetting", "screenon");
				if(TrafficMonitorService.isIndicatorEnabled == true) {
					TrafficMonitorService.restartMonitoring(true, context);
				}
			} else {
				Log.d("appsetting", "screenoff");
				boolean isSelectedTime = TrafficMonitorService.isTimeRangeActive();
				boolean isTimeRange = TrafficMonitorService.isInTimeRange();
				if (TrafficMonitorService.isIndicatorEnabled == true) {
					// The profile applies only when a time range is selected and the current time
					// falls inside it.
					if (isSelectedTime && isTimeRange) {
						Hashtable<String, SettingRecord> hashtable = TrafficMonitorService.getProfileMap();
						String key = "default.profile.all";
						if (hashtable.containsKey(key)) {
							SettingRecord record = hashtable.get(key);
							try {
								TrafficMonitorService.applyProfile(record, true);
							} catch(Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}
				TrafficMonitorService.restartMonitoring(false, context);
				ProfileListActivity.finishCurrent();
			}
		}

		System.gc();
	}	
}
