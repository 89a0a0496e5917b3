/*
 * Final class whose only member, noop, takes no arguments and does nothing.
 */
package info.selmevia.android.appsetting;

public final class Placeholder5 {
	public static void noop() {}
}
