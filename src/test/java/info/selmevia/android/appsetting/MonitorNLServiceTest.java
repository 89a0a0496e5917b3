/*
 * NLService: the system's own notifications (package "android", such as the draw-over-apps and
 * foreground-service ones) are snoozed and their raise is recorded, at connect time and when
 * posted; other apps' notifications pass untouched. isListenerEnabled reads the enabled
 * listeners.
 */
package info.selmevia.android.appsetting;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationListenerService;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test builds the listener with Robolectric and checks the static RaiseRecord fields that
 * NLService sets. The first test moves through three stages: another app's notification, a system
 * one already active when the listener reconnects, and a system one posted later. The second test
 * switches the secure enabled-listeners setting through the fixture.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorNLServiceTest extends MonitorFixture {

    @Before
    public void setUp() {
        // These fields are static, so a raise left by an earlier test would let the assertions
        // pass without the listener doing anything.
        RaiseRecord.notificationRaised = false;
        RaiseRecord.startDate = null;
    }

    /**
     * Only the channel id varies; the tests reuse the same channel text for both packages, so the
     * package alone decides the outcome.
     */
    private Notification onChannel(String channel) {
        return new Notification.Builder(app, channel).setSmallIcon(R.drawable.ic_stat_gear).build();
    }

    @Test
    public void systemNotificationsAreRecordedOthersPass() {
        NLService listener = Robolectric.buildService(NLService.class).create().get();
        ShadowNotificationListenerService shadow = shadowOf(listener);
        // The other app's notification carries a system-looking channel id and still leaves
        // RaiseRecord untouched, both on connect and when posted.
        shadow.addActiveNotification("com.example.chat", 1,
                onChannel("com.android.server.wm.AlertWindowNotification - com.example.chat"));
        listener.onListenerConnected();
        listener.onNotificationPosted(listener.getActiveNotifications()[0]);
        assertFalse(RaiseRecord.notificationRaised);
        assertNull(RaiseRecord.startDate);

        // already showing when the listener connects
        shadow.addActiveNotification("android", 2,
                onChannel("com.android.server.wm.AlertWindowNotification - com.example.chat"));
        // Reconnecting makes the listener scan the active notifications again, and it now finds
        // the one from "android".
        listener.onListenerConnected();
        assertTrue(RaiseRecord.notificationRaised);
        assertNotNull(RaiseRecord.startDate);

        // posted later
        RaiseRecord.notificationRaised = false;
        // The flag was cleared just above, so only onNotificationPosted can set it again;
        // startDate is not checked a second time because it is still set from the connect.
        shadow.addActiveNotification("android", 3, onChannel("FOREGROUND_SERVICE"));
        StatusBarNotification[] active = listener.getActiveNotifications();
        // The test takes the last element of the active list as the notification it has just
        // added.
        listener.onNotificationPosted(active[active.length - 1]);
        assertTrue(RaiseRecord.notificationRaised);
    }

    @Test
    public void listenerEnabledFollowsTheEnabledListeners() {
        enableListener(false);
        assertFalse(NLService.isListenerEnabled(app));
        enableListener(true);
        assertTrue(NLService.isListenerEnabled(app));
        // A null context gives false rather than an exception.
        assertFalse(NLService.isListenerEnabled(null));
    }
}
