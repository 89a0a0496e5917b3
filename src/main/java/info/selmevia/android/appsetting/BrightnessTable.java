/*
 * Converts between a 0–100 slider level and a raw brightness value using the fixed levelTable.
 * levelToValue indexes the table directly, while valueToLevel scans adjacent rows and snaps to the
 * nearer one.
 */
package info.selmevia.android.appsetting;

import java.util.HashMap;

public class BrightnessTable {

    /*
     * @return int brightness
     */
    public static int levelToValue(int sliderLevel) {
        // Levels outside 0–100, and any exception, fall back to half of
        // AppSettingsUtils.getMaxBrightness(). Example: level 50 returns row 50's value, 861.
        try {
            if (sliderLevel >= 0 && sliderLevel <= 100) {
                return levelTable[sliderLevel][0];
            } else
                return AppSettingsUtils.getMaxBrightness()/2;
        } catch (Exception e) {
            e.printStackTrace();
            return AppSettingsUtils.getMaxBrightness()/2;
        }
    }

    /*
     * @return int slider level
     */
    public static int valueToLevel(int brightness) {
        // Values above the last row's 4013 give level 100. Otherwise each pair of neighbouring
        // rows is tested for an exact hit or a value strictly between them. Example: 26 lies
        // between 24 (level 2) and 28 (level 3), 2 away from each, and a tie picks the lower
        // level, 2; 27 is 1 from 28, so it picks 3.
        try {
            if (brightness > levelTable[levelTable.length -1 ][0])
                return levelTable[levelTable.length -1 ][1];

            for (int i = 0; i  != levelTable.length - 1; i++) {
                int inferiorV = levelTable[i][0];
                int superiorV = levelTable[i+1][0];

                if (inferiorV == brightness)
                    return levelTable[i][1];

                if (superiorV == brightness)
                    return levelTable[i+1][1];

                if (inferiorV < brightness && brightness < superiorV) {
                    int diff1 = Math.abs(brightness - inferiorV);
                    int diff2 = Math.abs(superiorV - brightness);

                    if (diff1 <= diff2)
                        return levelTable[i][1];

                    else
                        return levelTable[i+1][1];
                }
            }

            return levelTable[levelTable.length -1 ][1];
        } catch (Exception e) {
            e.printStackTrace();
            // -999 lies outside the 0–100 level range and is returned on any exception.
            return -999;
        }
    }

    /**
     * Each row is {brightness, level}. levelToValue relies on row i holding level i, and
     * valueToLevel relies on brightness rising down the table, so the rows must stay sorted and
     * complete from level 0 to 100.
     */
    private final static int[][] levelTable = {
        {0, 0},
        {23, 1},
        {24, 2},
        {28, 3},
        {35, 4},
        {42, 5},
        {50, 6},
        {60, 7},
        {70, 8},
        {83, 9},
        {100, 10},
        {124, 11},
        {140, 12},
        {165, 13},
        {180, 14},
        {206, 15},
        {247, 16},
        {250, 17},
        {288, 18},
        {329, 19},
        {350, 20},
        {369, 21},
        {380, 22},
        {390, 23},
        {400, 24},
        {410, 25},
        {420, 26},
        {440, 27},
        {451, 28},
        {460, 29},
        {480, 30},
        {492, 31},
        {500, 32},
        {520, 33},
        {533, 34},
        {550, 35},
        {574, 36},
        {580, 37},
        {600, 38},
        {615, 39},
        {640, 40},
        {656, 41},
        {670, 42},
        {697, 43},
        {720, 44},
        {738, 45},
        {760, 46},
        {779, 47},
        {820, 48},
        {830, 49},
        {861, 50},
        {902, 51},
        {910, 52},
        {943, 53},
        {984, 54},
        {1000, 55},
        {1025, 56},
        {1065, 57},
        {1106, 58},
        {1147, 59},
        {1188, 60},
        {1190, 61},
        {1229, 62},
        {1270, 63},
        {1311, 64},
        {1352, 65},
        {1393, 66},
        {1434, 67},
        {1516, 68},
        {1557, 69},
        {1598, 70},
        {1639, 71},
        {1680, 72},
        {1761, 73},
        {1802, 74},
        {1843, 75},
        {1925, 76},
        {1966, 77},
        {2048, 78},
        {2089, 79},
        {2171, 80},
        {2212, 81},
        {2294, 82},
        {2376, 83},
        {2457, 84},
        {2539, 85},
        {2621, 86},
        {2703, 87},
        {2785, 88},
        {2867, 89},
        {2949, 90},
        {3031, 91},
        {3153, 92},
        {3235, 93},
        {3317, 94},
        {3440, 95},
        {3563, 96},
        {3645, 97},
        {3767, 98},
        {3890, 99},
        {4013, 100}
    };

    private static HashMap<Integer, Integer> cacheForward = new HashMap<>();
    private static HashMap<Integer, Integer> cacheReverse = new HashMap<>();
}
