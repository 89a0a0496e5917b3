/*
 * Stand-in for the data the GDPR consent dialog library (not served here) hands to the caller when
 * a check finds no stored choice: the user's location, to pass on to GDPR.showDialog.
 */
package com.michaelflisar.gdprdialog.helper;

import com.michaelflisar.gdprdialog.GDPRLocation;

public final class GDPRPreparationData {
    private final GDPRLocation location;

    public GDPRPreparationData(GDPRLocation location) {
        this.location = location;
    }

    public GDPRLocation getLocation() {
        return location;
    }
}
