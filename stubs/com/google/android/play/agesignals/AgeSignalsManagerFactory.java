/*
 * Stand-in for the Play Age Signals manager factory. The manager it makes behaves as on a device
 * without the Play Store: every check fails with an ApiException (API_NOT_CONNECTED), delivered
 * through a failed gms Task, so callers take their error/fallback path.
 */
package com.google.android.play.agesignals;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AgeSignalsManagerFactory {

    private AgeSignalsManagerFactory() {
    }

    public static AgeSignalsManager create(Context context) {
        return new AgeSignalsManager() {
            @Override
            public Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request) {
                Status status = new Status(CommonStatusCodes.API_NOT_CONNECTED,
                        "Play Store is not available on this device");
                return Tasks.forException(new ApiException(status));
            }
        };
    }
}
