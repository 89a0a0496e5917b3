/*
 * Stand-in for an option value of the GDPR consent dialog library (not served here), under the
 * name its callers use. It is only handed to GDPRSetup.A, which this stand-in accepts and ignores.
 */
package com.michaelflisar.gdprdialog;

public enum l_2 {
    f
}
