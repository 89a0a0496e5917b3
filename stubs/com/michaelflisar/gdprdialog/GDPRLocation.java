/*
 * Stand-in for the user's location kinds of the GDPR consent dialog library (not served here),
 * under the name its callers use. The stand-in does not look the location up, so a check reports
 * IN_EAA_OR_UNKNOWN; UNDEFINED is kept for a choice stored without a location.
 */
package com.michaelflisar.gdprdialog;

public enum GDPRLocation {
    IN_EAA_OR_UNKNOWN,
    UNDEFINED
}
