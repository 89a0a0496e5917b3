/*
 * Base activity that runs a consent flow gated by AdGate and manages two optional menu items.
 * checkConsent stores the callbacks and ad flags in fields, registers this activity as the GDPR
 * listener and starts the check. onConsentInfoUpdate later hands the result, together with those
 * stored values, to ConsentHelper.applyConsentChoice. onConsentNeedsToBeRequested sets
 * App.initialized and passes the received data on together with gdprSetup. The options menu
 * records which items exist, shows the update-consent item and reacts when it is selected.
 */
package info.selmevia.android.appsetting;

import android.content.Context;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.michaelflisar.gdprdialog.GDPRSetup;
import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRConsentState;
import com.michaelflisar.gdprdialog.GDPRLocation;

import info.selmevia.age.AdGate;

public class GDPRAppCompatActivity extends AppCompatActivity implements GDPR.IGDPRCallback {
    private Runnable onConsentGranted;
    private Runnable onConsentFailed;
    private Runnable onConsentSkipped;

    private GDPRSetup gdprSetup;
    /**
     * These two flags and the three runnables are replaced on each checkConsent call that gets
     * past the AdGate checks; they are read only in onConsentInfoUpdate.
     */
    private boolean personalizedAds = true;
    private boolean nonPersonalizedAds = false;

    /**
     * Set by findMenuItems once the menu is created; nothing here ever resets them to false.
     */
    private boolean hasDebugMenu = false;
    private boolean hasUpdateMenu = false;

    @Override
    public void onConsentInfoUpdate(GDPRConsentState consentState, boolean userPrefersAdFree)
    {
        ConsentHelper.applyConsentChoice(
                consentState,
                userPrefersAdFree,
                GDPRAppCompatActivity.this,
                gdprSetup,
                GDPRAppCompatActivity.this,
                onConsentGranted,
                onConsentFailed,
                onConsentSkipped,
                personalizedAds,
                nonPersonalizedAds
        );
    }


    @Override
    public void onConsentNeedsToBeRequested(com.michaelflisar.gdprdialog.helper.GDPRPreparationData consentInitializationData) {
        // Skipped while the activity is finishing, so neither App.initialized nor the follow-up
        // call happens then.
        if (!GDPRAppCompatActivity.this.isFinishing()) {
            App.initialized = true;
            GDPR.getInstance().showDialog(GDPRAppCompatActivity.this, gdprSetup,
                    consentInitializationData.getLocation());
        }
    }

    // Starts the GDPR consent check when the age gate state allows it
    protected void checkConsent(Context pActivity, Runnable onGranted, Runnable onFailed, Runnable onSkipped, boolean actAsPersonalizedAds, boolean actAsNonPersonalizedAds) {
        try {
            // The order of the checks matters. Nothing happens unless AdGate.fallbackUsed is true;
            // fullAccess then runs onGranted directly without the dialog; blocked or restricted
            // return silently and run no callback. For example, fallbackUsed true, fullAccess
            // false and restricted true ends here with no callback run.
            if (!AdGate.fallbackUsed) return;

            if (AdGate.fullAccess) {
                if (onGranted != null) onGranted.run();
                return;
            }

            if (AdGate.blocked || AdGate.restricted) return;

            Log.d("setting", "*** STATE check...");
            // Callbacks and flags are stored before the check starts, because onConsentInfoUpdate
            // reads them from these fields rather than receiving them as arguments.
            onConsentGranted = onGranted;
            onConsentFailed = onFailed;
            onConsentSkipped = onSkipped;
            personalizedAds = actAsPersonalizedAds;
            nonPersonalizedAds = actAsNonPersonalizedAds;
            GDPR.getInstance().init(this);
            // The setup is rebuilt on every call from the privacy policy URL resource.
            gdprSetup = ConsentHelper.buildGdprSetup(pActivity.getString(R.string.privacy_policy_url));
            GDPR.getInstance().checkIfNeedsToBeShown(GDPRAppCompatActivity.this, gdprSetup);

        } catch (Exception e) {
            // Any failure is logged and swallowed, so no callback runs.
            e.printStackTrace();
            Log.e("setting", "*** ERR: " + e.getMessage());

        }
    }

    /**
     * Called from onCreateOptionsMenu, so the flags are already set when onPrepareOptionsMenu
     * consults them.
     */
    public void findMenuItems(Menu pMenu) {
        if (pMenu != null) {
            MenuItem debMenuItem = pMenu.findItem(R.id.action_debugger);
            MenuItem consentMenuItem = pMenu.findItem(R.id.update_consent);
            if (debMenuItem != null) hasDebugMenu = true;
            if (consentMenuItem != null) hasUpdateMenu = true;
        }
    }

    // Shows the update-consent item when the user's location is in the EEA or unknown
    public void updateConsentMenuItem(Menu pMenu) {
        if (!hasUpdateMenu) return;
        // The item is only ever made visible here, never hidden, and only after AdConsentFlags
        // reports that the consent flow has started. Any state other than IN_EAA_OR_UNKNOWN or
        // UNDEFINED leaves the item as it was created.
        if (!ConsentHelper.consentFlowStarted) return;
        if (pMenu != null) {
            try {
                GDPRConsentState consentState = GDPR.getInstance().getConsentState();
                if (consentState != null) {
                    GDPRLocation consentStatus = consentState.getLocation();
                    if ((consentStatus != null)) {
                        if ((consentStatus == GDPRLocation.IN_EAA_OR_UNKNOWN) || (consentStatus == GDPRLocation.UNDEFINED)) {
                            MenuItem consentMenuItem = pMenu.findItem(R.id.update_consent);
                            if (consentMenuItem != null) consentMenuItem.setVisible(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showConsentDialog() {
        checkConsent(this, null, null, null, true, true);
    }

    // Hook for the debug menu item; does nothing here
    public void onDebugAction() {

    }

    /**
     * After GDPR.getInstance().resetConsent(), the check restarts with personalized ads set to true
     * and non-personalized set to false. showConsentDialog, by contrast, passes true for both.
     */
    public void resetConsent() {
        GDPR.getInstance().resetConsent();
        checkConsent(this, null, null, null, true, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        findMenuItems(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Dispatch happens only when at least one of the two items was found; the item always
        // reaches super afterwards.
        if (hasDebugMenu || hasUpdateMenu) {
            int id = item.getItemId();
            if (id == R.id.update_consent) {
                resetConsent();
            } else if (id == R.id.action_debugger) {
                onDebugAction();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateConsentMenuItem(menu);
        return super.onPrepareOptionsMenu(menu);
    }
}
