/*
 * The table and text helpers: BrightnessTable levels <-> raw values, FontScaleUtil levels, percent
 * text and scale factors, and JsonFormatter.format.
 */
package info.selmevia.android.appsetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Each test pins table or text behaviour with fixed numbers, so a change to any conversion step
 * shows up here as a concrete mismatch.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityConvertersTest {

    @Test
    public void brightnessLevelsMapToValuesAndBack() {
        // Two fixed points pin the brightness table, so changing the entry at level 50 or 100
        // fails here before the round trip below does.
        assertEquals(861, BrightnessTable.levelToValue(50));
        assertEquals(4013, BrightnessTable.levelToValue(100));
        // The round trip over every level 0..100 needs valueToLevel to invert levelToValue
        // exactly, which holds only while each level maps to its own value.
        for (int level = 0; level <= 100; level++) {
            assertEquals(level, BrightnessTable.valueToLevel(BrightnessTable.levelToValue(level)));
        }
    }

    @Test
    public void brightnessBetweenAndBeyondTheTable() {
        // 25 lies between 24 (level 2) and 28 (level 3): nearer wins, a tie goes to the lower one
        assertEquals(2, BrightnessTable.valueToLevel(25));
        // 26 is 2 away from both 24 and 28, so the tie rule gives level 2; 27 is 1 from 28 and 3
        // from 24, so it gives level 3.
        assertEquals(2, BrightnessTable.valueToLevel(26));
        assertEquals(3, BrightnessTable.valueToLevel(27));
        // A value above the last table entry clamps to the top level, 100, and does not fail.
        assertEquals(100, BrightnessTable.valueToLevel(4095));
        // a level outside 0..100 gives half of the device maximum
        assertEquals(AppSettingsUtils.getMaxBrightness() / 2, BrightnessTable.levelToValue(101));
    }

    @Test
    public void fontLevelsPercentTextAndScale() {
        // the editor's seek bar runs 0..getLevelCount(): 90% .. 200%
        assertEquals(11, FontScaleUtil.getLevelCount());
        // Level 0 is 90% and the top level is 200%, so each level adds 10 points and 11 steps
        // cover the 110-point span.
        assertEquals("90%", FontScaleUtil.formatPercent(0));
        assertEquals("200%", FontScaleUtil.formatPercent(FontScaleUtil.getLevelCount()));
        assertEquals("100%", FontScaleUtil.formatPercent(FontScaleUtil.fromScaleFactor(1.0f)));
        for (int level = 0; level <= FontScaleUtil.getLevelCount(); level++) {
            assertEquals(level, FontScaleUtil.fromScaleFactor(FontScaleUtil.toScaleFactor(level)));
        }
        // Level 4 is 0.9 + 4 × 0.1 = 1.3; the tolerance absorbs float rounding.
        assertEquals(1.3f, FontScaleUtil.toScaleFactor(4), 0.0001f);
    }

    @Test
    public void fontScaleRoundsToNearestStepAndClamps() {
        // 1.37 lies 4.7 steps above 0.9 and rounds to level 5, while 1.33 lies 4.3 steps above and
        // rounds to 4.
        assertEquals(5, FontScaleUtil.fromScaleFactor(1.37f));
        assertEquals(4, FontScaleUtil.fromScaleFactor(1.33f));
        // 0.5 is below the 0.9 floor and clamps to 0; 3.0 is above 2.0 and clamps to the top
        // level, 11.
        assertEquals(0, FontScaleUtil.fromScaleFactor(0.5f));
        assertEquals(11, FontScaleUtil.fromScaleFactor(3.0f));
    }

    @Test
    public void jsonIsIndentedOutsideStrings() {
        // The comma and colon inside the quoted key "d, e" and value "x: y" must not trigger a
        // newline or extra spacing.
        String json = "{\"a\": 1, \"b\":[2,3], \"c\":{\"d, e\":\"x: y\"}}";
        String expected = "{\n"
                + "  \"a\": 1,\n"
                + "  \"b\": [\n"
                + "    2,\n"
                + "    3\n"
                + "  ],\n"
                + "  \"c\": {\n"
                + "    \"d, e\": \"x: y\"\n"
                + "  }\n"
                + "}";
        // Two spaces of indent per nesting level, one space after each colon, each array element
        // on its own line, and each closing bracket back at its parent's indent.
        assertEquals(expected, JsonFormatter.format(json));
        // escaped quotes and backslashes stay inside their string
        assertEquals("{\n  \"q\": \"say \\\"hi, you\\\"\",\n  \"p\": \"c:\\\\\",\n  \"n\": 1\n}",
                JsonFormatter.format("{\"q\":\"say \\\"hi, you\\\"\",\"p\":\"c:\\\\\",\"n\":1}"));
        // Both null and empty input give the empty string, not an exception.
        assertEquals("", JsonFormatter.format(null));
        assertEquals("", JsonFormatter.format(""));
    }
}
