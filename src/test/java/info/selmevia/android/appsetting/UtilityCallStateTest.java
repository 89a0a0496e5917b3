/*
 * CallStateListener as the monitor service registers it: while the service runs, a ringing or
 * off-hook call sets the in-call flag and idle clears it; after the service is destroyed the
 * listener is gone.
 */
package info.selmevia.android.appsetting;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephonyManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilityCallStateTest {

    @Before
    public void setUp() {
        CallStateListener.inCall = false;
        TrafficMonitorService.isRunning = false;
    }

    @After
    public void tearDown() {
        TrafficMonitorService.stopMonitorThread();
        TrafficMonitorService.isRunning = false;
        CallStateListener.inCall = false;
    }

    @Test
    public void serviceTracksCallsWhileRunning() {
        ServiceController<TrafficMonitorService> service =
                Robolectric.buildService(TrafficMonitorService.class).create();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));

        // registered in onCreate, but calls count only once the service has been started
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(CallStateListener.inCall);

        service.startCommand(0, 1);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(CallStateListener.inCall);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(CallStateListener.inCall);
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(CallStateListener.inCall);

        // onDestroy leaves isRunning set; only the removed listener keeps the flag unchanged
        service.destroy();
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(CallStateListener.inCall);
    }
}
