/*
 * Converts screen brightness on Android 9 and later between the raw Settings.System value
 * (0..the device's setting maximum, 255 on most devices) and the slider percent the system shows.
 * From Android 9 the system slider is not linear: it follows a gamma curve (square root at the low
 * end, logarithmic above), so a linear mapping would put the app's percent far from the system's.
 * Both directions use the same curve, so a percent converted to a raw value and back lands on
 * (about) the same percent.
 */
package info.selmevia.android.appsetting;

public class BrightnessConverter {
    // Curve constants: below R the slider goes with the square root of the brightness, above it
    // with A * ln(brightness - B) + C (brightness scaled to 0..12).
    private static final float R = 0.5f;
    private static final float A = 0.17883277f;
    private static final float B = 0.28466892f;
    private static final float C = 0.55991073f;

    /**
     * toPercent true: value is a raw brightness, the result a percent 0..100.
     * toPercent false: value is a percent, the result a raw brightness 0..max.
     * Out-of-range input is clamped first.
     */
    public static int convert(int value, boolean toPercent) {
        int max = AppSettingsUtils.getMaxBrightness();
        if (max <= 0) {
            max = 255;
        }

        if (toPercent) {
            float linear = clamp(value, 0, max) / (float) max * 12f;
            float slider;
            if (linear <= 1f) {
                slider = R * (float) Math.sqrt(linear);
            } else {
                slider = A * (float) Math.log(linear - B) + C;
            }
            return Math.round(clamp(slider, 0f, 1f) * 100f);
        } else {
            float slider = clamp(value, 0, 100) / 100f;
            float linear;
            if (slider <= R) {
                linear = (slider / R) * (slider / R);
            } else {
                linear = (float) Math.exp((slider - C) / A) + B;
            }
            return Math.round(clamp(linear / 12f, 0f, 1f) * max);
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
