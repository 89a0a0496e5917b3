package info.selmevia.android.appsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Starts TrafficMonitorService only if it is not running, the indicator ("bindicator") is on, and
 * "exit" is off. Both preferences default to false.
 */
public class RestartReceiver44 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {	
		try {
			if (TrafficMonitorService.isRunning == false){
				 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				 boolean indicatorOn = prefs.getBoolean("bindicator", false);
				 boolean exitOnBootup = prefs.getBoolean("exit", false);
				 
				 if (indicatorOn && !exitOnBootup) {
					 Intent serviceIntent = new Intent();
					 serviceIntent.setClass(context, TrafficMonitorService.class);
					 TrafficMonitorService.startServiceCompat(context, serviceIntent);

					 Log.d("appsetting", "Restart logic 44");
				 }
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
