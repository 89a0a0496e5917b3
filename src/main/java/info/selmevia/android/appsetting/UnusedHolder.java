/*
 * Declares an empty final class with no fields or methods of its own.
 */
package info.selmevia.android.appsetting;

public final class UnusedHolder {}
