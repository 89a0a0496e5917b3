/*
 * Stand-in for the Audience Network ad settings (the SDK is not served here). It keeps the test
 * devices, data-processing options and mixed-audience flag the app sets; no ad is ever requested.
 */
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdSettings {
    private static final List<String> testDevices = new ArrayList<String>();
    private static String[] dataProcessingOptions = new String[0];
    private static int dataProcessingCountry;
    private static int dataProcessingState;
    private static boolean mixedAudience;

    private AdSettings() {
    }

    public static synchronized void addTestDevice(String deviceHash) {
        if (!testDevices.contains(deviceHash)) testDevices.add(deviceHash);
    }

    public static synchronized void clearTestDevices() {
        testDevices.clear();
    }

    public static synchronized void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options != null ? options.clone() : new String[0];
        dataProcessingCountry = country;
        dataProcessingState = state;
    }

    public static synchronized void setMixedAudience(boolean value) {
        mixedAudience = value;
    }
}
