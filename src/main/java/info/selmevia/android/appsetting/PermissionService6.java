/*
 * Polls below Android O until the overlay permission is granted, then starts TrafficMonitorService
 * and stops itself. start launches the service only below Android O. onCreate stores the instance
 * in App.permissionService and, if the permission is still missing, starts a thread that posts
 * MSG_CHECK to a main-looper handler every 1.5 s. When checkTrafficMonitor sees the grant it sets
 * the shared stopped flag, the thread leaves its loop and posts MSG_STOP, and the handler stops
 * the stored service.
 */
package info.selmevia.android.appsetting;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class PermissionService6 extends Service {
	/**
	 * Set in onCreate; checkTrafficMonitor does nothing while it is null.
	 */
	public static Context appContext;
	protected static final int MSG_CHECK = 0;
	protected static final int MSG_STOP = 1;

	private static boolean stopped = false;
	private static Thread thread;

	 public static Handler handler = new Handler(
		Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int what = msg.what;
			switch(what) {
				case MSG_CHECK:
					checkTrafficMonitor();
					break;
				case MSG_STOP:
					stopServiceSafely();
					break;
			}
			}

			private void checkTrafficMonitor() {
				if (appContext != null && TrafficMonitorService.canDrawOverlays(appContext)) {
					TrafficMonitorService.cancelPermissionNotification(appContext);
					Intent intent = new Intent();
					intent.setClass(appContext, TrafficMonitorService.class);
					TrafficMonitorService.startServiceCompat(appContext, intent);
					// Ends the polling loop at its next check, after which the thread posts
					// MSG_STOP.
					stopped = true;
				}
			}

			private void stopServiceSafely() {
				if (App.permissionService != null) {
					App.permissionService.stopSelf();
				}

			}
	 };


 	public static void start(Context context) {
		Intent intent= new Intent();
		intent.setClass(context, PermissionService6.class);
		// Returns before startService on Android O or later, so the service only runs on older
		// versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return;
		}
		context.startService(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		stopped = false;
		App.permissionService = this;
		Log.d("netmon", "Permission Service 6 started");

			// keep polling only while the overlay permission is missing
			if (AppSettingsUtils.isEnabledByDefault()) {
				// not granted
				if (!TrafficMonitorService.canDrawOverlays(appContext)) {
					startMonitoring();
				} else {
					// already granted, no need run this service
					stopSelf();
				}
			} else {
				// no need run this service
				stopSelf();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopMonitoring();
		Log.d("netmon", "stop permissionService6");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and its permission check again.
		return START_STICKY;
	}
	
	private void startMonitoring() {
		// Interrupts any earlier thread first, so an older poller ends instead of running
		// alongside the new one.
		stopMonitoring();

		thread = new Thread(new Runnable() {
			public void run() {
				// Exits when stopped is set, or at once when stopMonitoring interrupts it.
				while(!stopped) {
					handler.sendEmptyMessage(MSG_CHECK);
					
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}

				handler.sendEmptyMessage(MSG_STOP);
			}
		});

		thread.start();
	}
	
	public static void stopMonitoring() {
		try {
			if (thread != null) {
				thread.interrupt();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
