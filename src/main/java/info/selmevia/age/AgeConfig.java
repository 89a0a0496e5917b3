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
     * The mock verifier stands in for the Play check only in debug builds; a release build always
     * asks the real service.
     */
    public static void init() {
        useMockVerifier = BuildConfig.DEBUG;
    }
}
