/*
 * Stand-in for the consent state of the GDPR consent dialog library (not served here), under the
 * name its callers use: the consent given and the user's location; logString gives both as text.
 */
package com.michaelflisar.gdprdialog;

public final class GDPRConsentState {
    private final GDPRConsent consent;
    private final GDPRLocation location;

    GDPRConsentState(GDPRConsent consent, GDPRLocation location) {
        this.consent = consent;
        this.location = location;
    }

    public GDPRConsent getConsent() {
        return consent;
    }

    public GDPRLocation getLocation() {
        return location;
    }

    public String logString() {
        return consent + " (" + location + ")";
    }
}
