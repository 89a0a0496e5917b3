/*
 * The time range: which start/end pairs over hourArray count and whether the clock is inside the
 * window (also across midnight), and the monitor thread that ticks only inside it, restores the
 * default profile when it closes and makes the indicator text follow.
 */
package info.selmevia.android.appsetting;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonitorTimeRangeTest extends MonitorFixture {
    /** Index in hourArray of the half hour the clock is in now. */
    private int now;

    @Before
    public void setUp() {
        Calendar c = Calendar.getInstance();
        now = (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) / 30;
        TrafficMonitorService.hourArray = app.getResources().getStringArray(R.array.hourArray);
    }

    /** Sets the window by half hours from now, wrapped onto 00:00..23:30. */
    private void window(int fromNow, int toNow) {
        TrafficMonitorService.startTimeRangeIndex = (now + fromNow + 48) % 48;
        TrafficMonitorService.endTimeRangeIndex = (now + toNow + 48) % 48;
    }

    @Test
    public void windowRules() {
        TrafficMonitorService.isTimeRangeEnabled = true;
        window(-1, 2);
        assertTrue(TrafficMonitorService.isTimeRangeActive());
        assertTrue(TrafficMonitorService.isInTimeRange());
        // starts later today and ends tomorrow after now: now is inside
        window(4, 2);
        assertTrue(TrafficMonitorService.isInTimeRange());
        window(2, 4);
        assertFalse(TrafficMonitorService.isInTimeRange());

        // equal ends, the whole day 00:00-24:00, or switched off: no window
        window(1, 1);
        assertFalse(TrafficMonitorService.isTimeRangeActive());
        assertFalse(TrafficMonitorService.isInTimeRange());
        TrafficMonitorService.startTimeRangeIndex = 0;
        TrafficMonitorService.endTimeRangeIndex = 48;
        assertFalse(TrafficMonitorService.isTimeRangeActive());
        window(-1, 2);
        TrafficMonitorService.isTimeRangeEnabled = false;
        assertFalse(TrafficMonitorService.isTimeRangeActive());
    }

    @Test
    public void closingWindowRestoresDefaultProfileAndTextFollows() throws Exception {
        window(-1, 2);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("btimerange", true)
                .putInt("starttimerangeindex", TrafficMonitorService.startTimeRangeIndex)
                .putInt("endtimerangeindex", TrafficMonitorService.endTimeRangeIndex).commit();
        store(profile("default.profile.all", 4, 20, 1.25f, false));
        startService(new Intent(), true);
        String range = TrafficMonitorService.hourArray[TrafficMonitorService.startTimeRangeIndex] + " - "
                + TrafficMonitorService.hourArray[TrafficMonitorService.endTimeRangeIndex];
        assertTrue(title(TrafficMonitorService.INDICATOR_NOTIFY_ID).endsWith(range));

        // inside the window each tick asks the main thread to check the app in front
        waitFor("an in-range tick", new Check() {
            public boolean ok() {
                return TrafficMonitorService.mainHandler.hasMessages(TrafficMonitorService.MSG_UPDATE);
            }
        });
        TrafficMonitorService.mainHandler.removeMessages(TrafficMonitorService.MSG_UPDATE);
        window(2, 4);
        // the restore runs on the main thread, which owns the overlay window
        waitFor("the default profile", new Check() {
            public boolean ok() {
                shadowOf(Looper.getMainLooper()).idle();
                return Settings.System.getFloat(app.getContentResolver(), Settings.System.FONT_SCALE, 1f) == 1.25f;
            }
        });
        waitFor("the indicator text", new Check() {
            public boolean ok() {
                return app.getString(R.string.not_in_time_range).equals(title(TrafficMonitorService.INDICATOR_NOTIFY_ID));
            }
        });
        assertFalse(TrafficMonitorService.mainHandler.hasMessages(TrafficMonitorService.MSG_UPDATE));
        assertEquals(BrightnessConverter.convert(20, false),
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }
}
