/*
 * Stand-in for the SafeDK start-up hook (not served here). SafeDK watches the ad SDKs, and none
 * runs here, so there is nothing to set up before Application.onCreate.
 */
package com.safedk.android.internal;

import android.app.Application;

public final class DexBridge {

    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Application application) {
    }
}
