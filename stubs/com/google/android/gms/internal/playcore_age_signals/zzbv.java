/*
 * Stand-in for the date type of AgeSignalsResult.mostRecentApprovalDate() in Play Age Signals.
 * Callers only name the type (the mock result returns null), so it has no members.
 */
package com.google.android.gms.internal.playcore_age_signals;

public final class zzbv {
    private zzbv() {
    }
}
