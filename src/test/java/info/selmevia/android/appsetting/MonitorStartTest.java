/*
 * Every way the app starts the monitor: StartActivity with all grants (else the permission
 * screen), the permission screen's next button, BootReceiver, RestartReceiver44 and the
 * notification shortcut; and the started service runs in the foreground with its indicator and
 * one monitor thread.
 */
package info.selmevia.android.appsetting;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts are read from the shadow application's queues, where each read takes the oldest start not
 * yet read, so null means nothing has been started since the previous read. Receivers and
 * activities are called directly; when the service's own state matters, the started intent is
 * handed to the fixture's startService. Preferences are written with commit, so the receivers read
 * them at once.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorStartTest extends MonitorFixture {

    /**
     * Each call takes one start off the queue, so asserting on a start consumes it.
     */
    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    /**
     * Returns null when no activity has been started since the last read.
     */
    private String nextActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startActivityWithAllGrantsRunsForegroundServiceWithIndicator() {
        // Both grants are given here; the test further down, which gives no overlay grant, sees
        // the permission screen instead.
        ShadowSettings.setCanDrawOverlays(true);
        enableListener(true);
        Robolectric.buildActivity(StartActivity.class).create();

        Intent started = nextService();
        assertEquals(TrafficMonitorService.class.getName(), started.getComponent().getClassName());
        // This extra is what makes the started service open the main screen, as the last assertion
        // checks.
        assertTrue(started.getBooleanExtra("startbyuser", false));

        // The intent StartActivity built is the one passed to the service, so the service sees the
        // extra.
        startService(started, false);
        assertTrue(TrafficMonitorService.isRunning);
        assertEquals(TrafficMonitorService.INDICATOR_NOTIFY_ID, shadowOf(service).getLastForegroundNotificationId());
        Notification indicator = shadowOf(notifications()).getNotification(TrafficMonitorService.INDICATOR_NOTIFY_ID);
        assertNotNull(indicator);
        assertTrue((indicator.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(app.getString(R.string.indicator_on), title(TrafficMonitorService.INDICATOR_NOTIFY_ID));
        // started by the user, the service opens the main screen
        assertEquals(TrafficIndicatorActivity.class.getName(), nextActivity());
    }

    @Test
    public void serviceWithIndicatorNotificationOffStillEntersForeground() {
        // The static currentNotification is cleared, so a notification left by an earlier test
        // cannot supply the foreground one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("bshownotify", false).commit();
        ReflectionHelpers.setStaticField(TrafficMonitorService.class, "currentNotification", null);
        startService(new Intent(), false);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void monitorThreadReplacedOnStartDoesNotRespawn() throws Exception {
        // onCreate starts the thread twice; the first one is interrupted on purpose
        startService(new Intent(), true);
        // The thread that survives is captured before waiting; waitFor polls every 20 ms for up to
        // eight seconds until the interrupted thread's log line appears.
        Thread running = TrafficMonitorService.monitorThread;
        waitFor("the replaced thread", new Check() {
            public boolean ok() {
                return logged("Interrupted BY");
            }
        });
        // No entry starts with "Interrupted BY App", and the field still holds the thread captured
        // above, so the interrupted thread did not start a replacement.
        assertFalse(logged("Interrupted BY App"));
        assertSame(running, TrafficMonitorService.monitorThread);
    }

    /**
     * Matches by prefix, so a message that starts with the text but continues beyond it also
     * counts.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("appsetting")) {
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startActivityWithoutOverlayGrantOpensPermissionCheck() {
        // The listener is enabled but drawing over apps is not, so no service starts and the
        // permission screen opens.
        enableListener(true);
        Robolectric.buildActivity(StartActivity.class).create();
        assertNull(nextService());
        assertEquals(PermissionCheckActivity.class.getName(), nextActivity());
    }

    @Test
    public void permissionCheckNextButtonShowsOnceRequiredGrantsArePresentAndStartsService() {
        // With write settings revoked, the next button stays hidden and nothing is started.
        grantWriteSettings(false);
        ActivityController<PermissionCheckActivity> screen = Robolectric.buildActivity(PermissionCheckActivity.class).setup();
        View next = screen.get().findViewById(R.id.fabNext);
        assertEquals(View.GONE, next.getVisibility());
        assertNull(nextService());

        grantWriteSettings(true);
        // Pausing and resuming makes the screen check the grants again; the button is expected to
        // show only after this.
        screen.pause().resume();
        assertEquals(View.VISIBLE, next.getVisibility());
        // One click starts the service, opens the main screen and finishes the permission screen.
        next.performClick();
        assertEquals(TrafficMonitorService.class.getName(), nextService().getComponent().getClassName());
        assertEquals(TrafficIndicatorActivity.class.getName(), nextActivity());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void bootAndRestartReceiversStartServiceOnlyWhenStored() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A boot with the indicator off starts nothing and leaves the "exit" mark set.
        prefs.edit().putBoolean("bstartonboot", true).putBoolean("bindicator", false).commit();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(nextService());
        assertTrue(prefs.getBoolean("exit", false));
        // the exit mark left by boot keeps the restart receiver quiet
        prefs.edit().putBoolean("bindicator", true).commit();
        // The indicator is on by now, so only the exit mark keeps this receiver from starting the
        // service.
        new RestartReceiver44().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(nextService());

        // A second boot, now with the indicator on, starts the service with the "onboot" extra and
        // clears the exit mark.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(nextService().getBooleanExtra("onboot", false));
        assertFalse(prefs.getBoolean("exit", true));

        // With the exit mark gone and isRunning false, the restart receiver starts the service;
        // with isRunning set true it starts nothing.
        new RestartReceiver44().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(TrafficMonitorService.class.getName(), nextService().getComponent().getClassName());
        TrafficMonitorService.isRunning = true;
        new RestartReceiver44().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(nextService());
    }

    @Test
    public void overlayPermissionServiceStartsMonitorOnceGrantedAndEndsWhenDestroyed() throws Exception {
        // PermissionService6 polls for the overlay grant on a static thread; destroying the
        // service before any grant must end that thread within the three-second join.
        ServiceController<PermissionService6> waiting = Robolectric.buildService(PermissionService6.class).create();
        Thread polling = ReflectionHelpers.getStaticField(PermissionService6.class, "thread");
        waiting.destroy();
        polling.join(3000);
        assertFalse(polling.isAlive());

        Robolectric.buildService(PermissionService6.class).create();
        ShadowSettings.setCanDrawOverlays(true);
        // The main looper is idled on each poll because the start may be posted there; peek leaves
        // the start queued for the nextService read below.
        waitFor("the grant check", new Check() {
            public boolean ok() {
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(app).peekNextStartedService() != null;
            }
        });
        assertEquals(TrafficMonitorService.class.getName(), nextService().getComponent().getClassName());
    }

    @Test
    public void notificationShortcutStartsServiceWhenNoneRuns() {
        // Creating and destroying a service leaves App.trafficMonitor null, the state in which the
        // shortcut has to start one.
        Robolectric.buildService(TrafficMonitorService.class).create().destroy();
        assertNull(App.trafficMonitor);
        new NotifyShortcutReceiver().onReceive(app, new Intent(app, NotifyShortcutReceiver.class));
        assertEquals(TrafficMonitorService.class.getName(), nextService().getComponent().getClassName());
    }
}
