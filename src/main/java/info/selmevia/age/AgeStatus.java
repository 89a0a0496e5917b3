package info.selmevia.age;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads whether the user's age is known: AgeGate stores the entered birth date as a millisecond
 * timestamp under "agecheckbirthdatetimestampnum" in the default shared preferences, and
 * Long.MAX_VALUE (the app's "not set" value) means no date was ever saved.
 */
public class AgeStatus {

    /**
     * Reads the preference itself, because it runs at startup before the monitor service has loaded
     * the stored timestamp into its static field. An unreadable value counts as not verified.
     */
    public static boolean isAgeVerified(Context context) {
        if (context == null) return false;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getLong("agecheckbirthdatetimestampnum", Long.MAX_VALUE) != Long.MAX_VALUE;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
