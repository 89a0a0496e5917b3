/*
 * The monitor tick: the app in front (newest foreground usage event) gets its enabled profile,
 * else default.profile.all, applied once per app switch: brightness and auto-brightness,
 * volumes, ringer mode, haptic feedback, font scale, keep-awake and forced orientation through
 * the overlay window.
 */
package info.selmevia.android.appsetting;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * setUp gives the notification-policy and overlay grants, starts the service with its thread
 * stopped so that only tick() drives the monitor, and stores a default profile plus a GAME profile
 * that differs in every setting. The tests then bring apps to the front in turn and read back
 * system settings, AudioManager, the latest wake lock and the window manager's views to see which
 * profile is in force. MAPS has no profile of its own except in the Wi-Fi and Bluetooth test.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorProfileTest extends MonitorFixture {
    private static final String GAME = "com.example.game";
    private static final String MAPS = "com.example.maps";
    private AudioManager audio;
    private ContentResolver cr;

    @Before
    public void setUp() {
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        cr = app.getContentResolver();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        ShadowSettings.setCanDrawOverlays(true);
        startService(new Intent(), false);
        // GAME differs from the default in music volume (9 against 4), brightness (60 against 20),
        // font scale (1.3 against 1.0) and feedback, so each assertion can tell the two profiles
        // apart.
        SettingRecord game = profile(GAME, 9, 60, 1.3f, true);
        // With both silent and vibrate set to 1, the test expects RINGER_MODE_VIBRATE.
        game.setSilentNum(1);
        game.setVibrateNum(1);
        game.setAwakeNum(1);
        game.setAutoBrightnessNum(1);
        // The test expects orientationNum 4 to end up as SCREEN_ORIENTATION_LANDSCAPE on the
        // overlay view's layout params.
        game.setOrientationNum(4);
        store(profile("default.profile.all", 4, 20, 1.0f, false), game);
    }

    /**
     * -1 marks a missing setting, so a value the service never wrote fails the comparison instead
     * of matching a default.
     */
    private int system(String name) {
        return Settings.System.getInt(cr, name, -1);
    }

    /**
     * The forced orientation lives in a view added to the window manager, so the number of views
     * shows whether the overlay is up.
     */
    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void tickAppliesForegroundAppProfileThenDefaultForOtherApps() throws Exception {
        tick(GAME);
        // The expected value comes from the same converter the service uses, so the test does not
        // depend on the scale the converter maps to.
        assertEquals(BrightnessConverter.convert(60, false), system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // from Android 9 the stored system level goes, plus one, to the voice-call stream
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(1, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals(1.3f, Settings.System.getFloat(cr, Settings.System.FONT_SCALE), 0.001f);
        // Keep-awake is seen through the newest wake lock; it is held while GAME is in front and
        // released on the switch to MAPS.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(1, overlays().size());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ((WindowManager.LayoutParams) overlays().get(0).getLayoutParams()).screenOrientation);

        // MAPS has no profile, so the default applies: every GAME setting is undone, the wake lock
        // is released and the overlay is removed.
        tick(MAPS);
        assertEquals(BrightnessConverter.convert(20, false), system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(0, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals(1.0f, Settings.System.getFloat(cr, Settings.System.FONT_SCALE), 0.001f);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void stoppedServiceReleasesWakeLockAndOrientationOverlay() {
        tick(GAME);
        // onDestroy runs on the instance the fixture created, so it is that service's wake lock
        // and overlay that must go.
        service.onDestroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void profileIsAppliedOncePerSwitchAndSystemUiIsIgnored() {
        tick(GAME);
        // This stands for the user changing the volume by hand after the profile was applied.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        tick(GAME);
        // The system UI in front does not count as a switch, so returning to GAME does not reapply
        // the profile.
        tick("com.android.systemui");
        tick(GAME);
        // the user's own change stays while the app stays in front
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tick(MAPS);
        // A real switch away and back makes the profile apply again and restores 9.
        tick(GAME);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void wifiAndBluetoothFollowProfileOnlyWhereNotRestricted() {
        // Bluetooth connect permission is granted, so a radio that stays off points to the skip
        // flag rather than a missing permission.
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        SettingRecord radios = profile(MAPS, 4, 20, 1f, false);
        // In the second half, where the skip flags are off, the test expects these to switch both
        // radios on.
        radios.setWifiNum(1);
        radios.setBtNum(1);
        // store inserts alongside the rows from setUp and hands all of them to the service, so
        // MAPS now has its own profile.
        store(radios);
        // Both radios start off so that any switch-on is visible.
        wifi.setWifiEnabled(false);
        bt.disable();
        // Android 13 (Bluetooth) and 10 (Wi-Fi) on, apps may not switch them
        tick(MAPS);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bt.isEnabled());
        // The skip flags are static; they are saved here and restored in finally so later tests
        // see their original values.
        boolean skipWifi = TrafficMonitorService.skipWifiSetting;
        boolean skipBt = TrafficMonitorService.skipBluetoothSetting;
        try {
            TrafficMonitorService.skipWifiSetting = false;
            TrafficMonitorService.skipBluetoothSetting = false;
            // MAPS is still in front from the tick above, so a switch to GAME first is needed for
            // MAPS to be applied again.
            tick(GAME);
            tick(MAPS);
            assertTrue(wifi.isWifiEnabled());
            assertTrue(bt.isEnabled());
        } finally {
            TrafficMonitorService.skipWifiSetting = skipWifi;
            TrafficMonitorService.skipBluetoothSetting = skipBt;
        }
    }

    @Test
    public void newestForegroundEventNamesTheApp() {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Only MAPS's foreground event at now-1000 is the newest foreground event; GAME's
        // background event at now-500 is newer but does not count, so MAPS is expected.
        shadowOf(usm).addEvent(MAPS, now - 3000, UsageEvents.Event.MOVE_TO_BACKGROUND);
        shadowOf(usm).addEvent(GAME, now - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usm).addEvent(MAPS, now - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usm).addEvent(GAME, now - 500, UsageEvents.Event.MOVE_TO_BACKGROUND);
        assertEquals(MAPS, TrafficMonitorService.getForegroundPackage(app));
        // with no running task the top activity name is empty
        assertEquals("", KFService.getTopActivityName(app));
    }

    @Test
    public void disabledProfileFallsBackToDefault() {
        // The service keeps its own list of profiles, so after the change in the database the rows
        // are passed to it again.
        new SettingDatabase(app).updateEnabledByPackage(GAME, false);
        TrafficMonitorService.setProfiles(new SettingDatabase(app).getAll());
        tick(GAME);
        // The default's music level 4 applies, and no overlay is up because the default forces no
        // orientation.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(overlays().isEmpty());

        // a disabled default profile is skipped too: nothing changes
        new SettingDatabase(app).updateEnabledByPackage("default.profile.all", false);
        TrafficMonitorService.setProfiles(new SettingDatabase(app).getAll());
        // With every profile disabled, this hand-set level is what the next tick must leave alone.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        tick(MAPS);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
