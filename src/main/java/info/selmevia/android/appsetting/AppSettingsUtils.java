/*
 * Gathers static helpers that read and change device state, such as stream volumes, ringer mode,
 * brightness, Wi-Fi, Bluetooth, haptics, font scale and rotation, through AudioManager and
 * Settings.System. It also holds intents into system and vendor settings screens, alert dialogs,
 * unit conversion and TextView decoration. Three manager fields are filled lazily from whichever
 * context reaches them first, then reused by the later calls that read them; the two channel
 * fields are rebuilt by each createNotificationChannels call. Screen launches go through
 * startContextActivity or startActivityFromActivity, which skip a null intent, and most first test
 * the intent with a resolver helper. Brightness reads and writes pick one of several conversions
 * by manufacturer, Android version and a flag on TrafficMonitorService, and the two sides mirror
 * each other. Many methods catch exceptions and return a neutral value (false, 0, -1 or the input)
 * instead of throwing.
 */
package info.selmevia.android.appsetting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.snackbar.Snackbar;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for device settings, dialogs and system screens.
 */
public class AppSettingsUtils {
    /**
     * Filled by logMemoryUsage from the first context it receives and reused by later calls for
     * the rest of the process, since the field is static.
     */
    private static ActivityManager activityManager = null;
    /**
     * Shared by getAppIcon and getAppLabel and taken from the first context either one gets; the
     * resolver helpers further down use their own local PackageManager instead.
     */
    private static PackageManager packageManager = null;
    /**
     * Shared by every volume and ringer helper. Whichever of them runs first fetches it from its
     * context, and all later calls reuse that instance even when they are given a different
     * context.
     */
    private static AudioManager audioManager = null;
    /**
     * Scheme passed to Uri.fromParts, so the app-details screens receive a data URI of the form
     * package:<name> naming the app to show.
     */
    private static final String packageScheme = "package";
    private static final String installedAppDetailsActivity = "com.android.settings.InstalledAppDetails";
    private static final String pkgExtra = "pkg";
    private static final String settingsPackage = "com.android.settings";
    private static final String settingsPkgNameExtra = "com.android.settings.ApplicationPkgName";

    /**
     * Channels are looked up by id when a notification is posted, so the ids returned by the
     * getters must stay equal to the ones used in createNotificationChannels.
     */
    private static final String defaultChannelId = "default";
    private static final String permissionChannelId = "permission";

    /**
     * Null until createNotificationChannels runs on Android 8 or later; each such call replaces
     * both objects with new ones.
     */
    private static NotificationChannel notificationChannelDefault = null;
    private static NotificationChannel notificationChannelPermission = null;

    /**
     * The device must pass isSpecialXiaomiDevice and the platform's configured maximum brightness
     * setting must equal 4095. When that config resource is missing, getMaxBrightness reports 255
     * and the result is false.
     */
    public static boolean supportsFullBrightness() {
        return isSpecialXiaomiDevice() && getMaxBrightness() == 4095;
    }

