/*
 * Stand-in for the set-up of the GDPR consent dialog library (not served here). This stand-in
 * uses the privacy policy text and the dialog theme. The other options the callers set (the ad
 * networks given to the constructor, A and the boolean switches) belong to features of the
 * original dialog that this small stand-in does not have; they are accepted and ignored.
 */
package com.michaelflisar.gdprdialog;

public class GDPRSetup {
    private String policyText;
    private int theme;

    public GDPRSetup(GDPRNetwork... networks) {
    }

    /** Privacy policy text shown in the dialog: HTML, or plain text where web addresses become links. */
    public GDPRSetup withPrivacyPolicy(String policyText) {
        this.policyText = policyText;
        return this;
    }

    /** Style resource the dialog is shown with (0: the activity's bottom sheet dialog theme). */
    public GDPRSetup withCustomDialogTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public GDPRSetup A(l_2 value) { return this; }

    public GDPRSetup E(boolean value) { return this; }

    public GDPRSetup F(boolean value) { return this; }

    public GDPRSetup G(boolean value) { return this; }

    public GDPRSetup I(boolean value) { return this; }

    public GDPRSetup J(boolean value) { return this; }

    public GDPRSetup M(boolean value) { return this; }

    public GDPRSetup N(boolean value) { return this; }

    public GDPRSetup y(boolean value) { return this; }

    public GDPRSetup z(boolean value) { return this; }

    String policyText() {
        return policyText;
    }

    int theme() {
        return theme;
    }
}
