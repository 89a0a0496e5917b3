/*
 * The ad area on the ad stand-ins: the profile list loads its banner once the AppLovin start-up
 * reported back; the loadAdsIfAllowed, updateAdVisibility and showAdLayoutIfAllowed decisions;
 * MeditationHelper waiting; NotifyAdPolicy's notify mode and install age.
 */
package info.selmevia.android.appsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import info.selmevia.age.AdGate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test here changes static flags on AdGate, ConsentHelper, TrafficMonitorService,
 * AdSdkManager and AppSelectDialogFragment; setUp and tearDown put them back to known values so
 * one test's settings cannot decide another's outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAreaTest {
    /**
     * Robolectric qualifiers give width, height in dp and orientation; the three cover a portrait
     * phone, a landscape phone and a landscape tablet, and the tables below expect different
     * ad-area behaviour for each.
     */
    private static final String PORT = "w320dp-h470dp-port", PHONE_LAND = "w470dp-h320dp-land",
            TABLET_LAND = "w1024dp-h768dp-land";
    /**
     * Milliseconds in a day (24 × 60 × 60 × 1000), used to turn ages in days into timestamps.
     */
    private static final long DAY = 86400000L;

    @Before
    public void setUp() {
        AdGate.fullAccess = AdGate.restricted = AdGate.blocked = false;
        AdGate.fallbackUsed = true;
        ConsentHelper.consentFlowStarted = ConsentHelper.personalAdsAllowed = false;
        ConsentHelper.adsDisabled = true;
        // Long.MAX_VALUE is the value tests use when no birth date is stored.
        TrafficMonitorService.ageCheckTimestamp = Long.MAX_VALUE;
        TrafficMonitorService.isOutsideEea = true;
        AdSdkManager.sdkInitialized = AdSdkManager.initCompleted = false;
        AppSelectDialogFragment.dialogShowing = false;
    }

    @After
    public void tearDown() {
        AdGate.fallbackUsed = AdGate.fullAccess = AdGate.blocked = AdGate.restricted = false;
        ConsentHelper.consentFlowStarted = ConsentHelper.personalAdsAllowed = false;
        ConsentHelper.adsDisabled = true;
        TrafficMonitorService.ageCheckTimestamp = Long.MAX_VALUE;
        AdSdkManager.sdkInitialized = AdSdkManager.initCompleted = false;
    }

    /**
     * The qualifiers must be set before the activity is built, because its layout is chosen from
     * them during onCreate; only create() runs, so the activity is never resumed.
     */
    private static ProfileListActivity profileList(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        return Robolectric.buildActivity(ProfileListActivity.class).create().get();
    }

    @Test
    public void profileListLoadsBannerAfterSdkStart() throws Exception {
        AdGate.fullAccess = ConsentHelper.personalAdsAllowed = true; // a verified age
        // The SDK start reports back on its own, so the loop below polls: each round sleeps 10 ms
        // and drains the main looper, up to 300 rounds (about 3 s), and stops as soon as the area
        // holds two children.
        AdSdkManager.initSdk(RuntimeEnvironment.getApplication());
        ProfileListActivity activity = profileList(PORT);
        ViewGroup area = activity.findViewById(R.id.adRelativeLayout);
        for (int i = 0; i < 300 && area.getChildCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(AdSdkManager.initCompleted);
        // The banner is expected as the area's second child, after the child already in it.
        assertTrue(area.getChildAt(1) instanceof MaxAdView);
        assertEquals(View.VISIBLE, area.getVisibility());
        // hasUserConsent is a private static field, read by reflection; it must be true because
        // personalised ads were allowed.
        assertTrue(ReflectionHelpers.<Boolean>getStaticField(AppLovinPrivacySettings.class, "hasUserConsent"));
    }

    @Test
    public void loadAdsIfAllowedDecisions() {
        // 7000 days is about 19 years and 3000 days about 8 years; in the table the older date
        // leads to a visible area and the younger to a hidden one. For example, row 4 differs from
        // row 1 only in height (400dp instead of 470dp) and hides the area, and landscape hides it
        // on a phone but not on a tablet.
        long adult = System.currentTimeMillis() - 7000 * DAY, minor = System.currentTimeMillis() - 3000 * DAY;
        // screen, flow started, ads disabled, full access, personal, outside EEA, birth date,
        // area visibility, consented path (reports do-not-sell)
        Object[][] rows = {
                {PORT, true, false, false, true, false, Long.MAX_VALUE, View.VISIBLE, true},
                {PORT, true, true, false, false, false, Long.MAX_VALUE, View.GONE, false},
                {PORT, false, true, true, false, true, Long.MAX_VALUE, View.VISIBLE, true},
                {"w320dp-h400dp-port", true, false, false, true, false, Long.MAX_VALUE, View.GONE, false},
                {PHONE_LAND, true, false, false, true, false, Long.MAX_VALUE, View.GONE, false},
                {TABLET_LAND, true, false, false, true, false, Long.MAX_VALUE, View.VISIBLE, true},
                {PORT, true, false, false, true, true, minor, View.GONE, false},
                {PORT, true, false, false, false, false, minor, View.GONE, false},
                {PORT, true, false, false, false, false, adult, View.VISIBLE, false},
        };
        for (Object[] row : rows) {
            // These two are cleared before the activity is built so its onCreate does not already
            // run the ad path with the previous row's values; the row's values are set only
            // afterwards, for the direct call.
            ConsentHelper.consentFlowStarted = false;
            AdGate.fullAccess = false;
            ProfileListActivity activity = profileList((String) row[0]);
            ConsentHelper.consentFlowStarted = (Boolean) row[1];
            ConsentHelper.adsDisabled = (Boolean) row[2];
            AdGate.fullAccess = (Boolean) row[3];
            ConsentHelper.personalAdsAllowed = (Boolean) row[4];
            TrafficMonitorService.isOutsideEea = (Boolean) row[5];
            TrafficMonitorService.ageCheckTimestamp = (Long) row[6];
            // doNotSell is reset each row so the check below sees only what this call set; in the
            // table it ends up true only on the rows marked as the consented path.
            ReflectionHelpers.setStaticField(AppLovinPrivacySettings.class, "doNotSell", false);

            // loadAdsIfAllowed is not public, so it is called by reflection, with the activity
            // passed as its Context.
            ReflectionHelpers.callInstanceMethod(activity, "loadAdsIfAllowed", ClassParameter.from(Context.class, activity));
            // The row is put into every assertion message so a failure names the row that broke.
            String name = java.util.Arrays.toString(row);
            assertEquals(name, row[7], activity.findViewById(R.id.adRelativeLayout).getVisibility());
            assertEquals(name, row[8], ReflectionHelpers.getStaticField(AppLovinPrivacySettings.class, "doNotSell"));
        }
    }

    @Test
    public void adAreaVisibilityPerScreen() {
        // screen, updateAdVisibility, showAdLayoutIfAllowed, the same while the app picker shows
        Object[][] rows = {
                {PORT, View.GONE, View.VISIBLE, View.INVISIBLE},
                {PHONE_LAND, View.GONE, View.INVISIBLE, View.INVISIBLE},
                {TABLET_LAND, View.INVISIBLE, View.VISIBLE, View.INVISIBLE},
        };
        for (Object[] row : rows) {
            ProfileListActivity activity = profileList((String) row[0]);
            View area = activity.findViewById(R.id.adRelativeLayout);
            // Both calls act on the same view in turn, so each expected value is what that call
            // leaves, starting from the previous one; for example a tablet gets INVISIBLE from
            // updateAdVisibility but a portrait phone gets GONE.
            activity.updateAdVisibility();
            assertEquals((String) row[0], row[1], area.getVisibility());
            activity.showAdLayoutIfAllowed();
            assertEquals((String) row[0], row[2], area.getVisibility());
            // The picker flag is set only around this call and cleared before the assertion, so a
            // failing row cannot leave it set for the next one.
            AppSelectDialogFragment.dialogShowing = true;
            activity.showAdLayoutIfAllowed();
            AppSelectDialogFragment.dialogShowing = false;
            assertEquals((String) row[0], row[3], area.getVisibility());
        }
    }

    @Test
    public void meditationHelperWaitsForSdkStart() throws Exception {
        ProfileListActivity activity = profileList(PORT);
        int[] ran = new int[1];
        // sdkInitialized alone must not be enough: with initCompleted still false, 150 ms of
        // waiting and a drained looper must leave the task unrun.
        AdSdkManager.sdkInitialized = true;
        MeditationHelper.runWhenInitReady(activity, () -> ran[0]++);
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ran[0]);
        // Setting initCompleted lets the pending task run; the loop polls for up to about 3 s and
        // the task must then have run exactly once.
        AdSdkManager.initCompleted = true;
        for (int i = 0; i < 300 && ran[0] == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ran[0]);
    }

    @Test
    public void notifyAdFollowsNotifyModeAndInstallAge() {
        // The rows sit on both sides of the 30- and 90-day limits: at 29 days neither limit is
        // passed, at 30 only the first, and at 90 both, which is also where shouldShowNotifyAd
        // turns false; without notify mode it is false at any age.
        Context context = RuntimeEnvironment.getApplication();
        // install age in days, notify mode, shouldShowNotifyAd, isOver30Days, isOver90Days
        Object[][] rows = {
                {29, true, true, false, false}, {30, true, true, true, false},
                {89, true, true, true, false}, {90, true, false, true, true}, {10, false, false, false, false},
        };
        for (Object[] row : rows) {
            // Robolectric's mutable package info lets the test back-date firstInstallTime; the
            // Integer is multiplied by the long DAY, so the product is computed in long and 90
            // days does not overflow an int.
            shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                    .firstInstallTime = System.currentTimeMillis() - (Integer) row[0] * DAY;
            // setNotifyMode is used for the marked intent, and a plain Intent stands for the
            // normal start.
            Intent intent = (Boolean) row[1] ? NotifyAdPolicy.setNotifyMode(new Intent()) : new Intent();
            RelativeLayout layout = new RelativeLayout(context);
            NotifyAdPolicy.hideNotifyAd(context, intent, new AdView(context), layout);
            String name = java.util.Arrays.toString(row);
            assertEquals(name, row[2], NotifyAdPolicy.shouldShowNotifyAd(context, intent));
            assertEquals(name, row[3], NotifyAdPolicy.isOver30Days(context));
            assertEquals(name, row[4], NotifyAdPolicy.isOver90Days(context));
            // The expected layout state follows shouldShowNotifyAd: GONE when it is true,
            // otherwise VISIBLE as a new RelativeLayout starts.
            assertEquals(name, (Boolean) row[2] ? View.GONE : View.VISIBLE, layout.getVisibility());
        }
    }
}
