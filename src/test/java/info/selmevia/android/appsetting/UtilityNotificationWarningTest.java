/*
 * NotificationPermissionHelper.showWarningIfDisabled: on Samsung devices with this app's
 * notifications blocked a dialog is shown; elsewhere, or when allowed, nothing is shown.
 */
package info.selmevia.android.appsetting;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both tests drive the helper purely through shadowed manufacturer and app-op state, so no real
 * device setting is involved.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityNotificationWarningTest {

    /**
     * The mode is set for this context's own uid and package, and the same context is handed to
     * the helper.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Both shadows keep static state; without the reset, the manufacturer and the latest
        // dialog would carry into the next test, and assertNull there could see an earlier dialog.
        ShadowBuild.reset();
        ShadowAlertDialog.reset();
    }

    private void setNotificationMode(int mode) throws Exception {
        // OP_POST_NOTIFICATION is a hidden AppOpsManager constant, so it is read by reflection;
        // getInt(null) works because the field is static.
        int op = AppOpsManager.class.getDeclaredField("OP_POST_NOTIFICATION").getInt(null);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Setting the mode on the shadow makes the op read as blocked or allowed for this uid and
        // package.
        shadowOf(appOps).setMode(op, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void samsungWithBlockedNotificationsShowsDialog() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        setNotificationMode(AppOpsManager.MODE_IGNORED);

        // A true return goes with a dialog that is showing.
        assertTrue(NotificationPermissionHelper.showWarningIfDisabled(app));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title, message and both button labels are compared with string resources, so the
        // test follows any change to those strings.
        assertEquals(app.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.samsung_notification_disabled), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.app_info), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals(app.getString(R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void noWarningWhenAllowedOrNotSamsung() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        setNotificationMode(AppOpsManager.MODE_ALLOWED);
        // With notifications allowed, the matching manufacturer alone does not produce a warning.
        assertFalse(NotificationPermissionHelper.showWarningIfDisabled(app));

        ShadowBuild.setManufacturer("Google");
        setNotificationMode(AppOpsManager.MODE_IGNORED);
        // A blocked mode on another manufacturer also returns false; assertNull then confirms that
        // neither call built a dialog.
        assertFalse(NotificationPermissionHelper.showWarningIfDisabled(app));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
