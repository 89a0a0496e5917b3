/*
 * Startup as the launcher runs it: AgeActivity asks the Play age check (the stand-in fails like a
 * device without the Play Store), AdGate falls back, the ad SDKs start and StartActivity follows;
 * the mock verifier drives the same gate; and the table of AdGate.handleAgeResult branches.
 */
package info.selmevia.android.appsetting;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.internal.playcore_age_signals.zzbv;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.model.AgeSignalsVerificationStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import info.selmevia.age.AdGate;
import info.selmevia.age.AgeConfig;
import info.selmevia.age.FakeProxies;
import info.selmevia.age.MockAgeConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the age gate as the launcher does, through AgeActivity under Robolectric. The static
 * flags of AdGate, AgeConfig, MockAgeConfig and the ad classes are reset around every test because
 * they are shared across tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupAgeCheckTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every gate outcome flag starts false, so each test can see which of them the gate sets.
        AdGate.fullAccess = AdGate.ageChecked = AdGate.restricted = AdGate.blocked = AdGate.fallbackUsed = false;
        AgeConfig.ageCheckEnabled = true;
        AgeConfig.useMockVerifier = false;
        // The mock verifier's outcome flags are all cleared, so a test turns on only the one it
        // needs.
        MockAgeConfig.mockKey = "success";
        MockAgeConfig.mockVerified = MockAgeConfig.mockSupervised = MockAgeConfig.mockApprovalPending = false;
        MockAgeConfig.mockApprovalDenied = MockAgeConfig.mockUnknown = false;
        ConsentHelper.personalAdsAllowed = false;
        AdSdkManager.sdkInitialized = AdSdkManager.initCompleted = false;
        AdsInitializer.initialized = false;
        // The ad SDK keeps its own private static initialized flag; it is reset through reflection
        // so that each test starts with the SDK not yet started.
        ReflectionHelpers.setStaticField(AudienceNetworkAds.class, "initialized", false);
    }

    @After
    public void tearDown() {
        // Clears the flags that tests switch on, so a failed test does not leak a blocked or mock
        // state into the next one.
        AdGate.fallbackUsed = AdGate.fullAccess = AdGate.blocked = AdGate.restricted = false;
        ConsentHelper.personalAdsAllowed = AgeConfig.useMockVerifier = MockAgeConfig.mockApprovalDenied = false;
    }

    /**
     * Stores a value under the birth-date key. The skip test relies on the key being present, not
     * on what date it holds.
     */
    private void storeBirthDate() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("agecheckbirthdatetimestampnum", 0L).commit();
    }

    /**
     * Class name of the next activity the screen started, or null when it started none.
     */
    private static String nextActivity(AgeActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherRunsPlayCheckThenFallsBackToStartActivity() {
        AgeActivity activity = Robolectric.buildActivity(AgeActivity.class).setup().get();
        // Idles the main looper so that the age check's failure, posted back to the main thread,
        // is delivered before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(StartActivity.class.getName(), nextActivity(activity));
        assertTrue(activity.isFinishing());
        assertTrue(AdGate.fallbackUsed);
        // The fallback path sets none of the outcome flags; only fallbackUsed changes.
        assertFalse(AdGate.fullAccess || AdGate.blocked || AdGate.restricted || AdGate.ageChecked);
        assertTrue(AdSdkManager.sdkInitialized && AdSdkManager.initCompleted && AdsInitializer.initialized);
        // The exit button stays hidden when startup goes on to the next screen.
        assertEquals(View.GONE, activity.findViewById(R.id.btnOK).getVisibility());
    }

    @Test
    public void withBirthDateTheCheckIsSkipped() {
        storeBirthDate();
        AgeActivity activity = Robolectric.buildActivity(AgeActivity.class).setup().get();

        assertEquals(StartActivity.class.getName(), nextActivity(activity));
        assertTrue(AdGate.fallbackUsed && AdSdkManager.sdkInitialized && AdsInitializer.initialized);
    }

    @Test
    public void mockVerifierDenialBlocksWithMessageAndExitButton() throws Exception {
        AgeConfig.useMockVerifier = true;
        MockAgeConfig.mockApprovalDenied = true;
        AgeActivity activity = Robolectric.buildActivity(AgeActivity.class).setup().get();
        // The mock checker answers from its own thread after a second.
        for (int i = 0; i < 300 && !AdGate.fallbackUsed; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(AdGate.fallbackUsed);
        assertTrue(AdGate.blocked && AdGate.restricted && AdGate.ageChecked);
        assertEquals(app.getString(R.string.play_age_supervised_denied),
                ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnOK).getVisibility());
        // A denial neither starts the next screen nor finishes the activity, and the ad SDK is
        // never started.
        assertNull(nextActivity(activity));
        assertFalse(activity.isFinishing());
        assertFalse(AdSdkManager.sdkInitialized);
    }

    @Test
    public void stringProxyEqualsAnswersForAnyArgument() {
        // A proxy whose equals is true for "a" and for itself but false for null.
        CharSequence proxy = FakeProxies.fakeStringProxy(CharSequence.class, "a");
        assertTrue(proxy.equals("a"));
        assertTrue(proxy.equals(proxy));
        assertFalse(proxy.equals(null));
    }

    /**
     * Builds a result whose userStatus either throws the given RuntimeException, returns null, or
     * wraps the given integer in a proxy. One table row can therefore cover an exception, a
     * missing status or any number, including 999.
     */
    private static AgeSignalsResult result(final Object status) {
        return new AgeSignalsResult() {
            public int ageLower() { return 0; }
            public int ageUpper() { return 0; }
            public String installId() { return "1"; }
            public zzbv mostRecentApprovalDate() { return null; }
            public AgeSignalsVerificationStatus userStatus() {
                if (status instanceof RuntimeException) throw (RuntimeException) status;
                if (status == null) return null;
                return FakeProxies.fakeIntProxy(AgeSignalsVerificationStatus.class, (Integer) status);
            }
        };
    }

    @Test
    public void handleAgeResultBranches() {
        AgeActivity activity = Robolectric.buildActivity(AgeActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.tvMessage);
        View exit = activity.findViewById(R.id.btnOK);
        // status, fullAccess, ageChecked, restricted, blocked, message, oldLogic ran, onDone ran
        Object[][] rows = {
                {AgeSignalsVerificationStatus.VERIFIED, true, true, false, false, 0, true, true},
                {AgeSignalsVerificationStatus.SUPERVISED, false, true, true, false, 0, false, true},
                {AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_PENDING, false, true, true, true,
                        R.string.play_age_supervised_pending, false, false},
                {AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_DENIED, false, true, true, true,
                        R.string.play_age_supervised_denied, false, false},
                {AgeSignalsVerificationStatus.UNKNOWN, false, true, true, true,
                        R.string.play_age_not_verified_google_play_resolve, false, false},
                {999, false, false, false, false, 0, true, true},
                {null, false, false, false, false, 0, true, true},
                {new IllegalStateException("broken"), false, false, false, false, 0, true, true},
        };
        // Each outcome flag is set to the opposite of its expected value before the call, so the
        // handler must actively set or clear every flag. For example, the VERIFIED row expects
        // fullAccess true, so fullAccess starts false.
        for (Object[] row : rows) {
            String name = String.valueOf(row[0]);
            AdGate.fullAccess = !(Boolean) row[1];
            AdGate.ageChecked = !(Boolean) row[2];
            AdGate.restricted = !(Boolean) row[3];
            AdGate.blocked = !(Boolean) row[4];
            AdGate.fallbackUsed = false;
            ConsentHelper.personalAdsAllowed = false;
            message.setText("");
            exit.setVisibility(View.GONE);
            // ran[0] counts calls of the first callback and ran[1] calls of the second. Each must
            // run exactly once or not at all, as the row says.
            final int[] ran = new int[2];
            AdGate.handleAgeResult(activity, result(row[0]), () -> ran[0]++, () -> ran[1]++);

            assertEquals(name, row[1], AdGate.fullAccess);
            assertEquals(name, row[2], AdGate.ageChecked);
            assertEquals(name, row[3], AdGate.restricted);
            assertEquals(name, row[4], AdGate.blocked);
            // Every branch marks the fallback as used, whatever the status.
            assertTrue(name, AdGate.fallbackUsed);
            // Personalised ads end up allowed exactly when full access was granted.
            assertEquals(name, row[1], ConsentHelper.personalAdsAllowed);
            int text = (Integer) row[5];
            // A message id of 0 means the text stays empty and the exit button stays hidden.
            // Otherwise the string is shown with the button, as in the three blocking rows.
            assertEquals(name, text == 0 ? "" : app.getString(text), message.getText().toString());
            assertEquals(name, text == 0 ? View.GONE : View.VISIBLE, exit.getVisibility());
            assertEquals(name, (Boolean) row[6] ? 1 : 0, ran[0]);
            assertEquals(name, (Boolean) row[7] ? 1 : 0, ran[1]);
        }
    }
}
