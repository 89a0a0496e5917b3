/*
 * Final class with no fields or methods; it carries no state.
 */
package info.selmevia.android.appsetting;

public final class ReservedHolder {
}
