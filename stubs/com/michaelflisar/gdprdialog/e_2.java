/*
 * Stand-in for the consent state of the GDPR consent dialog library (not served here), under the
 * name its callers use: the consent given (a) and the user's location (c); e gives both as text.
 */
package com.michaelflisar.gdprdialog;

public final class e_2 {
    private final d_2 consent;
    private final k_2 location;

    e_2(d_2 consent, k_2 location) {
        this.consent = consent;
        this.location = location;
    }

    public d_2 a() {
        return consent;
    }

    public k_2 c() {
        return location;
    }

    public String e() {
        return consent + " (" + location + ")";
    }
}
