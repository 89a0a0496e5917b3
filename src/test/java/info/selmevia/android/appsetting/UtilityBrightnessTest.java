/*
 * Screen brightness through AppSettingsUtils.setScreenBrightness/getScreenBrightnessPercent: the
 * Android 9+ curve both ways, and the Samsung and Xiaomi 4095-level branches beside it.
 */
package info.selmevia.android.appsetting;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;

/**
 * Writes brightness through AppSettingsUtils and reads both the raw system value and the percent
 * back, with the manufacturer string and the mapper flag changed per case.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityBrightnessTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Before
    public void setUp() {
        // The mapper flag is static, so it is cleared before and after each test.
        TrafficMonitorService.useBrightnessMapper = false;
    }

    @After
    public void tearDown() {
        TrafficMonitorService.useBrightnessMapper = false;
        // Restores the default manufacturer that the second test overrides.
        ShadowBuild.reset();
    }

    private int raw() {
        // Returns -1 when no brightness has been written.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    @Test
    public void android9CurveBothWays() {
        assertEquals(255, AppSettingsUtils.getMaxBrightness());
        // half of the slider is 1/12 of the range on the system's gamma curve
        AppSettingsUtils.setScreenBrightness(context, 50);
        // 50% is stored as 21 out of 255 and reads back as exactly 50.
        assertEquals(21, raw());
        assertEquals(50, AppSettingsUtils.getScreenBrightnessPercent(context));

        AppSettingsUtils.setScreenBrightness(context, 80);
        // 80% is stored as 87, and the inverse curve rounds back to 80 rather than landing one
        // off.
        assertEquals(87, raw());
        assertEquals(80, AppSettingsUtils.getScreenBrightnessPercent(context));

        AppSettingsUtils.setScreenBrightness(context, 100);
        assertEquals(255, raw());
        assertEquals(100, AppSettingsUtils.getScreenBrightnessPercent(context));

        // 0% is written as 1, and a stored 0 reads as 1%
        AppSettingsUtils.setScreenBrightness(context, 0);
        assertEquals(1, raw());
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0);
        assertEquals(1, AppSettingsUtils.getScreenBrightnessPercent(context));
    }

    @Test
    public void samsungIsLinearAndXiaomiUsesTheTable() {
        ShadowBuild.setManufacturer("samsung");
        AppSettingsUtils.setScreenBrightness(context, 50);
        // For the manufacturer "samsung" the mapping is linear: 50% is written as 127, and a raw
        // 128 also reads as 50%.
        assertEquals(127, raw());
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
        assertEquals(50, AppSettingsUtils.getScreenBrightnessPercent(context));

        ShadowBuild.setManufacturer("Xiaomi");
        // With the manufacturer "Xiaomi" and the mapper flag on, 50% is written as 861 and reads
        // back as 50.
        TrafficMonitorService.useBrightnessMapper = true;
        AppSettingsUtils.setScreenBrightness(context, 50);
        assertEquals(861, raw());
        assertEquals(50, AppSettingsUtils.getScreenBrightnessPercent(context));
    }
}
