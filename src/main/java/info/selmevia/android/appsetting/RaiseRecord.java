/*
 * Process-wide static flags and dates, starting with no notification raised and no start or end date.
 */
package info.selmevia.android.appsetting;

import java.util.Date;

public class RaiseRecord {
    public static boolean notificationRaised = false;
    public static Date startDate = null;
    public static Date endDate = null;
}
