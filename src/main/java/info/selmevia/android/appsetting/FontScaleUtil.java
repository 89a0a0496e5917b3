package info.selmevia.android.appsetting;


/**
 * Maps slider indexes to font percentages in 10% steps from 90%; index 0 is 90%, index 11 is 200%.
 */
public class FontScaleUtil {

	// <editor-fold defaultstate="collapsed" desc="Global fields">

	private static final int MIN_PERCENT = 90;
	private static final int MAX_PERCENT = 200;
	private static final int STEP_PERCENT = 10;

	// </editor-fold>


	// <editor-fold defaultstate="collapsed" desc="Getters">

	public static int getLevelCount() {
		// (200 - 90) / 10 = 11, the highest index; the slider has 12 positions, 0 through 11.
		return (MAX_PERCENT - MIN_PERCENT) / STEP_PERCENT;
	}

	// </editor-fold>


	// <editor-fold defaultstate="collapsed" desc="Others">

	public static String formatPercent(int index) {
		int percent = MIN_PERCENT + (index * STEP_PERCENT);
		return percent + "%";
	}

	public static float toScaleFactor(int index) {
		int percent = MIN_PERCENT + (index * STEP_PERCENT);
		return percent / 100f;
	}

	/**
	 * Example: 1.37 rounds to 137%, which is (137 - 90) / 10 = 4.7, giving index 5 (140%).
	 */
	public static int fromScaleFactor(float scale) {
		//  round scale to nearest percent
		int percent = Math.round(scale * 100);

		// clamp to range
		percent = Math.max(MIN_PERCENT, Math.min(MAX_PERCENT, percent));

		// find closest step
		return Math.round((percent - MIN_PERCENT) / (float) STEP_PERCENT);
	}

	// </editor-fold>


}
