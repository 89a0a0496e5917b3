/*
 * Stand-in for the ad network entries of the GDPR consent dialog library (not served here), under
 * the names its callers use. They are only handed to GDPRSetup; this stand-in does not list them.
 */
package com.michaelflisar.gdprdialog;

public enum GDPRNetwork {
    a,
    h,
    i
}
