/*
 * The profile list as the app reaches it (service start, main screen, profiles button): adding an
 * installed app through AppSelectDialogFragment and ProfileSettingsDialog stores a record and
 * shows its row; the row's switch and, in delete mode, its delete button act on the store.
 */
package info.selmevia.android.appsetting;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import info.selmevia.age.AdGate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric, so the service, the activities, the fragment dialogs and the package
 * manager all live in one process. Each test starts from the static flags that setUp resets,
 * because static fields outlive a single test's application.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileListTest {
    /**
     * Package of the app that setUp installs. The picker spinner is searched for this exact
     * string, and the store is queried by it.
     */
    private static final String PKG = "com.example.notes";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Marked not running so that the start command in openMain goes through a fresh start
        // rather than finding a service already up.
        TrafficMonitorService.isRunning = false;
        TrafficMonitorService.isIndicatorEnabled = true;
        TrafficMonitorService.isDeleteMode = false;
        TrafficIndicatorActivity.checkRateReminder = false;
        // Fixes the age-gate flags to one known combination before every test; the ad test below
        // changes fullAccess and adAllowed itself.
        AdGate.fallbackUsed = true;
        AdGate.fullAccess = AdGate.blocked = AdGate.restricted = false;
        AdGate.adAllowed = true;
        ConsentHelper.consentFlowStarted = false;
        // Drops any activity an earlier test left registered as current.
        App.setCurrentActivity(null);
        // Both keep what an earlier test's app handed them (its PackageManager, its store).
        ReflectionHelpers.setStaticField(AppSettingsUtils.class, "packageManager", null);
        ReflectionHelpers.setStaticField(ProfileListActivity.class, "profileStore", null);

        // An installed app with a launcher entry, so the app picker lists it.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        // This label is the text the app's profile row shows, which is why rowOf later looks the
        // row up as "Notes".
        info.applicationInfo.nonLocalizedLabel = "Notes";
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(PKG, PKG + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without the MAIN/LAUNCHER filter the package is installed but has no launcher entry.
        pm.addIntentFilterForActivity(launcher, filter);
    }

    @After
    public void tearDown() {
        // Delete mode is a static on the service, so it is cleared here as well as in setUp, in
        // case a test fails while it is on.
        TrafficMonitorService.isDeleteMode = false;
        // Stops the monitor thread that the service start in openMain may have left running, so it
        // cannot tick into the next test.
        TrafficMonitorService.stopMonitorThread();
    }

    /**
     * Starts the service with startbyuser set, as a user launch would. It then builds whatever
     * activity the service started next as the main screen, and answers the consent prompt through
     * another test class's helper.
     */
    private TrafficIndicatorActivity openMain() {
        Intent start = new Intent(app, TrafficMonitorService.class).putExtra("startbyuser", true);
        // startCommand takes flags 0 and start id 1; the activity the service starts is read back
        // from the application's shadow on the next line.
        Robolectric.buildService(TrafficMonitorService.class, start).create().startCommand(0, 1);
        TrafficIndicatorActivity main = Robolectric.buildActivity(TrafficIndicatorActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        MainScreenTest.answerConsent();
        return main;
    }

    /**
     * Reaches the profile list as a user does. It taps the profiles button on the main screen and
     * builds the activity that the tap started, so the test fails if the button does nothing.
     */
    private ProfileListActivity openProfileList() {
        TrafficIndicatorActivity main = openMain();
        tap(main.findViewById(R.id.btnProfiles));
        return Robolectric.buildActivity(ProfileListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** A click as a user makes it: refused on a hidden or disabled view. */
    private static void tap(View view) {
        // checkedPerformClick fails the test on a hidden or disabled view, where a plain
        // performClick would still run the listener.
        shadowOf(view).checkedPerformClick();
    }

    @Test
    public void editorLoadsVoiceCallVolumeFromDevice() {
        ProfileListActivity list = openProfileList();
        // from Android 9 the fourth bar holds the voice-call volume
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The call stream and the system stream get different volumes, 2 and 6. The final
        // assertion can then tell which stream the editor copied.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 6, 0);
        // A tap on the default profile's row opens its editor, which shownDialog then finds.
        tap(rowOf(list, list.getString(R.string.default_profile_name)));
        ProfileSettingsDialog editor = shownDialog(list, ProfileSettingsDialog.class);

        tap(editor.getDialog().findViewById(R.id.toggleCtrlVol));
        tap(editor.getDialog().findViewById(R.id.btnVolMenu));
        // The volume menu is shown as a popup whose content is a ListView of MenuItems, so the
        // wanted entry is found by its id rather than by position.
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == R.id.set_vol_from_system_vol) {
                items.performItemClick(null, i, i);
            }
        }
        SeekBar callVolume = editor.getDialog().findViewById(R.id.seekbarVolumeSystemValue);
        // Expects 2, the call volume, and not 6, the system volume.
        assertEquals(2, callVolume.getProgress());
    }

    @Test
    public void indicatorAdAfterCancelledAppPickerFollowsAdAllowed() {
        TrafficIndicatorActivity main = openMain();
        AdGate.fullAccess = true;
        View area = main.findViewById(R.id.adRelativeLayout);
        // Runs once with ads refused and once with ads allowed, so the test checks that the ad
        // area follows the flag in both directions and not only in one.
        for (boolean allowed : new boolean[]{false, true}) {
            AdGate.adAllowed = allowed;
            AppSelectDialogFragment picker = AppSelectDialogFragment.newInstance("apps");
            picker.show(main.getFragmentManager(), "apps");
            // Idles the main looper so that the dialog is actually shown before it is cancelled,
            // and again after cancelling so that its dismiss handling has run.
            shadowOf(Looper.getMainLooper()).idle();
            picker.getDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            // The assertion message is the flag's value, which tells which pass failed.
            assertEquals(String.valueOf(allowed), allowed ? View.VISIBLE : View.GONE, area.getVisibility());
        }
    }

    /**
     * Idles the main looper first so that pending fragment transactions are committed. It then
     * returns the first fragment of the wanted type, or fails with that type's name when none is
     * shown.
     */
    private <T extends Fragment> T shownDialog(ProfileListActivity list, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : list.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static void save(ProfileSettingsDialog editor) {
        View save = editor.getDialog().findViewById(R.id.btnSave);
        // Depending on the layout, either the text button or the icon button is the visible one.
        // tap refuses a hidden view, so the visible one is picked.
        if (save.getVisibility() != View.VISIBLE) save = editor.getDialog().findViewById(R.id.btnSaveIcon);
        tap(save);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans the rows under appRowsLayout in order and matches on the row's name text. It returns
     * null when no row matches, which the delete step asserts.
     */
    private ProfileRowView rowOf(ProfileListActivity list, String label) {
        ViewGroup rows = list.findViewById(R.id.appRowsLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tvRowName);
            if (label.contentEquals(name.getText())) return (ProfileRowView) rows.getChildAt(i);
        }
        return null;
    }

    @Test
    public void addAppThenToggleAndDeleteItsRow() {
        ProfileListActivity list = openProfileList();
        assertNotNull(rowOf(list, list.getString(R.string.default_profile_name)));

        // Add: pick the app, then save its profile.
        tap(list.findViewById(R.id.btnAdd));
        AppSelectDialogFragment picker = shownDialog(list, AppSelectDialogFragment.class);
        Spinner apps = picker.getDialog().findViewById(R.id.spinnerApp);
        // Spinner items are package names. The position stays -1 unless PKG is listed, and the
        // last match wins.
        int position = -1;
        for (int i = 0; i < apps.getCount(); i++) {
            if (PKG.equals(apps.getItemAtPosition(i))) position = i;
        }
        apps.setSelection(position);
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ProfileSettingsDialog editor = shownDialog(list, ProfileSettingsDialog.class);
        save(editor);

        // A second SettingDatabase on the same context reads the records that the activity wrote.
        SettingDatabase store = new SettingDatabase(app);
        assertTrue(store.hasPackage(PKG));
        ProfileRowView row = rowOf(list, "Notes");
        assertNotNull(row);

        // The row's switch turns the stored profile off.
        tap(row.findViewById(R.id.switchRowEnabled));
        // An enable number of 0 is how the store shows that the profile is switched off.
        assertEquals(0, store.getByPackage(PKG).getEnableNum());

        // A tap on the row edits its profile; saving keeps it switched off.
        tap(row);
        save(shownDialog(list, ProfileSettingsDialog.class));
        assertEquals(0, store.getByPackage(PKG).getEnableNum());
        // The row is looked up again instead of reusing the old reference, so the switch check
        // reads the row shown after the save.
        row = rowOf(list, "Notes");
        assertFalse(((SwitchCompat) row.findViewById(R.id.switchRowEnabled)).isChecked());

        // Delete mode shows the delete button, which removes record and row.
        tap(list.findViewById(R.id.btnEdit));
        assertTrue(TrafficMonitorService.isDeleteMode);
        tap(row.findViewById(R.id.btnRowDelete));
        assertFalse(store.hasPackage(PKG));
        assertNull(rowOf(list, "Notes"));
        // Deleting one app's profile leaves the default profile's record in place.
        assertTrue(store.hasPackage("default.profile.all"));
    }
}
