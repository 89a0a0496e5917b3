/*
 * Decides from an intent extra and the app's install age whether a notify-style ad applies, and
 * tears down the banner when it does. setNotifyMode tags an outgoing intent with the "notify_mode"
 * extra, and hasNotifyMode reads it back on the receiving side. shouldShowNotifyAd and
 * hideNotifyAd both stop acting once isOver90Days reports the install is 90 or more days old.
 * Install time comes from AppUtils, where -1 means unknown and never counts as old.
 */
package info.selmevia.android.appsetting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class NotifyAdPolicy {
    private static final String NOTIFY_MODE = "notify_mode";

    public static boolean shouldShowNotifyAd(Context context, Intent intent){
        try {
            boolean over90Days = isOver90Days(context);
            if (over90Days) return false;

            if (intent != null && hasNotifyMode(intent)) return true;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Same test as isOver90Days with a 30-day threshold. For example, an install 45 days old gives
     * true here and false there.
     */
    public static boolean isOver30Days(Context context){
        if (context != null) {
            long installTime = AppSettingsUtils.getInstallTime(context);
            if (installTime != -1) {
                Calendar today = Calendar.getInstance();
                Calendar installDate = Calendar.getInstance();
                installDate.setTimeInMillis(installTime);
                long days = AppSettingsUtils.daysBetween(today.getTime(), installDate.getTime());
                if (days >= 30) return true;
            }
        }
        return false;
    }

    public static boolean isOver90Days(Context context){
        if (context != null) {
            long installTime = AppSettingsUtils.getInstallTime(context);
            if (installTime != -1) {
                Calendar today = Calendar.getInstance();
                Calendar installDate = Calendar.getInstance();
                installDate.setTimeInMillis(installTime);
                long days = AppSettingsUtils.daysBetween(today.getTime(), installDate.getTime());
                if (days >= 90) return true;
            }
        }
        return false;
    }

    /**
     * Any non-empty value of the extra yields true; a missing extra or an empty string yields
     * false.
     */
    public static boolean hasNotifyMode(Intent intent){
        if (intent != null) {
            String mode = intent.getStringExtra(NOTIFY_MODE);
            if (mode == null) return false;
            if (mode.equals("")) return false;
            mode.equals("top_in");
            return true;
        }
        return false;
    }

    /**
     * Returns the same intent it was given, adding the extra only when AppSettingsUtils.isFeatureEnabled
     * holds. A null intent passes through as null.
     */
    public static Intent setNotifyMode(Intent intent){
        if (AppSettingsUtils.isFeatureEnabled()) {
            if (intent != null) {
                intent.putExtra(NOTIFY_MODE, "top_in");
            }
        }
        return intent;
    }

    public static void hideNotifyAd(Context context, Intent intent, AdView adView, RelativeLayout adLayout){
        try {
            if (intent == null) return;
            if (adView == null) return;
            if (context == null) return;
            if (isOver90Days(context)) return;
            if (hasNotifyMode(intent)){
                try {
                    // pause runs before destroy. A failure in either is logged, and the layout
                    // below is still hidden.
                    adView.pause();
                    adView.destroy();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                if (adLayout != null) {
                    adLayout.setVisibility(View.GONE);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
