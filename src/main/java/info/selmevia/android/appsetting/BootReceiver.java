/*
 * Runs on a broadcast and decides, from default shared preferences, whether the traffic monitor
 * service starts. Both bstartonboot and bindicator must be true, and the outcome is also recorded
 * in the exit preference.
 */
package info.selmevia.android.appsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
    private SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean bStartOnBoot = prefs.getBoolean("bstartonboot", false);
            boolean bIndicatorOn = prefs.getBoolean("bindicator", false);

            // exit is written false with commit, which stores it synchronously, before the service
            // is started with the onboot extra. In every other case exit becomes true, and any
            // exception is swallowed.
            if (bStartOnBoot && bIndicatorOn) {
                Log.d("appsetting", "start on boot enabled");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("exit", false);
                editor.commit();
                Intent i = new Intent();
                i.putExtra("onboot", true);
                i.setClass(context, TrafficMonitorService.class);
                TrafficMonitorService.startServiceCompat(context, i);
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("exit", true);
                editor.commit();
                Log.d("appsetting", "start on boot disabled");
            }
        } catch (Exception e) {
        }
    }
}
