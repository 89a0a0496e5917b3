/*
 * Keeps a shared static inCall flag in step with the phone's call state, but only while
 * TrafficMonitorService reports itself running.
 */
package info.selmevia.android.appsetting;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;


public class CallStateListener extends PhoneStateListener {
	// <editor-fold defaultstate="collapsed" desc="Global Fields">

	public static boolean inCall;
	private Context context;

	// </editor-fold>


	public CallStateListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCallStateChanged(int state, String phoneNumber) {
		// only tracked while the monitor service runs
		if (TrafficMonitorService.isRunning) {
			// Ringing and off-hook both count as being in a call. Any other state, or any state
			// while the service is stopped, leaves inCall as it was.
			if (state == TelephonyManager.CALL_STATE_IDLE) {
				inCall = false;
				return;
			}
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				inCall = true;
				return;
			}
			if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				inCall = true;
				return;
			}
		}
	}
}
