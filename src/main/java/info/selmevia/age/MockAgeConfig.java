package info.selmevia.age;

/**
 * Settings of the mock age check. MockVerifierFactory passes mockKey to MockAgeChecker (only
 * "success" succeeds) and turns the first true flag, in the order below, into the user status.
 * With every flag false the status matches no known value and AdGate falls back to the old logic.
 */
public class MockAgeConfig {

    public static String mockKey = "success";

    public static boolean mockVerified;
    public static boolean mockSupervised;
    public static boolean mockApprovalPending;
    public static boolean mockApprovalDenied;
    public static boolean mockUnknown;
}
