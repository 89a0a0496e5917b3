/*
 * What runs around the monitor: the write-settings and draw-over-apps notifications and the
 * receiver behind the latter, the restored indicator after a dismiss, screen off/on stopping and
 * restarting the monitor thread, and the notification shortcut toggling the indicator.
 */
package info.selmevia.android.appsetting;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts the service itself and then acts through the entry points the system would use:
 * ticks, direct onReceive calls, broadcasts, or the PendingIntent saved in a posted notification.
 * Notifications are read back by id from the shadow NotificationManager. The permission request
 * uses its own id, so it can appear and vanish while the indicator stays.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorReceiversTest extends MonitorFixture {
    /**
     * Both the write-settings request and the draw-over-apps request are expected under this id.
     */
    private static final int PERMISSION_ID = 12345;

    /**
     * Reads the body text, where the write-settings request puts its message, whereas the
     * fixture's title() reads the title.
     */
    private String text(int id) {
        Notification n = shadowOf(notifications()).getNotification(id);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void writeSettingsNotificationFollowsTheGrant() {
        startService(new Intent(), false);
        // The grant is revoked before the tick, so the tick has to post the request.
        grantWriteSettings(false);
        tick("com.example.game");
        assertEquals(app.getString(R.string.write_system_settings), text(PERMISSION_ID));
        grantWriteSettings(true);
        tick("com.example.game");
        // Granting and ticking again removes the request, so the grant is checked on every tick
        // and not only once.
        assertNull(shadowOf(notifications()).getNotification(PERMISSION_ID));
    }

    @Test
    public void forcedOrientationWithoutOverlayGrantAsksAndReceiverOpensOverlaySettings() {
        startService(new Intent(), false);
        SettingRecord game = profile("com.example.game", 4, 20, 1f, false);
        // This test never grants drawing over apps, so the forced orientation cannot be shown and
        // the tick asks for the grant instead.
        game.setOrientationNum(1);
        store(game);
        tick("com.example.game");
        Notification ask = shadowOf(notifications()).getNotification(PERMISSION_ID);
        assertEquals(app.getString(R.string.please_grant_permission_draw_over_apps), title(PERMISSION_ID));

        // The intent inside the notification's PendingIntent shows that tapping it goes to
        // PermissionReceiver.
        Intent grant = shadowOf(ask.contentIntent).getSavedIntent();
        assertEquals(PermissionReceiver.class.getName(), grant.getComponent().getClassName());
        // The receiver's work runs through AsyncTask; an executor that runs tasks inline lets that
        // work finish before the assertions, and idling the main looper then delivers whatever it
        // posted there.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable r) {
                r.run();
            }
        });
        ShadowSettings.setCanDrawOverlays(true);
        new PermissionReceiver().onReceive(app, grant);
        shadowOf(Looper.getMainLooper()).idle();
        // once granted, the main screen comes back after the overlay settings screen
        assertEquals(TrafficIndicatorActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Started activities are read oldest first, so the settings screen is the second one
        // started.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The data URI names this package, so the settings screen opens for this app.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // and the next tick clears the request
        tick("com.example.game");
        assertNull(shadowOf(notifications()).getNotification(PERMISSION_ID));
    }

    @Test
    public void dismissedIndicatorComesBackWhileEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // With "bindicator" on, the dismiss receiver is expected to post the indicator again;
        // commit writes synchronously, so the receiver sees the value.
        prefs.edit().putBoolean("bindicator", true).commit();
        startService(new Intent(), false);
        // Cancelling the indicator and then running the dismiss receiver is what a user swipe sets
        // off.
        notifications().cancel(TrafficMonitorService.INDICATOR_NOTIFY_ID);
        new OnGoingDismissReceiver().onReceive(app, new Intent(app, OnGoingDismissReceiver.class));
        assertNotNull(shadowOf(notifications()).getNotification(TrafficMonitorService.INDICATOR_NOTIFY_ID));

        // With the indicator turned off, the receiver leaves the notification gone.
        prefs.edit().putBoolean("bindicator", false).commit();
        notifications().cancel(TrafficMonitorService.INDICATOR_NOTIFY_ID);
        new OnGoingDismissReceiver().onReceive(app, new Intent(app, OnGoingDismissReceiver.class));
        assertNull(shadowOf(notifications()).getNotification(TrafficMonitorService.INDICATOR_NOTIFY_ID));
    }

    @Test
    public void screenOffStopsAndScreenOnRestartsMonitoring() {
        // The thread is kept, so screen off has a running thread to stop.
        startService(new Intent(), true);
        assertTrue(TrafficMonitorService.monitorThread.isAlive());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TrafficMonitorService.isMonitoring);
        // The field is cleared, not only the thread stopped, and screen on creates a new live
        // thread.
        assertNull(TrafficMonitorService.monitorThread);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TrafficMonitorService.isMonitoring);
        assertTrue(TrafficMonitorService.monitorThread.isAlive());
    }

    @Test
    public void notificationShortcutTogglesIndicator() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // With this preference on, tapping the indicator is expected to reach
        // NotifyShortcutReceiver.
        prefs.edit().putBoolean("bnotifyshortcut", true).commit();
        startService(new Intent(), true);
        // A font scale of 1.15 differs from 1.0, so the check after turning off can only pass if
        // the default profile was applied.
        store(profile("default.profile.all", 4, 20, 1.15f, false));
        Notification indicator = shadowOf(notifications()).getNotification(TrafficMonitorService.INDICATOR_NOTIFY_ID);
        Intent shortcut = shadowOf(indicator.contentIntent).getSavedIntent();
        assertEquals(NotifyShortcutReceiver.class.getName(), shortcut.getComponent().getClassName());

        // The first tap turns the indicator off: it stores false, stops monitoring and changes the
        // notification title.
        new NotifyShortcutReceiver().onReceive(app, shortcut);
        assertFalse(prefs.getBoolean("bindicator", true));
        assertFalse(TrafficMonitorService.isMonitoring);
        assertEquals(app.getString(R.string.indicator_off), title(TrafficMonitorService.INDICATOR_NOTIFY_ID));
        // turning off restores the default profile
        assertEquals(1.15f, Settings.System.getFloat(app.getContentResolver(), Settings.System.FONT_SCALE, 1f), 0.001f);

        // The second tap turns the indicator back on and starts a live monitor thread again.
        new NotifyShortcutReceiver().onReceive(app, shortcut);
        assertTrue(prefs.getBoolean("bindicator", false));
        assertTrue(TrafficMonitorService.monitorThread.isAlive());
        assertEquals(app.getString(R.string.indicator_on), title(TrafficMonitorService.INDICATOR_NOTIFY_ID));
    }
}
