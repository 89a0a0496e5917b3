/*
 * Shared set-up of the Monitor* tests: resets the statics of the monitor service that outlive a
 * test, stores profiles through SettingDatabase as the profile editor does, starts the service
 * as the app does, and drives one monitor tick (a foreground usage event, then MSG_UPDATE on the
 * main looper).
 */
package info.selmevia.android.appsetting;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

public abstract class MonitorFixture {
    protected Application app;
    protected TrafficMonitorService service;

    @Before
    public void resetMonitor() {
        app = RuntimeEnvironment.getApplication();
        TrafficMonitorService.isRunning = false;
        TrafficMonitorService.isIndicatorEnabled = true;
        TrafficMonitorService.showNotification = true;
        TrafficMonitorService.notifyShortcut = false;
        TrafficMonitorService.isTimeRangeEnabled = false;
        TrafficMonitorService.startTimeRangeIndex = 11;
        TrafficMonitorService.endTimeRangeIndex = 41;
        TrafficMonitorService.isSuspended = false;
        TrafficMonitorService.stopRequested = false;
        TrafficMonitorService.windowManager = null;
        TrafficMonitorService.notificationManager = null;
        TrafficMonitorService.powerManager = null;
        TrafficIndicatorActivity.isResumed = false;
        App.trafficMonitor = null;
        App.setCurrentActivity(null);
        // Process-wide caches that would still point at an earlier test's context or state.
        ReflectionHelpers.setStaticField(TrafficMonitorService.class, "lastForegroundPackage", "");
        ReflectionHelpers.setStaticField(TrafficMonitorService.class, "profileRepository", null);
        ReflectionHelpers.setStaticField(AppSettingsUtils.class, "audioManager", null);
    }

    @After
    public void stopMonitor() {
        TrafficMonitorService.stopMonitorThread();
        TrafficMonitorService.isRunning = false;
        TrafficMonitorService.mainHandler.removeMessages(TrafficMonitorService.MSG_UPDATE);
    }

    /** A profile as ProfileSettingsDialog.saveProfile stores it, volume and brightness control on. */
    protected static SettingRecord profile(String pkg, int music, int brightness, float fontScale, boolean feedback) {
        SettingRecord r = new SettingRecord();
        r.setName(pkg);
        r.setPackageName(pkg);
        r.setEnableNum(1);
        AppSettings settings = new AppSettings();
        settings.setCtrlVolEnabled(true);
        settings.setCtrlBrightnessEnabled(true);
        settings.setFontScale(fontScale);
        settings.setFeedbackEnabled(feedback);
        r.setXml(settings.toJsonString());
        r.setSilentNum(0);
        r.setVibrateNum(1);
        r.setMusicVolumeNum(music);
        r.setSystemVolumeNum(2);
        r.setScreenBrightnessNum(brightness);
        return r;
    }

    /** Stores the records and hands the stored rows to the running service. */
    protected void store(SettingRecord... records) {
        SettingDatabase db = new SettingDatabase(app);
        for (SettingRecord r : records) {
            db.insert(r);
        }
        TrafficMonitorService.setProfiles(db.getAll());
    }

    /** Creates and starts the service; the monitor thread is stopped so ticks come from the test. */
    protected TrafficMonitorService startService(Intent intent, boolean keepThread) {
        service = Robolectric.buildService(TrafficMonitorService.class, intent).create().startCommand(0, 1).get();
        if (!keepThread) {
            TrafficMonitorService.stopMonitorThread();
        }
        return service;
    }

    /** One monitor tick with pkg moved to the front just now. */
    protected void tick(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis() - 100, UsageEvents.Event.MOVE_TO_FOREGROUND);
        TrafficMonitorService.mainHandler.sendEmptyMessage(TrafficMonitorService.MSG_UPDATE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void grantWriteSettings(boolean granted) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    protected void enableListener(boolean enabled) {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                enabled ? app.getPackageName() + "/" + NLService.class.getName() : "");
    }

    protected NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The title of a posted notification; from Android 7 the status text stands there. */
    protected String title(int id) {
        Notification n = shadowOf(notifications()).getNotification(id);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    protected static void waitFor(String what, Check check) throws InterruptedException {
        long end = System.nanoTime() + 8_000_000_000L;
        while (!check.ok()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    protected interface Check {
        boolean ok();
    }
}
