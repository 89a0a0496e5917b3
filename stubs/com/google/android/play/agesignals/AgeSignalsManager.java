/*
 * Stand-in for the Play Age Signals manager (a Play Store service that is not served here).
 * checkAgeSignals answers through a gms Task, as the callers in info.selmevia.age expect.
 */
package com.google.android.play.agesignals;

import com.google.android.gms.tasks.Task;

public interface AgeSignalsManager {
    Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request);
}
