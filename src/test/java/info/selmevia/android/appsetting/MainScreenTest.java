/*
 * The main screen as the app opens it: the monitor service started by the user starts
 * TrafficIndicatorActivity, whose switch shows the stored indicator state, stops and starts
 * monitoring and saves the choice, and whose button leads to the profile list.
 */
package info.selmevia.android.appsetting;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import info.selmevia.age.AdGate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test goes through openMainScreen, which starts TrafficMonitorService as the user would,
 * builds the screen it starts and answers the consent sheet with non-personalised ads.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TrafficMonitorService.isRunning = false;
        TrafficMonitorService.isIndicatorEnabled = true;
        TrafficMonitorService.isDeleteMode = false;
        // As the launcher's age check leaves it on a device without Play age signals.
        AdGate.fallbackUsed = true;
        AdGate.fullAccess = AdGate.blocked = AdGate.restricted = false;
        ConsentHelper.consentFlowStarted = false;
        // No current activity is carried over into the app before a screen is opened.
        App.setCurrentActivity(null);
    }

    @After
    public void tearDown() {
        // The monitor thread outlives the activity, so it is stopped here and does not run into
        // the next test.
        TrafficMonitorService.stopMonitorThread();
    }

    /** Starts the service as the user does and builds the screen it opens. */
    private TrafficIndicatorActivity openMainScreen() throws Exception {
        // The "startbyuser" extra marks a start by the user; the service is then expected to start
        // TrafficIndicatorActivity, which the next lines check.
        Intent start = new Intent(app, TrafficMonitorService.class).putExtra("startbyuser", true);
        Robolectric.buildService(TrafficMonitorService.class, start).create().startCommand(0, 1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TrafficIndicatorActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built from the service's own intent, so it sees the same extras.
        TrafficIndicatorActivity main = Robolectric.buildActivity(TrafficIndicatorActivity.class, next).setup().get();
        answerConsent();
        return main;
    }

    /** The first start asks for ad consent; the user picks non-personalised ads. */
    static void answerConsent() {
        // Draining the looper first lets the sheet be posted before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        findButton(sheet.getWindow().getDecorView(), "Non-personalised ads").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        assertTrue(ConsentHelper.consentFlowStarted);
    }

    /**
     * Same search as in ConsentFlowTest, but contentEquals compares the CharSequence text directly
     * without building a String.
     */
    private static View findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void switchFollowsStoreAndTogglesMonitoring() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The stored state is set to off before the screen opens, so the unchecked switch below
        // must come from the store.
        prefs.edit().putBoolean("bindicator", false).commit();

        TrafficIndicatorActivity main = openMainScreen();
        View indicator = main.findViewById(R.id.switchIndicator);
        assertFalse(((SwitchCompat) indicator).isChecked());
        assertFalse(TrafficMonitorService.isMonitoring);
        // While monitoring is off, the profiles button stays disabled.
        assertFalse(main.findViewById(R.id.btnProfiles).isEnabled());

        // checkedPerformClick throws if the view is not shown or not enabled, so the click also
        // checks that the switch is usable.
        shadowOf(indicator).checkedPerformClick();
        assertTrue(TrafficMonitorService.isMonitoring);
        assertTrue(TrafficMonitorService.monitorThread.isAlive());
        assertTrue(prefs.getBoolean("bindicator", false));

        shadowOf(indicator).checkedPerformClick();
        assertFalse(TrafficMonitorService.isMonitoring);
        // Turning monitoring off drops the thread reference as well as stopping monitoring.
        assertNull(TrafficMonitorService.monitorThread);
        assertFalse(prefs.getBoolean("bindicator", true));
        // The default profile the list and the editor read is there.
        assertNotNull(new SettingDatabase(main).getByPackage("default.profile.all"));
    }

    @Test
    public void profilesButtonOpensProfileList() throws Exception {
        TrafficIndicatorActivity main = openMainScreen();
        // With no stored state the switch comes up checked, and the profiles button is then
        // expected to be enabled for the click below.
        assertTrue(((SwitchCompat) main.findViewById(R.id.switchIndicator)).isChecked());
        View profiles = main.findViewById(R.id.btnProfiles);
        shadowOf(profiles).checkedPerformClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileListActivity.class.getName(), next.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(ProfileListActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list must stay open once queued work has run.
        assertFalse(list.isFinishing());
    }

    @Test
    public void defaultProfileEditorSavesAndReachesService() throws Exception {
        TrafficIndicatorActivity main = openMainScreen();
        View edit = main.findViewById(R.id.btnDefaultProfile);
        shadowOf(edit).checkedPerformClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor is a platform fragment tagged "dialog", so it is looked up in
        // getFragmentManager(), not a support manager.
        ProfileSettingsDialog editor = (ProfileSettingsDialog) main.getFragmentManager().findFragmentByTag("dialog");
        // The user picks the third ringer mode (silent without vibration) and saves.
        ((Spinner) editor.getDialog().findViewById(R.id.spinnerMode)).setSelection(2);
        View save = editor.getDialog().findViewById(R.id.btnSave);
        // The layout shows either a text save button or an icon one, so the visible one is
        // clicked.
        if (save.getVisibility() != View.VISIBLE) save = editor.getDialog().findViewById(R.id.btnSaveIcon);
        shadowOf(save).checkedPerformClick();
        shadowOf(Looper.getMainLooper()).idle();

        SettingRecord stored = new SettingDatabase(main).getByPackage("default.profile.all");
        // Selection index 2 is stored as silent 1 with vibrate 0, and the service's profile map
        // must already hold the new vibrate value.
        assertEquals(1, stored.getSilentNum());
        assertEquals(0, stored.getVibrateNum());
        assertEquals(0, TrafficMonitorService.getProfileMap().get("default.profile.all").getVibrateNum());
    }
}
