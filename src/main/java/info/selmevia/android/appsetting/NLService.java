package info.selmevia.android.appsetting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.safedk.android.utils.Logger;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

@SuppressLint("NewApi")
public class NLService extends android.service.notification.NotificationListenerService {

    public static Context serviceContext = null;
    private static final long snoozeDuration = DateUtils.HOUR_IN_MILLIS; // 1 hour
    public static boolean listenerReady = false;

    /**
     * Returns an empty string, never null, when the notification or its ticker text is missing.
     */
    private String getTickerText(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if ((notification != null) && (notification.tickerText != null)) {
            return notification.tickerText.toString();
        }
        return "";
    }

    /**
     * Runs only on Android 8+, where channel ids exist for the snooze rules. Any exception is
     * swallowed so a failure here cannot break listener connection.
     */
    private void processActiveNotifications(){
        if (AppSettingsUtils.isAndroid8OrLater()) {
            try {
                StatusBarNotification[] sbnArr = this.getActiveNotifications();
                if (sbnArr != null) {
                    // Each notification that is already showing at connect time gets the same
                    // handling as a newly posted one.
                    for(int i = 0; i != sbnArr.length; ++i)
                    {
                        processNotification(sbnArr[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches by substring, so any enabled listener package whose name contains this package name
     * also counts as enabled. A null context always yields false.
     */
    public static boolean isListenerEnabled(Context context) {
        boolean bEnabled = false;
        if (context != null) {
            Set<String> listenerPackageNameSet = NotificationManagerCompat.getEnabledListenerPackages(context);
            for (Iterator<String> it = listenerPackageNameSet.iterator(); it.hasNext(); ) {
                String pkg = it.next();
                if (pkg.contains(context.getPackageName())) {
                    bEnabled = true;
                }
            }
        }
        return bEnabled;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void processNotification(StatusBarNotification sbn) {
        try {
            Notification n = sbn.getNotification();
            String packageName = sbn.getPackageName();
            // Notifications with no Notification object or no package name are ignored.
            if ((n != null && packageName != null)) {

                // Only notifications posted by the system package "android" are snoozed and
                // recorded; all others pass through untouched.
                if (sbn.getPackageName().equals("android")) {
                    snoozeSystemNotification(sbn);
                    logRaisedNotification(n, packageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logRaisedNotification(Notification n, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("setting", "*** NLService: raiseNotification: " + packageName + " - " + n.getChannelId());
        } else {
            Log.d("setting", "*** NLService: raiseNotification: " + packageName);
        }

        // record raise timestamp
        RaiseRecord.notificationRaised = true;
        RaiseRecord.startDate = new Date();
    }

    /**
     * Disabling and then re-enabling the component makes the system rebind the listener. The order
     * matters: ending on DISABLED would leave the listener off. DONT_KILL_APP keeps the calling
     * process alive during both changes.
     */
    public static void restartService(Context context) {
        try {
            // this method is only suitable for Android 8.0+
            if (AppSettingsUtils.isAndroid8OrLater()) {
                if (context != null) {
                    Log.d("setting", "*** NLService restartNotificationService4Android8() called");
                    ComponentName componentNm = new ComponentName(context, NLService.class);
                    PackageManager packageManager = context.getPackageManager();
                    packageManager.setComponentEnabledSetting(componentNm,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                    packageManager.setComponentEnabledSetting(componentNm,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static void openListenerSettings(Context context) {
        if (context != null) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            // A null context is ignored and nothing is started.
            safeStartActivity(context, intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void snoozeSystemNotification(StatusBarNotification sbn) {
        if (sbn != null) {
            Notification n = sbn.getNotification();
            String packageName = sbn.getPackageName();
            if (n != null) {

                if (packageName.equals("android")) {
                    String channelId = n.getChannelId();
                    if (channelId != null) {
                        // A prefix match is used, so every channel whose id begins with this
                        // string is covered.
                        if (channelId.startsWith("com.android.server.wm.AlertWindowNotification")) {
                            // snooze for 1 hour
                            snoozeNotification(sbn.getKey(), snoozeDuration);
                            Log.d("setting", "*** NLService: Snooze notification - " + packageName);
                            return;
                        }
                        else if (channelId.equals("FOREGROUND_SERVICE")) {
                            // The foreground-service notification is snoozed only when its extras
                            // list at least one foreground app.
                            if (n.extras != null
                                    && n.extras.containsKey("android.foregroundApps")
                                    && n.extras.getStringArray("android.foregroundApps").length > 0) {
                                // snooze for 1 hour
                                snoozeNotification(sbn.getKey(), snoozeDuration);
                                Log.d("setting", "*** NLService: Snooze notification - " + packageName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Polls in the background until the listener permission is granted, then opens
     * TrafficIndicatorActivity. If the permission is never granted, nothing is shown.
     */
    public static void showTrafficIndicator(Context context) {
        if (context != null) {
            try {
                AsyncTask<Integer, Void, Void> connectTask = new AsyncTask<Integer, Void, Void>() {
                    public boolean connected = false;
                    public int retryCount = 0;
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                    @Override
                    protected Void doInBackground(Integer... params) {
                        connected = false;
                        // The loop ends after 181 sleeps, about 145 s (181 × 800 ms). An interrupt
                        // or any other exception also ends it, with connected left false.
                        final int maxRetry = 180;// 180 * 800ms = 144 seconds = 2.4 minutes

                        boolean isContinue = true;
                        while(isContinue) {
                            try {
                                connected = isListenerEnabled(context);
                                if (connected) {
                                    break;
                                } else {
                                    Thread.sleep(800);
                                    retryCount++;
                                    if (retryCount > maxRetry) {
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        try {
                            // Runs on the main thread after polling. The activity opens only if
                            // the permission was seen within the window.
                            if (connected) {
                                listenerReady = true;
                                if (context != null) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, TrafficIndicatorActivity.class);
                                    // NEW_TASK is required because the context may not be an
                                    // Activity. CLEAR_TOP reuses an existing instance instead of
                                    // stacking another.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    safeStartActivity(context, intent);
                                }
                                System.gc();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("setting", "***** Cannot show MainActivity (i)... " + e.getMessage());
                        }
                    }
                };
                connectTask.execute(0);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("setting", "*** Cannot show TrafficIndicatorActivity... " + e.getMessage());
            }
        }
    }

    /**
     * Same polling as showTrafficIndicator, but opens PermissionCheckActivity once the permission
     * is granted.
     */
    public static void showPermissionCheck(Context context) {
        if (context != null) {
            try {
                AsyncTask<Integer, Void, Void> connectTask = new AsyncTask<Integer, Void, Void>() {
                    public boolean connected = false;
                    public int retryCount = 0;
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                    @Override
                    protected Void doInBackground(Integer... params) {
                        connected = false;
                        // The loop ends after 181 sleeps, about 145 s (181 × 800 ms). An exception
                        // also ends it, with connected left false.
                        final int maxRetry = 180;// 180 * 800ms = 144 seconds = 2.4 minutes

                        boolean isContinue = true;
                        while(isContinue) {
                            try {
                                connected = isListenerEnabled(context);
                                if (connected) {
                                    break;
                                } else {
                                    Thread.sleep(800);
                                    retryCount++;
                                    if (retryCount > maxRetry) {
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        try {
                            // The activity opens only if the permission was seen within the
                            // window; otherwise nothing happens.
                            if (connected) {
                                listenerReady = true;
                                if (context != null) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, PermissionCheckActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    safeStartActivity(context, intent);
                                }
                                System.gc();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("setting", "***** Cannot show MainActivity (i)... " + e.getMessage());
                        }
                    }
                };
                connectTask.execute(0);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("setting", "*** Cannot show TrafficIndicatorActivity... " + e.getMessage());
            }
        }
    }

    @Override
    public void onCreate() {
        // serviceContext stays set from here until onUnbind clears it, so readers must expect null
        // while the service is unbound.
        super.onCreate();
        Log.d("setting", "*** NLService: onCreate");
        // Store the context
        serviceContext = this;
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();

        processActiveNotifications();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (AppSettingsUtils.isAndroid8OrLater()) {
            // The log skips packages whose names contain "selmevia", but those notifications are
            // still processed.
            if (!sbn.getPackageName().contains("selmevia")) {
                Log.d("setting", "*** NLService: onNotificationPosted -  " + sbn.getPackageName());
            }
            processNotification(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.d("setting", "*** NLService: onNotificationRemoved");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clear the context
        serviceContext = null;
        Log.d("setting", "*** NLService: onUnbind");
        return super.onUnbind(intent);
    }

    // logs the call, then starts the activity unless the intent is null
    public static void safeStartActivity(Context context, Intent intent) {
        // The call is logged even when the intent is null and nothing is started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