    @SuppressLint("NewApi")
    public static void setStatusBarColor(Activity activity, int color) {
        try {
            if (activity.getWindow() != null) {
                // The window paints a bar colour only while it draws the system bar backgrounds
                // itself, so this flag has to be added before the colour is set. Exceptions are
                // printed and swallowed.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(color);
            }
            // navigation bar is always black
            activity.getWindow().setNavigationBarColor(Color.BLACK);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /** Samsung device on Android 6 **/
    public static boolean isAndroid6Samsung() {
        // True only on API level 23 exactly. Lower-casing uses Locale.US so the match does not
        // depend on the device language, where case rules for letters such as i can differ.
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung")) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * isSamsungManufacturer, isSamsungPhone and isSamsungDevice run this same manufacturer test,
     * so every one of them gives the same answer.
     */
    public static boolean isSamsung() {
        boolean result = false;
        try {
            String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.US);
            if (manufacturer.contains("samsung")) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Opens the system details screen for this app. FLAG_ACTIVITY_NEW_TASK lets it start from a
     * non-Activity context such as a service. When no activity matches, only an error line is
     * logged and nothing opens.
     */
    public static void openAppDetailsSettings(Context context) {
        String packageName = context.getPackageName();
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.fromParts(packageScheme, packageName, null);
        i.setData(uri);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (isIntentResolvable(i, context)) {
            startContextActivity(context, i);
        } else {
            Log.e("setting", "intent is not available!");
        }
    }

    public static boolean isSamsungManufacturer() {
        boolean result = false;
        try {
            String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.US);
            if (manufacturer.contains("samsung")) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static boolean isSamsungPhone() {
        boolean result = false;
        try {
            String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.US);
            if (manufacturer.contains("samsung")) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * On Android 8 and later it tries the per-app notification screen, passing the package as
     * EXTRA_APP_PACKAGE. If that intent does not resolve, or on older versions, it falls back to
     * the app details screen for the same package. A null activity does nothing.
     */
    public static void openAppNotificationSettings(Activity givenActivity) {
        if (givenActivity != null) {
            // SDK 26
            int targetApiVersion = android.os.Build.VERSION_CODES.O;

            // check if current android version >= target API version
            if (android.os.Build.VERSION.SDK_INT >= targetApiVersion) {
                Intent notificationIntent = new Intent(
                        android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(
                        android.provider.Settings.EXTRA_APP_PACKAGE,
                        givenActivity.getPackageName());

                // check if resolved activity for navigation
                if (AppSettingsUtils.canResolveIntent(givenActivity, notificationIntent)) {
                    // start this to nav to the resolved activity
                    startActivityFromActivity(givenActivity, notificationIntent);
                } else {
                    openAppDetailsByPackage(givenActivity, givenActivity.getPackageName());
                }
            } else {
                openAppDetailsByPackage(givenActivity, givenActivity.getPackageName());
            }
        }
    }

    public static boolean isPortrait(Context context) {
        // A null context gives false.
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Reads this app's own targetSdkVersion. The result is true for 21 or more; any lookup failure
     * is printed and gives false.
     */
    public static boolean isTargetSdkAbove20(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo != null && applicationInfo.targetSdkVersion > 20) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Asks the platform whether this app currently holds the grant to draw over other apps.
     */
    public static boolean canDrawOverlays(Context ctx) {
        return Settings.canDrawOverlays(ctx);
    }

    public static boolean isWithinOneSecond(
            Date time1,
            Date time2, int toleranceInSecond) {
        // The millisecond difference is divided by 1000 before abs, which truncates toward zero.
        // 999 ms apart gives 0 and true; 1000 or 1999 ms gives 1 and false, in either argument
        // order.
        long timeMs1 = time1.getTime();
        long timeMs2 = time2.getTime();
        long diff = Math.abs((timeMs1 - timeMs2) / (1000));
        if (diff < 1) {
            return true;
        }
        return false;
    }

    public static boolean isWithinSeconds(
            long timeMs1,
            long timeMs2, int toleranceInSecond) {
        // Whole seconds are compared strictly. With a tolerance of 5, 4500 ms apart gives 4 and
        // true, while 5000 ms gives 5 and false. A tolerance of 0 or less is never met.
        long diff = Math.abs((timeMs1 - timeMs2) / (1000));
        return diff < toleranceInSecond;
    }

    public static long daysBetween(Date date1, Date date2) {
        long diffInMillis = date2.getTime() - date1.getTime();

        // The division truncates before the sign is dropped, so 1.9 days apart gives 1 in either
        // argument order.
        long days = diffInMillis / DateUtils.DAY_IN_MILLIS;
        days = Math.abs(days);
        return days;
    }

    // true for screens with a diagonal of 6.6 to 7.5 inches
    public static boolean isTablet(Context context) {

        DisplayMetrics dm = new DisplayMetrics();
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            // Physical inches come from pixels divided by dots per inch on each axis. For example,
            // 800 px at 213 dpi is about 3.76 in and 1280 px about 6.01 in, so the diagonal is
            // about 7.09 in and the result is true. 1200 and 1600 px at 200 dpi give 6 and 8 in, a
            // 10 in diagonal, and false.
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            double screenInches = Math.sqrt(x + y);

            if (screenInches >= 6.6 && screenInches <= 7.5) {
                return true;
            }
        }
        return false;
    }

    /**
     * The 50 dp banner gets its own area only when the window is at least 470 dp tall (the long
     * side of a normal-size screen); phones in landscape usually are not.
     */
    public static boolean isAdSpaceAvailable(Context context) {
        // Example: a phone turned sideways with a window 360 dp tall gives false, while the same
        // phone upright at 731 dp gives true.
        return context != null && context.getResources().getConfiguration().screenHeightDp >= 470;
    }

    /**
     * In landscape an ad is shown only on tablet-class screens (smallest width 600 dp or more).
     */
    public static boolean isLandscapeAdAllowed(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The stored preference decides; without one, phone-size screens (smallest width below 600 dp)
     * show the profile editor full screen.
     */
    public static boolean isFullscreenDialogEnabled(Activity activity) {
        // A phone with a 411 dp smallest width defaults to true, and a 600 dp tablet defaults to
        // false. A value stored under "bfullscreendialog" overrides both.
        boolean phoneSize = activity.getResources().getConfiguration().smallestScreenWidthDp < 600;
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("bfullscreendialog", phoneSize);
    }

    /**
     * Stretching the dialog sets the window's bar colours, which exist from Android 5 on.
     */
    public static boolean isFullscreenDialogSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The stored preference decides; without one, the worded save button is shown when the window
     * is at least 360 dp wide, else the icon button.
     */
    public static boolean isSaveTextShown(Activity activity) {
        // screenWidthDp is the current window width, so the default can change with rotation. For
        // example, 320 dp defaults to the icon button and 411 dp to the worded one. A value stored
        // under "bshowsavetext" overrides both.
        boolean wide = activity.getResources().getConfiguration().screenWidthDp >= 360;
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("bshowsavetext", wide);
    }

    public static void showUpgradeDialog(final Context context) {
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent because the dialog provides its own container once
            // setView hands the view over.
            View dialogView = inflater.inflate(R.layout.upgrade_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Not cancelable, so back and outside taps are ignored and the user must choose a
            // button. Yes opens the store through openPlayStore before closing; No only closes. A
            // null context shows nothing.
            builder.setCancelable(false)
                    .setView(dialogView)
                    .setPositiveButton(context.getString(R.string.upgrade_action_yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    openPlayStore(context);
                                    dialog.cancel();
                                }
                            })
                    .setNegativeButton(context.getString(R.string.upgrade_action_no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            builder.show();

        }
    }

    // resets the paint flags, which drops the underline
    public static void removeUnderline(TextView tv) {
        // Overwrites the whole flag word with a fixed value rather than clearing one bit, so flags
        // added to this view by other code are not kept.
        tv.setPaintFlags(1281);
    }

    public static void addUnderline(TextView tv) {
        // ORs in the underline bit and keeps the existing flags, so calling it twice changes
        // nothing further.
        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public static String stripMiuiPrefix(Context context, String text) {
        try {
            // The marker is the resource text followed by " >". Text without that marker is
            // returned unchanged.
            String prefix = context.getString(R.string.mi_this_app_split) + " >";

            if (text.contains(prefix)) {
                int pos = text.indexOf(prefix);

                // The extra +1 skips the one character after the marker, such as the space in "A >
                // Battery". With marker "A >" (length 3) at index 0, substring(4) gives "Battery".
                // When the marker ends the text, substring runs past the end and the catch returns
                // the input unchanged.
                prefix = text.substring(pos + prefix.length() + 1);

                return prefix.trim();
            } else {
                return text;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return text;
        }
    }

    /**
     * The first listener goes on the positive button and the second on the negative one. The order
     * of the setter calls does not change where the buttons appear.
     */
    public static void showTwoButtonDialog(Context context, String title, String text, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener btn1Listener, DialogInterface.OnClickListener btn2Listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(text);
        alertDialogBuilder.setNegativeButton(negativeButtonText, btn2Listener); // button[1]
        alertDialogBuilder.setPositiveButton(positiveButtonText, btn1Listener); // button[2]
        alertDialogBuilder.show();
    }

    public static void showDialogWithTextSize(Context context, String title, String bodyText, String positiveButtonText, DialogInterface.OnClickListener btnListener, int textSize) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(bodyText);
        alertDialogBuilder.setPositiveButton(positiveButtonText, btnListener); // button[1]
        // show() creates the dialog's views, so the message TextView can be found only afterwards;
        // looked up earlier, it would be null. textSize is in scaled pixels, the unit of
        // TextView.setTextSize(float). A failure leaves the default size.
        Dialog dialog = alertDialogBuilder.show();

        try {
            TextView tv = dialog.findViewById(android.R.id.message);
            tv.setTextSize(textSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same text-size step as showDialogWithTextSize, but also places a custom view in the
     * dialog. It cannot be cancelled by back or an outside tap, so it closes only through its
     * button.
     */
    public static void showDialogWithView(Context context, String title, String text, String positiveButtonText, DialogInterface.OnClickListener btnListener, int textSize, View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(text);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(positiveButtonText, btnListener); // button[1]
        Dialog dialog = alertDialogBuilder.show();

        try {
            TextView tv = dialog.findViewById(android.R.id.message);
            tv.setTextSize(textSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returned so the caller can dismiss it later. Being non-cancelable, it stays open until the
     * button is pressed or dismiss is called.
     */
    public static Dialog showCustomViewDialog(Context context, String title, String positiveButtonText, final DialogInterface.OnClickListener btnListener, View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setPositiveButton(positiveButtonText, btnListener); // button[1]
        alertDialogBuilder.setCancelable(false);

        Dialog dialog = alertDialogBuilder.show();

        return dialog;
    }

    public static boolean fileExists(Context context, String filename) {
        // getFileStreamPath resolves the name inside the app's private files directory. A name
        // that contains a path separator throws IllegalArgumentException, and that is not caught
        // here.
        File file = context.getFileStreamPath(filename);
        return file.exists();
    }

    public static void clearCacheFiles(Context context) {
        try {
            // Only entries directly under getFilesDir() are deleted. File.delete does nothing on a
            // non-empty directory, and the result is not checked. If listFiles returns null, the
            // exception is caught and nothing is deleted.
            File file[] = context.getFilesDir().listFiles();
            for (int i = 0; i < file.length; i++) {
                file[i].delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static float pxFromDp(final Context context, final float dp) {
        // Returns an unrounded float; 10 dp at density 2.625 gives 26.25. dpToPxDimension reaches
        // the same value through TypedValue.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPxDimension(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, cast to 26; 10 dp at 2.75 gives 28.0, cast to
        // 28.
        int pixels = (int) (dp * scale + 0.5f);

        return pixels;
    }

    public static int pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dpToPx with the same rounding: 100 px at density 2.625 gives 38.09 + 0.5,
        // cast to 38.
        int dp = (int) (px / scale + 0.5f);

        return dp;
    }

    public static String getAppVersionName(Context context) {
        try {
            // versionName is returned as read, and can be null when the manifest sets none. A
            // failed package lookup gives "".
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String currentVersion = pInfo.versionName;
            return currentVersion;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        return "";
    }

    public static boolean isAndroid5() {
        try {
            // A prefix test on the release string, so "5.0" and "5.1.1" both give true. A release
            // string that does not start with "5.", such as a codename preview, gives false.
            boolean result = Build.VERSION.RELEASE.startsWith("5.");

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean isAndroid511() {
        try {
            boolean result = Build.VERSION.RELEASE.startsWith("5.1.1");

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean isSamsungDevice() {
        boolean result = false;
        try {
            String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.US);
            if (manufacturer.contains("samsung")) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static boolean isGoogleBrand() {
        boolean result = false;
        try {
            // Uses Build.BRAND, the marketed brand, instead of the manufacturer string the other
            // brand helpers read.
            String brand = Build.BRAND.toLowerCase(Locale.US);
            if (brand.contains("google")) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static boolean isHuaweiDevice() {
        boolean result = false;
        try {
            // A device matches when either the brand or the manufacturer, lower-cased, contains
            // any of the listed words. The brand is checked first and a hit returns at once; a
            // null or empty field is skipped.
            if (Build.BRAND != null && !Build.BRAND.equals("")) {
                String brandName = Build.BRAND.toLowerCase(Locale.US);
                if (brandName.contains("huawei") || brandName.contains("emotion") || brandName.contains("emotion ui") || brandName.contains("emotionui") || brandName.contains("emui"))
                    return true;
            }

            if (Build.MANUFACTURER != null && !Build.MANUFACTURER.equals("")) {
                String manufacturerName = Build.MANUFACTURER.toLowerCase(Locale.US);
                if (manufacturerName.contains("huawei") || manufacturerName.contains("emotion") || manufacturerName.contains("emotion ui") || manufacturerName.contains("emotionui") || manufacturerName.contains("emui"))
                    return true;
            }

            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static boolean isSonyDevice() {
        try {
            // The brand may match either word, but the manufacturer only the first one.
            if (Build.BRAND != null && !Build.BRAND.equals("")) {
                String brandName = Build.BRAND.toLowerCase(Locale.US);
                if (brandName.contains("sony") || brandName.contains("xperia"))
                    return true;
            }

            return Build.MANUFACTURER != null && !Build.MANUFACTURER.equals("")
                    && Build.MANUFACTURER.toLowerCase(Locale.US).contains("sony");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static void setMiuiCustomizedIcon(Notification notification) {
        Object miuiNotification = null;

        try {
            // Reflection path: load the vendor notification class by name, build an instance with
            // its no-argument constructor, set its private customizedIcon to true, then store that
            // instance in the notification's public extraNotification field. Call it before the
            // notification is posted, since it changes only this Notification object.
            Class clazz = Class.forName("android.app.MiuiNotification");

            miuiNotification = clazz.newInstance();

            Class fieldClass = miuiNotification.getClass();

            Field customizedIcon = fieldClass.getDeclaredField("customizedIcon");

            customizedIcon.setAccessible(true);

            customizedIcon.set(miuiNotification, true);

            Field field = notification.getClass().getField("extraNotification");

            field.setAccessible(true);

            // On a platform without that class or field, the first failing step throws, the catch
            // drops it, and the notification keeps its previous extraNotification.
            field.set(notification, miuiNotification);
        } catch (Exception e) {
            // not a MIUI system
        }
    }

    public static void openMiuiAppPermissionEditor(Context context) {
        // An explicit component in the vendor security-center package, with this app's package
        // name as extra_pkgname. The resolvability check avoids starting it when that package or
        // activity is absent; in that case only an error line is logged.
        Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
        i.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        i.putExtra("extra_pkgname", context.getPackageName());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (AppSettingsUtils.isIntentResolvable(i, context)) {
            startContextActivity(context, i);
        } else {
            Log.e("setting", "Intent is not available!");
        }
    }

    public static void openMiuiPermissionEditorSafe(Context context) {
        try {
            // Same intent and check as openMiuiAppPermissionEditor, wrapped so that any exception
            // from resolving or starting, such as a SecurityException, is printed instead of
            // thrown.
            Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
            i.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            i.putExtra("extra_pkgname", context.getPackageName());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (AppSettingsUtils.isIntentResolvable(i, context)) {
                startContextActivity(context, i);
            } else {
                Log.e("setting", "Intent is not available!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void openMiuiPermissionEditorDefault(Context context) {
        openMiuiPermissionEditorSafe(context);
    }

    public static void openPermissionSettings(Context context) {
        // Runs only when MiuiDetector.isMiui() is true; on other devices nothing happens. It tries
        // two editor activities in turn and then the generic app-details screen. Each step runs
        // only when the one before threw, for example ActivityNotFoundException for an absent
        // component. The last step has no catch, so its failure reaches the caller.
        if (MiuiDetector.isMiui()) {
            try {
                Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
                i.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                i.putExtra("extra_pkgname", context.getPackageName());

                // These intents carry no FLAG_ACTIVITY_NEW_TASK, so the context passed in is
                // expected to be an Activity.
                startContextActivity(context, i);
                return;
            } catch (Exception ex) {
                try {
                    Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    i.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    i.putExtra("extra_pkgname", context.getPackageName());

                    startContextActivity(context, i);
                    return;
                } catch (Exception ex2) {
                    Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    i.setData(uri);
                    startContextActivity(context, i);

                    return;
                }

            }
        }
    }

    public static void openUrl(Context context, String url) {
        if (context != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // A null context, a URL that no app can open, or a parse failure all end with
                // nothing opened and no error shown.
                if (canResolveIntent(context, intent)) {
                    startContextActivity(context, intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void openSystemSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // No resolvability check: an ActivityNotFoundException from startActivity is caught
            // and printed.
            startContextActivity(context, intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void prepare(Context context) {
    }

    public static Drawable getAppIcon(Context context, String pkgName) {
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }
            ApplicationInfo info = null;
            try {
                // An unknown package is swallowed here and gives a null result, not the default
                // icon. The default drawable is returned only when something else throws, such as
                // a null context.
                info = packageManager.getApplicationInfo(pkgName, 0);
            } catch (Exception ignored) {
            }
            return info != null ? packageManager.getApplicationIcon(info) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return ContextCompat.getDrawable(context, R.drawable.ic_default_app);
        }
    }

    public static String getAppLabel(Context context, String pkgName) {
        CharSequence label = pkgName;
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Falls back to the package name when the package is not found; an unknown "x.y" returns
        // "x.y".
        return (String) (info != null ? packageManager.getApplicationLabel(info) : label);
    }

    public static void setLinkOnClick(TextView tv, final String url, final Context context) {
        addUnderline(tv);

        // Each tap builds a view intent for the URL. Failures such as no app to handle it are
        // printed. The intent has no new-task flag, so the context should be an Activity.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startContextActivity(context, browserIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    public static void setUnderlineClick(TextView tv, final View.OnClickListener clickListener) {
        addUnderline(tv);

        // Replaces any click listener the view had before; the underline is added even when the
        // listener is null.
        tv.setOnClickListener(clickListener);

    }

    public static void setupInfoClick(TextView tv, final String title, final String message, final Context context, final int textSize) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is empty because AlertDialog buttons close the dialog by
                // themselves. Each tap builds and shows a new dialog.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                };
                showDialogWithTextSize(context, title, message, context.getString(R.string.ok), listener, textSize);
            }
        }); // end of button's click event
    }

    public static void openPlayStore(Context context) {
        try {

            // With the store app installed it uses the market: URI so the store app opens
            // directly; otherwise it opens the web page. A failure to start either shows a short
            // toast.
            if (isPackageInstalled("com.android.vending", context)) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=info.selmevia.android.appsettingPro"));

                startContextActivity(context, i);
            } else {
                startContextActivity(context, new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=info.selmevia.android.appsetting")));
            }

        } catch (Exception ex) {
            Toast.makeText(context, "Cannot open Google Play store", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    public static void openDeveloperPage(Context context) {
        // No catch here: an ActivityNotFoundException reaches the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
        startContextActivity(context, intent);
    }

    public static void shareText(Context context, String title, String text) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, text);
        i.putExtra(Intent.EXTRA_SUBJECT, title);
        // createChooser shows the chooser with the title every time, instead of sending straight
        // to a remembered default app.
        startContextActivity(context, Intent.createChooser(i, title));
    }

    public static boolean isEnabledByDefault() {

        return true;
    }

    public static boolean isSpecialXiaomiDevice() {
        boolean result = false;

        // The brand is lower-cased with Locale.US, and any of three brand words matches. Under the
        // first word, the five listed models are excluded; they are compared case-sensitively
        // against Build.MODEL, so "mi a1" would not be excluded.
        String brand = Build.BRAND.toLowerCase(Locale.US);

        if (brand.contains("xiaomi")) {
            result = true;

            // Mi A1 / A2 / A3 / A4 / A5 are excluded
            try {
                if (Build.MODEL.equals("Mi A1") || Build.MODEL.equals("Mi A2") || Build.MODEL.equals("Mi A3") || Build.MODEL.equals("Mi A4") || Build.MODEL.equals("Mi A5")) {
                    result = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (brand.contains("poco")) {
            result = true;
        } else if (brand.contains("redmi")) {
            result = true;
        }

        return result;
    }

    public static boolean isSupported() {
        boolean result = true;

        return result;
    }

    public static boolean isFeatureEnabled() {
        boolean result = true;

        return result;
    }

    public static boolean isIntentResolvable(Intent intent, Context context) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the ones an
        // implicit startActivity can launch. On Android 11 and later, activities in apps hidden by
        // package visibility rules are left out of this list.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    public static boolean hasActivityForIntent(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        // The same query as isIntentResolvable with the arguments swapped, plus false for a null
        // context.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        ComponentName componentName;
        try {
            // resolveActivity returns the one activity that would handle the intent, or null. Any
            // exception is printed and counts as unresolvable.
            componentName = intent.resolveActivity(context.getPackageManager());
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return componentName != null;
    }

    public static void openAppDetailsByPackage(Context context, String pkgName) {
        // Opens the details screen for any package name passed in. Unlike openAppDetailsSettings,
        // it checks no resolvability and sets no new-task flag.
        Intent intent = new Intent();

        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts(packageScheme, pkgName, null);
        intent.setData(uri);
        startContextActivity(context, intent);
    }

    public static void startActivityFromActivity(Activity givenActivity, Intent intent) {
        // Logs a fixed debug line through the imported Logger, ignores a null intent, then starts
        // from the Activity, which needs no new-task flag. ActivityNotFoundException is not caught
        // here.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        givenActivity.startActivity(intent);
    }

    public static void startContextActivity(Context givenContext, Intent intent) {
        // Same as startActivityFromActivity but through a Context. From a non-Activity context the
        // intent needs FLAG_ACTIVITY_NEW_TASK, which callers such as openAppDetailsSettings add
        // themselves.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        givenContext.startActivity(intent);
    }

    @SuppressLint("NewApi")
    public static boolean hasUsageStatsAccess(Context context) {
        boolean granted = false;
        try {
            ApplicationInfo applicationInfo = null;
            PackageManager pm = context.getPackageManager();
            applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);

            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = -1;

            // App-ops check of usage-stats access for this app's own uid and package.
            // checkOpNoThrow returns a mode instead of throwing. Only MODE_ALLOWED counts, so
            // MODE_DEFAULT gives false.
            mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);

            granted = (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException ex) {

        }

        return granted;
    }

    public static boolean hasDoNotDisturbAccess(Context context) {
        // Starts at true, so a null context or a missing NotificationManager reports access. Only
        // an explicit not-granted answer gives false. The ringer-mode setters further down act
        // only when this is true.
        boolean allowed = true;

        if (context != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                if (!notificationManager.isNotificationPolicyAccessGranted()) {
                    allowed = false;
                }
            }
        }

        return allowed;
    }

    public static boolean isNumeric(String str) {
        // "-12.5" and "7" match; "+3", ".5", "12." and "1e3" do not. A null string throws
        // NullPointerException.
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any lookup that does not throw means installed; only NameNotFoundException is
            // caught. On Android 11 and later, a package hidden from this app by visibility rules
            // reads as not installed.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location being on does not count.
        boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return enabled;
    }

    public static boolean hasPostNotificationPermission(Context context) {
        boolean allowed = true;
        try {
            // Before Android 13, posting notifications needs no runtime grant, so the result stays
            // true. An exception also leaves it true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                allowed = PermissionHelper.hasAllPermissions(context, Manifest.permission.POST_NOTIFICATIONS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return allowed;
    }

    public static boolean hasBluetoothConnectPermission(Context context) {
        boolean allowed = true;
        try {
            // The Bluetooth connect grant exists only from Android 12, so on older versions the
            // result stays true, as it also does after an exception.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                allowed = PermissionHelper.hasAllPermissions(context, Manifest.permission.BLUETOOTH_CONNECT);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return allowed;
    }

    public static void logMemoryUsage(Context context) {

        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        //PID
        int[] pid = new int[1];
        pid[0] = android.os.Process.myPid();
        //Debug MemoryInfo object
        android.os.Debug.MemoryInfo[] memoryInfoArray =
                activityManager.getProcessMemoryInfo(pid);

        // getTotalPss is in kilobytes, so dividing by 1024 gives megabytes. For example, 51200
        // gives "50.00MB" in the log line.
        float totalPss = memoryInfoArray[0].getTotalPss() * 1.0f / 1024; //dalvikPss + nativePss + otherPss

        Log.d("softkey", " Total Pss: " + String.format("%.2f", totalPss) +
                "MB\n");
    }

    public static boolean hasAnyTraffic(Context context) {
        boolean result = false;

        if (context != null) {
            // Scans every record and stops at the first whose orientationNum is non-zero. The
            // database is closed after the scan; a null context or a null list gives false.
            SettingDatabase dataDb = new SettingDatabase(context);

            List<SettingRecord> entries = dataDb.getAll();
            if (entries != null) {
                for (int i = 0; i != entries.size(); i++) {
                    if (entries.get(i).orientationNum != 0L) {
                        result = true;
                        break;
                    }
                }
            }

            dataDb.close();
        }

        return result;
    }

    //Remove android:background, elevation
    public static void setSnackbarBackground(Snackbar snackbar, Drawable drawable) {
        if (snackbar == null || snackbar.getView() == null) return;
        View view = snackbar.getView();
        if (view != null) {
            view.setBackground(drawable);
            // With elevation at 0, the shadow that the default styling draws under the bar also
            // goes away. A null snackbar leaves everything unchanged.
            view.setElevation(0);
        }
    }

    //Remove padding
    private static void removeSnackbarPadding(Snackbar snackbar) {
        if (snackbar == null) {
            return;
        }

        try {
            // The cast throws when the snackbar's view is not a SnackbarLayout; that is printed
            // and the padding is left as it was.
            Snackbar.SnackbarLayout view = (Snackbar.SnackbarLayout) snackbar.getView();
            view.setPadding(0, 0, 0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getVoiceCallVolume(Context context) {
        int result = 0;

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // The result is an index on the stream's own scale, not a percentage; compare it with
        // getVoiceCallMaxVolume.
        result = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        return result;
    }

    public static int getVoiceCallMaxVolume(Context context) {
        int result = 0;

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        result = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        return result;
    }

    public static void setVoiceCallVolume(Context context, int volume) {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }

            if (audioManager != null) {
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                // Writes only when the level differs. Flags 0 mean no volume panel appears and no
                // feedback sound plays. Exceptions such as SecurityException are printed.
                if (currentVolume != volume) {
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getSystemMaxVolume(Context context) {
        int result = 0;

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // Maximum index of the system stream; setSystemVolume on Android 9 and later writes a
        // different stream, so this scale does not apply there.
        result = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        return result;
    }

    public static int getSystemVolume(Context context) {
        int result = 0;

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        result = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        return result;
    }

    public static int getMusicVolume(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // Current music-stream index; setMusicVolume compares against the same value before
        // writing.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMusicMaxVolume(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setMusicVolume(Context context, int volume) {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }

            // Writes only when the level differs from the current one.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != volume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getAlarmMaxVolume(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // Upper bound for the index passed to setAlarmVolume.
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
    }

    public static void setAlarmVolume(Context context, int volume) {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }

            // Skips the write when the alarm stream is already at the requested index; flags 0
            // show no volume panel.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != volume) {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isAndroid9OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P; // 28
    }

    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q; // 29
    }

    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isAndroid14OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    // From Android 14 a foreground service must declare its type (see onStartCommand).
    public static boolean hasPlatformRestriction() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }


    public static boolean isBelowAndroid13() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isAndroid6() {
        boolean result = false;

        // True only on API level 23 exactly; 24 and later give false.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return true;
        }
        return result;
    }

    public static boolean isAndroid7Nougat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }

        // preview builds report the codename
        return "N".equals(Build.VERSION.CODENAME);
    }

    public static boolean isAndroid7OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N; // Nougat
    }

    public static boolean isAndroid8OrLater() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return true;
            }

            // preview builds report the codename
            if ("O".equals(Build.VERSION.CODENAME)) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            // Reached only if reading the codename threw; the SDK level alone then decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return true;
            }
        }

        return false;
    }

    public static boolean isAndroid8_1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    public static int isRingerSilent(Context context) {
        int result = 0;

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // Returns 1 only for RINGER_MODE_SILENT; vibrate and normal both give 0.
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            result = 1;
        }

        return result;
    }

    public static String getDefaultChannelId() {
        return defaultChannelId;
    }

    public static String getPermissionChannelId() {
        return permissionChannelId;
    }

    public static void createNotificationChannels(Context context) {
        // Does nothing on versions before Android 8, where channels do not exist. Both channels
        // use the app name as their description.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            final String channelName = context.getString(R.string.app_name);

            // IMPORTANCE_MIN keeps default-channel notifications out of the status bar and in the
            // shade only. The permission channel at IMPORTANCE_DEFAULT shows a status-bar icon.
            notificationChannelDefault = new NotificationChannel(defaultChannelId,
                    context.getString(R.string.notification_channel_default_name),
                    NotificationManager.IMPORTANCE_MIN);
            notificationChannelDefault.setDescription(channelName);
            // setSound(null, null) makes the channel silent. VISIBILITY_SECRET hides its
            // notifications on the lock screen.
            notificationChannelDefault.setSound(null, null);
            notificationChannelDefault.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannelDefault.enableLights(false);
            notificationChannelDefault.enableVibration(false);
            notificationChannelDefault.setBypassDnd(false);
            notificationChannelDefault.setShowBadge(false);

            notificationChannelPermission = new NotificationChannel(permissionChannelId,
                    context.getString(R.string.notification_channel_permission_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannelPermission.setDescription(channelName);
            // Same silent, hidden and badge-less setup as the default channel, so the two differ
            // only in id, name and importance.
            notificationChannelPermission.setSound(null, null);
            notificationChannelPermission.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannelPermission.enableLights(false);
            notificationChannelPermission.enableVibration(false);
            notificationChannelPermission.setBypassDnd(false);
            notificationChannelPermission.setShowBadge(false);

            // The platform fixes a channel's behaviour when it is first created. Calling again
            // with the same ids updates at most the name and description and keeps sound,
            // vibration and importance as the user or an earlier call left them.
            try {
                notificationManager.createNotificationChannel(notificationChannelDefault);
                notificationManager.createNotificationChannel(notificationChannelPermission);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    public static int isBluetoothEnabled(Context context) {
        int result = 0;

        try {
            // With no adapter, getDefaultAdapter returns null and the NullPointerException is
            // swallowed. Failures such as a missing grant are swallowed too, so each failure
            // returns 0.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            boolean enabled = mBluetoothAdapter.isEnabled();

            if (enabled) {
                result = 1;
            } else {
                result = 0;
            }
        } catch (Exception ex) {
        }

        return result;
    }

    private static Object getBluetoothService(Context context) {
        return context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public static void setBluetoothEnabled(Context context, boolean enable) {
        try {
            // Falls back to the BluetoothManager adapter when the default one is null; without
            // either, nothing happens.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                adapter = ((BluetoothManager) getBluetoothService(context)).getAdapter();
            }

            if (adapter != null) {
                // Enabling happens only when the adapter is off. From Android 12 on, both
                // directions run only with the Bluetooth connect grant and otherwise do nothing.
                // Disabling is requested whatever the current state.
                if (enable) {
                    if (!adapter.isEnabled()) {
                        if (!isAndroid12OrLater()) {
                            adapter.enable();
                        } else if (hasBluetoothConnectPermission(context)) {
                            adapter.enable();
                        }
                    }
                } else if (isAndroid12OrLater()) {
                    if (hasBluetoothConnectPermission(context)) {
                        adapter.disable();
                    }
                } else {
                    adapter.disable();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isHapticFeedbackEnabled(Context context) {
        boolean result = false;

        try {
            // A missing setting reads as 0 and so gives false.
            int value = Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
            if (value == 1) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static int isAutoBrightnessEnabled(Context context) {
        int result = 0;

        try {
            // getInt without a default throws SettingNotFoundException when the setting is absent;
            // that is printed and gives 0, the same as manual mode.
            int mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                result = 1;
            } else {
                result = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static int getDefaultBrightness() {
        try {
            Resources res = Resources.getSystem();
            // Looks up the framework's own integer resource by name. An id of 0 means no such
            // resource exists, so 255 is returned; the same value comes back if reading it throws.
            int id = res.getIdentifier("config_screenBrightnessSettingDefault", "integer", "android");
            int value;
            if (id != 0) {
                value = res.getInteger(id);
            } else {
                value = 255; // Fallback in case the resource is missing for some reason
            }
            return value;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 255;
    }

    public static int getMaxBrightness() {
        try {
            Resources res = Resources.getSystem();
            // Same name lookup for the maximum, with the same 255 fallback; supportsFullBrightness
            // compares this value.
            int id = res.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            if (id != 0) {
                return res.getInteger(id);
            }
            return 255; // Fallback in case the resource is missing
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 255;
    }

    public static int getScreenBrightnessPercent(Context context) {
        int result = -1;

        try {
            // A stored 0 reads as 1 percent in every branch, so a zero setting never gives 0 here;
            // -1 means the read failed. Each branch mirrors the matching branch of
            // setScreenBrightness.
            if (isSamsungDevice()) {
                int brightness = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, -1);
                if (brightness == 0) {
                    return 1;
                }

                // Linear scale: 128 gives 128 / 255 * 100 = 50.19, cast to 50. A missing setting
                // reads as -1 and gives (int) -0.39 = 0.
                result = (int) ((brightness / 255f) * 100f);

            } else {
                if (isAndroid11OrLater() && TrafficMonitorService.useBrightnessMapper) {
                    //Mi Android 11
                    int value = Settings.System.getInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, -1);

                    if (value == 0) {
                        return 1;
                    }

                    // When the mapper flag is set on Android 11 and later, the table supplies the
                    // percent. Its -999 result marks a value it cannot map, and the converter is
                    // used instead.
                    int percent = BrightnessTable.valueToLevel(value);
                    if (percent == -999) {
                        // The true argument is used on this read side, and false in
                        // setScreenBrightness on the write side.
                        result = BrightnessConverter.convert(value, true);
                    } else {
                        result = percent;
                    }
                } else {
                    if (isAndroid9OrLater()) {
                        int brightness =
                                Settings.System.getInt(context.getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS,
                                        -1);

                        if (brightness == 0) {
                            return 1;
                        }

                        result =
                                BrightnessConverter.convert(
                                        brightness, true);
                    } else {
                        int brightness = Settings.System.getInt(context.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS, -1);
                        if (brightness == 0) {
                            return 1;
                        }

                        // Same linear scale as the first branch, for versions before Android 9
                        // without the mapper flag.
                        result = (int) ((brightness / 255f) * 100f);

                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            result = -1;
        }

        return result;
    }

    public static int isWifiOn(Context context) {
        // WifiManager is taken from the application context, which the platform requires so that
        // it does not hold onto an Activity. Returns 1 for enabled and 0 otherwise.
        WifiManager w = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (w.isWifiEnabled()) {
            return 1;
        }
        return 0;
    }

    public static void setWifiEnabled(Context context, boolean enabled) {
        WifiManager w = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Calls setWifiEnabled only when the state differs. On Android 10 and later the platform
        // ignores this call from ordinary apps.
        if (w.isWifiEnabled() != enabled) {
            w.setWifiEnabled(enabled);
        }
    }

    @SuppressLint("NewApi")
    public static long getInstallTime(Context context) {
        long time = -1;

        if (context == null) {
            return time;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Milliseconds since the epoch when the package was first installed; a null context or
            // a failed lookup gives -1.
            time = packageInfo.firstInstallTime;
            return time;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return time;
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null) {
                return false;
            }

            // isConnectedOrConnecting counts a network that is still being set up. No active
            // network, a missing manager or any exception gives false.
            if (cm.getActiveNetworkInfo() != null) {
                return cm.getActiveNetworkInfo().isConnectedOrConnecting();
            } //if()

            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (cm != null) {
            // Only the Wi-Fi NetworkInfo is read, and only a completed connection counts; a
            // missing entry gives false.
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }

        if (networkInfo == null) {
            return false;
        }

        return networkInfo.isConnected();
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Mobile wins when both are connected or connecting. Neither gives "". Callers compare
        // against the exact strings "mobile" and "wifi".
        if (mobile != null && (mobile.getState() == NetworkInfo.State.CONNECTED || mobile.getState() == NetworkInfo.State.CONNECTING)) {
            return "mobile";
        } else if (wifi != null && (wifi.getState() == NetworkInfo.State.CONNECTED || wifi.getState() == NetworkInfo.State.CONNECTING)) {
            return "wifi";
        }

        return "";
    }

    public static boolean isGenymotion() {
        // A case-sensitive contains on Build.MANUFACTURER.
        return Build.MANUFACTURER.contains("Genymotion");
    }

    public static Bitmap decodeSampledBitmap(Uri selectedImage, Context context)
            throws FileNotFoundException {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        int inSampleSize = 1;

        options.inJustDecodeBounds = true;
        // This pass reads only the bounds, so the stream is used up. The full decode below
        // therefore opens the URI a second time. Each stream is closed after its decode.
        InputStream boundsStream = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(boundsStream, null, options);
        try { boundsStream.close(); } catch (IOException e) { }
        // If the bounds pass cannot read the image, both sizes are -1, the loop ends at once and
        // the full decode runs with sample size 1.
        int w = options.outWidth;
        int h = options.outHeight;

        // halve until either side drops below 1024
        while (true) {
            // Trace for 4000 x 3000: w 2000 and h 1500 are both at least 1024, so the size becomes
            // 2. Next, w 1000 is under 1024 and the loop stops, so the result decodes at 2000 x
            // 1500. A 1500 x 1000 image stops on the first halving and keeps size 1. Width is
            // tested before height on each turn.
            w /= 2;
            if (w < 1024) {
                break;
            }
            h /= 2;
            if (h < 1024) {
                break;
            }
            inSampleSize *= 2;
        }

        // Decode bitmap with inSampleSize set
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = inSampleSize;
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        Bitmap newBitmap = BitmapFactory.decodeStream(imageStream, null, decodeOptions);
        try { imageStream.close(); } catch (IOException e) { }
        return newBitmap;
    }

    /**
     * null gives "0", "" gives "00", "5" gives "05" and "12" stays "12". Only one-character input
     * is trimmed, so " " gives "0".
     */
    public static String padWithZero(String inputStr) {
        if (inputStr != null) {
            String outputStr = "";
            if (inputStr.length() == 0) {
                return "00";
            } else if (inputStr.length() == 1) {
                outputStr = "0" + inputStr.trim();
            } else {
                return inputStr;
            }

            return outputStr;
        } else {
            return "0";
        }

    }

    public static void toggleKeyboard(Context context) {

        try {
            if (context != null) {
                // Toggles: it shows the keyboard if hidden and hides it if shown. SHOW_FORCED
                // keeps a shown keyboard open until it is hidden explicitly.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void showToast(Context context, String msg) {
        final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread. The toast is cancelled after 1000 ms, sooner than
        // LENGTH_SHORT would end it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 1000);
    }

    public static void setFontScale(Context context, float fontScale) {

        // Writes only when the stored scale differs by more than 0.001, so a stored 1.0 and a
        // request of 1.0005 write nothing. There is no catch, so a refused write reaches the
        // caller.
        if (Math.abs(AppSettingsUtils.getFontScale(context) - fontScale) > 0.001F) {
            android.provider.Settings.System // android.provider.Settings
                    .putFloat(context.getContentResolver(),
                            Settings.System.FONT_SCALE, fontScale);
        }
    }

    public static float getFontScale(Context context) {
        float result = 1.0F;
        try {
            // A missing setting leaves 1.0, the platform's normal scale.
            result = Settings.System.getFloat(context.getContentResolver(),
                    Settings.System.FONT_SCALE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void setRingVolume(Context context, int volume) {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }

            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            // Same write-on-change rule as the other volume setters; flags 0 show no panel.
            if (currentVolume != volume) {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getRingVolume(Context context) {
        int result = 0;

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // Ring-stream index on its own scale; getRingMaxVolume gives the matching upper bound.
        result = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        return result;
    }

    public static int getRingMaxVolume(Context context) {
        int result = 0;

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        result = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        return result;
    }

    public static int getNotificationVolume(Context context) {
        int result = 0;

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        result = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        return result;
    }

    public static void setNotificationVolume(Context context, int volume) {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }

            // Skips the write when the notification stream is already at the requested index.
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != volume) {
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setSystemVolume(Context context, int volume) {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }

            if (audioManager != null) {
                // Before Android 9 it writes the system stream. From Android 9 on it sets the
                // voice-call stream through setVoiceCallVolume, so the index should fit that
                // stream's scale.
                if (!isAndroid9OrLater()) {
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                    if (currentVolume != volume) {
                        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, 0);
                    }
                } else {
                    setVoiceCallVolume(context, volume);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getNotificationMaxVolume(Context context) {
        int result = 0;

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        result = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        return result;
    }

    public static void setHapticFeedback(Context context, boolean enable) {
        boolean enabled = AppSettingsUtils.isHapticFeedbackEnabled(context);

        // Reads the current value first and writes 1 or 0 only on a change. There is no catch, so
        // a refused write reaches the caller.
        if (enabled != enable) {
            if (enable) {
                Settings.System.putInt(context.getContentResolver(),
                        android.provider.Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
            } else {
                Settings.System.putInt(context.getContentResolver(),
                        android.provider.Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
            }
        }

    }

    // true turns automatic rotation off
    public static void setAutoRotation(Context context, boolean enable) {
        try {
            // Writes the setting whether or not it already has that value; failures are printed.
            if (enable) {
                Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION,
                        0);
            } else {
                Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION,
                        1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void setAutoBrightness(Context context, boolean enable) {
        try {
            // Writes the mode whether or not it already holds it; failures are printed.
            if (enable) {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } else {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void setScreenBrightness(Context context, int percent) {
        try {
            // Each branch clamps to at least 1, so a 0 percent never writes 0. Linear example: 50
            // percent gives 127.5, cast to 127, which getScreenBrightnessPercent reads back as 127
            // / 255 * 100 = 49.8, cast to 49.
            if (isSamsungDevice()) {
                int brightness = (int) ((percent) * 2.55);
                if (brightness <= 0) {
                    brightness = 1;
                }
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, brightness);
            } else {
                if (isAndroid11OrLater() && TrafficMonitorService.useBrightnessMapper) {
                    //Mi Android 11
                    int brightness = BrightnessTable.levelToValue(percent);
                    if (brightness <= 0) {
                        brightness = 1;
                    }
                    Settings.System.putInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, brightness);
                } else {
                    if (isAndroid9OrLater()) {
                        int brightness =
                                BrightnessConverter.convert(
                                        percent, false);

                        if (brightness <= 0) {
                            brightness = 1;
                        }

                        Settings.System.putInt(context.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS, brightness);
                    } else {
                        int brightness = (int) ((percent) * 2.55);
                        if (brightness <= 0) {
                            brightness = 1;
                        }

                        Settings.System.putInt(context.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS, brightness);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setRingerNormal(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        int ringerMode = audioManager.getRingerMode();

        // The mode is changed only when hasDoNotDisturbAccess is true; otherwise the call does
        // nothing and reports nothing.
        if (AppSettingsUtils.hasDoNotDisturbAccess(context)) {
            if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        }

    }

    public static void setSilentMode(Context context, boolean enable) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        int ringerMode = audioManager.getRingerMode();

        if (AppSettingsUtils.hasDoNotDisturbAccess(context)) {
            // Enabling sets silent. Disabling always returns to normal, even when the previous
            // mode was vibrate.
            if (enable) {
                if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            } else {
                if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
            }
        }
    }

    public static void setVibrateOnly(Context context, boolean enable) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        int ringerMode = audioManager.getRingerMode();

        if (AppSettingsUtils.hasDoNotDisturbAccess(context)) {
            // Enabling sets vibrate. Disabling always returns to normal, even when the previous
            // mode was silent.
            if (enable) {
                if (ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                }
            } else {
                if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
            }
        }
    }

    public static boolean isHighDensity(Activity activity) {
        if (activity != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager w = activity.getWindowManager();
            w.getDefaultDisplay().getMetrics(metrics);

            // DENSITY_XHIGH is 320 dpi, so a 480 dpi screen gives true and 240 gives false; a null
            // activity gives false.
            if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
                return true;
            }
        }

        return false;
    }

    public static void setDrawableLeft(final TextView tv, final @DrawableRes int resourceId, int size, final @ColorRes int colorId) {
        try {
            Context context = tv.getContext();
            // A missing drawable returns quietly. Any other failure is logged, and the view keeps
            // its earlier drawables.
            Drawable drawable = ContextCompat.getDrawable(context, resourceId);
            if (drawable == null) {
                return;
            }

            // mutate it once if needed
            Drawable mutated = DrawableCompat.wrap(drawable.mutate());
            if (colorId != 0) {
                DrawableCompat.setTint(mutated, ContextCompat.getColor(context, colorId));
            }

            // size is given in dp
            int px = (int) (size * context.getResources().getDisplayMetrics().density);
            mutated.setBounds(0, 0, px, px);

            // keep the other compound drawables
            Drawable[] compound = tv.getCompoundDrawables();
            tv.setCompoundDrawables(mutated, compound[1], compound[2], compound[3]);
        } catch (Exception ex) {
            Log.e("setting", "### setDrawableLeft error: " + ex.getMessage());
        }
    }

    public static void setDrawableLeftWithClick(Context context, TextView tv, int iconId, int color, final Runnable action) {
        if (context == null || tv == null) return;

        try {
            // color here is a colour value, not a resource id as in setDrawableLeft. The icon is
            // shown at its intrinsic size.
            Drawable icon = context.getResources().getDrawable(iconId);

            // Set drawable size explicitly
            int size = icon.getIntrinsicHeight();
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), size);

            // Apply tint color
            icon.setTint(color);

            // Assign icon to LEFT side
            tv.setCompoundDrawables(icon, null, null, null);

            // Icon click
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action != null) action.run();
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void setDrawableRightWithClick(Context context, TextView tv, int iconId, int color, final Runnable action) {
        if (context == null || tv == null) return;

        try {
            // Mirror of setDrawableLeftWithClick for the right slot. The other slots are cleared,
            // and a tap anywhere on the view runs the action.
            Drawable icon = context.getResources().getDrawable(iconId);

            // Set drawable size explicitly
            int size = icon.getIntrinsicHeight();
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), size);

            // Apply tint color
            icon.setTint(color);

            // Assign icon to RIGHT side
            tv.setCompoundDrawables(null, null, icon, null);

            // Icon click
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action != null) action.run();
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

}
