package info.selmevia.age;

import info.selmevia.android.appsetting.BuildConfig;

/**
 * Startup switches of the age check. AgeActivity reads ageCheckEnabled before it calls init(), so
 * that flag keeps its initial value; init() then picks the verifier for the check itself.
 */
public class AgeConfig {

    // The app's own birth-date age check is on.
    public static boolean ageCheckEnabled = true;

    // true: MockVerifierFactory answers from MockAgeConfig instead of the Play age signals.
    public static boolean useMockVerifier;

    /**
     * Debug builds always use the mock verifier; a release build asks the real service unless
     * useMockVerifier was set.
     */
    public static void init() {
        if (BuildConfig.DEBUG) useMockVerifier = true;
    }
}
