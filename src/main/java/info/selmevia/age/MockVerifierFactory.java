/*
 * Wires a MockAgeChecker into the same AdGate handlers that the real Play check uses, so the app
 * flow can run without the service. A success passes a fabricated result to AdGate.handleAgeResult
 * and a failure goes to AdGate.handleAgeError. The status inside that result is picked from the
 * MockAgeConfig flags.
 */
package info.selmevia.age;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.playcore_age_signals.zzbv;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.model.AgeSignalsVerificationStatus;

public class MockVerifierFactory {

    public static MockAgeChecker createMockVerifier(Activity activity, Runnable oldLogic, Runnable onDone) {
        MockAgeChecker checker = new MockAgeChecker();
        checker.setSuccessListener(new SuccessListener() {
                    @Override
                    public void onSuccess(int i) {
                        // The integer from the mock checker is ignored; a fresh result is built on
                        // each success.
                        AgeSignalsResult result = MockVerifierFactory.createMockResult();
                        AdGate.handleAgeResult(activity, result, oldLogic, onDone);
                    }
                })
                .setFailureListener(new FailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        AdGate.handleAgeError(e, oldLogic, onDone);
                    }
                });

        // The check starts here with the configured key; only "success" reaches handleAgeResult,
        // and every other key ends in handleAgeError.
        checker.startMockCheck(MockAgeConfig.mockKey);

        return checker;
    }

    private static AgeSignalsResult createMockResult() {
        AgeSignalsResult result = new AgeSignalsResult() {
            @Override
            public int ageLower() {
                return 0;
            }

            @Override
            public int ageUpper() {
                return 0;
            }

            @NonNull
            @Override
            public String installId() {
                return "12345678";
            }

            @Override
            public zzbv mostRecentApprovalDate() {
                return null;
            }

            @NonNull
            @Override
            public AgeSignalsVerificationStatus userStatus() {
                // The flags are checked in a fixed order and the first true one wins, so with both
                // mockVerified and mockSupervised set the status is VERIFIED.
                if (MockAgeConfig.mockVerified) {
                    return FakeProxies.fakeIntProxy(AgeSignalsVerificationStatus.class, AgeSignalsVerificationStatus.VERIFIED);
                } else if (MockAgeConfig.mockSupervised) {
                    return FakeProxies.fakeIntProxy(AgeSignalsVerificationStatus.class, AgeSignalsVerificationStatus.SUPERVISED);
                } else if (MockAgeConfig.mockApprovalPending) {
                    return FakeProxies.fakeIntProxy(AgeSignalsVerificationStatus.class, AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_PENDING);
                } else if (MockAgeConfig.mockApprovalDenied) {
                    return FakeProxies.fakeIntProxy(AgeSignalsVerificationStatus.class, AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_DENIED);
                } else if (MockAgeConfig.mockUnknown) {
                    return FakeProxies.fakeIntProxy(AgeSignalsVerificationStatus.class, AgeSignalsVerificationStatus.UNKNOWN);
                } else {
                    // With no flag set, 999 matches none of AdGate's comparisons, so
                    // handleAgeResult clears the flags and runs oldLogic.
                    return FakeProxies.fakeIntProxy(AgeSignalsVerificationStatus.class, 999);
                }
            }
        };
        return result;
    }

}
