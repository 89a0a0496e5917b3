/*
 * Creates activity, broadcast and service PendingIntents, passing the caller's request code,
 * intent and flags through to PendingIntent. The version check ORs FLAG_IMMUTABLE into the
 * caller's flags, so bits such as FLAG_UPDATE_CURRENT are kept. An immutable PendingIntent cannot
 * have extras filled in by whoever sends it. pendingActivity also passes a null options Bundle.
 */
package info.selmevia.android.appsetting;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

// From Android 12 (API 31) on, PendingIntents are created with FLAG_IMMUTABLE
public class PendingIntentFactory {

    public static PendingIntent pendingActivity(Context c, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(c, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE, null);
        } else {
            return PendingIntent.getActivity(c, requestCode, intent, flags, null);
        }
    }

    public static PendingIntent pendingBroadcast(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
    }

    public static PendingIntent pendingService(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getService(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getService(context, requestCode, intent, flags);
        }
    }


}
