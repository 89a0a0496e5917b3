/*
 * Stand-in for the Play Age Signals result: the members MockVerifierFactory implements and
 * AdGate reads.
 */
package com.google.android.play.agesignals;

import com.google.android.gms.internal.playcore_age_signals.zzbv;
import com.google.android.play.agesignals.model.AgeSignalsVerificationStatus;

public interface AgeSignalsResult {
    int ageLower();

    int ageUpper();

    String installId();

    zzbv mostRecentApprovalDate();

    AgeSignalsVerificationStatus userStatus();
}
