/*
 * The consent flow on the consent dialog stand-in: the main screen's checkConsent asks and the
 * choice is applied (flags, stored "boutsideeea", AppLovin consent, banner) and kept for later
 * screens; the AdGate gate in front of it; the table of ConsentHelper.applyConsentChoice outcomes per choice and mode; the
 * update-consent menu item; MiniDemoActivity.
 */
package info.selmevia.android.appsetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsent;
import com.michaelflisar.gdprdialog.GDPRConsentState;
import com.michaelflisar.gdprdialog.GDPRLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import info.selmevia.age.AdGate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests build TrafficIndicatorActivity and click the consent sheet's buttons by their visible
 * text, then check the static flags, the stored preference, AppLovin's consent field and the
 * banner area.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentFlowTest {

    @Before
    public void setUp() {
        AdGate.fullAccess = AdGate.restricted = AdGate.blocked = false;
        AdGate.fallbackUsed = true; // as every startup path leaves it
        ConsentHelper.consentFlowStarted = false;
        ConsentHelper.personalAdsAllowed = false;
        ConsentHelper.adsDisabled = true;
        TrafficMonitorService.ageCheckTimestamp = Long.MAX_VALUE;
        TrafficMonitorService.isOutsideEea = true;
        AdSdkManager.sdkInitialized = AdSdkManager.initCompleted = false;
        // App.initialized is cleared so the first test can see onCreate set it again.
        App.initialized = false;
    }

    @After
    public void tearDown() {
        AdGate.fallbackUsed = AdGate.fullAccess = AdGate.blocked = AdGate.restricted = false;
        ConsentHelper.consentFlowStarted = ConsentHelper.personalAdsAllowed = false;
        ConsentHelper.adsDisabled = true;
        TrafficMonitorService.ageCheckTimestamp = Long.MAX_VALUE;
        TrafficMonitorService.isOutsideEea = true;
        // Drops the activity App was holding, so a later test does not see this test's screen as
        // current.
        App.setCurrentActivity(null);
    }

    /**
     * Depth-first search for a Button whose text equals the given text exactly; it returns the
     * first match in child order, or null, in which case choose throws on the click.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Assumes the most recent dialog is the consent sheet; draining the looper after the click
     * lets the choice take effect before the caller asserts.
     */
    private static void choose(String text) {
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * hasUserConsent is private static state in AppLovinPrivacySettings, so it is read by
     * reflection.
     */
    private static boolean appLovinConsent() {
        return ReflectionHelpers.<Boolean>getStaticField(AppLovinPrivacySettings.class, "hasUserConsent");
    }

    /**
     * Waits up to 300 × 10 ms for the area to get a child; it never fails by itself, so callers
     * assert the child count afterwards.
     */
    private static void waitForBanner(ViewGroup area) throws InterruptedException {
        for (int i = 0; i < 300 && area.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mainScreenAsksConsentAndAppliesTheChoice() throws Exception {
        // Only create() runs, so onCreate by itself must both show the consent sheet and set
        // App.initialized.
        TrafficIndicatorActivity activity = Robolectric.buildActivity(TrafficIndicatorActivity.class).create().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(App.initialized);

        choose("Personalised ads");

        assertTrue(ConsentHelper.consentFlowStarted && ConsentHelper.personalAdsAllowed && appLovinConsent());
        assertFalse(ConsentHelper.adsDisabled || TrafficMonitorService.isOutsideEea);
        // The default passed to getBoolean is true, so a missing "boutsideeea" key would fail this
        // check just as a stored true would.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("boutsideeea", true));
        ViewGroup area = activity.findViewById(R.id.adRelativeLayout);
        assertEquals(View.VISIBLE, area.getVisibility());
        waitForBanner(area);
        assertEquals(1, area.getChildCount());

        // A later screen applies the stored choice without asking.
        Dialog asked = ShadowDialog.getLatestDialog();
        // Cleared so that a true value after the rebuild proves the second screen restored the
        // stored choice itself.
        ConsentHelper.personalAdsAllowed = false;
        activity = Robolectric.buildActivity(TrafficIndicatorActivity.class).create().get();
        // The latest dialog is still the first one, which shows that no second sheet was opened.
        assertEquals(asked, ShadowDialog.getLatestDialog());
        assertTrue(ConsentHelper.personalAdsAllowed);
        area = activity.findViewById(R.id.adRelativeLayout);
        assertEquals(View.VISIBLE, area.getVisibility());
        waitForBanner(area);
    }

    @Test
    public void gateDecidesWhetherConsentIsAsked() {
        // fallbackUsed, fullAccess, blocked, restricted, dialog shown, banner area shown
        boolean[][] rows = {
                {false, false, false, false, false, false},
                {true, true, false, false, false, true},
                {true, false, true, false, false, false},
                {true, false, false, true, false, false},
                {true, false, false, false, true, false},
        };
        // In the table only fallbackUsed on its own brings the sheet up, and the area is shown
        // only with full access; blocked, restricted or fallbackUsed off each leave the area GONE
        // without asking.
        for (boolean[] row : rows) {
            AdGate.fallbackUsed = row[0];
            AdGate.fullAccess = row[1];
            AdGate.blocked = row[2];
            AdGate.restricted = row[3];
            // getLatestDialog keeps returning older dialogs, so a dialog counts as shown only if
            // it is new and still showing.
            Dialog before = ShadowDialog.getLatestDialog();
            TrafficIndicatorActivity activity = Robolectric.buildActivity(TrafficIndicatorActivity.class).create().get();
            Dialog after = ShadowDialog.getLatestDialog();
            String name = java.util.Arrays.toString(row);
            assertEquals(name, row[4], after != null && after != before && after.isShowing());
            assertEquals(name, row[5] ? View.VISIBLE : View.GONE,
                    activity.findViewById(R.id.adRelativeLayout).getVisibility());
            // Each row's dialog is dismissed so it cannot count as showing in the next row.
            if (after != null) after.dismiss();
        }
    }

    @Test
    public void applyConsentChoiceTable() {
        AdGate.fallbackUsed = false; // the host screen asks nothing itself
        TrafficIndicatorActivity activity = Robolectric.buildActivity(TrafficIndicatorActivity.class).create().get();
        GDPRConsent auto = GDPRConsent.AUTOMATIC_PERSONAL_CONSENT;
        GDPRConsent personal = GDPRConsent.PERSONAL_CONSENT;
        GDPRConsent nonPersonal = GDPRConsent.NON_PERSONAL_CONSENT_ONLY, none = GDPRConsent.NO_CONSENT;
        // choice, automatic mode, age check asked, report again, birth date stored,
        // personal, ads disabled, stored outside EEA, AppLovin consent (null: not told),
        // callbacks run, dialog shown
        Object[][] rows = {
                {auto, true, true, true, false, true, false, true, null, "", "age"},
                {auto, false, true, true, false, true, false, true, null, "", "age"},
                {auto, true, true, true, true, true, false, true, null, "agreed missing", ""},
                {auto, true, false, true, false, true, false, true, true, "agreed", ""},
                {personal, true, true, true, false, true, false, false, true, "agreed missing", ""},
                {personal, false, true, true, false, true, false, false, true, "agreed missing", ""},
                {nonPersonal, true, true, true, false, false, false, false, false, "missing", "age"},
                {nonPersonal, false, true, true, true, false, false, false, false, "agreed missing", ""},
                {none, true, true, true, false, false, true, false, false, "none missing", "upgrade"},
                {none, false, true, true, false, false, true, false, false, "none", "consent"},
                {none, false, true, false, false, false, true, false, false, "none", ""},
        };
        for (Object[] row : rows) {
            String name = java.util.Arrays.toString(row);
            ConsentHelper.consentFlowStarted = false;
            // Both flags start at the opposite of the expected result, so every expected value has
            // to be set by the call itself.
            ConsentHelper.personalAdsAllowed = !(Boolean) row[5];
            ConsentHelper.adsDisabled = !(Boolean) row[6];
            // A stored birth date is written as 0 both to the static field and to the preference
            // key, and no birth date as Long.MAX_VALUE.
            TrafficMonitorService.ageCheckTimestamp = (Boolean) row[4] ? 0L : Long.MAX_VALUE;
            PreferenceManager.getDefaultSharedPreferences(activity).edit().clear()
                    .putLong("agecheckbirthdatetimestampnum", TrafficMonitorService.ageCheckTimestamp).commit();
            // Preset to the opposite of the expected consent; for rows where AppLovin is not told
            // it starts true and has to stay true.
            ReflectionHelpers.setStaticField(AppLovinPrivacySettings.class, "hasUserConsent",
                    row[8] == null || !(Boolean) row[8]);
            // The consent state is built by reflection from the row's choice with location
            // IN_EAA_OR_UNKNOWN.
            GDPRConsentState state = ReflectionHelpers.callConstructor(GDPRConsentState.class,
                    ClassParameter.from(GDPRConsent.class, row[0]),
                    ClassParameter.from(GDPRLocation.class, GDPRLocation.IN_EAA_OR_UNKNOWN));
            // Callbacks record their names in call order, and the list is joined with spaces, so
            // "agreed missing" means the agreed callback ran before the missing one.
            final List<String> ran = new ArrayList<String>();
            Dialog before = ShadowDialog.getLatestDialog();

            // The report-again column (row[3]) is passed before the age-check column (row[2]); in
            // row 3 a stored birth date replaces the age sheet with the "agreed missing"
            // callbacks.
            ConsentHelper.applyConsentChoice(state, (Boolean) row[1], activity, ConsentHelper.buildGdprSetup(""),
                    activity, () -> ran.add("agreed"), () -> ran.add("none"), () -> ran.add("missing"),
                    (Boolean) row[3], (Boolean) row[2]);

            assertTrue(name, ConsentHelper.consentFlowStarted);
            assertEquals(name, row[5], ConsentHelper.personalAdsAllowed);
            assertEquals(name, row[6], ConsentHelper.adsDisabled);
            // The default is the opposite of the expected value, so the key has to be written for
            // the check to pass.
            assertEquals(name, row[7], PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("boutsideeea", !(Boolean) row[7]));
            assertEquals(name, row[7], TrafficMonitorService.isOutsideEea);
            assertEquals(name, row[8] == null || (Boolean) row[8], appLovinConsent());
            assertEquals(name, row[9], String.join(" ", ran));
            Dialog after = ShadowDialog.getLatestDialog();
            // The new dialog is classified by type in this order: BlurBottomSheetDialog is the age
            // sheet, AlertDialog the upgrade prompt, anything else the consent sheet; an unchanged
            // latest dialog means nothing was shown.
            String shown = after == before ? "" : after instanceof BlurBottomSheetDialog ? "age"
                    : after instanceof AlertDialog ? "upgrade" : "consent";
            assertEquals(name, row[10], shown);
            if (after != null) after.dismiss();
        }
    }

    @Test
    public void updateConsentMenuItemAsksAgain() {
        TrafficIndicatorActivity activity = Robolectric.buildActivity(TrafficIndicatorActivity.class).create().get();
        // The PopupMenu serves only to get a real Menu for the activity to inflate into; its
        // anchor view does not matter here.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.adRelativeLayout)).getMenu();
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.update_consent);
        activity.onPrepareOptionsMenu(menu);
        // Before any answer the update-consent item stays hidden.
        assertFalse(item.isVisible());

        choose("No consent");
        activity.onPrepareOptionsMenu(menu);
        assertTrue(item.isVisible());

        Dialog answered = ShadowDialog.getLatestDialog();
        activity.onOptionsItemSelected(item);
        // Selecting the item clears the stored consent state and opens a new sheet, which is then
        // answered again.
        assertNull(GDPR.getInstance().getConsentState());
        assertNotSame(answered, ShadowDialog.getLatestDialog());
        choose("Personalised ads");
        assertTrue(ConsentHelper.personalAdsAllowed && !ConsentHelper.adsDisabled);
    }

    @Test
    public void miniDemoShowsDialogAndChosenState() {
        MiniDemoActivity activity = Robolectric.buildActivity(MiniDemoActivity.class).setup().get();
        choose("No consent");
        // The toast reports the chosen consent and its location.
        assertEquals("ConsentState: NO_CONSENT (IN_EAA_OR_UNKNOWN)", ShadowToast.getTextOfLatestToast());

        Dialog answered = ShadowDialog.getLatestDialog();
        // The demo button is found by the text of its string resource.
        button(activity.findViewById(android.R.id.content), activity.getString(R.string.show_consent_dialog)).performClick();
        assertNull(GDPR.getInstance().getConsentState());
        assertNotSame(answered, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
