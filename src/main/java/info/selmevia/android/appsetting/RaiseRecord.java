/*
 * Process-wide static flags and dates, starting as unverified with no start or end date.
 */
package info.selmevia.android.appsetting;

import java.util.Date;

public class RaiseRecord {
    public static boolean ageVerified = false;
    public static Date startDate = null;
    public static Date endDate = null;
}
