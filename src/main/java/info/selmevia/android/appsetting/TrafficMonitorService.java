/*
 * Runs a long-lived foreground service that watches which app is in front and applies a per-app
 * settings profile, falling back to the profile keyed "default.profile.all" when no enabled one
 * matches. A profile can set brightness, volume, ringer mode, haptics, font scale, Bluetooth,
 * Wi-Fi and screen orientation. A background thread wakes every 1.2 s while the screen is on and,
 * subject to an optional daily time window, posts MSG_UPDATE to a main-looper handler, which
 * checks permissions, detects a change of front app and calls applyProfile; a screen-off tick
 * stops the thread. State is held in static fields shared by the service instance, the thread, the
 * handler and other components, so onCreate sets appContext, loads preferences and profiles and
 * builds a one-pixel overlay window before monitoring starts. Orientation is forced through that
 * overlay's layout params, and an ongoing indicator notification, reused for startForeground,
 * shows whether profiles are active.
 */
package info.selmevia.android.appsetting;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class TrafficMonitorService extends KFService {
    /**
     * Shared by the write-settings warning and the draw-over-apps warning, so posting one replaces
     * the other and cancelPermissionNotification removes whichever is shown.
     */
    final private static int PERMISSION_NOTIFY_ID = 12345;
    /**
     * Id of the ongoing indicator; startForeground uses the same id, so re-posting under it in
     * updateIndicatorNotification refreshes the foreground notification in place.
     */
    public static final int INDICATOR_NOTIFY_ID = 1234;
    /**
     * The only message value mainHandler acts on; the monitor thread sends it on each tick where
     * profiles should be checked.
     */
    public static final int MSG_UPDATE = 2;

    public static boolean isFirstRun = true;
    /**
     * Master switch read from the "bindicator" preference; at onCreate it decides whether
     * monitoring starts, and it also gates the write-settings warning and picks the indicator's
     * text and colour.
     */
    public static boolean isIndicatorEnabled = true;
    public static boolean overlayDisabled = false;

    /**
     * The live monitor thread, or null. Each interrupt sent to it in this class comes after
     * restartRequested is set, so its InterruptedException handler can tell a requested stop from
     * any other.
     */
    public static Thread monitorThread = null;

    public static NotificationManager notificationManager = null;
    private static Notification currentNotification;
    public static boolean isShowApplyProfile = true;
    public static WindowManager windowManager = null;
    public static WindowManager.LayoutParams overlayLayoutParams;
    /**
     * Loop condition of the monitor thread; clearing it ends the loop at its next check.
     */
    public static boolean isMonitoring = true;
    /**
     * While true, checkForegroundApp returns at once, so ticks continue but no profile is
     * switched.
     */
    public static boolean isSuspended = false;
    public static PowerManager powerManager = null;
    public static boolean isShowProfileSummary = false;
    public static Toast profileToast, infoToast;
    /**
     * Set from AppSettingsUtils.isAndroid511() in initState; when true, getForegroundPackage skips
     * the running-process lookup and the profile toast leaves out the profile name.
     */
    public static boolean isMinimalMode = false;
    public static boolean stopRequested = false;
    public static boolean reservedFlag = false;

    /**
     * Time window settings: the two indexes select entries of hourArray for the start and the end,
     * and isTimeRangeActive and isInTimeRange interpret them.
     */
    public static boolean isTimeRangeEnabled = false;
    public static int startTimeRangeIndex = 11;
    public static int endTimeRangeIndex = 41;
    public static String[] hourArray;
    private static String startTimeText;
    private static String endTimeText;
    /**
     * Parses the fixed reference day joined with an hourArray entry, so each entry must fit the
     * HH:mm part of the pattern; Locale.US keeps the parsing independent of the device locale.
     * SimpleDateFormat is not thread-safe, which is one reason isInTimeRange is synchronized.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
    /**
     * Reused on every call of isInTimeRange from both the monitor thread and the main thread; only
     * that synchronized method writes them.
     */
    private static Calendar rangeStartCalendar = Calendar.getInstance();
    private static Calendar rangeEndCalendar = Calendar.getInstance();

    private static String debugLog = "";
    /**
     * Platform flags computed once when the class loads; skipWifiSetting and skipBluetoothSetting
     * make applyProfile leave Wi-Fi and Bluetooth untouched, and useDotSeparator picks the
     * separator in the indicator text.
     */
    public static boolean useDotSeparator = AppSettingsUtils.isAndroid8OrLater();
    public static boolean skipWifiSetting = AppSettingsUtils.isAndroid10OrLater();
    public static boolean skipBluetoothSetting = AppSettingsUtils.isAndroid13OrLater();
    public static boolean platformRestricted = AppSettingsUtils.hasPlatformRestriction();
    public static boolean useBrightnessMapper = AppSettingsUtils.supportsFullBrightness();

    /**
     * Long.MAX_VALUE marks that no timestamp has been stored; hasBirthdateSet and
     * hasAgeCheckTimestamp test for exactly that value.
     */
    public static long ageCheckTimestamp = Long.MAX_VALUE;
    public static boolean isOutsideEea = true;
    public static long lastInterstitialAdTime;

    /**
     * Set to the service in onCreate; the static helpers, the handler and the permission tasks
     * read it, and several of them skip their work while it is null.
     */
    private static Context appContext;
    private static ActivityManager activityManager;
    private static ActivityManager legacyActivityManager;
    private static UsageStatsManager usageStatsManager;
    private static TextView infoTextView;
    /**
     * Time of the last vibrating draw-over-apps alert; null until the first grant notification,
     * when initLastPermissionAlertTime sets it far in the past.
     */
    private static Date lastPermissionAlertTime;

    private HomeKeyEventBroadCastReceiver homeKeyReceiver;
    private CallStateListener callStateListener;
    private IntentFilter localeFilter;
    private ScreenReceiver screenReceiver = null;
    private IntentFilter screenOnFilter = null;
    private IntentFilter screenOffFilter = null;

    // Restarts monitoring when the system locale changes
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (context == null) {
                return;
            }
            try {
                // On a locale change the current activity is finished and monitoring is stopped,
                // then restarted from onPostExecute, which runs on the main thread, after a
                // two-second pause on a background thread.
                Activity currentActivity = App.currentActivity;
                if (currentActivity != null) {
                    currentActivity.finish();
                }
                // With the indicator off there is no monitoring to restart, so only the activity
                // is finished.
                if (isIndicatorEnabled) {
                    setMonitoring(false, context);
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            setMonitoring(true, context);
                        }
                    }.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Order matters here: appContext must be set before loadHourArray, loadProfilesFromRepository
     * and the overlay, which read it; channels exist before any notification is posted; and
     * preferences load before setMonitoring reads isIndicatorEnabled.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("appsetting", "**** RESTARTED ************");

        appContext = this;
        AppSettingsUtils.createNotificationChannels(this);

        App.trafficMonitor = this;
        // Static state outlives a destroyed service in the same process, so a thread left by an
        // earlier instance is stopped here; this also leaves isMonitoring false.
        stopMonitorThread();

        loadHourArray();
        initState();

        loadProfilesFromRepository();

        if (!sdkGtKitKat()) {
            disableRestartReceiver(appContext);
        }


        loadPreferences(appContext);
        // The overlay must exist before monitoring starts, since applyProfile forces orientation
        // through it.
        setupOverlayAndReceivers();


        // With isMonitoring false after stopMonitorThread, an enabled indicator starts a thread
        // here and the next call replaces it, interrupting the first as a requested stop. A
        // disabled indicator leaves isMonitoring false, so the thread started next leaves its loop
        // before its first sleep.
        setMonitoring(isIndicatorEnabled, appContext);
        startMonitorThread(appContext);
    }

    /**
     * Resets per-start flags; isShowApplyProfile is turned off here and again at the end of
     * loadPreferences.
     */
    public void initState() {
        resetHook();
        isMinimalMode = AppSettingsUtils.isAndroid511();
        isShowApplyProfile = false;
    }

    private void setupOverlayAndReceivers() {
        createOverlayView(appContext);
        registerReceivers();
    }

    /**
     * Runs for each start request, including the restart with a null intent that START_STICKY
     * allows, which the null check covers. A service begun with startForegroundService on Android
     * 8 and later must call startForeground soon after, and this method does so on every start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        isRunning = true;
        try {
            if (intent != null) {
                // startbyuser opens the indicator activity; FLAG_ACTIVITY_NEW_TASK is needed to
                // start an activity from a service context.
                boolean startByUser = intent.getBooleanExtra("startbyuser", false);
                boolean startByBoot = intent.getBooleanExtra("onboot", false);
                if (startByUser == true) {
                    Intent dialogIntent = new Intent();
                    dialogIntent.setClass(appContext, TrafficIndicatorActivity.class);
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dialogIntent);
                }
            }

            // currentNotification must be set before startForeground. With showNotification off,
            // it may still hold the permission notification.
            updateIndicatorNotification(false, this);
            // From Android 14 a foreground service must pass its type, and that type must also be
            // declared for the service in the manifest.
            if (AppSettingsUtils.isAndroid14OrLater()) {
                ServiceCompat.startForeground(
                    this,
                    INDICATOR_NOTIFY_ID,
                    currentNotification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                );
            } else {
                startForeground(INDICATOR_NOTIFY_ID, currentNotification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent.
        return START_STICKY;
    }

    /**
     * Receivers are unregistered and set to null so a second onDestroy cannot unregister them
     * twice. Any exception is caught, so a receiver that was never registered does not stop the
     * thread shutdown. The screen wake lock and the orientation overlay are released too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
            }
            screenReceiver = null;

            if (localeReceiver != null) {
                unregisterReceiver(localeReceiver);
            }
            localeReceiver = null;

            if (homeKeyReceiver != null) {
                unregisterReceiver(homeKeyReceiver);
            }
            homeKeyReceiver = null;

            // Listening with LISTEN_NONE stops the call-state callbacks registered in
            // registerReceivers.
            if (callStateListener != null) {
                ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            }
            callStateListener = null;

            // Cleared before the thread stops, so other components no longer reach this instance
            // through App.
            App.trafficMonitor = null;
            stopMonitorThread();
            releaseWakeLock();
            try {
                // removeView fails when the overlay is not attached, as after
                // applyOverlayOrientation removed it for the unforced orientation; that failure is
                // ignored.
                windowManager.removeView(overlayView);
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //**** Hook methods
    ///////////////////////////////////////////////////////////////////////////////////////////
    private void resetHook() {
    }

    private void registerReceivers() {
        // One ScreenReceiver instance is registered twice, once per filter, so both screen-on and
        // screen-off reach it; a single unregisterReceiver in onDestroy removes both
        // registrations.
        screenOnFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        screenOffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        screenReceiver = new ScreenReceiver();
        // RECEIVER_NOT_EXPORTED still lets these broadcasts through, since the system sends them.
        ContextCompat.registerReceiver(this, screenReceiver, screenOnFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, screenReceiver, screenOffFilter, ContextCompat.RECEIVER_NOT_EXPORTED);


        localeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        ContextCompat.registerReceiver(this, localeReceiver, localeFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // ---- home key
        homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
        IntentFilter homeKeyFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        ContextCompat.registerReceiver(this, homeKeyReceiver, homeKeyFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // ---- call state (from Android 12 this needs READ_PHONE_STATE; without it inCall stays false)
        try {
            // If creating or attaching the listener throws, callStateListener is left null so
            // onDestroy skips detaching it.
            callStateListener = new CallStateListener(this);
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            callStateListener = null;
        }
    }

    /**
     * Copies the saved settings into the static fields; each key is read with the field's present
     * value passed as the second argument. A null context leaves every field unchanged.
     */
    public static void loadPreferences(Context context) {
        if (context == null) {
            return;
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        isFirstRun = getBooleanPref("bfirstrun", isFirstRun);
        isIndicatorEnabled = getBooleanPref("bindicator", isIndicatorEnabled);
        showNotification = getBooleanPref("bshownotify", showNotification);
        startOnBoot = getBooleanPref("bstartonboot", startOnBoot);
        notifyShortcut = getBooleanPref("bnotifyshortcut", notifyShortcut);

        isShowApplyProfile = getBooleanPref("bshowapplyprofile",  isShowApplyProfile);
        rateEnabled = getBooleanPref("baskrate", rateEnabled);
        isTimeRangeEnabled = getBooleanPref("btimerange", isTimeRangeEnabled);
        startTimeRangeIndex = getIntPref("starttimerangeindex", startTimeRangeIndex);
        endTimeRangeIndex = getIntPref("endtimerangeindex", endTimeRangeIndex);

        lastInterstitialAdTime = getLongPref("lastinteradtimenum", lastInterstitialAdTime);

        isShowProfileSummary = getBooleanPref("bshowprofilesummary", isShowProfileSummary);

        ageCheckTimestamp = getLongPref("agecheckbirthdatetimestampnum", ageCheckTimestamp);
        isOutsideEea = getBooleanPref("boutsideeea", isOutsideEea);

        // Whatever "bshowapplyprofile" held, isShowApplyProfile ends false after loading.
        isShowApplyProfile = false;

    }

    /**
     * Refreshes only ageCheckTimestamp and isOutsideEea from the default shared preferences,
     * leaving every other field as it is.
     */
    public static void loadAgeCheckPreferences(Context context) {
        if (context == null) {
            return;
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        ageCheckTimestamp = getLongPref("agecheckbirthdatetimestampnum", ageCheckTimestamp);
        isOutsideEea = getBooleanPref("boutsideeea",  isOutsideEea);
    }

    public static void noOp() {
    }

    /**
     * Cancels the indicator when bEnable is false; otherwise rebuilds it, which itself cancels it
     * again while showNotification is off.
     */
    public static void refreshIndicator(boolean bEnable, Context context) {
        if (bEnable != true) {
            cancelIndicator(context);

        } else {
            updateIndicatorNotification(false, context);
        }
    }

    /**
     * Returns the front package, or an empty string when it cannot tell. When isAndroid5 is true
     * and minimal mode is off, the first running-process entry's name is used, and any failure,
     * such as an empty list, gives an empty string; otherwise usage events from the last ten
     * seconds are scanned.
     */
    public static String getForegroundPackage(Context context) {
        if (AppSettingsUtils.isAndroid5() && ! isMinimalMode) {
            if (activityManager == null) {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
            try {
                List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
                return procInfos.get(0).processName;
            } catch (Exception e) {
                return "";
            }
        }

        // The usage-stats manager is cached in a static field after the first lookup.
        if (usageStatsManager == null) {
            usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        }
        long now = System.currentTimeMillis();
        List<UsageEvents.Event> foregroundEvents = new ArrayList<>();
        // Foreground events of the last 10 seconds
        UsageEvents events = usageStatsManager.queryEvents(now - 10000, now);
        if (events != null) {
            while (events.hasNextEvent()) {
                // getNextEvent fills the object passed in, so a new Event is made each step;
                // reusing one would fill the list with the same object over and over.
                UsageEvents.Event event = new UsageEvents.Event();
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    foregroundEvents.add(event);
                }
            }
        }
        // With no move to the foreground in the window, as when the user stays in one app for more
        // than ten seconds, the last known package is returned, so checkForegroundApp sees no
        // change.
        if (foregroundEvents.size() == 0) {
            return lastForegroundPackage;
        }

        // Events are keyed by timestamp, skipping any stamped after now, and the highest key wins.
        // Example: A at now-8000 and B at now-2000 give B. Two events in the same millisecond keep
        // the one read later, since put replaces the earlier one.
        TreeMap<Long, UsageEvents.Event> sortedEvents = new TreeMap<>();
        for (UsageEvents.Event event : foregroundEvents) {
            long timeStamp = event.getTimeStamp();
            if (timeStamp > now) {
                continue;
            }
            sortedEvents.put(timeStamp, event);
        }
        if (!sortedEvents.isEmpty()) {
            return sortedEvents.get(sortedEvents.lastKey()).getPackageName();
        }
        // Reached only when every foreground event was stamped after now.
        return "";
    }

    /**
     * Takes the package of the top activity in the first running task; a null context or any
     * failure, such as an empty task list, gives an empty string.
     */
    public static String getTopActivityPackage(Context context) {
        try {
            if (context == null) {
                return "";
            }

            if (activityManager == null) {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            return taskInfo.get(0).topActivity.getPackageName();

        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Both getters lock on the current profileList object and return the shared field itself, so
     * callers see the collections that setProfiles last installed.
     */
    public static List<SettingRecord> getProfileList() {
        synchronized (profileList) {
            return profileList;
        }
    }

    public static Hashtable<String, SettingRecord> getProfileMap() {
        synchronized (profileList) {
            return profileMap;
        }
    }

    /**
     * Formats the window as "start - end" from hourArray and also refreshes startTimeText and
     * endTimeText; hourArray must be loaded and both indexes must lie inside it.
     */
    private static String buildTimeRangeText() {
        startTimeText = hourArray[startTimeRangeIndex];
        endTimeText = hourArray[endTimeRangeIndex];
        return startTimeText +  " - " + endTimeText;
    }

    /**
     * Hides the one-pixel overlay while the front package name contains
     * ".android.packageinstaller" and shows it otherwise; with no overlay yet, the resulting
     * exception is caught and logged.
     */
    private static void updateOverlayVisibility(String packageName) {
        try {
            if (packageName.contains(".android.packageinstaller")) {
                overlayView.setVisibility(View.GONE);
            } else {
                overlayView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loaded once per process from resources; later service instances keep the array already
     * loaded.
     */
    private void loadHourArray() {
        if (hourArray == null) {
            hourArray = appContext.getResources().getStringArray(R.array.hourArray);
        }
    }

    /**
     * Replaces the monitor thread. restartRequested is set before the old thread is interrupted,
     * so its handler treats the stop as requested and does not start another one. The indicator is
     * refreshed first so its text matches the current time-window state.
     */
    public static void startMonitorThread(final Context context) {
        updateIndicatorNotification(false, context);

        restartRequested = true;
        if (null != monitorThread) {
            monitorThread.interrupt();
        }

        monitorThread = new Thread() {
            // Whether the previous tick was inside the window; it starts false for each new
            // thread, so a thread started inside the window treats its first tick as a transition
            // and refreshes the notification.
            private boolean wasInTimeRange = false;

            @Override
            public void run() {
                super.run();
                try {
                    while (isMonitoring && (stopRequested != true)) {

                        // The sleep is where an interrupt normally lands, ending the thread
                        // through the InterruptedException handler below.
                        Thread.sleep(1200);

                        if (powerManager == null) {
                            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        }

                        // Screen state is read every tick; the power manager is looked up once and
                        // cached in a static field.
                        if (powerManager.isScreenOn()) {
                            //*** screen ON

                            if (isTimeRangeActive()) {
                                boolean bInRange = isInTimeRange();

                                // Outside an active window's hours no update is sent, so no
                                // profile switches happen then.
                                if (bInRange) {
                                    mainHandler.sendEmptyMessage(MSG_UPDATE);
                                }

                                // Example: with a window of 22:00 to 06:00, the first tick after
                                // 06:00 gives bInRange false while wasInTimeRange is true, so the
                                // default profile is posted once and the notification switches to
                                // its out-of-range text.
                                if (wasInTimeRange != bInRange) {
                                    // When the window has just closed, the default profile is
                                    // applied once in silent mode to undo the in-window profile,
                                    // on the main thread, which owns the overlay window.
                                    if ((wasInTimeRange == true) && (bInRange != true)) {
                                        mainHandler.post(() -> applyDefaultProfileForRestore());
                                    }

                                    if (context != null) {
                                        updateIndicatorNotification(false, context);
                                    }
                                }
                                wasInTimeRange = bInRange;

                            } else {
                                // Without an active window, every screen-on tick sends an update.
                                mainHandler.sendEmptyMessage(MSG_UPDATE);
                            }

                        } else {
                            // A screen-off tick posts a stop to the main thread; if more ticks run
                            // before it executes, the later posts find monitorThread null and only
                            // clear isMonitoring.
                            Log.d("appsetting", "LONG SLEEP...");

                            //*** screen OFF (stopped on the main thread, which owns the overlay window)
                            mainHandler.post(() -> restartMonitoring(false, context));
                        }
                    }

                } catch (InterruptedException e) {
                    // restartRequested true means one of this class's stop or restart paths sent
                    // the interrupt, so the thread just ends; any other interrupt starts a
                    // replacement thread through restartMonitor.
                    if (restartRequested) {
                        Log.d("appsetting", "Interrupted BY USER");
                        restartRequested = false;
                    } else {
                        Log.d("appsetting", "Interrupted BY App");
                        e.printStackTrace();
                        restartRequested = false;
                        restartMonitor();
                    }
                } catch (Exception e) {
                    // Any other exception ends the thread without starting a replacement.
                    e.printStackTrace();
                }
            }
        };
        monitorThread.start();
    }



    /**
     * Bound to the main looper, so the profile switches, overlay changes and notifications set off
     * by the monitor thread run on the main thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // From Android 8, re-posts the indicator on even values of stableCount below 200. The
        // count is checked before checkForegroundApp raises it, so an app kept in front gets
        // re-posts at counts 0, 2, ..., 198: 100 re-posts, one every other 1.2 s tick.
        private void refreshIfStable(Context context) {
            if (context != null) {
                // Re-post the indicator notification periodically while the foreground app stays the same
                if (AppSettingsUtils.isAndroid8OrLater()) {
                    if ((stableCount % 2) == 0) {
                        if (stableCount < 200) {
                            updateIndicatorNotification(false, context);
                        }
                    }
                }
            }
        }

        // Keeps stableCount bounded: above 10000 it drops to 100, which also lets refreshIfStable
        // re-post again for counts 100 to 198.
        private void resetStableCount() {
            if (stableCount > 10000) {
                stableCount = 100;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            debugLog = "";

            if (msg.what == MSG_UPDATE) {
                resetStableCount();

                // While the indicator activity is resumed no profile is switched; clearing the
                // remembered app makes the next app seen afterwards count as changed, so its
                // profile is applied.
                if (TrafficIndicatorActivity.isResumed != true) {

                    if (appContext != null) {
                        // The write-settings permission is checked on every tick: without it the
                        // warning is posted again, with it the warning is cancelled.
                        if (Settings.System.canWrite(appContext) != true) {
                            showPermissionNotification(appContext);
                        } else {
                            cancelPermissionNotification(appContext);
                        }

                        refreshIfStable(appContext);

                        checkForegroundApp();
                    }

                } else {
                    clearAppState();
                }

                if (hasOverlayPermission(appContext) == true) {
                    cancelPermissionNotification(appContext);
                }
            }
        }
    };

    /**
     * Forgets the applied profile name and the last front package; with lastForegroundPackage
     * empty, the next non-empty package seen differs from it and triggers a profile apply.
     */
    private static void clearAppState() {
        appliedProfileName = "";
        lastForegroundPackage = "";
    }
    /**
     * Profile flags count as on only when exactly 1; 0, 2 or -1 are all off.
     */
    public static boolean isOne(long value) {
        return value == 1;
    }

    /**
     * Number of consecutive ticks with the same front package; reset to 0 on a change or when the
     * system UI is in front.
     */
    private static int stableCount = 0;
    /**
     * Set when the front package differs from lastForegroundPackage and cleared as soon as the
     * profile lookup for it runs.
     */
    private static boolean appChanged = false;
    /**
     * Runs on the main thread for each MSG_UPDATE. It reads the front package and, only when it
     * differs from the last one, applies that package's enabled profile or else
     * "default.profile.all".
     */
    public static void checkForegroundApp() {

        if (! isSuspended) {

            // *** check top app ***
            String currentApp = getForegroundPackage(appContext);

            updateOverlayVisibility(currentApp);

            // An empty result leaves lastForegroundPackage unchanged, so a tick with no answer
            // does not count as a switch.
            if (TextUtils.isEmpty(currentApp)) {
                return;
            }

            debugLog += "\nPK: " + currentApp;

            // The system UI, such as a pulled-down notification shade, is skipped without updating
            // lastForegroundPackage, so returning to the same app afterwards does not reapply its
            // profile.
            if (currentApp.equals("com.android.systemui")) {
                stableCount = 0;
                return;

            } else {
                if (lastForegroundPackage.equals(currentApp) != true) {
                    stableCount = 0;
                    appChanged = true;
                } else {
                    stableCount += 1;
                }

                debugLog += "\nAllowSwitching(1) - CNT: " + stableCount;
                if (appChanged == true) {
                    appChanged = false;
                    profileMapSnapshot = getProfileMap();

                    boolean found = profileMapSnapshot.containsKey(currentApp);
                    SettingRecord profile = null;
                    boolean appLaunchProfileEnabled = false;

                    // A profile whose enableNum is not 1 is handled like an absent one. Example:
                    // package X with enableNum 0 gets "default.profile.all" instead.
                    if (found) {
                        profile = profileMapSnapshot.get(currentApp);
                        if (profile != null) {
                            appLaunchProfileEnabled = isOne(profile.enableNum);
                        }
                    }

                    if (found == true && appLaunchProfileEnabled == true) {
                        debugLog += "\nApplyProfile C: " + currentApp;
                        appliedProfile = profileMapSnapshot.get(currentApp);
                        // onSilent false lets applyProfile show its toast for a per-app profile;
                        // for the default profile applyProfile turns silent mode on itself.
                        applyProfile(appliedProfile, false);
                        appliedProfileName = currentApp;

                    } else {
                        debugLog += "\nApplyProfile D: defaultProfile";
                        appliedProfile = profileMapSnapshot.get("default.profile.all");
                        applyProfile(appliedProfile, false);
                        appliedProfileName = "default.profile.all";
                    }
                }
                // Recorded after the apply, so the next tick with the same package only raises
                // stableCount.
                lastForegroundPackage = currentApp;
            }
        }
    }

    /**
     * Forces screen orientation through the overlay's layout params. orientationForIndex(0), full
     * sensor, means no forcing, and the overlay is removed; any other value attaches the overlay
     * if needed and updates its orientation. Without overlay permission a forced value posts the
     * grant notification and starts the permission service, while the unforced value cancels that
     * notification and stops the permission service.
     */
    public static void applyOverlayOrientation(Context context, int orientation) {
        try {
            if (overlayView == null) {
                return;
            }
            boolean bHasOverlayPermission = canDrawOverlays(context);
            int noForcedOrientation = orientationForIndex(0);

            //*** May not have overlay permission. Screen rotate present.
            if (bHasOverlayPermission == true) {

                if (noForcedOrientation == orientation) {
                    try {
                        windowManager.removeView(overlayView);
                    } catch (Exception e) {
                    }

                } else {

                    // The window manager is looked up again from the given context before
                    // attaching.
                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                    overlayLayoutParams.screenOrientation = orientation;

                    // addView fails when the overlay is already attached; that failure is ignored
                    // and updateViewLayout below pushes the new orientation to the attached view.
                    try {
                        if (windowManager != null) {
                            if ((overlayView != null) && (overlayLayoutParams != null)) {
                                windowManager.addView(overlayView, overlayLayoutParams);
                            }
                        }
                    } catch (Exception e) {}

                    if (windowManager != null) {
                        windowManager.updateViewLayout(overlayView, overlayLayoutParams);
                    }
                }

            } else {
                if (noForcedOrientation == orientation) {
                    cancelPermissionNotification(context);
                    stopServiceSelf(context);
                } else {
                    showGrantPermissionNotification(context, false);
                    startPermissionService(context);
                }
            }
            System.gc();

        } catch (Exception ex) {
            // Errors are caught as well as exceptions, so a failed window change does not
            // propagate to the caller, which may be the main-thread update handler.
            ex.printStackTrace();
        } catch (Error ex) {
            ex.printStackTrace();
        }

    }

    public static boolean canDrawOverlays(Context context) {
        return hasOverlayPermission(context);
    }

    /**
     * Stops the service held in App.permissionService when one is set; failures are logged.
     */
    private static void stopServiceSelf(Context context) {
        try {
            Service service = App.permissionService;
            if (service != null) {
                service.stopSelf();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Maps a profile's orientation index to an ActivityInfo constant: 1 to 6 give portrait,
     * reverse portrait, sensor portrait, landscape, reverse landscape and sensor landscape. 0 and
     * any other value give full sensor, which applyOverlayOrientation treats as no forced
     * orientation.
     */
    private static int orientationForIndex(int index) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;

        switch (index) {
            case 1:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 2:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case 3:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case 4:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case 5:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case 6:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
        }
        return orientation;
    }

    ////////////////////////////////////////////////////////////////////////
    // DEFAULT MONITOR NOTIFICATION

    public static void startMonitorService(Context context) {
        // When isTargetSdkAbove20 is true and the device runs Android 8 or later,
        // startForegroundService is used, which requires the service to call startForeground
        // promptly, as onStartCommand does; otherwise startService is used.
        if (context != null) {
            Intent i = new Intent();
            i.setClass(context, TrafficMonitorService.class);

            if(AppSettingsUtils.isTargetSdkAbove20(context)){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(i);
                }else{
                    context.startService(i);
                }
            }else {
                context.startService(i);
            }
        }
    }

    /**
     * Makes the same start-call choice as startMonitorService, for an intent the caller builds.
     */
    public static void startServiceCompat(Context context, Intent intent) {
        if (context != null) {
            if (AppSettingsUtils.isTargetSdkAbove20(context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } else {
                context.startService(intent);
            }
        }
    }

    /**
     * Clears isRunning right after the stop request, without waiting for onDestroy.
     */
    public static void stopMonitorService(Context context) {
        Intent i = new Intent(context, TrafficMonitorService.class);
        context.stopService(i);
        isRunning = false;
    }

    /**
     * Clears isMonitoring, then interrupts the thread as a requested stop and drops the reference;
     * with no thread, only the flag changes.
     */
    public static void stopMonitorThread() {
        isMonitoring = false;

        if (monitorThread != null) {
            restartRequested = true;
            monitorThread.interrupt();
            monitorThread = null;
        }
    }

    /**
     * The monitor thread calls this with false on screen-off. Stopping interrupts the thread,
     * returns the overlay to unforced orientation, releases the wake lock and clears the
     * remembered app, so the next start applies a profile afresh. Starting happens only while
     * monitoring is off and no thread reference remains.
     */
    public static void restartMonitoring(boolean enablePref, Context context) {
        if (context == null) {
            return;
        }
        if (enablePref != true) {
            isMonitoring = false;
            if (monitorThread != null) {
                restartRequested = true;
                monitorThread.interrupt();
                monitorThread = null;

                applyOverlayOrientation(context, orientationForIndex(0));
                releaseWakeLock();
                clearAppState();

                updateIndicatorNotification(false, context);
            }

        } else {
            if (isMonitoring != true) {
                if (monitorThread == null) {
                    isMonitoring = true;
                    startMonitorThread(context);
                    updateIndicatorNotification(true, context);
                }
            }
        }
    }

    /**
     * Like restartMonitoring, except that enabling starts a thread whenever isMonitoring is false,
     * even if a thread reference remains.
     */
    public static void setMonitoring(boolean bEnable, Context context) {
        if (bEnable != true) {
            isMonitoring = false;
            if (monitorThread != null) {
                restartRequested = true;
                monitorThread.interrupt();
                monitorThread = null;

                applyOverlayOrientation(context, orientationForIndex(0));
                releaseWakeLock();

                clearAppState();

                updateIndicatorNotification(false, context);
            }

        } else {
            if (isMonitoring != true) {
                isMonitoring = true;
                startMonitorThread(context);
                updateIndicatorNotification(false, context);
            }
        }
    }

    /**
     * Used after an interrupt that was not requested; it relies on appContext, which onCreate
     * sets.
     */
    private static void restartMonitor() {
        startMonitorThread(appContext);
    }

    /**
     * Rebuilds and posts the ongoing indicator notification. It also stores it in
     * currentNotification, which onStartCommand passes to startForeground. When showNotification
     * is off, the indicator is cancelled and currentNotification keeps its previous value; only
     * while there is none yet is one built and posted, for startForeground.
     */
    public static void updateIndicatorNotification(boolean thereIsANetworkChange, final Context context) {
        if (context == null) {
            return;
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (showNotification != true) {
            notificationManager.cancel(INDICATOR_NOTIFY_ID);
            if (currentNotification != null) return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);


        PendingIntent pendingIntent;
        // With notifyShortcut set, a tap sends a broadcast to NotifyShortcutReceiver instead of
        // opening the indicator activity.
        if (notifyShortcut) {
            Intent shortcutIntent = new Intent(context, NotifyShortcutReceiver.class);
            pendingIntent = PendingIntentFactory.pendingBroadcast(context, 0, shortcutIntent, 0);

        } else {
            Intent notifIntent = new Intent(context, TrafficIndicatorActivity.class);
            // Unique action so the pending intent is not reused
            notifIntent.setAction(Long.toString(System.currentTimeMillis()));
            pendingIntent = PendingIntentFactory.pendingActivity(context, 0, notifIntent, 0);
        }

        final String ticker = context.getString(R.string.app_name);
        final String contentTitle = context.getString(R.string.app_name);
        String contentText = context.getString(R.string.indicator_on);


        // Read once here, so the text and the colour below agree.
        final boolean timeRangeActive = isTimeRangeActive();
        final boolean inTimeRange = isInTimeRange();
        final String separator;
        // The separator is the dot string when useDotSeparator is set, otherwise a slash.
        if (useDotSeparator == true) {
            separator = context.getString(R.string.dot);
        } else {
            separator = "/";
        }

        // Text cases: indicator on and inside an active window gives "<indicator_on> <sep> <start>
        // - <end>"; on but outside it gives not_in_time_range; on with no active window keeps
        // indicator_on. With the indicator off, indicator_off replaces all of these.
        if ((isIndicatorEnabled == true) && (timeRangeActive == true) && (inTimeRange == true)) {
            contentText = contentText + " " + separator + " " + buildTimeRangeText();

        } else if ((isIndicatorEnabled == true) && (timeRangeActive == true) && (inTimeRange != true)) {
            contentText = context.getString(R.string.not_in_time_range);
        }
        if (isIndicatorEnabled != true) {
            contentText = context.getString(R.string.indicator_off);
        }

        // Prefix the app name to the text for non-English locales
        if (AppSettingsUtils.isAndroid13OrLater()) {
            String localeString = context.getString(R.string.lang_res);
            if (localeString.equals("en") != true) {
                contentText = contentTitle + "：" + contentText;
            }
        }

        // VISIBILITY_SECRET keeps the indicator from showing on a secure lock screen.
        builder.setSmallIcon(R.drawable.ic_stat_gear)
                .setTicker(ticker)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setVisibility(Notification.VISIBILITY_SECRET)
                .setWhen(0);
        setLowPriority(builder);
        addDeleteIntent(context, builder);


        // ---- Color in notification
        boolean activeProfile = false;
        // The accent colour marks profiles as active: indicator on and either no active window or
        // inside it. Every other case uses the grey value.
        if ((isIndicatorEnabled == true) && (timeRangeActive == true) && (inTimeRange == true)) {
            activeProfile = true;

        } else if ((isIndicatorEnabled == true) && (timeRangeActive != true)) {
            activeProfile = true;
        }
        int colorGreen = Color.parseColor("#0F94B6");
        int colorGray = Color.parseColor("#607D8B");

        // Where isAndroid7Nougat is false, the app name is the title. Otherwise, since
        // contentTitle came from the same string resource, the comparison below matches, so the
        // status text becomes the title and the body is cleared.
        if (! AppSettingsUtils.isAndroid7Nougat()) {
            builder.setContentTitle(contentTitle);

        } else {
            colorGray = Color.parseColor("#607D8B");

            if (contentTitle.equals(context.getString(R.string.app_name)) != true) {
                builder.setContentTitle(contentTitle);
            } else {
                builder.setContentTitle(contentText);
                builder.setContentText(null);
            }
        }

        if (activeProfile == true) {
            builder.setColor(colorGreen);
        } else {
            builder.setColor(colorGray);
        }


        setDefaultChannelId(context, builder);

        // Stored before posting, so onStartCommand can pass the same object to startForeground.
        currentNotification = builder.build();
        AppSettingsUtils.setMiuiCustomizedIcon(currentNotification);

        notificationManager.notify(INDICATOR_NOTIFY_ID, currentNotification);
    }

    /**
     * From Android 14 users can dismiss ongoing notifications; the delete intent then sends a
     * broadcast to OnGoingDismissReceiver.
     */
    private static void addDeleteIntent(Context context, NotificationCompat.Builder builder) {
        if (AppSettingsUtils.isAndroid14OrLater()) {
            Intent dismissIntent = new Intent();
            dismissIntent.setClass(context, OnGoingDismissReceiver.class);
            builder.setDeleteIntent(PendingIntentFactory.pendingBroadcast(
                    context, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
    /**
     * PRIORITY_MIN counts before Android 8; from Android 8 the channel's importance decides
     * instead.
     */
    private static void setLowPriority(NotificationCompat.Builder builder) {
        if (builder == null) {
            return;
        }

        try {
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * From Android 8 a notification must name a channel; the channels are set up in onCreate
     * through createNotificationChannels. Failures are ignored.
     */
    private static void setDefaultChannelId(Context context, NotificationCompat.Builder builder) {
        try {
            if (builder == null) {
                return;
            }
            if (AppSettingsUtils.isAndroid8OrLater()) {
                builder.setChannelId(AppSettingsUtils.getDefaultChannelId());
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Puts the draw-over-apps warning on the channel returned by
     * AppSettingsUtils.getPermissionChannelId.
     */
    private static void setAlternateChannelId(Context context, NotificationCompat.Builder builder) {
        try {
            if (builder == null) {
                return;
            }
            if (AppSettingsUtils.isAndroid8OrLater()) {
                builder.setChannelId(AppSettingsUtils.getPermissionChannelId());
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Posts the write-settings warning at maximum priority with a Grant action that opens the
     * indicator activity; it also replaces currentNotification. Nothing is posted while the
     * indicator is off or the context is null.
     */
    private static void showPermissionNotification(Context context) {
        if (isIndicatorEnabled != true) {
            return;
        }
        if (context == null) {
            return;
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);


        final int icon = R.drawable.ic_stat_permission_warning;

        Intent notifIntent = new Intent(context, TrafficIndicatorActivity.class);

        // Unique action so the pending intent is not reused
        notifIntent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pendingIntent = PendingIntentFactory.pendingActivity(context, 0, notifIntent, 0);

        final String ticker = context.getString(R.string.app_name);
        final String contentTitle = context.getString(R.string.app_name);
        final String contentText = context.getString(R.string.write_system_settings);

        builder.setSmallIcon(icon)
                .setTicker(ticker)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MAX)
                .addAction(0, context.getString(R.string.grant), pendingIntent)
                .setColor(Color.RED)
                .setWhen(0);


        setDefaultChannelId(context, builder);

        currentNotification = builder.build();
        AppSettingsUtils.setMiuiCustomizedIcon(currentNotification);

        notificationManager.notify(PERMISSION_NOTIFY_ID, currentNotification);
    }

    /**
     * Posts the draw-over-apps warning; both a tap and its Grant action send a broadcast to
     * PermissionReceiver. With alert set, a vibration is attached at most once per 1800 seconds,
     * 30 minutes, counted from the last alert actually given, since only that path moves
     * lastPermissionAlertTime.
     */
    public static void showGrantPermissionNotification(Context context, boolean alert) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        new Notification();

        Intent permissionIntent = new Intent();
        permissionIntent.setClass(context, PermissionReceiver.class);
        PendingIntent pendingIntent = PendingIntentFactory.pendingBroadcast(context, 0, permissionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final String contentTitle = context.getString(R.string.app_name);
        final String contentText = context.getString(R.string.please_grant_permission_draw_over_apps);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_stat_permission_warning);
        builder.setTicker(context.getString(R.string.app_name));
        builder.setWhen(0);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        Calendar now = Calendar.getInstance();
        // On first use the last alert time is set far in the past, so the first alert passes the
        // interval check.
        if (lastPermissionAlertTime == null) {
            initLastPermissionAlertTime();
        }
        // Alert at most once per interval
        if (alert && !AppSettingsUtils.isWithinSeconds(now.getTimeInMillis(), lastPermissionAlertTime.getTime(), 1800)) {
            builder.setVibrate(new long[0]);
            lastPermissionAlertTime = Calendar.getInstance().getTime();
        }

        builder.addAction(0, context.getString(R.string.grant), pendingIntent);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setContentIntent(pendingIntent);
        builder.setColor(Color.RED);

        // From Android 8 the message moves into the title and the priority drops to minimum; the
        // channel then governs how prominently it shows.
        if (AppSettingsUtils.isAndroid8OrLater()) {
            builder.setContentTitle(contentText);
            builder.setContentText(null);
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
        }

        setAlternateChannelId(context, builder);

        Notification notification = builder.build();
        AppSettingsUtils.setMiuiCustomizedIcon(notification);

        notificationManager.notify(PERMISSION_NOTIFY_ID, notification);
    }

    private static void initLastPermissionAlertTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2000);
        lastPermissionAlertTime = calendar.getTime();
    }

    /**
     * Looks the notification manager up on every call, so it works even before another method has
     * cached it.
     */
    public static void cancelIndicator(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(INDICATOR_NOTIFY_ID);
    }

    public static void cancelPermissionNotification(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(PERMISSION_NOTIFY_ID);
    }

    /**
     * From Android 8, Settings.canDrawOverlays answers directly. Earlier releases call
     * AppOpsManager.checkOp(int, int, String) through reflection for the uid from
     * Binder.getCallingUid, which outside an incoming binder call is this process's own uid. Any
     * reflection failure counts as not granted.
     */
    public static boolean hasOverlayPermission(Context context) {
        boolean hasOverlayPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Settings.canDrawOverlays(context);

        } else {
            int overlayOpMode = -2;

            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Class clazz = AppOpsManager.class;
                Method dispatchMethod = null;

                dispatchMethod = clazz.getMethod("checkOp", new Class[]{int.class, int.class, String.class});

                // 24 is the app op for drawing over other apps
                int overlayOP = 24;
                overlayOpMode = (Integer) dispatchMethod.invoke(appOpsManager, overlayOP, Binder.getCallingUid(), context.getApplicationContext().getPackageName());

            } catch (Exception ex) {
                return false;
            }

            // The mode must be MODE_ALLOWED or MODE_DEFAULT to count as granted.
            hasOverlayPermission = (AppOpsManager.MODE_ALLOWED == overlayOpMode) || (AppOpsManager.MODE_DEFAULT == overlayOpMode);
        }

        return hasOverlayPermission;
    }

    /**
     * From Android 8, windows drawn over other apps must use TYPE_APPLICATION_OVERLAY; older
     * releases use TYPE_SYSTEM_OVERLAY.
     */
    private static int overlayWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        return WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
    }

    /**
     * Creates the SettingDatabase with appContext on first use, then installs every stored record
     * through setProfiles, which builds the package lookup map.
     */
    public static void loadProfilesFromRepository() {
        if (profileRepository == null) {
            profileRepository = new SettingDatabase(appContext);
        }

        List<SettingRecord> list = profileRepository.getAll();
        setProfiles(list);
    }

    /**
     * Polls canDrawOverlays on a background thread every 300 ms and opens the indicator activity
     * once it is granted. The loop ends after 2001 failed checks, about 600 seconds, or on any
     * exception; onPostExecute runs on the main thread and does nothing unless granted.
     */
    public static void waitForOverlayThenLaunchIndicator(final Context context) {
        if (context == null) {
            return;
        }
        try {
            AsyncTask<Integer, Void, Void> asyncTask = new AsyncTask<Integer, Void, Void>() {
                boolean granted = false;
                int attempts = 0;

                @Override
                protected Void doInBackground(Integer... params) {
                    boolean loop = true;

                    while (loop) {
                        try {
                            granted = AppSettingsUtils.canDrawOverlays(context);

                            Log.d("setting", "*** checking..." + granted);
                            if (granted != true) {
                                Thread.sleep(300);

                                attempts += 1;
                                if (attempts > 2000) {
                                    loop = false;
                                }

                            } else {
                                loop = false;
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
                        if (granted == true) {
                            if (context != null) {
                                Intent i = new Intent();
                                i.setClass(context, TrafficIndicatorActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(i);

                            }
                            System.gc();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("setting", "***** Cannot show MainActivity (i)... " + ex.getMessage());
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    Log.d("setting", "*** startReturnMainActivityLogic_canDrawOverlay..." + granted);
                }
            };
            // execute runs tasks one at a time on the shared AsyncTask executor, so while this
            // poll lasts, tasks started later with execute, such as the locale receiver's
            // two-second pause, wait behind it.
            asyncTask.execute(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("setting", "***** Cannot show MainActivity... " + ex.getMessage());
        }
    }

    /**
     * Polls hasUsageStatsAccess every 800 ms for up to 121 tries, about 97 seconds, then opens
     * StartActivity if access was granted. Nothing is scheduled while appContext is null.
     */
    public static void launchMainWhenGranted() {
        try {
            if (appContext != null) {
                AsyncTask<Integer, Void, Void> asyncTask = new AsyncTask<Integer, Void, Void>() {
                    boolean granted = false;
                    int attempts = 0;

                    @Override
                    protected Void doInBackground(Integer... params) {
                        boolean loop = true;

                        while (loop) {
                            try {
                                granted = AppSettingsUtils.hasUsageStatsAccess(appContext);

                                if (granted != true) {
                                    Thread.sleep(800);

                                    attempts += 1;
                                    if (attempts > 120) {
                                        loop = false;
                                    }

                                } else {
                                    loop = false;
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
                            if (granted == true) {
                                if (appContext != null) {
                                    Intent intent = new Intent();
                                    intent.setClass(appContext, StartActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    appContext.startActivity(intent);
                                }

                                System.gc();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.d("appsetting", "***** Cannot show MainActivity (i)... " + ex.getMessage());
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                };
                asyncTask.execute(0);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("appsetting", "***** Cannot show MainActivity... " + ex.getMessage());
        }

    }

    /**
     * Starts PermissionService6 when a context is given.
     */
    public static void startPermissionService(Context context) {
        if (context != null) {
            PermissionService6.start(context);
        }
    }

    /**
     * Runs onGranted on the main thread once the write-settings permission appears. Each pass
     * checks, sleeps one second and counts, so attempts runs from 1 to 101 and there are 101
     * checks; onPostExecute checks once more, so a grant during the last sleep still counts. If
     * the permission is already held or appContext is null, nothing is scheduled and onGranted is
     * not called.
     */
    public static void waitForWriteSettingsThenRun(final Runnable onGranted) {
        try {
            Context context = appContext;
            if (context != null && !Settings.System.canWrite(context)) {
                AsyncTask<Integer, Void, Void> asyncTask = new AsyncTask<Integer, Void, Void>() {
                    int attempts = 0;

                    @Override
                    protected Void doInBackground(Integer... params) {
                        try {
                            do {
                                if (Settings.System.canWrite(appContext)) {
                                    return null;
                                }
                                Thread.sleep(1000);
                            } while (++attempts <= 100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        if (Settings.System.canWrite(appContext)) {
                            if (onGranted != null) {
                                onGranted.run();
                            }
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                };
                asyncTask.execute(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Polls hasUsageStatsAccess every 800 ms for up to 121 tries and opens PermissionCheckActivity
     * when it turns true.
     */
    public static void waitForAccessibilityThenCheck(final Context context) {
        if (context == null) {
            return;
        }
        try {
            AsyncTask<Integer, Void, Void> asyncTask = new AsyncTask<Integer, Void, Void>() {
                boolean granted = false;
                int attempts = 0;

                @Override
                protected Void doInBackground(Integer... params) {
                    boolean loop = true;

                    while (loop) {
                        try {
                            granted = AppSettingsUtils.hasUsageStatsAccess(context);

                            if (granted != true) {
                                Thread.sleep(800);

                                attempts += 1;
                                if (attempts > 120) {
                                    loop = false;
                                }

                            } else {
                                loop = false;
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
                        if (granted == true) {
                            if (context != null) {
                                Intent i = new Intent();

                                i.setClass(context, PermissionCheckActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                context.startActivity(i);

                            }
                            System.gc();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("setting", "***** Cannot show MainActivity (i)... " + ex.getMessage());
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
            };
            asyncTask.execute(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("setting", "***** Cannot show MainActivity... " + ex.getMessage());
        }

    }
    /**
     * Same overlay poll as waitForOverlayThenLaunchIndicator, 300 ms steps for up to 2001 tries,
     * but opens ProfileListActivity when granted.
     */
    public static void waitForOverlayThenOpenProfiles(final Context context) {
        if (context == null) {
            return;
        }
        try {
            AsyncTask<Integer, Void, Void> asyncTask = new AsyncTask<Integer, Void, Void>() {
                boolean granted = false;
                int attempts = 0;

                @Override
                protected Void doInBackground(Integer... params) {
                    boolean loop = true;

                    while (loop) {
                        try {
                            granted = AppSettingsUtils.canDrawOverlays(context);

                            Log.d("setting", "*** checking..." + granted);
                            if (granted != true) {
                                Thread.sleep(300);

                                attempts += 1;
                                if (attempts > 2000) {
                                    loop = false;
                                }

                            } else {
                                loop = false;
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
                        if (granted == true) {
                            if (context != null) {
                                Intent i = new Intent();

                                i.setClass(context, ProfileListActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(i);

                            }
                            System.gc();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("setting", "***** Cannot show MainActivity (i)... " + ex.getMessage());
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    Log.d("setting", "*** startReturnMainActivityLogic_canDrawOverlay..." + granted);
                }
            };
            asyncTask.execute(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("setting", "***** Cannot show MainActivity... " + ex.getMessage());
        }
    }


    /**
     * Polls hasDoNotDisturbAccess every 300 ms for up to 2001 tries, about 600 seconds, then opens
     * the indicator activity if it was granted.
     */
    public static void waitForUsageAccessThenLaunchIndicator(final Context context) {
        if (context == null) {
            return;
        }
        try {
            AsyncTask<Integer, Void, Void> asyncTask = new AsyncTask<Integer, Void, Void>() {
                boolean granted = false;
                int attempts = 0;

                @Override
                protected Void doInBackground(Integer... params) {
                    boolean loop = true;

                    while (loop) {
                        try {
                            granted = AppSettingsUtils.hasDoNotDisturbAccess(context);

                            Log.d("setting", "*** checking..." + granted);
                            if (granted != true) {
                                Thread.sleep(300);

                                attempts += 1;
                                if (attempts > 2000) {
                                    loop = false;
                                }

                            } else {
                                loop = false;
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
                        if (granted == true) {
                            if (context != null) {
                                Intent i = new Intent();
                                i.setClass(context, TrafficIndicatorActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(i);

                            }
                            System.gc();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("setting", "***** Cannot show MainActivity (i)... " + ex.getMessage());
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    Log.d("setting", "*** startReturnMainActivityLogic_canDrawOverlay..." + granted);
                }
            };
            asyncTask.execute(0);

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("setting", "***** Cannot show MainActivity... " + ex.getMessage());
        }
    }

    /**
     * Same overlay poll as above, opening PermissionCheckActivity when granted.
     */
    public static void waitForOverlayThenCheck(final Context context) {
        if (context == null) {
            return;
        }
        try {
            AsyncTask<Integer, Void, Void> asyncTask = new AsyncTask<Integer, Void, Void>() {
                boolean granted = false;
                int attempts = 0;

                @Override
                protected Void doInBackground(Integer... params) {
                    boolean loop = true;

                    while (loop) {
                        try {
                            granted = AppSettingsUtils.canDrawOverlays(context);

                            Log.d("setting", "*** checking..." + granted);
                            if (granted != true) {
                                Thread.sleep(300);

                                attempts += 1;
                                if (attempts > 2000) {
                                    loop = false;
                                }

                            } else {
                                loop = false;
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
                        if (granted == true) {
                            if (context != null) {
                                Intent i = new Intent();

                                i.setClass(context, PermissionCheckActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                context.startActivity(i);

                            }
                            System.gc();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("setting", "***** Cannot show MainActivity (i)... " + ex.getMessage());
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    Log.d("setting", "*** startReturnMainActivityLogic_canDrawOverlay..." + granted);
                }
            };
            asyncTask.execute(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("setting", "***** Cannot show MainActivity... " + ex.getMessage());
        }
    }

    /**
     * Polls hasDoNotDisturbAccess like waitForUsageAccessThenLaunchIndicator but opens
     * PermissionCheckActivity when granted.
     */
    public static void waitForUsageAccessThenCheck(final Context context) {
        if (context == null) {
            return;
        }
        try {
            AsyncTask<Integer, Void, Void> asyncTask = new AsyncTask<Integer, Void, Void>() {
                boolean granted = false;
                int attempts = 0;

                @Override
                protected Void doInBackground(Integer... params) {
                    boolean loop = true;

                    while (loop) {
                        try {
                            granted = AppSettingsUtils.hasDoNotDisturbAccess(context);

                            Log.d("setting", "*** checking..." + granted);
                            if (granted != true) {
                                Thread.sleep(300);

                                attempts += 1;
                                if (attempts > 2000) {
                                    loop = false;
                                }

                            } else {
                                loop = false;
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
                        if (granted == true) {
                            if (context != null) {
                                Intent i = new Intent();

                                i.setClass(context, PermissionCheckActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                context.startActivity(i);

                            }
                            System.gc();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.d("setting", "***** Cannot show MainActivity (i)... " + ex.getMessage());
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    Log.d("setting", "*** startReturnMainActivityLogic_canDrawOverlay..." + granted);
                }
            };
            asyncTask.execute(0);

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("setting", "***** Cannot show MainActivity... " + ex.getMessage());
        }
    }

    /**
     * Disables RestartReceiver44 when it is in its default or enabled state and leaves an already
     * disabled one alone; DONT_KILL_APP keeps the process alive through the change. The component
     * name is built from appContext, so that field must be set first.
     */
    public static void disableRestartReceiver(Context context) {
        try {
            ComponentName restartReceiver = new ComponentName(appContext, RestartReceiver44.class);
            PackageManager pm = context.getPackageManager();

            int currentState = pm.getComponentEnabledSetting(restartReceiver);
            if (currentState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                pm.setComponentEnabledSetting(restartReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            } else if (currentState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                pm.setComponentEnabledSetting(restartReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean sdkGtKitKat() {
        try {
            String release = Build.VERSION.RELEASE;
            if (!release.toString().equals("4.4.2")) {
                release.toString().equals("4.4.1");
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * The window applies only when the switch is on and the two indexes differ; the pair 0 and 48
     * also counts as no window. Example: 11 and 41 with the switch on are active; 5 and 5 are not.
     */
    public static boolean isTimeRangeActive() {
        if (isTimeRangeEnabled) {
            if ((startTimeRangeIndex != endTimeRangeIndex) && (!((startTimeRangeIndex == 0) && (endTimeRangeIndex == 48)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Installs a new list and rebuilds the package lookup map from it, parsing each record's XML
     * so getParsedXml is ready later. Records that share a packageName leave the last one in the
     * map. An empty list leaves no default profile, and checkForegroundApp then applies nothing.
     */
    public static void setProfiles(List<SettingRecord> profiles) {
        synchronized (profileList) {
            profileList = profiles;
            profileMap = new Hashtable<>();

            for (int i = 0; i != profileList.size(); i++) {
                SettingRecord profile = profileList.get(i);

                profile.parseXml();

                profileMap.put(profile.packageName, profile);
            }
        }
    }

    /**
     * Synchronized because it rewrites the shared calendars, the shared format and the text
     * fields, and it runs on both the monitor thread and the main thread. Equal indexes mean no
     * window and give false, as does a text that fails to parse.
     */
    public static synchronized boolean isInTimeRange() {
        if (startTimeRangeIndex == endTimeRangeIndex) {
            return false;
        }
        startTimeText = hourArray[startTimeRangeIndex];
        endTimeText = hourArray[endTimeRangeIndex];

        try {
            rangeStartCalendar.setTime(timeFormat.parse("01-01-2015 " + startTimeText));
            rangeEndCalendar.setTime(timeFormat.parse("01-01-2015 " + endTimeText));

            // 如果結束時間小於開始時間,表示跨日
            if (rangeEndCalendar.before(rangeStartCalendar)) {
                rangeEndCalendar.add(Calendar.DATE, 1);
            }

            // cal keeps the current time of day, down to seconds and milliseconds, but is moved
            // onto the same reference day as the window.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, 2015);
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DATE, 1);
            // Times of day earlier than the window's start are moved to the next day. This lets
            // a window that crosses midnight still contain early-morning times.
            if (cal.before(rangeStartCalendar)) {
                cal.add(Calendar.DATE, 1);
            }
            // Both ends are exclusive. Example: a window of 22:00 to 06:00 puts the end on the
            // next day; at 02:00 the time moves to the next day and lies between, giving true; at
            // 23:00 it stays and lies between; at 12:00 it moves to the next day, past 06:00,
            // giving false.
            if (cal.before(rangeEndCalendar) && cal.after(rangeStartCalendar)) {
                return true;

            } else {
                return false;
            }

        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Any held lock is released first, so at most one exists. SCREEN_BRIGHT_WAKE_LOCK keeps the
     * screen on and bright, and with no timeout it holds until releaseWakeLock runs.
     */
    private static void acquireWakeLock() {
        try {
            PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            releaseWakeLock();
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wake");
            wakeLock.acquire();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Releases the lock only if it is held, then drops the reference; later calls find null and do
     * nothing.
     */
    private static void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                wakeLock = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies "default.profile.all" in silent mode when that key exists; the monitor thread posts
     * this when the time window closes. Failures are logged.
     */
    public static void applyDefaultProfileForRestore() {
        try {
            if (appContext != null) {
                Hashtable<String, SettingRecord> profileMapSnapshot = getProfileMap();
                if (profileMapSnapshot.containsKey("default.profile.all")) {
                    SettingRecord defaultProfile = profileMapSnapshot.get("default.profile.all");
                    applyProfile(defaultProfile, true);

                    Log.d("appsetting", "Apply default profile for restore.");
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies one profile to the device. The default profile always runs silently, and a profile
     * with enableNum 0 returns before changing anything, even the wake lock. The XML is parsed on
     * demand when setProfiles has not already done it.
     */
    public static void applyProfile(SettingRecord profile, boolean onSilent) {
        if (profile == null) {
            return;
        }
        if (appContext == null) {
            return;
        }

        String key = profile.packageName;
        boolean defaultApp = key.equals("default.profile.all");
        if (defaultApp == true) {
            onSilent = true;
        }

        if (profile.enableNum == 0) {
            return;
        }

        if (profile.getParsedXml() == null) {
            profile.parseXml();
        }


        // An awakeNum of 1 holds the screen wake lock for per-app profiles; the default profile
        // and any other value release it, so switching to an app without the flag lets the screen
        // time out again.
        if (profile.awakeNum == 1) {
            if (defaultApp != true) {
                acquireWakeLock();
            } else {
                releaseWakeLock();
            }
        } else {
            releaseWakeLock();
        }

        boolean silent = isOne(profile.getSilentNum());
        boolean vibrate = isOne(profile.getVibrateNum());
        boolean vibrateAndSilent = ((vibrate == true) && (silent == true));
        boolean configureVolume = profile.getParsedXml().isCtrlVolEnabled();

        // Brightness is set only when the parsed XML enables it: the level first, then the
        // automatic mode.
        if (profile.getParsedXml().isCtrlBrightnessEnabled()) {
            AppSettingsUtils.setScreenBrightness(appContext, (int) profile.getScreenBrightnessNum());
            AppSettingsUtils.setAutoBrightness(appContext, isOne(profile.getAutoBrightnessNum()));
        }

        // From Android 9 the stored system volume is passed one higher as the voice-call volume;
        // example: a stored 4 sets 5. Ringer mode: vibrate with silent gives vibrate only, silent
        // alone gives silent, and anything else, including vibrate alone, returns the ringer to
        // normal.
        if (AppSettingsUtils.isAndroid9OrLater()) {
            if (configureVolume == true) {
                if (configureVolume == true) {
                    AppSettingsUtils.setMusicVolume(appContext, (int) profile.getMusicVolumeNum());
                    AppSettingsUtils.setVoiceCallVolume(appContext, (int) profile.getSystemVolumeNum() + 1);
                }
            }
            if ((vibrate == true) && (silent == true)) {
                AppSettingsUtils.setVibrateOnly(appContext, vibrate);

            } else if ((vibrate != true) && (silent == true)) {
                AppSettingsUtils.setSilentMode(appContext, silent);

            } else {
                AppSettingsUtils.setRingerNormal(appContext);
            }

        } else {
            // Before Android 9 the system volume goes to the notification volume instead, skipped
            // when vibrate and silent are both on.
            if (configureVolume == true) {
                if (configureVolume == true) {
                    AppSettingsUtils.setMusicVolume(appContext, (int) profile.getMusicVolumeNum());
                    if (vibrateAndSilent != true) {
                        AppSettingsUtils.setNotificationVolume(appContext, (int) profile.getSystemVolumeNum());
                    }
                }
            }
            if ((vibrate == true) && (silent == true)) {
                AppSettingsUtils.setVibrateOnly(appContext, vibrate);

            } else if ((vibrate != true) && (silent == true)) {
                AppSettingsUtils.setSilentMode(appContext, silent);

            } else {
                AppSettingsUtils.setRingerNormal(appContext);
            }
        }
        // Haptic feedback and font scale are set on every apply, whatever the XML's volume and
        // brightness switches say.
        AppSettingsUtils.setHapticFeedback(appContext, profile.getParsedXml().isFeedbackEnabled());
        AppSettingsUtils.setFontScale(appContext, profile.getParsedXml().getFontScale());

        // Bluetooth and Wi-Fi are changed only when skipBluetoothSetting and skipWifiSetting,
        // fixed at class load, are false.
        if (skipBluetoothSetting != true) {
            boolean bluetooth = isOne(profile.getBtNum());
            AppSettingsUtils.setBluetoothEnabled(appContext, bluetooth);
        }
        if (skipWifiSetting != true) {
            boolean wifi = isOne(profile.getWifiNum());
            AppSettingsUtils.setWifiEnabled(appContext, wifi);
        }
        // The orientation index goes through orientationForIndex to the overlay; index 0 removes
        // any forced orientation.
        int rotationSettingNum = (int) profile.getOrientationNum();
        int orientation = orientationForIndex(rotationSettingNum);
        applyOverlayOrientation(appContext, orientation);


        Log.d("appsetting", "Profile activiated: " + key);
        debugLog += "\nProfile activiated: " + key;


        // The toast appears only for non-silent applies while isShowApplyProfile is on; minimal
        // mode drops the profile name, and one Toast object is reused through setText instead of a
        // new one being made each time.
        if ((isShowApplyProfile == true) && (onSilent != true)) {
            try {
                String profileName = appContext.getString(R.string.profile_activated) + ": " + profile.name;

                if (isMinimalMode) {
                    profileName = appContext.getString(R.string.profile_activated);
                }
                if (profileToast == null) {
                    profileToast = Toast.makeText(appContext, profileName, Toast.LENGTH_SHORT);
                } else {
                    profileToast.setText(profileName);
                }
                profileToast.show();

            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Long.MAX_VALUE is the marker for no stored timestamp; any other value, even 0, counts as
     * set.
     */
    public static boolean hasBirthdateSet() {
        return ageCheckTimestamp != Long.MAX_VALUE;
    }

    public static boolean hasAgeCheckTimestamp() {
        return ageCheckTimestamp != Long.MAX_VALUE;
    }

    /**
     * Profile last applied by checkForegroundApp.
     */
    private static SettingRecord appliedProfile = null;
    /**
     * Key of the applied profile, a package name or "default.profile.all"; clearAppState empties
     * it.
     */
    private static String appliedProfileName = "";
    /**
     * Front package from the previous tick; empty means none, so the next package seen triggers an
     * apply.
     */
    private static String lastForegroundPackage = "";
    public static boolean isRunning = false;
    public static boolean rateEnabled = true;
    /**
     * Non-null only between acquireWakeLock and releaseWakeLock.
     */
    private static PowerManager.WakeLock wakeLock = null;
    /**
     * Current profiles and their lookup by packageName; setProfiles replaces both together.
     */
    private static List<SettingRecord> profileList = new ArrayList<SettingRecord>();
    private static Hashtable<String, SettingRecord> profileMap = new Hashtable<String, SettingRecord>();
    public static boolean startOnBoot = true;
    public static boolean notifyShortcut = false;
    public static boolean showNotification = true;
    public static boolean isDeleteMode = false;
    private static SettingDatabase profileRepository = null;
    /**
     * Set before each interrupt this class sends to the monitor thread and cleared by the thread's
     * handler.
     */
    private static boolean restartRequested = false;

    /**
     * Map reference that checkForegroundApp took for its last profile lookup.
     */
    private static Hashtable<String, SettingRecord> profileMapSnapshot = null;

    /**
     * The one-pixel overlay whose layout params carry the forced orientation; null until
     * createOverlayView runs.
     */
    private static LinearLayout overlayView = null;
    /**
     * Builds a fresh 1x1 top-left overlay and its layout params without attaching them;
     * applyOverlayOrientation adds it when an orientation is forced. A previous overlay is removed
     * at once first, and if it was not attached the error is logged. The window never takes focus,
     * and from Android 8 not touches either; it starts at full-sensor orientation.
     */
    public static void createOverlayView(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        try {
            if (overlayView != null) {
                windowManager.removeViewImmediate(overlayView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        overlayView = null;
        overlayView = new LinearLayout(context);
        overlayLayoutParams = null;
        overlayLayoutParams = new WindowManager.LayoutParams();
        overlayLayoutParams.type = overlayWindowType();
        overlayLayoutParams.format = PixelFormat.RGBA_8888;
        overlayLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        overlayLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        overlayLayoutParams.width = 1;
        overlayLayoutParams.height = 1;

        if (AppSettingsUtils.isAndroid8OrLater()) {
            overlayLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }

        overlayLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
    }

}
