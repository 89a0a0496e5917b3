/*
 * Detects whether this app's notifications are blocked and, if so, shows a dialog that offers the
 * app details screen. showWarningIfDisabled asks areNotificationsAllowed, which only runs a real
 * check when AppSettingsUtils reports the manufacturer it tests for, and otherwise answers true.
 * The real check reads the notification op constant and the checkOpNoThrow method of AppOpsManager
 * by reflection. Every failure along the way is printed and treated as allowed, so no dialog
 * appears.
 */
package info.selmevia.android.appsetting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;


@SuppressWarnings("javadoc")
public class NotificationPermissionHelper {
	// <editor-fold defaultstate="collapsed" desc="Global Fields">

	private static final String OP_POST_NOTIFICATION_NAME = "OP_POST_NOTIFICATION";

	/**
	 * Looked up by name with getMethod, so the parameter types passed alongside it must match
	 * exactly (int, int, String).
	 */
	private static final String CHECK_OP_METHOD_NAME = "checkOpNoThrow";

	// </editor-fold>


	// <editor-fold defaultstate="collapsed" desc="Others">

	/**
	 * Shows a warning dialog when notifications of this app are disabled
	 *
	 * @return boolean - true means shown a warning (permission rejected)
	 *                           false means not shown or permission granted
	 */
	public static boolean showWarningIfDisabled(Context ctx) {
		try {
			if (ctx != null) {

				// An exception while building or showing the dialog is caught below and yields
				// false, so callers cannot tell that failure apart from granted permission.
				if (areNotificationsAllowed(ctx) == false) {
					String title = ctx.getString(R.string.app_name);
					String msg = ctx.getString(R.string.samsung_notification_disabled);
					String settingsMenu = ctx.getString(R.string.app_info);
					String closeMenu = ctx.getString(R.string.ok);

					// The handler is empty, so the positive button only closes the dialog, which
					// AlertDialog does by default after a click.
					DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					};

					showDialog(ctx, title, msg, settingsMenu, closeMenu, okClickListener);
					return true;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	// </editor-fold>


	// <editor-fold defaultstate="collapsed" desc="Helpers">

	private static void showDialog(final Context context, final String title, final String message, String neutralBtnText, String positiveBtnText,
								DialogInterface.OnClickListener positiveButtonAction) {

		DialogInterface.OnClickListener settingsClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The neutral button opens the details screen for this package through
				// AppSettingsUtils.
				AppSettingsUtils.openAppDetailsByPackage(context, context.getPackageName());
			}
		};

		// The wrapper gives the dialog a fixed platform theme whatever the caller's theme is.
		Context ctx = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_DarkActionBar);
		AlertDialog dialog = new AlertDialog.Builder(ctx)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveBtnText, positiveButtonAction)
				.setNeutralButton(neutralBtnText, settingsClickListener)
				.create();

		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		dialog.show();
	}


	// Only checked on Samsung devices; elsewhere notifications count as allowed
	@SuppressLint("NewApi")
	private static boolean areNotificationsAllowed(Context ctx) {
		if (AppSettingsUtils.isSamsungManufacturer() == false) {
			return true;
		}

		if (ctx == null) {
			return true;
		}

		try {
			AppOpsManager appOpsManager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = ctx.getApplicationInfo();
			String pkg = ctx.getApplicationContext().getPackageName();
			int uid = appInfo.uid;

			int res;
			try {
				Class<?> appOpsManagerClass = Class.forName(AppOpsManager.class.getName());
				Method checkOpNoThrowMethod = appOpsManagerClass.getMethod(CHECK_OP_METHOD_NAME, new Class[]{int.class, int.class, String.class});
				Field opPostNotificationValue = appOpsManagerClass.getDeclaredField(OP_POST_NOTIFICATION_NAME);
				// The op constant is static, so the argument to get is ignored. Its value is
				// passed to checkOpNoThrow together with this app's uid and package name.
				int opValue = (int) opPostNotificationValue.get(Integer.class);
				res = (int) checkOpNoThrowMethod.invoke(appOpsManager, opValue, uid, pkg);
				// Only MODE_ALLOWED counts as allowed. Any other returned mode makes the caller
				// show the dialog.
				return (res == AppOpsManager.MODE_ALLOWED);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return true;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return true;
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				return true;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				return true;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			} catch (Error e) {
				e.printStackTrace();
				return true;
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	// </editor-fold>

}
