/*
 * Stand-in for the data the GDPR consent dialog library (not served here) hands to the caller when
 * a check finds no stored choice: the user's location, to pass on to b_2.m when showing the dialog.
 */
package com.michaelflisar.gdprdialog.helper;

import com.michaelflisar.gdprdialog.k_2;

public final class a_2 {
    private final k_2 location;

    public a_2(k_2 location) {
        this.location = location;
    }

    public k_2 a() {
        return location;
    }
}
