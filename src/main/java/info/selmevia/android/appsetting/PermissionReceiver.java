/*
 * Receives the "grant" action (and the tap) of the draw-over-apps notification that
 * TrafficMonitorService.showGrantPermissionNotification posts with an explicit intent. It opens
 * this package's overlay permission screen and then waits, through
 * TrafficMonitorService.waitForOverlayThenLaunchIndicator, for the grant to bring the main screen
 * back.
 */
package info.selmevia.android.appsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null) {
			return;
		}
		try {
			Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + context.getPackageName()));
			settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(settingsIntent);

			TrafficMonitorService.waitForOverlayThenLaunchIndicator(context.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
