/*
 * Mutable holder for one package-private boolean flag that starts false.
 */
package info.selmevia.android.appsetting;

public class FlagHolder {
    boolean enabled = false;

    public FlagHolder() {

    }
}
