/*
 * Stand-in for the consent kinds of the GDPR consent dialog library (not served here), under the
 * name its callers use. The dialog of this stand-in offers PERSONAL_CONSENT,
 * NON_PERSONAL_CONSENT_ONLY and NO_CONSENT; AUTOMATIC_PERSONAL_CONSENT (given without asking,
 * outside the EEA) is never chosen here, since the stand-in does not look up the user's location.
 */
package com.michaelflisar.gdprdialog;

public enum GDPRConsent {
    AUTOMATIC_PERSONAL_CONSENT,
    PERSONAL_CONSENT,
    NON_PERSONAL_CONSENT_ONLY,
    NO_CONSENT
}
