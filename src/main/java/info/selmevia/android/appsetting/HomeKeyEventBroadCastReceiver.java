/*
 * Broadcast receiver that checks whether an incoming intent carries the close-system-dialogs
 * action and, for that action, reads its "reason" string extra. Any exception, such as a null
 * action, is caught and its stack trace printed.
 */
package info.selmevia.android.appsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
    final String reasonExtra = "reason";
    final String globalActionsValue = "globalactions";
    final String recentAppsValue = "recentapps";
    final String homeKeyValue = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                intent.getStringExtra(reasonExtra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
